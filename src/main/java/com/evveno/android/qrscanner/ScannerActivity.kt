/*
 * Shows the back camera's preview in a SurfaceView, decodes JPEG frames from an ImageReader with a
 * QR and Data Matrix detector, and returns the first usable value as the activity result before
 * finishing. onStart asks for the camera permission, and both the permission grant and
 * surfaceChanged call openCamera, which runs only once. A coroutine then opens the camera and the
 * capture session through channels, starts a repeating request to both surfaces, and loops over
 * the images it receives. It stores the camera device, the session and three handler threads in
 * fields, which onStop closes or quits, and BarcodeExceptionHandler receives the coroutine's
 * failures.
 */
package com.evveno.android.qrscanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.camera.ImageAvailableListener
import app.camera.createCaptureSessionChannel
import app.camera.openCameraChannel

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector

import edson.alvarez.R

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import java.util.UUID

/**
 * The lint check can be suppressed because openCamera checks the camera permission itself before
 * it touches the camera.
 */
@SuppressLint("MissingPermission")
class ScannerActivity : AppCompatActivity(R.layout.activity_scanner), SurfaceHolder.Callback {

  companion object {
    private const val TAG = "ScannerActivity"
    /**
     * onRequestPermissionsResult finishes the activity for any other request code.
     */
    private const val REQCODE_PERMISSION_CAMERA = 1729
  }

  /**
   * Each of these stays null until the coroutine reaches its step, so onStop closes or quits only
   * what was actually created.
   */
  private var readerThread: HandlerThread? = null
  private var sessionThread: HandlerThread? = null
  private var cameraThread: HandlerThread? = null
  private var captureSession: CameraCaptureSession? = null
  private var cameraDevice: CameraDevice? = null
  private var cameraOpened = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    findViewById<SurfaceView>(R.id.cameraPreview).holder.addCallback(this)
  }

  override fun onStart() {
    super.onStart()

    // Below API 23 the permission is granted at install time, so no request is made and only
    // surfaceChanged opens the camera.
    if (
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
      ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    )
      requestPermissions(arrayOf(Manifest.permission.CAMERA), REQCODE_PERMISSION_CAMERA)
  }

  override fun onStop() {
    super.onStop()
    // The session is closed before the device it belongs to, and the threads that deliver their
    // callbacks are quit last.
    captureSession?.close()
    cameraDevice?.close()
    readerThread?.quit()
    sessionThread?.quit()
    cameraThread?.quit()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // An empty result, which comes from a cancelled request, counts as a denial, and so does any
    // other request code.
    if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED || requestCode != REQCODE_PERMISSION_CAMERA)
      finish()
    else
      openCamera(findViewById<SurfaceView>(R.id.cameraPreview).width, findViewById<SurfaceView>(R.id.cameraPreview).height)
  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    // no op
  }

  /**
   * This can fire again on a resize, and the cameraOpened flag turns every later call into a
   * no-op.
   */
  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    openCamera(width, height)
  }

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    // no op
  }

  private fun openCamera(width: Int, height: Int) {
    // The surface's size and the permission's grant both open the camera: only the first call
    // that has the permission opens it.
    if (cameraOpened || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
    cameraOpened = true
    try {
      val cameraHandler = Handler()
      val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
      // A camera with no LENS_FACING value never matches, and with no back camera the activity
      // shows an error and finishes.
      val selectedCameraId = manager.cameraIdList.firstOrNull {
        manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING)?.toInt() == CameraMetadata.LENS_FACING_BACK
      }
      if (selectedCameraId == null) {
        showCameraError()
        return
      }
      // The handler is passed the CoroutineExceptionHandler key, so it takes the place of the
      // default exception handler in this coroutine's context.
      lifecycleScope.launch(Dispatchers.Default + BarcodeExceptionHandler(CoroutineExceptionHandler)) {
        cameraThread = HandlerThread("ScannerActivity: camera").apply { start() }
        val cameraChannel = manager.openCameraChannel(selectedCameraId, Handler(cameraThread!!.looper))
        // rethrow the close cause in this scope so that the exception handler receives it
        cameraChannel.invokeOnClose { launch { if (it != null) throw it } }
        // This suspends until the open callback delivers the device. If the channel is closed with
        // a cause, the cause is thrown here.
        val camera = cameraChannel.receive()
        cameraDevice = camera
        val scanner = BarcodeDetector.Builder(this@ScannerActivity).setBarcodeFormats(Barcode.QR_CODE or Barcode.DATA_MATRIX).build()
        // A detector that can't run can't scan anything, so the error toast is shown on the main
        // thread, which it needs together with finish.
        if (!scanner.isOperational) {
          launch(Dispatchers.Main) { showCameraError() }
          return@launch
        }
        // With maxImages set to 1 the reader holds only one image at a time, so each image has to
        // be closed before the next one can be acquired.
        val imageReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1)
        sessionThread = HandlerThread("ScannerActivity: session").apply { start() }
        // The session is configured with both surfaces because a request can only target surfaces
        // that its session was created with.
        val sessionChannel = camera.createCaptureSessionChannel(
          listOf(findViewById<SurfaceView>(R.id.cameraPreview).holder.surface, imageReader.surface),
          Handler(sessionThread!!.looper)
        )
        sessionChannel.invokeOnClose { launch { if (it != null) throw it } }
        val session = sessionChannel.receive()
        captureSession = session
        val repeatingRequest = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
          addTarget(findViewById<SurfaceView>(R.id.cameraPreview).holder.surface)
          addTarget(imageReader.surface)
        }.build()
        // No capture callback is given, because frames are consumed only through the ImageReader.
        session.setRepeatingRequest(repeatingRequest, null, null)
        readerThread = HandlerThread("ScannerActivity: reader").apply { start() }
        val imageReaderHandler = Handler(readerThread!!.looper)
        val imageReceiveChannel = Channel<ImageReader>()
        imageReader.setOnImageAvailableListener(ImageAvailableListener(imageReceiveChannel), imageReaderHandler)
        while (true) {
          // A notification queued behind one already taken finds no image left.
          val image = imageReceiveChannel.receive().acquireNextImage() ?: continue
          // A JPEG image has a single plane that holds the compressed bytes, and the whole buffer
          // is copied so BitmapFactory can decode it.
          val bitmapData = image.planes.first().let {
            ByteArray(it.buffer.capacity()).apply { it.buffer.get(this) }
          }
          val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
          val frame = Frame.Builder().setBitmap(bitmap).build()
          val barcodes = scanner.detect(frame)
          if (barcodes.size() > 0) {
            // setResult and finish have to run on the main thread, while the scanning loop keeps
            // going on Dispatchers.Default.
            launch(Dispatchers.Main) {
              Log.d(TAG, "${barcodes.size()} barcode(s) detected")
              barcodes.valueAt(0)?.let {
                when (it.valueFormat) {
                  Barcode.TEXT -> it.displayValue
                  Barcode.URL -> Uri.parse(it.url.url).pathSegments.lastOrNull()
                  else -> null
                }
              }?.let { barcode ->
                setResult(RESULT_OK, Intent().apply {
                  // UUID.fromString throws IllegalArgumentException for a malformed value.
                  // "123e4567-e89b-12d3-a456-426614174000" goes out as "barcode", while
                  // "{\"id\":1}" goes out as "json".
                  val isUuid = barcode.isNotEmpty() && try {
                    UUID.fromString(barcode)
                    true
                  } catch (e: IllegalArgumentException) {
                    false
                  }
                  if (isUuid) putExtra("barcode", barcode)
                  else putExtra("json", barcode)
                })
                finish()
              }
            }
          }
          // Closing the image frees the reader's single slot so the next frame can be acquired.
          image.close()
        }
      }
    } catch (e: CameraAccessException) {
      // These come from the synchronous part, that is the camera list and characteristics lookups,
      // which run before the coroutine is launched.
      showCameraError(e)
    } catch (e: SecurityException) {
      showCameraError(e)
    }
  }

  /**
   * The exception is optional and is only logged, but every call shows the toast and finishes the
   * activity.
   */
  private fun showCameraError(e: Exception? = null) {
    e?.let { Log.e(TAG, "Error in the camera", it) }
    Toast.makeText(this, R.string.error_starting_camera, Toast.LENGTH_LONG).show()
    finish()
  }

  /**
   * Sorts the coroutine's failures into three groups. A SecurityException or a camera access,
   * device error or configure failure is logged, closed or disconnected devices and sessions are
   * ignored, and any other exception is rethrown.
   */
  private class BarcodeExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
      when (exception) {
        is SecurityException ->
          Log.e(TAG, "SecurityException")
        is CameraDeviceClosedException, is CameraDeviceDisconnectedException, is CameraCaptureSessionClosedException -> {
          // a closed or disconnected camera is ignored
        }
        is CameraAccessException, is CameraDeviceErrorException, is CameraCaptureSessionConfigureFailedException ->
          Log.e(TAG, "Camera error", exception)
        else -> throw exception
      }
    }

  }
}
