/*
 * Exception for a failed session configuration; it keeps neither the session nor a message.
 */
package com.evveno.android.qrscanner

import android.hardware.camera2.CameraCaptureSession

class CameraCaptureSessionConfigureFailedException(session: CameraCaptureSession) : Exception()
