/*
 * Camera capture helpers: feature and permission checks, a capture intent chosen by content type,
 * and correction of a captured bitmap to upright using the EXIF orientation stored in its file.
 * correctOrientation hands rotations to rotateBitmap, which recycles its input, so a caller must
 * keep only the returned bitmap.
 */
package app.ui.addcontent.description

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.evveno.android.model.ContentType
import java.io.File

val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
)

fun Activity.hasCamera() = packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ?: false

fun Context.hasCameraPermissions(): Boolean {
    return PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
                this,
                it
        ) == PackageManager.PERMISSION_GRANTED
    }
}

fun createCaptureIntent(selectedType: ContentType?): Intent {
    // Anything other than VIDEO, including null, gets an image capture intent.
    return if (selectedType == ContentType.VIDEO) {
        Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    } else {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    }
}

fun rotateBitmap(source: Bitmap, angle: Int): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    // For 90 or 270 degrees the width and height swap, so a 4000x3000 source yields a 3000x4000
    // bitmap.
    val result = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    source.recycle()
    return result
}

fun Context.correctOrientation(bitmap: Bitmap, file: File): Bitmap? {

    val imageStream = contentResolver.openInputStream(Uri.fromFile(file))
    // On API 24 and later the EXIF data is read from the open stream; on older versions it is read
    // from the file path.
    var exif: ExifInterface? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && imageStream != null) {
        ExifInterface(imageStream)
    } else {
        ExifInterface(Uri.fromFile(file).path.toString())
    }
    imageStream?.close()
    // Mirrored orientations, and a missing tag that defaults to normal, return the bitmap
    // unchanged.
    return when (exif!!.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90)
        ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180)
        ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270)
        else -> bitmap
    }
}

fun Activity.isPermanentlyDenied(): Boolean {
    // Returns true as soon as any permission is denied and no rationale should be shown; it
    // returns false only if no permission matches.
    PERMISSIONS.forEach {
        if (ContextCompat.checkSelfPermission(
                        this,
                        it
                ) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        it
                )
        ) {
            return true
        }
    }
    return false
}
