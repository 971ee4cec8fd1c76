/*
 * A click listener that ignores the clicked view and passes its fixed menu option to the given
 * callback.
 */
package app.menu

import android.view.View
import com.evveno.android.model.MenuOption

class MenuOptionClickListener(
    private val onItemClick: (MenuOption) -> Unit,
    private val option: MenuOption
) : View.OnClickListener {
    override fun onClick(v: View?) {
        onItemClick(option)
    }
}
