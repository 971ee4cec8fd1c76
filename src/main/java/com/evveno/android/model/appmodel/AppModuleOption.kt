/*
 * Top-level bundle grouping auth, messaging and profile option sets.
 */
package com.evveno.android.model.appmodel

data class AppModuleOption(
    val auth: AuthRequiredFields,
    val messages: MessagingOptionAvailability,
    val profile: ProfileFieldsAvailability
)
