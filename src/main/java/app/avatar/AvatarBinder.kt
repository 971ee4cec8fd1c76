/*
 * Binds a Profile or a User avatar into an ImageView: it first sets the view's background and
 * padding from the premium flag, then starts a Glide request whose model is the Profile or User
 * object itself. The request then resolves through model loaders for that type, such as the ones
 * in this package, which pick a network image or generated initials. Each image is circle-cropped,
 * cross-faded in and shown over a placeholder while loading. A null view makes the call do
 * nothing.
 */
package app.avatar

import android.widget.ImageView
import app.repository.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evveno.android.model.Profile
import com.evveno.android.model.User
import edson.alvarez.R

object AvatarBinder {
    fun bindProfileAvatar(view: ImageView?, profile: Profile) {
        if (view != null) {
            // A null flag counts as non-premium, since only an explicit true takes this branch.
            if (profile.isPremium == true) {
                view.setBackgroundResource(R.drawable.bg_avatar_premium)
                val sidePadding = view.context.resources.getDimensionPixelSize(R.dimen.premium_circle_padding)
                view.setPadding(sidePadding, sidePadding, sidePadding, sidePadding)
            } else {
                // The background and padding are reset, not left as they were, so a view that was
                // bound to a premium profile before loses that look when rebound.
                view.background = null
                val sidePadding = view.context.resources.getDimensionPixelSize(R.dimen.non_premium_circle_padding)
                view.setPadding(sidePadding, sidePadding, sidePadding, sidePadding)
            }
            
            // This path builds its request through ViewUtils from the view's context, while the
            // user path below uses Glide.with(view).
            ViewUtils.glideWith(view.context)
                .asDrawable()
                .load(profile)
                .placeholder(R.drawable.avatar_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)
        }
    }

    fun bindUserAvatar(view: ImageView?, user: User) {
        if (view != null) {
            if (user.isPremium == true) {
                view.setBackgroundResource(R.drawable.bg_avatar_premium)
                val sidePadding = view.context.resources.getDimensionPixelSize(R.dimen.premium_circle_padding)
                view.setPadding(sidePadding, sidePadding, sidePadding, sidePadding)
            } else {
                view.background = null
                val sidePadding = view.context.resources.getDimensionPixelSize(R.dimen.non_premium_circle_padding)
                view.setPadding(sidePadding, sidePadding, sidePadding, sidePadding)
            }
            
            // Glide.with(view) ties this request to the lifecycle of whatever hosts the view.
            Glide.with(view)
                .asDrawable()
                .load(user)
                .placeholder(R.drawable.avatar_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)
        }
    }
}
