/*
 * Replaces the camera's image path with Robolectric shadows so that each frame is a JPEG byte
 * array chosen by the test. CameraFrames records the ImageReader whose surface was last fetched
 * and counts released images. deliver posts one frame on that surface and blocks until the count
 * goes up. QrScanTest opens the scanner from the main feed's logo, feeds it pictures and passes
 * its result back to the main activity, while QrScanDeniedTest checks the denied-permission path.
 */
package com.evveno.android.qrscanner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.Image
import android.media.ImageReader
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import app.theme.ThemeManager
import app.ui2.AppPreferences
import com.evveno.android.StandIns
import com.evveno.android.launchSignedIn
import com.evveno.android.waitUntil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pixplicity.themeable.ColorType
import edson.alvarez.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO

/** The camera (the device): each frame the scanner's JPEG reader gets is [jpeg]; [released] counts the frames it is done with. */
@Implements(ImageReader::class)
class CameraFrames : ShadowImageReader() {
    /**
     * The real ImageReader that this shadow stands behind, filled in by Robolectric.
     */
    @RealObject
    lateinit var realReader: ImageReader

    /**
     * Whichever reader fetches its surface last becomes the target of deliver, which is why scan
     * resets reader to null first.
     */
    @Implementation
    override fun nativeGetSurface(): Surface = super.nativeGetSurface().also { reader = realReader }

    /**
     * Counts every released image, whichever reader it came from.
     */
    @Implementation
    override fun nativeReleaseImage(image: Image) = super.nativeReleaseImage(image).also { released++ }

    /**
     * Shadows the hidden SurfaceImage class by name, because it is not public.
     */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Jpeg : ShadowSurfaceImage() {
        @Implementation
        fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
            // A JPEG image has a single plane that holds the compressed bytes, so the strides
            // carry no meaning here and are 0.
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            // The array is wrapped when getBuffer is called, so the plane holds whatever jpeg was
            // at that moment.
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
        })
    }

    companion object {
        var reader: ImageReader? = null
        /**
         * Empty until deliver sets the next frame.
         */
        var jpeg = ByteArray(0)
        var released = 0

        /** A white picture, with [text] as a QR code on it when given. */
        fun picture(text: String?): ByteArray {
            // Builds a 320 by 320 RGB image; with no text the matrix is null, every pixel is
            // white, and the frame has no code to decode.
            val image = BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB)
            val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 320, 320) }
            // Module pixels set in the matrix become black (0), and all others white (0xffffff).
            for (x in 0 until 320) for (y in 0 until 320) image.setRGB(x, y, if (matrix?.get(x, y) == true) 0 else 0xffffff)
            return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }

        /** The camera delivers one frame to the reader and waits until the scanner is done with it. */
        fun deliver(picture: ByteArray) {
            jpeg = picture
            val before = released
            // Posting a canvas on the reader's surface is what makes the shadow reader queue an
            // image for the scanner's listener.
            reader!!.surface.run { unlockCanvasAndPost(lockCanvas(null)) }
            // Comparing with the count taken before posting makes each call wait for its own frame
            // to be released.
            waitUntil(120) { released > before }
        }
    }
}

/** J30: a long press on the main feed's logo scans a QR code: an app id switches the app, other text restyles it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraFrames::class, CameraFrames.Jpeg::class])
class QrScanTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * Getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backCamera() {
        // Registers one back-facing camera with id "0" on the shadow CameraManager before each
        // test.
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", camera)
    }

    /** Opens the scanner from the logo with the permission granted, and hands it [pictures]. */
    private fun scan(activity: Activity, vararg pictures: ByteArray) {
        // The permission is granted before the scanner starts, so it does not have to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        CameraFrames.reader = null
        // performLongClick returns true only when a listener handled the long press, so this also
        // checks that the logo has one.
        assertTrue(activity.findViewById<View>(R.id.toolbar_logo).performLongClick())
        // Under Robolectric the started activity is only recorded, so the test builds
        // ScannerActivity itself from the captured intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).setup().get()
        // Simulates the preview surface becoming ready at 640 by 480, since no real surface exists
        // here.
        shadowOf(scanner.findViewById<SurfaceView>(R.id.cameraPreview)).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480)
        // Waits until the reader exists and its private mListener is set, read by reflection, so
        // no frame is posted before something listens.
        waitUntil(120) { CameraFrames.reader?.let { ReflectionHelpers.getField<Any?>(it, "mListener") } != null }
        pictures.forEach(CameraFrames::deliver)
        // The scanner finishes only after a frame decodes, so an unreadable frame leaves it
        // running.
        waitUntil { scanner.isFinishing }
        // Passes the scanner's result code and intent to the main activity, as the system would
        // when the scanner finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun anAppIdSwitchesTheAppAndStyleJsonRecolours() {
        val (activity, _) = launchSignedIn(standIns, "anna@fans.example")
        val prefs = KoinContextHandler.get().get<AppPreferences>()
        // After a scan of this string, prefs.appId must equal it.
        val secondApp = "7c2e9a41-5d3b-4f80-b6a2-93e1d0c4f6a7"
        val highlight = { ThemeManager.getInstance().colors[ColorType.HIGHLIGHT] }

        scan(activity, CameraFrames.picture(null), CameraFrames.picture(secondApp)) // an unreadable frame first: it keeps scanning
        assertEquals(secondApp, prefs.appId)
        // The switch is seen when the theme's highlight turns to this colour, which can take
        // several looper steps.
        waitUntil(120) { highlight() == Color.parseColor("#2e7d32") }

        // A JSON payload whose id is the current app is expected to change only the colours.
        scan(activity, CameraFrames.picture("""{"id": "$secondApp", "colors": {"color_highlight": "ff6f00"}}"""))
        // "ff6f00" in the payload, with no #, must still give the same colour as #ff6f00.
        waitUntil(120) { highlight() == Color.parseColor("#ff6f00") }
        // The app id must stay the same after a style-only scan.
        assertEquals(secondApp, prefs.appId)
    }
}

/** J30: without the camera permission the scanner closes without a result. */
@RunWith(RobolectricTestRunner::class)
class QrScanDeniedTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun aDeniedCameraPermissionCloses() {
        // Built without an intent, not opened from the logo.
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        assertFalse(scanner.isFinishing)
        // Simulates the user denying the camera permission request.
        scanner.onRequestPermissionsResult(1729, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(scanner.isFinishing)
        // RESULT_CANCELED is also an Activity's default result, so this holds whenever the scanner
        // sets no other result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
    }
}
