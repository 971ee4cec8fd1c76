/*
 * Teaches Glide to accept Profile and User objects as load sources, decoding each to a Bitmap or
 * an InputStream through dedicated loader factories. @GlideModule lets Glide's annotation
 * processor find this module and generate the app's Glide entry point; @Keep stops shrinking tools
 * from removing it.
 */
package com.evveno.android.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.annotation.Keep
import app.avatar.ProfileModelLoaderFactory
import app.avatar.ProfileStreamLoaderFactory
import app.avatar.UserModelLoaderFactory
import app.avatar.UserStreamLoaderFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.evveno.android.model.Profile
import com.evveno.android.model.User
import java.io.InputStream

@Keep
@GlideModule
class CustomIconGlideModule : AppGlideModule() {
    init {
        // Logs once each time Glide instantiates the module.
        Log.d("Glide", "I'm here! Hi bumptech")
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append adds these loaders after any already registered for the same model and data
        // types, so earlier ones are tried first.
        registry.append(Profile::class.java, Bitmap::class.java, ProfileModelLoaderFactory())
        registry.append(User::class.java, Bitmap::class.java, UserModelLoaderFactory())
        registry.append(Profile::class.java, InputStream::class.java, ProfileStreamLoaderFactory())
        registry.append(User::class.java, InputStream::class.java, UserStreamLoaderFactory())
    }
}
