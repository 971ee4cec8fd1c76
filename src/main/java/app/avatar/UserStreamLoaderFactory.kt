/*
 * Factory for the User-to-InputStream path, which fetches users with an image URL.
 */
package app.avatar

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.evveno.android.model.User
import java.io.InputStream

class UserStreamLoaderFactory : ModelLoaderFactory<User, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<User, InputStream> {
        // The GlideUrl-to-InputStream loader from multiFactory downloads the data; the wrapper
        // only maps a User to its URL.
        return UserUrlModelLoader(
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
