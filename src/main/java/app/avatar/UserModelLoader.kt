/*
 * Glide model loader that gives a User with no image URL a generated initials bitmap.
 */
package app.avatar

import android.graphics.Bitmap
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.evveno.android.model.User

class UserModelLoader : ModelLoader<User, Bitmap> {

    /**
     * This takes a null or empty URL, the exact complement of UserUrlModelLoader.handles.
     */
    override fun handles(user: User): Boolean = user.imageUrl.isNullOrEmpty()

    override fun buildLoadData(
        user: User,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        return ModelLoader.LoadData(
            ObjectKey(user.id),
            AvatarFetcher(user)
        )
    }
}
