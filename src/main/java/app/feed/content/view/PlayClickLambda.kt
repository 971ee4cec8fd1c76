/*
 * Click handler that forwards its captured content to the listener's onContentClicked and ignores
 * the clicked view.
 */
package app.feed.content.view

import android.view.View
import com.evveno.android.model.Content

internal class PlayClickLambda(private val listener: ContentActionListener, private val content: Content) : Function1<View, Unit> {
    override fun invoke(button: View) {
        listener.onContentClicked(
            content
        )
    }
}
