package app.myprofile

import android.view.MotionEvent
import android.view.View

// Keeps the parent from intercepting touch events until the gesture ends
object ParentTouchGuard : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        // Only ACTION_UP re-enables interception; a cancelled gesture leaves the parent blocked
        // until the next touch ends.
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event for the view's own handling.
        return false
    }
}
