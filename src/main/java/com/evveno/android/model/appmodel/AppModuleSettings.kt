/*
 * Process-wide holder; reading settings before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.evveno.android.model.appmodel

object AppModuleSettings{
    lateinit var settings: AppModuleOption
}
