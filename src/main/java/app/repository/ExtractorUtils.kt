/*
 * Media-parsing helpers built on ExoPlayer's extractor types. They read WAV and ID3 headers by
 * peeking a DefaultExtractorInput, pull a transport-stream clock reference, FLAC seek tables and
 * Vorbis comment headers from ParsableByteArrays, and route closed-caption SEI data to track
 * outputs. The peek-based functions move only the input's peek position, so the caller's read
 * position is unchanged. readSeiMessages decodes sizes with readVariableLengthValue and emits
 * captions through outputCcData, and readCommentHeader first runs verifyVorbisHeader when asked. A
 * separate retry loop follows HTTP redirects for the datatransport backend.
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
import com.evveno.android.data.common.Resource
import com.evveno.android.data.common.ResourceCall
import com.evveno.android.data.common.ResourceTypeToken
import com.evveno.android.model.ContentType
import com.evveno.android.model.appmodel.ColorBuilder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ParserException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.themeable.ColorType
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.datatransport.runtime.retries.RetryStrategy
import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.extractor.VorbisUtil
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.Id3Decoder
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.Util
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

// WavHeader and its chunk header are package-private in ExoPlayer 2.14.2: only code in their package may run this.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@Throws(IOException::class, InterruptedException::class)
fun peekWavHeader(input: DefaultExtractorInput): com.google.android.exoplayer2.extractor.wav.WavHeader? {
    // Fails at once with a NullPointerException if input is null.
    Objects.requireNonNull(input)
    // Sixteen bytes are enough for the fixed fmt body read below and are reused for every header
    // peek.
    val scratch = ParsableByteArray(16)
    // "RIFF"
    if (com.google.android.exoplayer2.extractor.wav.WavHeaderReader.ChunkHeader.peek(input, scratch).id != 1380533830) {
        return null
    }
    // Peeks the 4-byte form type that follows the RIFF chunk header.
    input.peekFully(scratch.data, 0, 4, false)
    scratch.setPosition(0)
    val riffFormat = scratch.readInt()
    // "WAVE"
    if (riffFormat != 1463899717) {
        Log.e("WavHeaderReader", "Unsupported RIFF format: $riffFormat")
        return null
    }
    // skip chunks until "fmt "
    var chunkHeader = com.google.android.exoplayer2.extractor.wav.WavHeaderReader.ChunkHeader.peek(input, scratch)
    // Each non-fmt chunk is skipped by its declared size. With no fmt chunk at all, a peek
    // eventually runs past the end and throws EOFException, because end of input is not allowed.
    while (chunkHeader.id != 1718449184) {
        input.advancePeekPosition(chunkHeader.size.toInt(), false)
        chunkHeader = com.google.android.exoplayer2.extractor.wav.WavHeaderReader.ChunkHeader.peek(input, scratch)
    }
    // The fmt body must hold at least the 16 fixed bytes read next; otherwise an
    // IllegalStateException is thrown.
    Assertions.checkState(chunkHeader.size >= 16L)
    input.peekFully(scratch.data, 0, 16, false)
    scratch.setPosition(0)
    val audioFormat = scratch.readLittleEndianUnsignedShort()
    val channelCount = scratch.readLittleEndianUnsignedShort()
    val sampleRate = scratch.readLittleEndianUnsignedIntToInt()
    val averageBytesPerSecond = scratch.readLittleEndianUnsignedIntToInt()
    val blockAlign = scratch.readLittleEndianUnsignedShort()
    val bitsPerSample = scratch.readLittleEndianUnsignedShort()
    // Anything past the 16 fixed bytes is extra format data. For example, a chunk size of 18 peeks
    // 2 extra bytes, while a size of 16 yields the empty array.
    val extraDataSize = chunkHeader.size.toInt() - 16
    val extraData: ByteArray
    if (extraDataSize > 0) {
        extraData = ByteArray(extraDataSize)
        input.peekFully(extraData, 0, extraDataSize, false)
    } else {
        extraData = Util.EMPTY_BYTE_ARRAY
    }
    return com.google.android.exoplayer2.extractor.wav.WavHeader(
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
fun peekId3Metadata(input: DefaultExtractorInput, parseData: Boolean): Metadata? {
    // When parseData is false, NO_FRAMES_PREDICATE drops every frame, so the decoded metadata has
    // no entries and the function ends up returning null.
    val framePredicate: Id3Decoder.FramePredicate? = if (parseData) null else Id3Decoder.NO_FRAMES_PREDICATE
    val scratch = ParsableByteArray(10)
    var metadata: Metadata? = null
    var peekedId3Bytes = 0
    while (true) {
        try {
            // Ten bytes is the ID3 header size. Running out before a full header simply ends the
            // scan.
            input.peekFully(scratch.data, 0, 10, false)
        } catch (ex: EOFException) {
            break
        }
        scratch.setPosition(0)
        // "ID3"
        if (scratch.readUnsignedInt24() != 4801587) {
            break
        }
        // Skips the 2 version bytes and 1 flags byte that follow the "ID3" marker.
        scratch.skipBytes(3)
        // A synchsafe size uses 7 bits per byte: bytes 00 00 02 01 give 2*128+1 = 257, so
        // tagLength below is 267.
        val framesLength = scratch.readSynchSafeInt()
        val tagLength = framesLength + 10
        // Only the first tag is read in full and decoded; any later tags are stepped over by size.
        if (metadata == null) {
            val tagData = ByteArray(tagLength)
            System.arraycopy(scratch.data, 0, tagData, 0, 10)
            input.peekFully(tagData, 10, framesLength, false)
            metadata = Id3Decoder(framePredicate).decode(tagData, tagLength)
        } else {
            input.advancePeekPosition(framesLength, false)
        }
        peekedId3Bytes += tagLength
    }
    // Resetting and then advancing leaves the peek position just past every tag, whatever the loop
    // peeked last. Tags of 267 and 110 bytes leave it at 377.
    input.resetPeekPosition()
    input.advancePeekPosition(peekedId3Bytes, false)
    return if (metadata != null && metadata.length() != 0) metadata else null
}

/**
 * Peeks up to [length] bytes into [target]; returns how many were peeked before the end of input.
 */
@Throws(IOException::class, InterruptedException::class)
fun peekUpTo(input: DefaultExtractorInput, target: ByteArray, offset: Int, length: Int): Int {
    var totalPeeked = 0
    // peek may return fewer bytes than asked for, so this loops until length is reached or -1
    // signals the end. Asking for 10 with peeks of 6 and then -1 returns 6.
    while (totalPeeked < length) {
        val targetOffset = offset + totalPeeked
        val remaining = length - totalPeeked
        val bytesPeeked = input.peek(target, targetOffset, remaining)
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
fun readVariableLengthValue(buffer: ParsableByteArray): Int {
    // Each 0xFF byte adds 255 and continues; the first other byte ends the value. Bytes FF FF 03
    // give 255+255+3 = 513.
    var value = 0
    var current: Int
    do {
        if (buffer.bytesLeft() == 0) {
            // Running out in the middle of a value also gives -1, which readSeiMessages treats as
            // malformed.
            return -1
        }
        current = buffer.readUnsignedByte()
        value += current
    } while (current == 255)
    return value
}

/**
 * Reads the program clock reference from a transport stream packet, or returns an unset time.
 */
fun readProgramClockReference(packetBuffer: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
    // startOfPacket is an absolute offset into the buffer.
    packetBuffer.setPosition(startOfPacket)
    // At least 4 header bytes plus the adaptation-field length byte are needed.
    if (packetBuffer.bytesLeft() < 5) {
        return C.TIME_UNSET
    }
    val packetHeader = packetBuffer.readInt()
    // transport error indicator
    if ((0x800000 and packetHeader) != 0) {
        return C.TIME_UNSET
    }
    // Bits 8 to 20 of the 4-byte header hold the 13-bit PID, which must equal pcrPid.
    if (((0x1fff00 and packetHeader) shr 8) != pcrPid) {
        return C.TIME_UNSET
    }
    // no adaptation field
    if ((packetHeader and 0x20) == 0) {
        return C.TIME_UNSET
    }
    // Requires an adaptation field of length 7 or more, enough bytes left in the buffer, and the
    // 0x10 bit set in its flags byte. Both reads advance the buffer.
    if (packetBuffer.readUnsignedByte() >= 7 && packetBuffer.bytesLeft() >= 7 && (packetBuffer.readUnsignedByte() and 0x10) == 16) {
        val pcrBytes = ByteArray(6)
        System.arraycopy(packetBuffer.data, packetBuffer.position, pcrBytes, 0, 6)
        packetBuffer.position += 6
        // Builds the 33-bit base from the top 33 bits of the first five bytes; the remaining bits
        // are ignored. Bytes 00 00 00 01 80 give (1 shl 1) or (0x80 shr 7) = 3.
        return ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                ((pcrBytes[4].toLong() and 0xffL) shr 7)
    }
    return C.TIME_UNSET
}

/**
 * Expects the buffer at a metadata block header: 1 type byte skipped, then a 24-bit block length.
 */
fun readSeekTable(data: ParsableByteArray): FlacStreamMetadata.SeekTable {
    data.skipBytes(1)
    val length = data.readUnsignedInt24()
    val seekTableEndPosition = (data.position + length).toLong()
    // Each point takes 18 bytes (8 sample, 8 offset, 2 skipped). A length of 54 gives 3 points,
    // and leftover bytes are skipped at the end.
    val seekPointCount = length / 18
    var sampleNumbers = LongArray(seekPointCount)
    var offsets = LongArray(seekPointCount)
    for (i in 0 until seekPointCount) {
        val sampleNumber = data.readLong()
        // placeholder seek point ends the table
        if (sampleNumber == -1L) {
            // Arrays are cut to the points read so far, so a placeholder at i=2 leaves 2 points.
            sampleNumbers = Arrays.copyOf(sampleNumbers, i)
            offsets = Arrays.copyOf(offsets, i)
            break
        }
        sampleNumbers[i] = sampleNumber
        offsets[i] = data.readLong()
        data.skipBytes(2)
    }
    // Moves to the end of the block whether the table was full or cut short.
    data.skipBytes((seekTableEndPosition - data.position).toInt())
    return FlacStreamMetadata.SeekTable(sampleNumbers, offsets)
}

@Throws(ParserException::class)
fun readCommentHeader(headerData: ParsableByteArray, hasMetadataHeader: Boolean, hasFramingBit: Boolean): VorbisUtil.CommentHeader {
    // Consumes and checks the 7-byte type-3 "vorbis" header first when present.
    if (hasMetadataHeader) {
        verifyVorbisHeader(3, headerData, false)
    }
    // The unsigned 32-bit value comes back as a Long, so comparing it with bytesLeft cannot
    // overflow before the toInt below.
    val vendorLength = headerData.readLittleEndianUnsignedInt()
    if (vendorLength > headerData.bytesLeft()) {
        throw ParserException("vendor length exceeds header size: $vendorLength")
    }
    val vendor = headerData.readString(vendorLength.toInt())
    // length tallies the header size: vendor length plus 11, then 4 for the count, 4 plus the text
    // length for each comment, and 1 at the end. A 5-char vendor with one 10-char comment gives
    // 5+11+4+4+10+1 = 35.
    var length = vendor.length + 11
    val commentCount = headerData.readLittleEndianUnsignedInt()
    // Each comment needs at least its 4 length bytes, which bounds the count before the array is
    // allocated.
    if (commentCount > headerData.bytesLeft() / 4) {
        throw ParserException("comment count exceeds header size: $commentCount")
    }
    val comments = arrayOfNulls<String>(commentCount.toInt())
    length += 4
    var i = 0
    while (i < commentCount) {
        val rawCommentLength = headerData.readLittleEndianUnsignedInt()
        if (rawCommentLength > headerData.bytesLeft()) {
            throw ParserException("comment length exceeds header size: $rawCommentLength")
        }
        val commentLength = rawCommentLength.toInt()
        length += 4
        val comment = headerData.readString(commentLength)
        comments[i] = comment
        length += comment.length
        i++
    }
    if (hasFramingBit && (headerData.readUnsignedByte() and 1) == 0) {
        throw ParserException("framing bit expected to be set")
    }
    length++
    return VorbisUtil.CommentHeader(vendor, comments as Array<String>, length)
}

/**
 * Checks the header type and the "vorbis" signature; throws unless [quiet].
 */
@Throws(ParserException::class)
fun verifyVorbisHeader(headerType: Int, header: ParsableByteArray, quiet: Boolean): Boolean {
    // Seven bytes are needed: one type byte plus the six signature letters.
    if (header.bytesLeft() < 7) {
        if (!quiet) {
            throw ParserException("too short header: " + header.bytesLeft())
        }
        return false
    }
    if (header.readUnsignedByte() != headerType) {
        if (!quiet) {
            throw ParserException("expected header type " + Integer.toHexString(headerType))
        }
        return false
    }
    // 'v', 'o', 'r', 'b', 'i', 's'
    if (header.readUnsignedByte() == 118 && header.readUnsignedByte() == 111 && header.readUnsignedByte() == 114 &&
        header.readUnsignedByte() == 98 && header.readUnsignedByte() == 105 && header.readUnsignedByte() == 115
    ) {
        // The && chain stops reading at the first letter that doesn't match.
        return true
    }
    if (!quiet) {
        throw ParserException("expected characters 'vorbis'")
    }
    return false
}

// CctTransportBackend's request and response are package-private in datatransport: only code in their package may run this.
@Throws(Throwable::class)
@Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun <TInput, TResult, TException : Throwable> retryFollowingRedirects(
    maxAttempts: Int,
    input: TInput,
    function: Function<TInput, TResult, TException>,
    retryStrategy: RetryStrategy<TInput, TResult>
): TResult {
    // With maxAttempts below 1, the function is called once and redirects are not followed.
    if (maxAttempts < 1) {
        return function.apply(input)
    }
    var attemptsLeft = maxAttempts
    var request: TInput? = input
    var response: TResult
    do {
        response = function.apply(request as TInput)
        // These casts assume the input and result are CctTransportBackend's request and response;
        // any other types throw ClassCastException.
        val httpRequest = request as com.google.android.datatransport.cct.CctTransportBackend.HttpRequest
        val httpResponse = response as com.google.android.datatransport.cct.CctTransportBackend.HttpResponse
        val redirectUrl = httpResponse.redirectUrl
        if (redirectUrl != null) {
            logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl)
            // The retried request keeps the original body and API key and changes only the URL.
            request = com.google.android.datatransport.cct.CctTransportBackend.HttpRequest(httpResponse.redirectUrl, httpRequest.requestBody, httpRequest.apiKey) as TInput
        } else {
            request = null
        }
    } while (request != null && --attemptsLeft >= 1)
    return response
}

/**
 * Walks the SEI payloads in [seiBuffer] and passes closed-caption user data to [outputs].
 */
fun readSeiMessages(presentationTimeUs: Long, seiBuffer: ParsableByteArray, outputs: Array<TrackOutput>) {
    // A single trailing byte is treated as the end of the data.
    while (true) {
        if (seiBuffer.bytesLeft() <= 1) {
            return
        }
        val payloadType = readVariableLengthValue(seiBuffer)
        val payloadSize = readVariableLengthValue(seiBuffer)
        // Computed before validation; if payloadSize is -1, this value is replaced with the limit
        // below.
        var nextPayloadPosition = seiBuffer.position + payloadSize
        if (payloadSize != -1 && payloadSize <= seiBuffer.bytesLeft()) {
            // Only payload type 4 of at least 8 bytes is examined; every other payload is skipped
            // by size.
            if (payloadType == 4 && payloadSize >= 8) {
                val countryCode = seiBuffer.readUnsignedByte()
                val providerCode = seiBuffer.readUnsignedShort()
                // The 4-byte user identifier is present only when providerCode is 49.
                val userIdentifier = if (providerCode == 49) seiBuffer.readInt() else 0
                val userDataTypeCode = seiBuffer.readUnsignedByte()
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1)
                }
                // Captions are passed on only for this exact combination of country, provider and
                // data type codes.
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
            // Jumping to the limit leaves at most one byte, so the loop ends on its next pass.
            nextPayloadPosition = seiBuffer.limit()
        }
        // Moves to the next payload, whatever part of this one was read.
        seiBuffer.setPosition(nextPayloadPosition)
    }
}

fun outputCcData(presentationTimeUs: Long, ccDataBuffer: ParsableByteArray, outputs: Array<TrackOutput>) {
    // The 0x40 bit of this byte gates processing, and its low 5 bits give the entry count.
    val firstByte = ccDataBuffer.readUnsignedByte()
    // process_cc_data flag not set
    if ((firstByte and 0x40) == 0) {
        return
    }
    ccDataBuffer.skipBytes(1)
    // Each entry is 3 bytes: a first byte of 0x45 means 5 entries, or 15 bytes.
    val ccDataLength = (firstByte and 0x1f) * 3
    val ccDataStartPosition = ccDataBuffer.position
    // Every output receives the same bytes. The buffer is rewound for each one because sampleData
    // consumes it.
    for (output in outputs) {
        ccDataBuffer.setPosition(ccDataStartPosition)
        output.sampleData(ccDataBuffer, ccDataLength)
        // Written as one sample of ccDataLength bytes at presentationTimeUs.
        output.sampleMetadata(presentationTimeUs, 1, ccDataLength, 0, null)
    }
}
