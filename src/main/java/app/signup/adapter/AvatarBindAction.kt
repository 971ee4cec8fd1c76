/*
 * Puts the avatar area into its picking state: the pick button and border are shown, the image is
 * hidden, and button taps call the view's pickImage through AvatarButtonListener. If the adapter
 * already holds a profile, the border turns invisible and Glide loads that profile into the image,
 * circle-cropped with a cross-fade.
 */
package app.signup.adapter

import android.view.View
import app.repository.ViewUtils
import app.signup.adapter.SignupAdapter.SignupHolder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * Class implements the bind action on Avatar
 *
 */
class AvatarBindAction(val holder: SignupHolder, val callback: SignupView) : () -> Unit{
    override fun invoke() {
        ViewUtils.show(holder.btAvatar)
        ViewUtils.show(holder.ivAvatarBorder)
        ViewUtils.hide(holder.ivAvatar)

        holder.btAvatar.setOnClickListener(AvatarButtonListener(this))

        holder.adapter.profile?.let { nnProfile ->
            holder.ivAvatarBorder.visibility = View.INVISIBLE
            ViewUtils.show(holder.ivAvatar)
            ViewUtils.glideWith(holder.ivAvatar.context).asDrawable()
                    .load(nnProfile)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivAvatar)
        }
    }
}
