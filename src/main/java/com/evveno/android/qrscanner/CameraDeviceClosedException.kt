/*
 * Exception for a closed camera device; the camera argument is not kept.
 */
package com.evveno.android.qrscanner

import android.hardware.camera2.CameraDevice

class CameraDeviceClosedException(camera: CameraDevice) : Exception()
