/*
 * Turns capture session callbacks into a channel result. A configured session is sent from a new
 * coroutine. A close or a failed configuration instead closes the channel with an exception naming
 * the session, which a waiting receiver then has thrown.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import com.evveno.android.qrscanner.CameraCaptureSessionClosedException
import com.evveno.android.qrscanner.CameraCaptureSessionConfigureFailedException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Forwards capture session state changes to a channel.
internal class SessionStateCallback(
        private val channel: SendChannel<CameraCaptureSession>
) : CameraCaptureSession.StateCallback() {
    override fun onClosed(session: CameraCaptureSession) {
        channel.close(CameraCaptureSessionClosedException(session))
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        channel.close(CameraCaptureSessionConfigureFailedException(session))
    }

    override fun onConfigured(session: CameraCaptureSession) {
        GlobalScope.launch { channel.send(session) }
    }
}
