/*
 * Keeps MenuData per MenuType in a singleton map that build fills and getMenu reads; types absent
 * from the input keep their older entries.
 */
package com.evveno.android.model

import android.util.Log
import com.evveno.android.model.appmodel.ThemeBuilder

object MenusBuilder : ThemeBuilder<List<Menu>, String?>() {

    private val menus: HashMap<MenuType, MenuData> = hashMapOf()

    fun getMenu(menuType: MenuType): MenuData? = menus[menuType]

    override fun build(elements: List<Menu>, defaultValues: Array<String?>) {
        elements.forEach { menu ->
            if (menu.key == MenuType.OPTIONS && (menu.layout == null || menu.options == null)) {
                menus[menu.key] = MenuData(MenuPosition.HIDDEN,null, null)
                Log.d("MenusBuilder", "build(): setting options menu to hidden --> layout: ${menu.layout} | options: ${menu.options}")
            } else menus[menu.key] = MenuData(menu.position, menu.layout,menu.options)
        }
    }
}
