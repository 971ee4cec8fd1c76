/*
 * Exception for a disconnected camera device; it carries no message or cause.
 */
package com.evveno.android.qrscanner

import android.hardware.camera2.CameraDevice

class CameraDeviceDisconnectedException(camera: CameraDevice) : Exception()
