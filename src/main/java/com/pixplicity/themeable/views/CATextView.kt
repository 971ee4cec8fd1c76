/*
 * A TextView whose typeface, colors, icon and optional rounded background come from ThemeManager,
 * and which can collapse long text behind a show-more link. In init, the layout attributes fill
 * both the truncation settings and the configuration. applyConfiguration applies the configuration
 * and runs again on every theme change while the view is attached. Truncation builds two spanned
 * strings once, triggered by onSizeChanged or by the last of the three truncation setters, and
 * toggleExpanded swaps between them afterwards. Icons come from a URL through Glide or from a
 * local resource, tinted with the text color.
 */
package com.pixplicity.themeable.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import app.theme.Styleables
import app.theme.ThemeChangeListener
import app.theme.ThemeConfiguration
import app.theme.ThemeIcon
import app.theme.ThemeImage
import app.theme.ThemeManager
import app.theme.ui.TextLinkSpan

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.math.absoluteValue

/**
 * A TextView with handy attributes that apply theme fonts, colors and icons.
 */
class CATextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?
) : AppCompatTextView(
        context, attrs, android.R.attr.textViewStyle
), ThemeChangeListener {
    /**
     * Set before applyTruncation is called from any of its four triggers, so truncation is built
     * at most once per view and later text changes are not truncated again.
     */
    private var truncationApplied = false
    private var expanded = false
    /**
     * Any value above DEFAULT_MAX_LENGTH (-1), including 0, enables truncation. This initializer
     * runs before init, which overwrites it from the attribute.
     */
    var maxLength = DEFAULT_MAX_LENGTH
    /**
     * onSizeChanged fills it with top = height and bottom = 0, so its height() is negative and
     * onDraw takes the absoluteValue.
     */
    private var bounds = RectF(0f, 0f, 0f, 0f);
    /**
     * truncatedText is the short text with the show-more link, fullText the whole text with
     * show-less; toggleExpanded switches between them.
     */
    private lateinit var truncatedText: SpannableString
    private lateinit var fullText: SpannableString
    private var showLessText: String? = null
    private var showMoreText: String? = null
    /**
     * Stays null only when no attributes are given; otherwise init stores the attribute value,
     * which is 0 when the attribute is absent.
     */
    private var iconSize: Int? = null

    val configuration: ThemeConfiguration

    /**
     * Passed as the bold choice to every getTypeface call in this class.
     */
    private var bold = false

    /**
     * When true, onDraw paints the theme background as a rounded shape through backgroundPaint
     * instead of setting it as the view background.
     */
    private var roundedBackground = false

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).run {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
        this
    }

    override fun onChanged() {
        applyConfiguration(configuration)
    }

    fun applyConfiguration(configuration: ThemeConfiguration) {
        val themeManager = ThemeManager.getInstance()
        val typeface = themeManager.getTypeface(configuration, bold)
        if (typeface != null) {
            this.typeface = typeface
            this.paint.typeface = typeface
        }

        // Links get the same color, so the show-more and show-less links match the text.
        themeManager.getTextColor(configuration)?.let {
            this.setTextColor(it)
            this.setLinkTextColor(it)
        }

        themeManager.getBackgroundColor(configuration)?.let {
            if (roundedBackground)
                backgroundPaint.color = it
            else
                this.setBackgroundColor(it)
        }

        // applyIcon receives the text color as the tint for local and placeholder drawables.
        themeManager.getIcon(configuration)?.let {
            applyIcon(it, themeManager.getTextColor(configuration)?.toInt())
        }
        this.paintFlags = this.paintFlags or Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        this.invalidate()
    }

    fun applyIcon(icon: ThemeImage, tintColor: Int?) {
        icon.url?.let {
            // The remote image is loaded at iconSize, or into an 80 by 80 target when iconSize is
            // null. A nonzero iconRes serves as both placeholder and error drawable.
            var request = Glide.with(this).load(it)
            icon.iconRes?.let {
                if (it != 0) request = request.placeholder(it).error(it)
            }
            iconSize?.let {
                request = request.override(it, it)
            }
            request.into(object : CustomTarget<Drawable>(iconSize ?: 80, iconSize ?: 80) {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // The placeholder or cleared state shows the local drawable tinted with the
                    // text color.
                    tintColor?.let { TextViewCompat.setCompoundDrawableTintList(this@CATextView, ColorStateList.valueOf(it)) }
                    setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                    // A loaded remote image drops the tint so its own colors show.
                    TextViewCompat.setCompoundDrawableTintList(this@CATextView, null)
                }
            })
        }
                ?: icon.iconRes?.let {
                    if (it != 0) {
                        val drawable = ContextCompat.getDrawable(context, it)
                        tintColor?.let { TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(it)) }
                        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    }
                }
    }

    /**
    Method used to apply the truncation logic.
     */
    fun applyTruncation() {
        movementMethod = LinkMovementMethod.getInstance()
        val original = text
        // substring(0..maxLength) keeps maxLength + 1 characters and needs text longer than
        // maxLength; every caller checks this first. A null showMoreText appears as the
        // word "null".
        val truncatedString =
                original.substring(0..maxLength) + "..." + "   " + showMoreText
        val fullString =
                "$text" + "   " + showLessText
        truncatedText = SpannableString(truncatedString)
        fullText = SpannableString(fullString)
        truncatedText.apply {
            // The 0.8 relative size and textLinkSpan cover the last showMoreText or showLessText
            // length characters, which is exactly the appended label.
            setSpan(
                    RelativeSizeSpan(0.8f),
                    length - (showMoreText ?: "").length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    textLinkSpan,
                    length - (showMoreText ?: "").length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        fullText.apply {
            setSpan(
                    RelativeSizeSpan(0.8f),
                    length - (showLessText ?: "").length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    textLinkSpan,
                    length - (showLessText ?: "").length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The truncated string has maxLength + 1 characters, then three dots and three spaces
        // before the label. With maxLength 10 the label starts at 11 + 3 + 3 = 17, which is
        // maxLength + 7. In the full string the label starts at text.length + 3.
        ThemeManager.getInstance().getTextColor(configuration)?.let {
            truncatedText.setSpan(
                    ForegroundColorSpan(it),
                    maxLength + 7,
                    truncatedString.length,
                    0
            )
            fullText.setSpan(
                    ForegroundColorSpan(it),
                    text.length + 3,
                    fullString.length,
                    0
            )
        }
        // Background and typeface spans start at maxLength + 6, one character before the color
        // span, so they also cover the last space before the label.
        ThemeManager.getInstance().getBackgroundColor(configuration)?.let {
            truncatedText.setSpan(
                    BackgroundColorSpan(it),
                    maxLength + 6,
                    truncatedString.length,
                    0
            )
            fullText.setSpan(
                    BackgroundColorSpan(it),
                    text.length + 3,
                    fullString.length,
                    0
            )
        }
        ThemeManager.getInstance().getTypeface(configuration, bold)?.let {
            // A TypefaceSpan built from a Typeface exists from API 28 (P); older versions get only
            // the typeface's style, such as bold or italic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                truncatedText.setSpan(
                        TypefaceSpan(it),
                        maxLength + 6,
                        truncatedString.length,
                        0
                )
                fullText.setSpan(TypefaceSpan(it), text.length + 3, fullString.length, 0)
            } else {
                truncatedText.setSpan(
                        StyleSpan(it.style),
                        maxLength + 6,
                        truncatedString.length,
                        0
                )
                fullText.setSpan(StyleSpan(it.style), text.length + 3, fullString.length, 0)
            }
        }
        // Until here text still holds the original string, which the full-string offsets above
        // rely on. The expanded flag, including one set earlier through setExpanded, picks which
        // version shows, and applyConfiguration then applies the theme again.
        text = if (expanded) fullText else truncatedText
        applyConfiguration(configuration)
    }

    /**
    Link span applied to the show more / show less text.
     */
    private val textLinkSpan = TextLinkSpan(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.getInstance().removeListener(this)
    }

    override fun onDraw(canvas: Canvas) {
        if (roundedBackground) {
            // Drawn before super.onDraw so the text lands on top. With height 40, bounds.height()
            // is -40, and a radius of 20 gives fully round ends.
            val roundness = 0.5f * bounds.height().absoluteValue
            canvas.drawRoundRect(bounds, roundness, roundness, backgroundPaint)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Unlike the setters below, this trigger does not wait for both labels to be set.
        if (maxLength > DEFAULT_MAX_LENGTH && text.length > maxLength && !truncationApplied) {
            truncationApplied = true
            applyTruncation()
        }
        bounds = RectF(0f, h.toFloat(), w.toFloat(), 0f)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setBold(bold: Boolean) {
        this.bold = bold
        applyConfiguration(configuration)
    }

    /**
     * Only stores the flag: applyTruncation reads it to pick the first string, and toggleExpanded
     * flips it.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Shows the other of the two truncation texts; the show more / show less link calls it.
     */
    fun toggleExpanded() {
        expanded = !expanded
        // Before truncation both strings are plain copies of the initial text, so toggling at that
        // stage shows that text.
        text = if (expanded) fullText else truncatedText
    }

    /**
    maxCharactersToCollapse Maximum number of characters to be displayed before truncation.
     */
    fun setMaxCharactersToCollapse(maxCharactersToCollapse: Int) {
        maxLength = maxCharactersToCollapse
        // Truncation runs as soon as both labels are set and the text is longer than maxLength.
        if (showLessText != null && showMoreText != null && maxLength > DEFAULT_MAX_LENGTH && text.length > maxLength && !truncationApplied) {
            truncationApplied = true
            applyTruncation()
        }
    }

    /**
    showLessText Text to be displayed on collapse.
     */
    fun setShowLessButtonText(showLessText: String) {
        this.showLessText = showLessText
        if (showMoreText != null && maxLength > DEFAULT_MAX_LENGTH && text.length > maxLength && !truncationApplied) {
            truncationApplied = true
            applyTruncation()
        }
    }

    /**
    showMoreText Text to be displayed on expand.
     */
    fun setShowMoreButtonText(showMoreText: String) {
        this.showMoreText = showMoreText
        if (showLessText != null && maxLength > DEFAULT_MAX_LENGTH && text.length > maxLength && !truncationApplied) {
            truncationApplied = true
            applyTruncation()
        }
    }

    /**
     * Setting updates the shared configuration and shows the resolved image right away; when the
     * theme resolves no image, the current drawable stays.
     */
    var icon: ThemeIcon
        set(icon) {
            configuration.icon = icon
            val themeManager = ThemeManager.getInstance()
            val image =
                    themeManager.getIcon(configuration)
            if (image != null) {
                applyIcon(
                        image,
                        themeManager.getTextColor(configuration)?.toInt()
                )
            }
        }
        get() = configuration.icon

    companion object {
        /**
         * Means truncation is off, since every check requires maxLength to be greater than this
         * value.
         */
        const val DEFAULT_MAX_LENGTH = -1
    }

    init {
        if (isInEditMode) {
            ThemeManager.create()
        }
        truncatedText = SpannableString(text.toString())
        // Encoding to UTF-8 and decoding back gives the same text for well-formed strings. Filling
        // both here means toggleExpanded never reads an uninitialized lateinit.
        fullText =
                SpannableString(text.toString().toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8))
        if (attrs != null) {
            // Read by index from Styleables.CATextView: 0 bold, 6 max length, 7 show-less text, 8
            // show-more text, 9 icon size, 10 rounded background. Indices 1 to 5 go through
            // fromAttributes below.
            val styledAttributes = context.theme.obtainStyledAttributes(
                    attrs,
                    Styleables.CATextView,
                    0,
                    0
            )
            try {
                showLessText = styledAttributes.getString(7)
                showMoreText = styledAttributes.getString(8)
                maxLength = styledAttributes.getInteger(6, DEFAULT_MAX_LENGTH)
                iconSize = styledAttributes.getDimensionPixelSize(9, 0)
                bold = styledAttributes.getBoolean(0, false)
                roundedBackground = styledAttributes.getBoolean(10, false)
            } finally {
                // Recycling in finally returns the TypedArray to its pool even if a read throws.
                styledAttributes.recycle()
            }
        }
        configuration = ThemeManager.getInstance()
                .fromAttributes(
                        context, Styleables.CATextView,
                        textStyle = 2,
                        color = 3,
                        font = 4,
                        backgroundColor = 1,
                        icon = 5,
                        attrs = attrs
                )
        // Runs after the flags above are read, so bold and roundedBackground already affect the
        // first application.
        applyConfiguration(configuration)
    }

}
