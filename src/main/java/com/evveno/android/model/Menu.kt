/*
 * Describes one menu by its position and type, with an optional layout and options.
 */
package com.evveno.android.model

data class Menu(val position: MenuPosition, val key: MenuType, val layout: MenuLayout?, val options: List<MenuOption>?)
