package app.theme.loading

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pixplicity.themeable.views.CAImageView

/**
 * Applies the tint to a CAImageView once its icon has loaded. Returns false, so Glide still sets the
 * image (or the error drawable) itself.
 */
class IconLoadListener(private val view: CAImageView, private val tint: Int?) : RequestListener<Drawable> {
    /**
     * On failure no tint is applied; returning false leaves the error drawable to Glide.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean {
        // This runs before Glide sets the drawable on the target. A null tint is passed through as
        // it is.
        CAImageView.applyImageTint(view, tint)
        return false
    }
}
