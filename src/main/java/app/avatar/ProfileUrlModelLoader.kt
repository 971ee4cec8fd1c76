package app.avatar

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.evveno.android.model.Profile
import java.io.InputStream

class ProfileUrlModelLoader(
    loader: ModelLoader<GlideUrl, InputStream>
) : BaseGlideUrlLoader<Profile>(loader) {

    /**
     * This is the exact complement of ProfileModelLoader; an empty URL goes to the initials.
     */
    override fun handles(profile: Profile): Boolean = !profile.imageUrl.isNullOrEmpty()

    override fun getUrl(
        profile: Profile?,
        width: Int,
        height: Int,
        options: Options?
    ): String = profile?.imageUrl ?: ""
}
