/*
 * Gathers stand-alone helpers for the UI layer: view visibility and keyboard control, debounced
 * click wiring, date parsing and relative-time labels, count abbreviation, link opening and
 * sharing, bitmap loading and saving, MediaFormat and OpenGL ES setup, and LiveData observation.
 * The top-level functions and extensions keep no shared state, and each call stands on its own.
 * Some helpers build on others: formatTimeAgo parses with String.toLocalDateTime and takes its
 * month and year limits from monthsToMillis. The ViewUtils object at the end only forwards to
 * these functions under other names, so callers can write ViewUtils.x(...).
 */
package app.repository

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.opengl.GLES20
import android.os.Build
import android.provider.MediaStore
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.ui2.DebouncedClickListener
import app.ui2.EditorActionListener
import app.ui2.ObserverAdapter
import com.bumptech.glide.Glide
import com.evveno.android.utils.glide.GlideRequests
import com.evveno.android.data.common.Resource
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.data.common.ResourceTypeToken
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.themeable.ColorType
import edson.alvarez.BuildConfig
import edson.alvarez.R
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.FormatStyle

/**
 * Number of bits needed to hold a positive value; 0 for zero and negative values.
 */
fun Int.bitLength(): Int {
    var value = this
    var bits = 0
    // Each pass drops the lowest bit with an unsigned shift, so 5 (binary 101) takes three passes
    // and yields 3, and 8 (binary 1000) yields 4.
    while (value > 0) {
        bits++
        value = value ushr 1
    }
    return bits
}

/**
 * Gives the receiver its non-null type, and throws IllegalArgumentException rather than
 * NullPointerException when it is null.
 */
fun <T : Any> T?.requireNonNull(): T {
    return this ?: throw IllegalArgumentException("Argument cannot be null.")
}

/**
 * Sets VISIBLE and returns the same view for chaining; hide below uses GONE, which also takes the
 * view out of layout instead of only making it invisible.
 */
fun View.show(): View {
    visibility = View.VISIBLE
    return this
}

fun View.hide(): View {
    visibility = View.GONE
    return this
}

/**
 * showSoftInput works on the focused view, so focus is requested first; SHOW_IMPLICIT lets the
 * system decline when the user did not explicitly ask for input.
 */
fun showKeyboard(view: View) {
    view.requestFocus()
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * The view only supplies its window token, so any view attached to the same window closes that
 * window's keyboard.
 */
fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The parent supplies layout params, but attachToRoot is false, so the caller must add the
 * returned view itself.
 */
fun inflateView(parent: ViewGroup, layout: Int): View {
    return LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

/**
 * Both strings must match yyyy-MM-dd HH:mm:ss, or SimpleDateFormat.parse throws ParseException.
 * The absolute difference is truncated to whole seconds, so stamps 10.9 s apart still match and
 * stamps 11 s apart do not.
 */
fun String.isPrettyMuchTheSameDate(other: String): Boolean {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val first = sdf.parse(this)
    val second = sdf.parse(other)
    if (first == null || second == null) return false
    val diff: Long = Math.abs(first.time - second.time)
    return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS) <= 10
}

/**
 * Picks the phrase from [stringRes] that describes how long ago [strDate] was.
 */
fun formatTimeAgo(strDate: String?, stringRes: Array<String>): String {
    if (strDate == null) return ""
    // The string must match yyyy-MM-dd HH:mm:ss, or toLocalDateTime throws. It is read as UTC, and
    // toEpochSecond yields seconds, which for present-day dates fall below the 10^12 cut, so the
    // next step scales them to milliseconds.
    var date = strDate.toLocalDateTime().toEpochSecond(ZoneOffset.UTC)
    if (date < 1000000000000L) {
        // if timestamp given in seconds, convert to millis
        date *= 1000
    }
    val now = System.currentTimeMillis()
    // Future times and non-positive epochs get the same label as anything under 30 seconds.
    // stringRes must hold at least 13 entries, and index 0 is never read.
    if (date > now || date <= 0) {
        return stringRes[1]
    }

    // Bucket edges in seconds are 59 min, 90 min, 23 h, 40 h, 6 days, 11 days and 49 days, then
    // monthsToMillis(12) and (18). For example, a diff of 300000 ms picks stringRes[3] with
    // 300000/60000 = 5, and 259200000 ms (3 days) picks stringRes[7] with 3.
    val diff = now - date
    return when {

        diff < 30 * 1000L -> stringRes[1]
        diff < 90 * 1000L -> stringRes[2]
        diff < 3540 * 1000L -> String.format(stringRes[3], diff / 60000L)
        diff < 5400 * 1000L -> stringRes[4]
        diff < 82800 * 1000L -> String.format(stringRes[5], diff / 3600000L)
        diff < 144000 * 1000L -> stringRes[6]
        diff < 518400 * 1000L -> String.format(stringRes[7], diff / 86400000L)
        diff < 950400 * 1000L -> stringRes[8]
        // Weeks and months are rounded, not truncated, using 604800000 ms per week and 2635200000
        // ms per 30.5-day month, the same month length as monthsToMillis. For example, 20 days is
        // 1728000000 / 6.048E08 = 2.86, shown as 3.
        diff < 4233600 * 1000L -> String.format(stringRes[9], (diff / 6.048E08).roundToLong())
        diff < monthsToMillis(12) -> String.format(
            stringRes[10], (diff / 2.6352E09).roundToLong()
        )
        // Beyond 18 months the count is diff in 365-day years (3.1536E10 ms), rounded, so 20
        // months (about 1.67 years) shows 2.
        diff < monthsToMillis(18) -> stringRes[11]
        else -> String.format(stringRes[12], (diff / 3.1536E10).roundToLong())
    }
}

/**
 * Both soft-input setters do nothing and return null when the activity or its window is null; pan
 * shifts the window to keep the focused field visible, while resize shrinks the content area.
 */
fun setAdjustPan(activity: Activity?): Unit? =
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

fun setAdjustResize(activity: Activity?): Unit? =
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

/**
 * Writes JPEG at quality 85, replacing any existing file content, and returns the same File for
 * chaining.
 */
fun saveBitmapAsJpeg(bitmap: Bitmap, file: File): File {
    val fileOutputStream = FileOutputStream(file)
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
    fileOutputStream.flush();
    fileOutputStream.close();
    return file
}

/**
 * Example: bar + bad -> bbaard
 */
fun interleaveStrings(a: String, b: String): String {
    // a must be as long as b or exactly one longer. Each position emits a's character and then
    // b's, so a's extra last character ends the result; for example, abc + xy gives axbyc.
    val diff = a.length - b.length
    if (diff < 0 || diff > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val sb = StringBuilder(b.length + a.length)

    for (i in a.indices) {
        sb.append(a[i])
        if (b.length > i)
            sb.append(b[i])
    }
    return sb.toString()
}

/**
 * All four click helpers wrap the handler in DebouncedClickListener; the extensions onClick and
 * setOnClick just forward to these two.
 */
fun setDebouncedClickListener(v: View, onClickListener: View.OnClickListener) =
    v.setOnClickListener(DebouncedClickListener(onClickListener))

fun setOnDebouncedClickListener(v: View, action: (View) -> Unit) =
    v.setOnClickListener(DebouncedClickListener(action))

fun View.onClick(action: (View) -> Unit) = setOnDebouncedClickListener(this, action)

fun View.setOnClick(listener: View.OnClickListener) = setDebouncedClickListener(this, listener)

/**
 * Installs action through EditorActionListener as the field's only editor-action listener,
 * replacing any earlier one.
 */
fun setOnEditorAction(text: EditText, action: () -> Unit) {
    text.setOnEditorActionListener(EditorActionListener(action))
}

fun openLink(context: Context, link: String): Boolean {
    var isLinkOpened = true
    try {
        val customTab = CustomTabsIntent.Builder()
        customTab.setToolbarColor(ColorBuilder.getColor(ColorType.OVERLAY))
        val customTabIntent = customTab.build()
        customTabIntent.launchUrl(context, Uri.parse(link))
    } catch (e: Exception) {
        Log.e("LinkOpener", "Failed to open link in Custom Tab", e)
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("http://$link")
            ContextCompat.startActivity(context, browserIntent, null)
        } catch (ex: Exception) {
            Log.e("LinkOpener", "Failed to link using Intent.ACTION_VIEW", ex)
            isLinkOpened = false
        }
    }
    return isLinkOpened
}

/**
 * Stores each buffer under csd-0, csd-1 and so on in list order, the keys MediaFormat uses for
 * codec-specific data; ByteBuffer.wrap shares the arrays, so later changes to them show through.
 */
fun setCodecSpecificData(format: MediaFormat, codecSpecificData: List<ByteArray>) {
    for (i in codecSpecificData.indices) {
        format.setByteBuffer("csd-$i", ByteBuffer.wrap(codecSpecificData[i]))
    }
}

/**
 * -1 marks a missing value, so that key is left unset rather than written.
 */
fun setIntegerIfValid(format: MediaFormat, key: String, value: Int) {
    if (value != -1) {
        format.setInteger(key, value)
    }
}

/**
 * Navigates only when the current destination id equals actionId, and a null current destination
 * never matches. A mismatch is logged and sent to Crashlytics as a non-fatal exception instead of
 * being thrown.
 */
fun safeNavigate(controller: NavController, actionId: Int, action: NavDirections) {
    val destinationId = controller.currentDestination?.id
    if (destinationId != actionId) {
        val e =
            RuntimeException("safeNavigate detected mismatching source")
        Log.e(
            "NavError",
            "Impossible navigation prevented: source is no longer the expected one",
            e
        )
        FirebaseCrashlytics.getInstance().recordException(e)
        return
    }
    // navigate can still throw IllegalArgumentException when the action cannot be resolved from
    // this destination; that exception is recorded the same way and swallowed.
    try {
        controller.navigate(action.actionId, action.arguments)
    } catch (e: IllegalArgumentException) {
        Log.e("NavError", "Impossible navigation detected", e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/**
 * The cast throws ClassCastException when Glide.with returns a manager that is not a
 * GlideRequests.
 */
fun glideWith(context: Context): GlideRequests = Glide.with(context) as GlideRequests

/**
 * Wraps the call in an anonymous ResourceTypeToken whose makeCall hands back the given LiveData,
 * then returns that token's asLiveData() result.
 */
fun <T> toResourceLiveData(call: LiveData<ResourceCall<T>>): LiveData<Resource<T>> =
    object : ResourceTypeToken<T>() {
        override fun makeCall() = call
    }.asLiveData()

/**
 * Only the empty string becomes null; a string of blanks is kept, unlike ViewUtils.normalize.
 */
fun String.nullIfEmpty(): String? {
    return if (this.isNotEmpty()) this else null
}

/**
 * The argument is epoch milliseconds, converted in the device's current time zone.
 */
fun instantToLocalDateTime(instant: Long): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(instant), ZoneId.systemDefault())
}

/**
 * A string that does not match yyyy-MM-dd is logged, and today's date is returned instead of an
 * exception.
 */
fun parseLocalDate(string: String): LocalDate {
    return try {
        val form = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        LocalDate.parse(string, form)
    } catch (ex: DateTimeParseException) {
        Log.e("DateTime", "Error parsing $string", ex)
        LocalDate.now()
    }
}

/**
 * Unlike parseLocalDate, a mismatch here throws DateTimeParseException to the caller;
 * formatTimeAgo parses through this function.
 */
fun String.toLocalDateTime(): LocalDateTime {
    val form = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    return LocalDateTime.parse(this, form)
}

/**
 * Placeholders follow java.lang.String.format in the default locale, and every tag passes through
 * buildLogTag, so Upload becomes TransportRuntime.Upload.
 */
fun logDebug(tag: String, format: String, value: Any) =
    Log.d(buildLogTag(tag), java.lang.String.format(format, value))

fun logDebugArgs(tag: String, format: String, vararg args: Any?) =
    Log.d(buildLogTag(tag), java.lang.String.format(format, *args))

/**
 * The format string is logged verbatim, with no arguments applied.
 */
fun logInfo(tag: String, format: String) =
    Log.i(buildLogTag(tag), format)

fun buildLogTag(tag: String) = "TransportRuntime.$tag"

/**
 * Only true gives VISIBLE; false and null both give GONE.
 */
fun Boolean?.toVisibility() = if (this == true) View.VISIBLE else View.GONE

fun Any?.ifNullInvoke(action: () -> Unit) {
    if (this == null) action()
}

/**
 * Null gives 0, and anything below 1000, negatives included, is returned as is. Otherwise exp/3*3
 * picks the power of 1000 and kMBT supplies its suffix. For example, 1500 gives 1.5k, while 123456
 * gives 123.5k, which is longer than 4 characters, so its decimal part is stripped to 123k.
 */
fun Long?.formatCount(): String {
    if (this == null) {
        return "0"
    }
    if (this < 1000) {
        return this.toString()
    }
    // log10 rounded down is the digit count minus one: 123456 gives 5, and 5/3*3 = 3, so the
    // divisor is 1000.
    val exp = log10(this.toDouble()).toInt()
    val format = DecimalFormat("#,###.#")

    val value = format.format((this / 10.0.pow((exp / 3 * 3).toDouble())))
        .toString() + "kMBT"[exp / 3 - 1]
    if (value.length > 4) {
        return Regex("""\.[0-9]+""").replace(value, "")
    }

    return value
}

/**
 * Converts [String] to [Calendar] then formats it using [SimpleDateFormat]
 */
fun String.changeDateFormat(inputFormat: String, outputFormat: String): String {
    // If parsing fails, the calendar keeps the current moment, so the result is the current time
    // in outputFormat rather than an error.
    val iFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
    val oFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
    val c = Calendar.getInstance()
    try {
        c.time = iFormat.parse(this)!!
    } catch (e: ParseException) {
        Log.w("changeDateFormat", "Unable to parse date $this", e)
    }
    return oFormat.format(c.time)
}

/**
 * Returns null when either argument is null. Below API 28 it uses the deprecated MediaStore
 * getBitmap, because ImageDecoder exists only from API 28.
 */
fun loadBitmap(uri: Uri?, contentResolver: ContentResolver?): Bitmap? {
    if (uri == null || contentResolver == null) return null
    return if (Build.VERSION.SDK_INT < 28) {
        @Suppress("DEPRECATION") MediaStore.Images.Media.getBitmap(
            contentResolver,
            uri
        )
    } else {
        val source = android.graphics.ImageDecoder.createSource(contentResolver, uri)
        android.graphics.ImageDecoder.decodeBitmap(source)
    }
}

/**
 * Times after midnight today, future ones included, show a short localized time, and times after
 * midnight yesterday show the yesterday string. isBefore is strict, so exactly midnight today
 * shows yesterday, and exactly midnight yesterday shows the long date.
 */
fun LocalDateTime.format(resources: Resources): String {
    val today = LocalDate.now().atTime(LocalTime.MIDNIGHT)
    val yesterday = today.plusDays(-1L)

    return when {
        today.isBefore(this) -> this.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
        yesterday.isBefore(this) -> resources.getString(R.string.yesterday)
        else -> this.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
    }
}

/**
 * Subject and title carry the localized share text, built from the content type name in lower case
 * and the app name. EXTRA_TEXT holds the link for contentId, and the caller receives a chooser
 * wrapping the send intent.
 */
fun createShareIntent(contentId: Int, type: ContentType, context: Context): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    val link = "https://share.example/artist/content/$contentId"
    val text = context.getString(
        R.string.share_intent_text,
        type.name.toLowerCase(Locale.getDefault()),
        context.getString(R.string.app_name)
    )
    intent.putExtra(Intent.EXTRA_SUBJECT, text)
    intent.putExtra(Intent.EXTRA_TITLE, text)
    intent.putExtra(Intent.EXTRA_TEXT, link)
    return Intent.createChooser(intent, context.getString(R.string.title_share))
}

/**
 * On API 30 and later, a non-null iconNew replaces icon and the span is centered; otherwise icon
 * is bottom-aligned. A null sizeRes keeps the drawable's intrinsic size; otherwise it is drawn as
 * a square of that dimension in pixels.
 */
fun createIconSpan(
    context: Context,
    @DrawableRes icon: Int,
    @DrawableRes iconNew: Int?,
    @DimenRes sizeRes: Int?
): ImageSpan {
    var iconToShow = icon
    var verticalAlignment = DynamicDrawableSpan.ALIGN_BOTTOM
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && iconNew != null) {
        iconToShow = iconNew
        verticalAlignment = DynamicDrawableSpan.ALIGN_CENTER
    }
    // Throws NullPointerException if getDrawable returns null for the chosen resource.
    val drawable = ContextCompat.getDrawable(context, iconToShow)!!;
    if (sizeRes == null) {
        drawable.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
    } else {
        val dimensionSize = context.resources.getDimensionPixelSize(sizeRes)
        drawable.setBounds(
            0,
            0,
            dimensionSize,
            dimensionSize
        )
    }
    return ImageSpan(drawable, verticalAlignment)
}

/**
 * The product is computed in Double, so large month counts cannot overflow Int before rounding; 18
 * gives 47433600000, the other limit formatTimeAgo uses.
 */
fun monthsToMillis(months: Int): Long {
    // Months of 30.5 days: 12 gives 12 * 30.5 * 24 * 3600 * 1000 = 31622400000.
    return (months * 30.5 * 24 * 3600 * 1000).roundToLong()
}

/**
 * The lambda is wrapped in ObserverAdapter and bound to the owner's lifecycle, so LiveData removes
 * it when the owner is destroyed.
 */
fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, ObserverAdapter(observer))
}

fun <T> LiveData<T>.observeResource(owner: LifecycleOwner, observer: (T) -> Unit) = nonNullObserve(owner, observer)

/**
 * Animates alpha from its current value to 0.1 and back without end; with REVERSE each fade takes
 * duration ms, so the default gives a 2.4 s full blink.
 */
fun startBlinking(view: View, duration: Long = 1200L) {
    val animator = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat("alpha", 0.1f)
    )
    animator.duration = duration
    animator.repeatCount = ValueAnimator.INFINITE
    animator.repeatMode = ValueAnimator.REVERSE
    animator.start()
}

/**
 * Acts on the texture currently bound to target in the current GL context; clamping both wrap axes
 * to edge is what OpenGL ES 2.0 requires for non-power-of-two textures.
 */
fun setTextureParameters(target: Int, magFilter: Int, minFilter: Int) {
    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.toFloat())
    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.toFloat())
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
}

/**
 * Compiles a shader of the given [type]; returns 0 when compilation fails.
 */
fun loadShader(shaderCode: String, type: Int): Int {
    // compiled receives GL_COMPILE_STATUS. Zero means failure, and then the compiler log is
    // written and 0 is returned, which is never a valid shader name.
    val compiled = IntArray(1)
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, shaderCode)
    GLES20.glCompileShader(shader)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    if (compiled[0] == 0) {
        Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(shader))
        return 0
    }
    return shader
}

/** The helpers above under the names that callers use as `ViewUtils.x(...)`. */
object ViewUtils {
    /**
     * The nullable overloads return null for a null view; the others return the view for chaining.
     */
    fun show(view: View?) = view?.show()
    fun showView(view: View) = view.show()
    fun makeVisible(view: View) = view.show()
    fun hide(view: View?) = view?.hide()
    fun hideView(view: View) = view.hide()
    fun gone(view: View) = view.hide()
    fun showKeyboard(view: View) = app.repository.showKeyboard(view)
    fun hideKeyboard(view: View) = app.repository.hideKeyboard(view)
    /**
     * Uses the focused view's window token, or the decor view's when nothing has focus; a null
     * activity does nothing.
     */
    fun hideKeyboard(activity: Activity?) = if (activity == null) Unit else
        activity.currentFocus?.let { app.repository.hideKeyboard(it) } ?: activity.window.decorView.let { app.repository.hideKeyboard(it) }
    fun setAdjustResize(activity: Activity) = app.repository.setAdjustResize(activity)
    fun setAdjustPan(activity: Activity) = app.repository.setAdjustPan(activity)
    fun setOnClick(view: View, action: (View) -> Unit) = setOnDebouncedClickListener(view, action)
    /**
     * JvmStatic exposes openUrl as a static method, so Java code can call ViewUtils.openUrl
     * directly.
     */
    @JvmStatic
    fun openUrl(context: Context, link: String) = openLink(context, link)
    fun glideWith(context: Context) = app.repository.glideWith(context)
    fun <T> toLiveData(call: LiveData<ResourceCall<T>>) = toResourceLiveData(call)
    fun <T> asLiveData(call: LiveData<ResourceCall<T>>) = toResourceLiveData(call)
    /**
     * As a member extension, this form can be called only inside ViewUtils or with it in scope;
     * its body calls the top-level function.
     */
    fun <T> LiveData<ResourceCall<T>>.toResourceLiveData() = toResourceLiveData(this)
    /** The text, or null when it is empty or only blanks (nothing to send). */
    fun normalize(text: String) = text.takeIf { it.isNotBlank() }
    fun toLocalDateTime(instant: Long) = instantToLocalDateTime(instant)
    /** The date of a server timestamp ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). */
    fun parseDate(text: String) = parseLocalDate(text.take(10))
    fun formatCount(count: Long?) = count.formatCount()
    fun formatTimestamp(date: String?, labels: Array<String>) = formatTimeAgo(date, labels)
    fun convertDate(text: String, inputFormat: String, outputFormat: String) = text.changeDateFormat(inputFormat, outputFormat)
    fun formatTime(time: LocalDateTime, resources: Resources) = time.format(resources)
    fun formatPrettyTime(time: LocalDateTime, resources: Resources) = time.format(resources)
    fun createShareIntent(contentId: Int, type: ContentType, context: Context) = app.repository.createShareIntent(contentId, type, context)
    /**
     * sizeRes is non-null in these two forwards, so they always size the icon as a square.
     */
    fun badgeIcon(context: Context, @DrawableRes icon: Int, @DrawableRes iconNew: Int?, @DimenRes sizeRes: Int) =
        createIconSpan(context, icon, iconNew, sizeRes)
    fun createImageSpan(context: Context, @DrawableRes icon: Int, @DrawableRes iconNew: Int?, @DimenRes sizeRes: Int) =
        createIconSpan(context, icon, iconNew, sizeRes)
    fun <T> observeResource(data: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) = data.nonNullObserve(owner, observer)
    fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) = nonNullObserve(owner, observer)

    /** A picture path the server gives relative to its host becomes a loadable URL. */
    fun resolveUrl(url: String) =
        if (url.startsWith("http://") || url.startsWith("https://")) url
        else "${BuildConfig.API_SCHEME}${BuildConfig.API_HOST}/${url.removePrefix("/")}"
}
