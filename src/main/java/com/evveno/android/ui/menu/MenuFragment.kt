/*
 * Shows the options menu either as a vertical list or as a horizontal pager, picked by the layout
 * of the menu that MenusBuilder returns. Both modes share one MenuAdapter, whose selection
 * callback turns the chosen option into a MenuNavAction and navigates. In horizontal mode, a
 * page-change callback receives the drawables and two mutable refs, for the current page and for
 * scrolling, that it shares with this fragment's setup. Styling and the upload-flag observer are
 * set in onViewCreated, while the menu content is bound in onActivityCreated.
 */
package com.evveno.android.ui.menu

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.repository.hide
import app.repository.show
import app.ui2.FlagLiveData
import app.menu.HorizontalPageTransformer
import app.menu.MenuAdapter
import app.menu.MenuNavAction
import app.menu.MenuPageChangeCallback
import app.profilepicture.ProfilePictureViewModel
import com.evveno.android.model.MenuData
import com.evveno.android.model.MenuLayout
import com.evveno.android.model.MenuOption
import com.evveno.android.model.MenuType
import com.evveno.android.model.MenusBuilder
import com.evveno.android.model.appmodel.ColorBuilder
import com.evveno.android.model.appmodel.Layout
import com.evveno.android.ui.BaseFragment
import com.pixplicity.themeable.ColorType
import edson.alvarez.R
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.menu_fragment.*
import org.koin.android.ext.android.inject

class MenuFragment : BaseFragment(R.layout.menu_fragment) {

    private lateinit var adapter: MenuAdapter

    private val profilePhotoUploaded by inject<FlagLiveData>()
    private val profileViewModel by activityViewModels<ProfilePictureViewModel>()


    /**
     * An option without a layout opens as Layout.SINGLE, and its title and id are passed along
     * unchanged.
     */
    private val onOptionSelected: (MenuOption)->Unit = {option ->
        findNavController().navigate(
                MenuNavAction(
                        option.layout ?: Layout.SINGLE,
                        option.title,
                        option.id
                )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val menu: MenuData? = MenusBuilder.getMenu(MenuType.OPTIONS)

        // With no OPTIONS menu there is nothing to show, so the fragment leaves by navigating up
        // and binds no adapter.
        if (menu == null) {
            Log.wtf("MenuFragment","onActivityCreated(): menu was null")
            findNavController().navigateUp()
            return
        }
        // This throws IllegalArgumentException when the menu has no layout or no options, because
        // MenuAdapter needs both.
        require(menu.layout != null && menu.options != null)

        adapter = MenuAdapter(menu.options, onOptionSelected, menu.layout)

        // Only VERTICAL uses the RecyclerView. Every other layout value falls through to the
        // horizontal pager, and whichever container is unused is hidden.
        if (menu.layout == MenuLayout.VERTICAL) {

            rv_menu_vertical.show()
            container_horizontal.hide()

            rv_menu_vertical.setHasFixedSize(true)

            rv_menu_vertical.adapter = adapter
        } else {
            container_horizontal.show()
            rv_menu_vertical.hide()

            val drawables = menu.drawableList

            vp_menu_horizontal.adapter = adapter
            // This keeps three pages on each side of the current one attached, so neighbouring
            // pages are already laid out when the transformer animates them.
            vp_menu_horizontal.offscreenPageLimit = 3

            vp_menu_horizontal.setPageTransformer(HorizontalPageTransformer(resources))

            // The first page's background, once MenuData has loaded it.
            iv_horizontal_background.setImages(drawables.getOrNull(0), null, 0f)

            // shared state handed to the page callback
            val currentPage = Ref.IntRef()
            // The refs are handed to the callback by reference, so it can update the page index
            // and scrolling state in place across calls.
            currentPage.element = 0
            val isScrolling = Ref.BooleanRef()
            vp_menu_horizontal.registerOnPageChangeCallback(MenuPageChangeCallback(this, isScrolling, currentPage, drawables))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(false, true)
        toolbar_logo.hide()
        view.setBackgroundColor(ColorBuilder.getColor(ColorType.COLOR_A))

        // The profile is fetched again each time profilePhotoUploaded reports true while this view is
        // alive.
        profilePhotoUploaded.observe(viewLifecycleOwner, Observer {
            if(it) {
                profileViewModel.fetchProfile()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
