package com.evveno.android.data.api

/** The Galdalio video service: which links name one of its broadcasts (resolved through its CDN before playing). */
object GaldalioApi {
    val URL_MATCH = Regex("https?://[^\\s?#]*/galdalio/broadcasts/[^/?#\\s]+/?")
}
