// Stand-in for Mobile Vision's BarcodeDetector (play-services-vision is not served here): decodes with zxing.
package com.google.android.gms.vision.barcode

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Frame
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class BarcodeDetector private constructor(formats: Int) {

    private val zxingFormats = FORMATS.filterKeys { formats == 0 || formats and it != 0 }.values.toList()

    /** zxing is plain Java, always there. */
    val isOperational: Boolean get() = true

    /** The codes found in the frame's bitmap, keyed 0..n-1 (zxing finds at most one per frame). */
    fun detect(frame: Frame): SparseArray<Barcode> {
        val found = SparseArray<Barcode>()
        val bitmap = frame.bitmap ?: return found
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to zxingFormats, DecodeHintType.TRY_HARDER to true))
        }
        try {
            val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            val format = FORMATS.entries.first { it.value == result.barcodeFormat }.key
            // Only key 0 is ever filled, so a frame holding several codes yields just one, whereas
            // Mobile Vision returns each code it finds.
            found.put(0, Barcode(format, result.text))
        } catch (e: NotFoundException) {
        }
        return found
    }

    /**
     * The context is not kept in this stub, unlike Mobile Vision's builder, which builds the
     * detector from it.
     */
    class Builder(context: Context) {
        private var formats = 0
        fun setBarcodeFormats(formats: Int): Builder = apply { this.formats = formats }
        fun build(): BarcodeDetector = BarcodeDetector(formats)
    }

    private companion object {
        val FORMATS = mapOf(
            Barcode.CODE_128 to BarcodeFormat.CODE_128, Barcode.CODE_39 to BarcodeFormat.CODE_39, Barcode.CODE_93 to BarcodeFormat.CODE_93,
            Barcode.CODABAR to BarcodeFormat.CODABAR, Barcode.DATA_MATRIX to BarcodeFormat.DATA_MATRIX, Barcode.EAN_13 to BarcodeFormat.EAN_13,
            Barcode.EAN_8 to BarcodeFormat.EAN_8, Barcode.ITF to BarcodeFormat.ITF, Barcode.QR_CODE to BarcodeFormat.QR_CODE,
            Barcode.UPC_A to BarcodeFormat.UPC_A, Barcode.UPC_E to BarcodeFormat.UPC_E, Barcode.PDF417 to BarcodeFormat.PDF_417,
            Barcode.AZTEC to BarcodeFormat.AZTEC
        )
    }
}
