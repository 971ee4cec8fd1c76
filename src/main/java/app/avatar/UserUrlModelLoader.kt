/*
 * Maps a User to its imageUrl so that Glide's GlideUrl loader can download the avatar stream.
 */
package app.avatar

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.evveno.android.model.User
import java.io.InputStream

class UserUrlModelLoader(
    loader: ModelLoader<GlideUrl, InputStream>
) : BaseGlideUrlLoader<User>(loader) {

    /**
     * Only users with a non-empty URL come here; all others go to UserModelLoader for initials.
     */
    override fun handles(user: User): Boolean = 
        !user.imageUrl.isNullOrEmpty()

    override fun getUrl(
        user: User?,
        width: Int,
        height: Int,
        options: Options?
    ): String = user?.imageUrl ?: ""
}
