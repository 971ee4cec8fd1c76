/*
 * Exception for a closed capture session; the session argument is not stored.
 */
package com.evveno.android.qrscanner

import android.hardware.camera2.CameraCaptureSession

class CameraCaptureSessionClosedException(session: CameraCaptureSession) : Exception()
