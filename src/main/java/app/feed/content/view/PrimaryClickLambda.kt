/*
 * Click handler that passes the captured content to onContentClicked, the same as PlayClickLambda,
 * and ignores the clicked view.
 */
package app.feed.content.view

import android.view.View
import com.evveno.android.model.Content

internal class PrimaryClickLambda(private val listener: ContentActionListener, private val content: Content) : Function1<View, Unit> {
    override fun invoke(button: View) {
        listener.onContentClicked(
            content
        )
    }
}
