/*
 * Holds a menu's position, layout and options. Construction starts a background job that turns
 * each option into a Drawable, fetching images through Glide on the IO dispatcher. drawableList
 * fills in after the constructor has returned.
 */
package com.evveno.android.model

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.evveno.android.model.appmodel.ColorBuilder
import app.avatar.GlideContextHolder
import com.pixplicity.themeable.ColorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

data class MenuData(var position: MenuPosition, val layout: MenuLayout?, val options: List<MenuOption>?) : KoinComponent
{

    // Koin resolves this lazily on first access, which happens inside the background job.
    val glide: GlideContextHolder by inject()
    // Entries are added in option order, one per option. The list is empty until the job runs and
    // stays empty when options is null.
    val drawableList: MutableList<Drawable> = mutableListOf()

    init
    {
        // Loads each option's image in the background; options without an image get a plain color.
        GlobalScope.launch(Dispatchers.IO) {
            options?.forEach { option: MenuOption ->
                Log.d("MenuData", "option(): $option")
                val drawable = option.imageUrl
                        ?.let {
                            try
                            {
                                // submit().get() blocks this IO thread until the image loads. A
                                // failed load lands in the catch, which adds a transparent
                                // drawable so that every option still gets an entry.
                                Glide.with(glide.context)
                                        .load(it)
                                        .submit()
                                        .get()
                            } catch (e: Exception)
                            {
                                Log.e("MenuData", "loading image for option faled: url: $it", e)
                                ColorDrawable(Color.TRANSPARENT)
                            }
                        }
                        ?: ColorDrawable(ColorBuilder.getColor(ColorType.COLOR_B))
                drawableList.add(drawable)
            }
        }
    }
}
