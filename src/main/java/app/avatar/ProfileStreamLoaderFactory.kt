/*
 * Factory for the Profile-to-InputStream path, which loads profiles that have an image URL over
 * the network.
 */
package app.avatar

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.evveno.android.model.Profile
import java.io.InputStream

class ProfileStreamLoaderFactory : ModelLoaderFactory<Profile, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Profile, InputStream> {
        // Glide's own GlideUrl-to-InputStream loader does the actual fetch; ProfileUrlModelLoader
        // only supplies the profile's imageUrl to it.
        return ProfileUrlModelLoader(
            multiFactory.build(
                GlideUrl::class.java,
                InputStream::class.java
            )
        )
    }
    
    override fun teardown() {
        // Nothing to teardown
    }
}
