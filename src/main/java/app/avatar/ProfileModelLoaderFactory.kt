/*
 * Factory that gives Glide a stateless ProfileModelLoader for Profile-to-Bitmap loads.
 */
package app.avatar

import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.evveno.android.model.Profile

class ProfileModelLoaderFactory : ModelLoaderFactory<Profile, Bitmap> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Profile, Bitmap> {
        // The loader has no state, so a new one per build carries no shared data.
        return ProfileModelLoader()
    }
    
    override fun teardown() {
        // Nothing to teardown
    }
}
