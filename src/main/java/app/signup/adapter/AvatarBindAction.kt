package app.signup.adapter

import android.view.View
import app.repository.ViewUtils
import app.signup.adapter.SignupAdapter.SignupHolder

/**
 * Class implements the bind action on Avatar
 *
 */
class AvatarBindAction(val holder: SignupHolder, val callback: SignupView) : () -> Unit{
    /**
     * Shows the empty-avatar state first, then replaces it with the profile image when a profile
     * exists.
     */
    override fun invoke() {
        ViewUtils.show(holder.btAvatar)
        ViewUtils.show(holder.ivAvatarBorder)
        ViewUtils.hide(holder.ivAvatar)

        holder.btAvatar.setOnClickListener(AvatarButtonListener(this))

        // With a profile the border is made INVISIBLE, not hidden, so the layout keeps its space.
        holder.adapter.profile?.let { nnProfile ->
            holder.ivAvatarBorder.visibility = View.INVISIBLE
            ViewUtils.show(holder.ivAvatar)
            ViewUtils.glideWith(holder.ivAvatar.context).m()
                    .Q(nnProfile)
                    .V(e.d.a.p.f.E())
                    .Y(e.d.a.l.v.e.c.c())
                    .K(holder.ivAvatar)
        }
    }
}
