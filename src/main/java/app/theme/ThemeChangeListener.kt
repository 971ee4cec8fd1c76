/*
 * Notified by ThemeManager.notifyChanged on the main thread, so it can re-apply theming.
 */
package app.theme

interface ThemeChangeListener {
    fun onChanged()
}
