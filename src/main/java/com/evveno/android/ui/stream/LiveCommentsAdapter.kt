/*
 * Binds Firestore LiveComment documents to chat rows in a RecyclerView. Each bind picks a like or
 * comment rendering, styles the avatar by premium status, loads it with Glide and attaches a
 * debounced click handler. Likes are also reported through userLikedStreamCallback.
 */
package com.evveno.android.ui.stream

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.repository.ViewUtils.glideWith
import app.repository.inflateView
import app.repository.setDebouncedClickListener
import app.livestream.ui.AvatarClickListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evveno.android.model.firestore.LiveComment
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class LiveCommentsAdapter(
    options: FirestoreRecyclerOptions<LiveComment>,
    val avatarClickedCallback: (String, String) -> Unit,
    val userLikedStreamCallback: () -> Unit,
) : FirestoreRecyclerAdapter<LiveComment, LiveCommentsAdapter.CommentViewHolder>(options) {

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int, liveComment: LiveComment) {
        // A comment with null text is treated as a like. The callback fires on every bind of such
        // a row, including rebinds while scrolling, not once per like.
        if (liveComment.like || liveComment.text == null) {
            userLikedStreamCallback()
            holder.messageTextView.text = liveComment.toFormattedLike(holder.messageTextView.context)
        } else {
            holder.messageTextView.text = liveComment.toFormattedComment(holder.messageTextView.context)
        }

        holder.avatarView?.let { iv ->
            if (liveComment.premium == true) {
                // Both branches set background and padding, because holders are recycled; a reused
                // premium row would otherwise keep the premium ring.
                iv.setBackgroundResource(R.drawable.bg_avatar_premium)
                val padding = iv.context.resources.getDimensionPixelSize(R.dimen.premium_circle_padding)
                iv.setPadding(padding, padding, padding, padding)
            } else {
                iv.background = null
                val padding = iv.context.resources.getDimensionPixelSize(R.dimen.non_premium_circle_padding)
                iv.setPadding(padding, padding, padding, padding)
            }
            // The placeholder shows until the avatar arrives. The circle crop is applied to the
            // loaded image, and a cross-fade replaces the placeholder.
            glideWith(iv.context).asDrawable().load(liveComment.avatarUrl)
                .placeholder(R.drawable.avatar_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv)
        }

        // The listener is replaced on every bind so it carries the comment now shown in this
        // recycled holder.
        setDebouncedClickListener(holder.avatarView, AvatarClickListener(this, liveComment))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        CommentViewHolder(inflateView(parent, R.layout.li_live_comment))

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
        val messageTextView: CATextView = view.findViewById(R.id.tv_message)
    }
}
