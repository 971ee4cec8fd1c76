/*
 * Names the icon slots a configuration can request from the manager's icon map; NONE means no
 * icon.
 */
package app.theme

public enum class ThemeIcon {
    LOGO,
    SPLASH_SCREEN,

    ICON_LIKE,
    ICON_UNLIKE,
    ICON_COMMENT,

    ICON_MENU,
    ICON_PROFILE_MENU,
    ICON_PROFILE,
    ICON_CAMERA,
    ICON_MESSAGES,
    ICON_SETTINGS,
    ICON_EDIT,
    ICON_SEND,
    ICON_SHARE,

    ICON_NOTIFICATION,
    ICON_TOOLBAR,

    ICON_CHATTERBOX,

    NONE
}
