/*
 * Forwards a click on an avatar to its view holder's callback, passing the bound user's id and
 * role name.
 */
package feature.likes

import android.view.View
import com.evveno.android.model.User

class AvatarClickListener(private val holder: LikesAdapter.UserViewHolder, private val user: User) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        holder.avatarClickedCallback(user.id, user.role.name)
    }
}
