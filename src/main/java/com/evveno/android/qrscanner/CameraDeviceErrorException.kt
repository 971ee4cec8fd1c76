/*
 * Exception for a camera device error; the camera and error code are both discarded.
 */
package com.evveno.android.qrscanner

import android.hardware.camera2.CameraDevice

class CameraDeviceErrorException(camera: CameraDevice, error: Int) : Exception()
