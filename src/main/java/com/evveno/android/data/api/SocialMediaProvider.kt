package com.evveno.android.data.api

/**
 * Represents a different social network provider the API supports.
 */
enum class SocialMediaProvider(val value: String, val analyticsName: String) {
    /**
     * value is the provider name sent to the API, analyticsName the label for analytics.
     */
    FACEBOOK("facebook", "facebook"),
    APPLE("apple", "apple"),
    /**
     * Google's API value differs from its analytics name.
     */
    GOOGLE("google-oauth2", "google")
}
