package com.galdalio.broadcaster

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI
import kotlin.math.sin

/** J34: AacEncoder over its native library (built by build/compile.sh from src/main/c). */
class AacEncoderTest {

    /** Encodes one second of a 440 Hz sine (16-bit interleaved PCM) in chunks that split AAC frames; the outputs. */
    private fun encodeSecond(encoder: AacEncoder, rate: Int, channels: Int): List<ByteArray> {
        // Two bytes per sample per channel: one second of 44.1 kHz stereo is 44100 * 2 * 2 =
        // 176400 bytes.
        val pcm = ByteArray(rate * channels * 2)
        for (i in 0 until rate) {
            val s = (10000 * sin(2 * PI * 440 * i / rate)).toInt()
            for (c in 0 until channels) {
                pcm[(i * channels + c) * 2] = s.toByte()
                pcm[(i * channels + c) * 2 + 1] = (s shr 8).toByte()
            }
        }
        // 750 samples per chunk against 1024 per AAC frame, so frames straddle chunks; the last
        // chunk is shorter.
        val chunk = 750 * channels * 2
        val out = ByteArray(8192)
        return pcm.indices.step(chunk).mapNotNull { at ->
            val n = encoder.encode(pcm.copyOfRange(at, minOf(at + chunk, pcm.size)), minOf(chunk, pcm.size - at), out.size, out)
            assertTrue("encode returned $n", n >= 0)
            // Chunks that complete no frame give no output and are dropped.
            if (n > 0) out.copyOf(n) else null
        }
    }

    /** The AudioSpecificConfig's object type, sampling frequency index and channel configuration. */
    private fun audioSpecificConfig(encoder: AacEncoder): List<Int> {
        val asc = ByteArray(16)
        assertTrue(encoder.getMPEG4AudioSpecificConfig(asc) >= 2)
        val b0 = asc[0].toInt() and 0xFF
        val b1 = asc[1].toInt() and 0xFF
        // Five bits object type, four bits frequency index, four bits channel configuration: bytes
        // 0x12 0x10 give 2, 4, 2.
        return listOf(b0 shr 3, (b0 and 7) shl 1 or (b1 shr 7), b1 shr 3 and 15)
    }

    @Test
    fun encodesPcmIntoAdtsFramesMatchingItsConfig() {
        val encoder = AacEncoder(44100, 2)
        assertEquals(listOf(2, 4, 2), audioSpecificConfig(encoder)) // AAC LC, 44.1 kHz, stereo
        var frames = 0
        for (chunk in encodeSecond(encoder, 44100, 2)) {
            var at = 0
            while (at < chunk.size) {
                val h = chunk.copyOfRange(at, at + 7).map { it.toInt() and 0xFF }
                assertEquals(0xFFF, h[0] shl 4 or (h[1] shr 4))
                // The ADTS profile is the object type minus one, so 1 is AAC LC; then frequency
                // index 4 and channel configuration 2.
                assertEquals(listOf(1, 4, 2), listOf(h[2] shr 6, h[2] shr 2 and 15, (h[2] and 1) shl 2 or (h[3] shr 6)))
                // The 13-bit frame length counts the 7 header bytes too, so adding it steps to the
                // next frame.
                val length = (h[3] and 3) shl 11 or (h[4] shl 3) or (h[5] shr 5)
                assertTrue(length > 7)
                at += length
                frames++
            }
            assertEquals(chunk.size, at)
        }
        assertTrue("$frames frames", frames in 40..43) // 43 whole frames in, less the encoder's delay
        encoder.close()
    }

    @Test
    fun rawOutputHasNoAdtsHeaderAndUnsupportedRateIsRefused() {
        val encoder = AacEncoder(16000, 1, false)
        assertEquals(listOf(2, 8, 1), audioSpecificConfig(encoder)) // AAC LC, 16 kHz, mono
        val chunks = encodeSecond(encoder, 16000, 1)
        assertTrue(chunks.size >= 12)
        // each starts with a raw element, no sync word: single channel, or the fill the first frame opens with
        chunks.forEach { assertTrue((it[0].toInt() and 0xFF) shr 5 in setOf(0, 6)) }
        encoder.close()
        assertThrows(IllegalArgumentException::class.java) { AacEncoder(12345, 1) }
    }
}
