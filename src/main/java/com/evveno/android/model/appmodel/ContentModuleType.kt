package com.evveno.android.model.appmodel

import e.k.a.k

enum class ContentModuleType {
    @k(name = "photo") PHOTO,
    @k(name = "post") POST,
    @k(name = "video") VIDEO,
    @k(name = "live") LIVE,
    @k(name = "event") EVENT,
    @k(name = "merchandise") MERCHANDISE,
    /**
     * An empty serialized name maps to ERROR.
     */
    @k(name = "") ERROR

}
