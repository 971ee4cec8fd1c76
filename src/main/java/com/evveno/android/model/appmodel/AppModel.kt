/*
 * Holds the app configuration parsed from JSON and pairs each themed icon with its source. Moshi
 * fills the constructor properties from the keys named in the @field:Json annotations; unannotated
 * properties use their own names as keys. getIcons turns the downloaded icon URLs into a map keyed
 * by ThemeIcon. The companion object maps the same kind of keys to bundled drawable resources, so
 * each icon has a local image when no URL is given.
 */
package com.evveno.android.model.appmodel

import app.theme.ThemeIcon
import com.evveno.android.model.MenuLayout
import com.evveno.android.model.MenuOption
import com.evveno.android.model.MenuPosition
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontResponse
import com.squareup.moshi.Json
import edson.alvarez.R

/**
 * Several property names differ from their JSON keys: "app_icon" fills logo, "logo" fills
 * iconToolbarUrl, "pages" fills menuOptions and "icon_profile_ignore" fills iconProfileUrl.
 */
data class AppModel(val id: String, val comments: Boolean, val name: String,
                    @field:Json(name = "app_module") val appModuleOptions: AppModuleOption,
                    @field:Json(name = "content_module")
                    val contentModules: ContentModuleList, val likes: Boolean,
                    @field:Json(name = "can_add_content")
                    val canAddContent: Boolean, @field:Json(name = "main_content_url")
                    val mainContentUrl: String,
                    @field:Json(name = "layout") val mainLayout: Layout?,
                    val colors: Map<ColorType, String>,
                    val fonts: FontResponse,
                    @field:Json(name = "pages") val menuOptions: List<MenuOption>,
                    @field:Json(name = "menu_enabled") val menuEnabled: Boolean,
                    @field:Json(name = "layout_menu_type") val menuLayout: MenuLayout?,
                    @field:Json(name = "menu_position") val menuPosition: MenuPosition?,
                    @field:Json(name = "app_icon") val logo: String?,
                    @field:Json(name = "splash_screen") val splashScreenUrl: String?,
                    @field:Json(name = "icon_like") val iconLikeUrl: String?,
                    @field:Json(name = "icon_unlike") val iconUnlikeUrl: String?,
                    @field:Json(name = "icon_comment") val iconCommentUrl: String?,
                    @field:Json(name = "icon_menu") val iconMenuUrl: String?,
                    @field:Json(name = "icon_profile_ignore") val iconProfileUrl: String?,
                    @field:Json(name = "icon_share") val iconShareUrl: String?,
                    @field:Json(name = "logo") val iconToolbarUrl: String?,
                    @field:Json(name = "icon_post") val iconChatterboxUrl: String?) {

    // Builds a new map on every call with ten keys, and a null URL stays in it as an entry.
    // containsKey is therefore true even when no URL was sent, so callers must check the value for
    // null. The key for iconProfileUrl is ICON_PROFILE_MENU, not ICON_PROFILE.
    fun getIcons(): HashMap<ThemeIcon, String?> {
        return hashMapOf(
            ThemeIcon.LOGO to logo,
            ThemeIcon.SPLASH_SCREEN to splashScreenUrl,
            ThemeIcon.ICON_LIKE to iconLikeUrl,
            ThemeIcon.ICON_UNLIKE to iconUnlikeUrl,
            ThemeIcon.ICON_COMMENT to iconCommentUrl,
            ThemeIcon.ICON_MENU to iconMenuUrl,
            ThemeIcon.ICON_PROFILE_MENU to iconProfileUrl,
            ThemeIcon.ICON_SHARE to iconShareUrl,
            ThemeIcon.ICON_TOOLBAR to iconToolbarUrl,
            ThemeIcon.ICON_CHATTERBOX to iconChatterboxUrl
        )
    }

    companion object {

        fun getDefaultIcons(): Array<Int> {
            // The array gets one element per map entry, so seventeen, with ic_launcher_foreground
            // appearing twice (LOGO and ICON_TOOLBAR). The order follows HashMap iteration, not
            // the order written below.
            return getDefaultIconMap().values.toTypedArray()
        }

        /**
         * Covers all ten keys of getIcons plus seven icons that have no URL property, such as
         * ICON_CAMERA and ICON_SETTINGS. A caller can fall back to this map key by key.
         */
        fun getDefaultIconMap(): HashMap<ThemeIcon, Int> {
            return hashMapOf(
                ThemeIcon.LOGO to R.drawable.ic_launcher_foreground,
                ThemeIcon.SPLASH_SCREEN to R.drawable.splash_screen,
                ThemeIcon.ICON_LIKE to R.drawable.ic_not_favorite,
                ThemeIcon.ICON_UNLIKE to R.drawable.ic_favorite,
                ThemeIcon.ICON_COMMENT to R.drawable.ic_comment_bubble,
                ThemeIcon.ICON_MENU to R.drawable.ic_menu,
                ThemeIcon.ICON_PROFILE_MENU to R.drawable.ic_profile_menu,
                ThemeIcon.ICON_PROFILE to R.drawable.ic_profile,
                ThemeIcon.ICON_CAMERA to R.drawable.ic_camera,
                ThemeIcon.ICON_MESSAGES to R.drawable.ic_messages,
                ThemeIcon.ICON_SETTINGS to R.drawable.ic_settings,
                ThemeIcon.ICON_EDIT to R.drawable.ic_edit,
                ThemeIcon.ICON_SEND to R.drawable.ic_send,
                ThemeIcon.ICON_SHARE to R.drawable.ic_share,
                ThemeIcon.ICON_NOTIFICATION to R.drawable.ic_notification_bell,
                ThemeIcon.ICON_TOOLBAR to R.drawable.ic_launcher_foreground,
                ThemeIcon.ICON_CHATTERBOX to R.drawable.ic_chatterbox
            )
        }
    }
}
