package app.camera

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.view.Surface
import kotlinx.coroutines.channels.Channel

/** Opens the camera; the channel receives the opened device, or closes with the failure (DeviceStateCallback). */
@SuppressLint("MissingPermission")
fun CameraManager.openCameraChannel(cameraId: String, handler: Handler): Channel<CameraDevice> =
    Channel<CameraDevice>().also { openCamera(cameraId, DeviceStateCallback(it), handler) }

/** Creates a capture session; the channel receives it once configured, or closes with the failure (SessionStateCallback). */
fun CameraDevice.createCaptureSessionChannel(surfaces: List<Surface>, handler: Handler): Channel<CameraCaptureSession> =
    Channel<CameraCaptureSession>().also { createCaptureSession(surfaces, SessionStateCallback(it), handler) }
