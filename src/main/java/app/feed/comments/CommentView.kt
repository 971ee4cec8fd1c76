/*
 * Compound view for one post comment that exposes its avatar and message views for callers to
 * fill.
 */
package app.feed.comments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pixplicity.themeable.views.CATextView
import edson.alvarez.R

class CommentView : LinearLayoutCompat {

    lateinit var avatarView: ImageView
    lateinit var messageView: CATextView

    /**
     * attrs is handed to super, so XML attributes apply to this view.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        // Inflating with this as root attaches the layout as children, so the lookups below
        // succeed.
        View.inflate(context, R.layout.li_content_post_comment, this)
        avatarView = findViewById(R.id.iv_avatar)
        messageView = findViewById(R.id.tv_message)
    }
}
