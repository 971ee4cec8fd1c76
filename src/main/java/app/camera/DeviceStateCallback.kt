/*
 * Bridges camera2 device callbacks into a coroutine channel. An opened device is sent to the
 * channel, and a close, disconnect or error closes it with a matching exception, so a waiting
 * receiver either gets the device or has that exception thrown.
 */
package app.camera

import android.hardware.camera2.CameraDevice
import com.evveno.android.qrscanner.CameraDeviceClosedException
import com.evveno.android.qrscanner.CameraDeviceDisconnectedException
import com.evveno.android.qrscanner.CameraDeviceErrorException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Forwards camera device state changes to a channel.
internal class DeviceStateCallback(
        private val channel: SendChannel<CameraDevice>
) : CameraDevice.StateCallback() {
    override fun onClosed(camera: CameraDevice) {
        channel.close(CameraDeviceClosedException(camera))
    }

    override fun onDisconnected(camera: CameraDevice) {
        channel.close(CameraDeviceDisconnectedException(camera))
    }

    override fun onError(camera: CameraDevice, error: Int) {
        channel.close(CameraDeviceErrorException(camera, error))
    }

    override fun onOpened(camera: CameraDevice) {
        // The send runs in a new coroutine because send may suspend and this callback cannot.
        GlobalScope.launch { channel.send(camera) }
    }
}
