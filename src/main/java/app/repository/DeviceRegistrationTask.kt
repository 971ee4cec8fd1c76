package app.repository

import com.evveno.android.data.api.Api
import com.evveno.android.data.api.RegisterDevice

/** Registers this install's push token with the backend, on the caller's thread. */
class DeviceRegistrationTask(private val token: String) : Runnable {
    override fun run() {
        // Blocking call, so run it off the main thread; the response is discarded.
        Api.service.registerDevice(RegisterDevice(token)).execute()
    }
}
