/*
 * Glide model loader that turns a Profile with no image URL into a generated initials bitmap
 * through AvatarFetcher.
 */
package app.avatar

import android.graphics.Bitmap
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.evveno.android.model.Profile

class ProfileModelLoader : ModelLoader<Profile, Bitmap> {

    /**
     * Handles only profiles without an image URL (null or empty); ProfileUrlModelLoader covers the
     * rest.
     */
    override fun handles(profile: Profile): Boolean = profile.imageUrl.isNullOrEmpty()

    override fun buildLoadData(
        profile: Profile,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        // The cache key depends only on the profile id, so a bitmap cached for that id is reused
        // even if the profile's text or the theme changes.
        return ModelLoader.LoadData(
            ObjectKey(profile.id),
            AvatarFetcher(profile)
        )
    }
}
