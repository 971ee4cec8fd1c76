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
import app.avatar.AppComponent
import com.evveno.android.data.common.Resource
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.data.common.ResourceTypeToken
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.google.android.exoplayer2.ParserException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.themeable.ColorType
import e.g.a.c.a1.s
import e.g.a.c.g1.g
import e.g.a.c.i1.k
import e.g.a.c.i1.q
import e.g.a.c.i1.y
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

@Throws(IOException::class, InterruptedException::class)
fun peekWavHeader(input: e.g.a.c.a1.e): e.g.a.c.a1.f0.b? {
    Objects.requireNonNull(input)
    val scratch = q(16)
    // "RIFF"
    if (e.g.a.c.a1.f0.c.a(input, scratch).a != 1380533830) {
        return null
    }
    input.e(scratch.a, 0, 4, false)
    scratch.C(0)
    val riffFormat = scratch.e()
    // "WAVE"
    if (riffFormat != 1463899717) {
        Log.e("WavHeaderReader", "Unsupported RIFF format: $riffFormat")
        return null
    }
    // skip chunks until "fmt "
    var chunkHeader = e.g.a.c.a1.f0.c.a(input, scratch)
    while (chunkHeader.a != 1718449184) {
        // Chunks before the fmt chunk are skipped by their declared size.
        input.a(chunkHeader.b.toInt(), false)
        chunkHeader = e.g.a.c.a1.f0.c.a(input, scratch)
    }
    // The fixed part of the fmt chunk is 16 bytes. Any bytes past it are read as extra data below.
    g.g(chunkHeader.b >= 16L)
    input.e(scratch.a, 0, 16, false)
    scratch.C(0)
    val audioFormat = scratch.j()
    val channelCount = scratch.j()
    val sampleRate = scratch.i()
    val averageBytesPerSecond = scratch.i()
    val blockAlign = scratch.j()
    val bitsPerSample = scratch.j()
    val extraDataSize = chunkHeader.b.toInt() - 16
    val extraData: ByteArray
    if (extraDataSize > 0) {
        extraData = ByteArray(extraDataSize)
        input.e(extraData, 0, extraDataSize, false)
    } else {
        extraData = y.f
    }
    return e.g.a.c.a1.f0.b(
        audioFormat,
        channelCount,
        sampleRate,
        averageBytesPerSecond,
        blockAlign,
        bitsPerSample,
        extraData
    )
}

/**
 * Peeks all leading ID3 tags, decoding the first one, then leaves the peek position after them.
 */
@Throws(IOException::class, InterruptedException::class)
fun peekId3Metadata(input: e.g.a.c.a1.e, parseData: Boolean): e.g.a.c.c1.a? {
    val framePredicate: e.g.a.c.c1.k.a? = if (parseData) null else e.g.a.c.c1.k.a.a
    val scratch = q(10)
    var metadata: e.g.a.c.c1.a? = null
    var peekedId3Bytes = 0
    while (true) {
        try {
            input.e(scratch.a, 0, 10, false)
        } catch (ex: EOFException) {
            break
        }
        scratch.C(0)
        // "ID3"
        if (scratch.s() != 4801587) {
            break
        }
        scratch.D(3)
        val framesLength = scratch.p()
        // The 10 header bytes are not counted in the frames length, so they are added back here.
        val tagLength = framesLength + 10
        // Only the first tag is decoded; later tags are skipped but still counted in
        // peekedId3Bytes.
        if (metadata == null) {
            val tagData = ByteArray(tagLength)
            System.arraycopy(scratch.a, 0, tagData, 0, 10)
            input.e(tagData, 10, framesLength, false)
            metadata = e.g.a.c.c1.k.h(framePredicate).c(tagData, tagLength)
        } else {
            input.a(framesLength, false)
        }
        peekedId3Bytes += tagLength
    }
    // Resets the peek position and re-peeks exactly the tag bytes, so the 10 bytes peeked to find
    // the non-ID3 data are not left consumed. Example: tags with 100 and 50 frame bytes leave the
    // position at 110 + 60 = 170.
    input.f = 0
    input.a(peekedId3Bytes, false)
    // A tag with no entries is reported as null, the same as no tag.
    return if (metadata != null && metadata.e.size != 0) metadata else null
}

/**
 * Peeks up to [length] bytes into [target]; returns how many were peeked before the end of input.
 */
@Throws(IOException::class, InterruptedException::class)
fun peekUpTo(input: e.g.a.c.a1.e, target: ByteArray, offset: Int, length: Int): Int {
    var totalPeeked = 0
    while (totalPeeked < length) {
        val targetOffset = offset + totalPeeked
        val remaining = length - totalPeeked
        input.c(remaining)
        val bufferLength = input.g
        val bufferPosition = input.f
        val available = bufferLength - bufferPosition
        var bytesPeeked: Int
        if (available == 0) {
            bytesPeeked = input.g(input.e, bufferPosition, remaining, 0, true)
            if (bytesPeeked != -1) {
                input.g += bytesPeeked
                System.arraycopy(input.e, input.f, target, targetOffset, bytesPeeked)
                input.f += bytesPeeked
            }
        } else {
            bytesPeeked = Math.min(remaining, available)
            System.arraycopy(input.e, input.f, target, targetOffset, bytesPeeked)
            input.f += bytesPeeked
        }
        // Only end of input (-1) stops the loop early, so a short count means the input ended.
        if (bytesPeeked == -1) {
            break
        }
        totalPeeked += bytesPeeked
    }
    return totalPeeked
}

/**
 * Sums bytes until one is not 0xFF; returns -1 if the buffer runs out first.
 */
fun readVariableLengthValue(buffer: q): Int {
    var value = 0
    var current: Int
    do {
        if (buffer.a() == 0) {
            return -1
        }
        current = buffer.q()
        // Bytes equal to 255 carry on to the next byte. Example: FF FF 05 gives 255 + 255 + 5 =
        // 515.
        value += current
    } while (current == 255)
    return value
}

/**
 * Reads the program clock reference from a transport stream packet, or returns an unset time.
 */
fun readProgramClockReference(packetBuffer: q, startOfPacket: Int, pcrPid: Int): Long {
    packetBuffer.C(startOfPacket)
    if (packetBuffer.a() < 5) {
        // Every path that cannot produce a clock reference returns this same unset value, so
        // callers need only one check.
        return -9223372036854775807L
    }
    val packetHeader = packetBuffer.e()
    // transport error indicator
    if ((0x800000 and packetHeader) != 0) {
        return -9223372036854775807L
    }
    // The 13-bit PID sits in bits 8..20 of the 4-byte header; packets for any other PID are
    // ignored.
    if (((0x1fff00 and packetHeader) shr 8) != pcrPid) {
        return -9223372036854775807L
    }
    // no adaptation field
    if ((packetHeader and 0x20) == 0) {
        return -9223372036854775807L
    }
    // Needs an adaptation field of at least 7 bytes, at least 7 bytes left, and the PCR flag
    // (0x10) set in the flags byte before the 6 PCR bytes are read.
    if (packetBuffer.q() >= 7 && packetBuffer.a() >= 7 && (packetBuffer.q() and 0x10) == 16) {
        val pcrBytes = ByteArray(6)
        System.arraycopy(packetBuffer.a, packetBuffer.b, pcrBytes, 0, 6)
        packetBuffer.b += 6
        // Rebuilds the 33-bit PCR base from the first 33 bits of the 6 bytes; the remaining bits,
        // including the extension, are dropped. Example: bytes 00 00 00 01 80 give (1 shl 1) or
        // (0x80 shr 7) = 3.
        return ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                ((pcrBytes[4].toLong() and 0xffL) shr 7)
    }
    return -9223372036854775807L
}

fun readSeekTable(data: q): k.a {
    data.D(1)
    val length = data.s()
    val seekTableEndPosition = (data.b + length).toLong()
    // Each seek point takes 18 bytes: an 8-byte sample number, an 8-byte offset and 2 more bytes.
    // Example: length 54 gives 3 points.
    val seekPointCount = length / 18
    var sampleNumbers = LongArray(seekPointCount)
    var offsets = LongArray(seekPointCount)
    for (i in 0 until seekPointCount) {
        val sampleNumber = data.k()
        // placeholder seek point ends the table
        if (sampleNumber == -1L) {
            // Arrays are trimmed so they hold only the points read before the placeholder.
            sampleNumbers = Arrays.copyOf(sampleNumbers, i)
            offsets = Arrays.copyOf(offsets, i)
            break
        }
        sampleNumbers[i] = sampleNumber
        offsets[i] = data.k()
        data.D(2)
    }
    // Moves to the end of the table even after an early break, so trailing placeholder points are
    // passed over.
    data.D((seekTableEndPosition - data.b).toInt())
    return k.a(sampleNumbers, offsets)
}

@Throws(ParserException::class)
fun readCommentHeader(headerData: q, hasMetadataHeader: Boolean, hasFramingBit: Boolean): e.g.a.c.a1.u {
    if (hasMetadataHeader) {
        verifyVorbisHeader(3, headerData, false)
    }
    val vendorLength = headerData.h()
    // Declared lengths are checked against the remaining bytes before anything is allocated or
    // read.
    if (vendorLength > headerData.a()) {
        throw ParserException("vendor length exceeds header size: $vendorLength")
    }
    val vendor = headerData.n(vendorLength.toInt())
    // 11 counts the 7-byte header (type plus "vorbis") and the 4-byte vendor length field.
    // Example: vendor "abc" and one comment "x=1" give 14, then 18, then 25, then 26 with the
    // framing byte.
    var length = vendor.length + 11
    val commentCount = headerData.h()
    // Every comment needs at least a 4-byte length field, so a larger count cannot fit in the
    // bytes left.
    if (commentCount > headerData.a() / 4) {
        throw ParserException("comment count exceeds header size: $commentCount")
    }
    val comments = arrayOfNulls<String>(commentCount.toInt())
    length += 4
    var i = 0
    while (i < commentCount) {
        val rawCommentLength = headerData.h()
        if (rawCommentLength > headerData.a()) {
            throw ParserException("comment length exceeds header size: $rawCommentLength")
        }
        val commentLength = rawCommentLength.toInt()
        length += 4
        val comment = headerData.n(commentLength)
        comments[i] = comment
        length += comment.length
        i++
    }
    if (hasFramingBit && (headerData.q() and 1) == 0) {
        throw ParserException("framing bit expected to be set")
    }
    length++
    return e.g.a.c.a1.u(vendor, comments, length)
}

/**
 * Checks the header type and the "vorbis" signature; throws unless [quiet].
 */
@Throws(ParserException::class)
fun verifyVorbisHeader(headerType: Int, header: q, quiet: Boolean): Boolean {
    // With [quiet] set, every failure returns false instead of throwing.
    if (header.a() < 7) {
        if (!quiet) {
            throw ParserException("too short header: " + header.a())
        }
        return false
    }
    if (header.q() != headerType) {
        if (!quiet) {
            throw ParserException("expected header type " + Integer.toHexString(headerType))
        }
        return false
    }
    // 'v', 'o', 'r', 'b', 'i', 's'
    if (header.q() == 118 && header.q() == 111 && header.q() == 114 &&
        header.q() == 98 && header.q() == 105 && header.q() == 115
    ) {
        return true
    }
    if (!quiet) {
        throw ParserException("expected characters 'vorbis'")
    }
    return false
}

@Throws(Throwable::class)
@Suppress("UNCHECKED_CAST")
fun <TInput, TResult, TException : Throwable> retryFollowingRedirects(
    maxAttempts: Int,
    input: TInput,
    function: e.g.a.b.i.c<TInput, TResult, TException>,
    retryStrategy: e.g.a.b.j.q.a<TInput, TResult>
): TResult {
    // Below 1 the function is called once and redirects are not followed.
    if (maxAttempts < 1) {
        return function.a(input)
    }
    var attemptsLeft = maxAttempts
    var request: TInput? = input
    var response: TResult
    do {
        response = function.a(request as TInput)
        // Both casts throw ClassCastException unless the input and the result are these request
        // and response types.
        val httpRequest = request as e.g.a.b.i.e.a
        val httpResponse = response as e.g.a.b.i.e.b
        val redirectUrl = httpResponse.b
        if (redirectUrl != null) {
            logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl)
            request = e.g.a.b.i.e.a(httpResponse.b, httpRequest.b, httpRequest.c) as TInput
        } else {
            request = null
        }
    } while (request != null && --attemptsLeft >= 1)
    return response
}

/**
 * Walks the SEI payloads in [seiBuffer] and passes closed-caption user data to [outputs].
 */
fun readSeiMessages(presentationTimeUs: Long, seiBuffer: q, outputs: Array<s>) {
    while (true) {
        // One byte or less cannot hold a type and a size, so the walk ends there.
        if (seiBuffer.a() <= 1) {
            return
        }
        val payloadType = readVariableLengthValue(seiBuffer)
        val payloadSize = readVariableLengthValue(seiBuffer)
        // Taken before any payload bytes are read, so the position moves to the next payload
        // however much the caption code consumes.
        var nextPayloadPosition = seiBuffer.b + payloadSize
        // A -1 from readVariableLengthValue also lands in the else branch, which abandons the rest
        // of the unit.
        if (payloadSize != -1 && payloadSize <= seiBuffer.a()) {
            if (payloadType == 4 && payloadSize >= 8) {
                val countryCode = seiBuffer.q()
                val providerCode = seiBuffer.v()
                val userIdentifier = if (providerCode == 49) seiBuffer.e() else 0
                val userDataTypeCode = seiBuffer.q()
                if (providerCode == 47) {
                    seiBuffer.D(1)
                }
                var isCaption = countryCode == 181 &&
                        (providerCode == 49 || providerCode == 47) &&
                        userDataTypeCode == 3
                if (providerCode == 49) {
                    // "GA94"
                    isCaption = isCaption and (userIdentifier == 1195456820)
                }
                if (isCaption) {
                    outputCcData(presentationTimeUs, seiBuffer, outputs)
                }
            }
        } else {
            Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.")
            nextPayloadPosition = seiBuffer.c
        }
        seiBuffer.C(nextPayloadPosition)
    }
}

fun outputCcData(presentationTimeUs: Long, ccDataBuffer: q, outputs: Array<s>) {
    val firstByte = ccDataBuffer.q()
    // process_cc_data flag not set
    if ((firstByte and 0x40) == 0) {
        return
    }
    ccDataBuffer.D(1)
    // The low 5 bits hold the entry count and each entry is 3 bytes. Example: count 4 gives 12
    // bytes.
    val ccDataLength = (firstByte and 0x1f) * 3
    val ccDataStartPosition = ccDataBuffer.b
    for (output in outputs) {
        // Rewound for every output so each one receives the same bytes.
        ccDataBuffer.C(ccDataStartPosition)
        output.b(ccDataBuffer, ccDataLength)
        output.c(presentationTimeUs, 1, ccDataLength, 0, null)
    }
}
