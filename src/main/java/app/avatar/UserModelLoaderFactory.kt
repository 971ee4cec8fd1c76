/*
 * Factory that gives Glide a stateless UserModelLoader for User-to-Bitmap loads.
 */
package app.avatar

import android.graphics.Bitmap
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.evveno.android.model.User

class UserModelLoaderFactory : ModelLoaderFactory<User, Bitmap> {
    /**
     * Each build returns a new instance, since the loader holds no state.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<User, Bitmap> {
        return UserModelLoader()
    }
    
    override fun teardown() {
        // Nothing to teardown
    }
}
