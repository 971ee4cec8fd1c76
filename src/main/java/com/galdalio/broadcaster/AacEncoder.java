package com.galdalio.broadcaster;

import android.util.Log;

/**
 * AAC audio encoder backed by native code.
 */
public final class AacEncoder
{
    private static final String LOGTAG = "AacEncoder";

    /**
     * Private data for the native code.
     */
    private long privData = 0L;

    /* Load NativeUtils so the native code is available */
    static {
        try {
            // Loading NativeUtils by name runs its static initializer, which is what makes the
            // native methods below resolvable. If the class is missing, the failure is only
            // logged, and the first native call will then fail instead.
            Class.forName("com.galdalio.broadcaster.NativeUtils");
        } catch (ClassNotFoundException e) {
            Log.w(LOGTAG, "ClassNotFoundException", e);
        }
    }

    /**
     * Defaults to ADTS framing; use the three-argument constructor to pick raw output.
     */
    public AacEncoder(int sampleRate, int channelCount) {
        init(sampleRate, channelCount, true);
    }

    public AacEncoder(int sampleRate, int channelCount, boolean isAdts) {
        init(sampleRate, channelCount, isAdts);
    }

    @Override
    public void finalize() {
        close();
    }

    /* Init the AAC encoder */
    public native final void init(int sampleRate, int channelCount, boolean isAdts);

    /**
     * Fill in the MPEG-4 AudioSpecificConfig describing the encoder settings.
     * @param outBuffer Buffer to fill the config into
     * @return Number of bytes filled into outBuffer
     */
    public native final int getMPEG4AudioSpecificConfig(byte[] outBuffer);

    /**
     * Encode input audio data into AAC.
     * @param inputBuffer the audio data to encode
     * @param inLen number of bytes of input data
     * @param rawBufferSize size of the raw buffer
     * @param outputBuffer buffer receiving the encoded data
     * @return result of the native encode call
     */
    public native final int encode(byte[] inputBuffer,
                                   int inLen,
                                   int rawBufferSize,
                                   byte[] outputBuffer);

    /** Release the native encoder state. */
    public native final void close();
}
