/*
 * Groups settings by content kind, one ContentModuleSettings for each of six kinds.
 */
package com.evveno.android.model.appmodel

data class ContentModuleList(
    val photo: ContentModuleSettings,
    val post: ContentModuleSettings,
    val video: ContentModuleSettings,
    val live: ContentModuleSettings,
    val event: ContentModuleSettings,
    val merchandise: ContentModuleSettings
)
