/*
 * Draws avatar initials onto a new square bitmap, filled with the theme's highlight color, with
 * the text in the primary typeface. Missing theme colors fall back to black and white.
 */
package app.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.theme.ThemeManager
import com.pixplicity.themeable.ColorType
import com.pixplicity.themeable.FontType

object InitialsRenderer {
    
    fun createInitialsBitmap(name: String, theme: ThemeManager, size: Int): Bitmap {
        // RGB_565 has no alpha, so the background fill covers every pixel.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        
        // Fill background with highlight color
        val backgroundColor = theme.getColor(ColorType.HIGHLIGHT) ?: Color.BLACK
        canvas.drawColor(backgroundColor)
        
        // Set up paint for text
        val paint = Paint().apply {
            typeface = theme.getTypefaceForFont(FontType.PRIMARY, false)
            color = theme.getColor(ColorType.COLOR_A) ?: Color.WHITE
            isAntiAlias = true
            // The text height scales with the bitmap; for size 512 it is 358.4 pixels.
            textSize = size * 0.7f
            textAlign = Paint.Align.CENTER
        }
        
        // Calculate position to center text
        val textBounds = Rect()
        // Only the first character is measured, so centering follows that glyph even if the name
        // is longer.
        paint.getTextBounds(name, 0, 1, textBounds)
        val x = size * 0.5f
        // The baseline goes half the glyph's height below the center: for size 512 and a glyph
        // bounds height of 260, y is 256 + 130 = 386.
        val y = size * 0.5f + textBounds.height() * 0.5f
        
        // Draw the initial
        canvas.drawText(name, x, y, paint)
        
        return bitmap
    }
}
