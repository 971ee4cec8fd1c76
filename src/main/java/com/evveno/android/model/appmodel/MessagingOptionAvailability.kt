package com.evveno.android.model.appmodel

/**
 * Holds one flag saying whether messages are available.
 */
data class MessagingOptionAvailability(
    val messages: Boolean
)
