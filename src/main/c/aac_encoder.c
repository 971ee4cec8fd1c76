/*
 * Native side of com.galdalio.broadcaster.AacEncoder (library "broadcaster", loaded by NativeUtils):
 * 16-bit interleaved PCM in, AAC-LC out through libavcodec's AAC encoder, as ADTS frames or raw access units.
 * The encoder state lives in AacEncoder.privData.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/channel_layout.h>

typedef struct {
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    int adts;
    int filled; /* samples per channel already in frame */
} Encoder;

static jfieldID priv_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "privData", "J");
}

static Encoder *get_encoder(JNIEnv *env, jobject self) {
    return (Encoder *) (intptr_t) (*env)->GetLongField(env, self, priv_field(env, self));
}

static void free_encoder(Encoder *e) {
    avcodec_free_context(&e->ctx);
    av_frame_free(&e->frame);
    av_packet_free(&e->pkt);
    av_free(e);
}

JNIEXPORT void JNICALL Java_com_galdalio_broadcaster_AacEncoder_init(JNIEnv *env, jobject self, jint sampleRate,
                                                                     jint channelCount, jboolean isAdts) {
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    Encoder *e = av_mallocz(sizeof(Encoder));
    int ret = AVERROR(ENOMEM);
    if (!codec || !e || !(e->ctx = avcodec_alloc_context3(codec)) || !(e->frame = av_frame_alloc()) ||
        !(e->pkt = av_packet_alloc())) goto fail;
    e->adts = isAdts;
    e->ctx->sample_fmt = AV_SAMPLE_FMT_FLTP;
    e->ctx->sample_rate = sampleRate;
    e->ctx->profile = FF_PROFILE_AAC_LOW;
    e->ctx->flags |= AV_CODEC_FLAG_GLOBAL_HEADER; /* AudioSpecificConfig in extradata */
    av_channel_layout_default(&e->ctx->ch_layout, channelCount);
    if ((ret = avcodec_open2(e->ctx, codec, NULL)) < 0) goto fail;
    e->frame->format = AV_SAMPLE_FMT_FLTP;
    e->frame->sample_rate = sampleRate;
    e->frame->nb_samples = e->ctx->frame_size;
    if ((ret = av_channel_layout_copy(&e->frame->ch_layout, &e->ctx->ch_layout)) < 0 ||
        (ret = av_frame_get_buffer(e->frame, 0)) < 0) goto fail;
    (*env)->SetLongField(env, self, priv_field(env, self), (jlong) (intptr_t) e);
    return;
fail:
    if (e) free_encoder(e);
    char msg[AV_ERROR_MAX_STRING_SIZE + 64];
    snprintf(msg, sizeof msg, "AAC encoder (%d Hz, %d channels): %s", sampleRate, channelCount, av_err2str(ret));
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
}

JNIEXPORT jint JNICALL Java_com_galdalio_broadcaster_AacEncoder_getMPEG4AudioSpecificConfig(JNIEnv *env, jobject self,
                                                                                           jbyteArray outBuffer) {
    Encoder *e = get_encoder(env, self);
    if (!e) return AVERROR(EINVAL);
    int n = e->ctx->extradata_size;
    if (n > (*env)->GetArrayLength(env, outBuffer)) return AVERROR(ENOSPC);
    (*env)->SetByteArrayRegion(env, outBuffer, 0, n, (const jbyte *) e->ctx->extradata);
    return n;
}

/* Moves the encoder's ready packets to out (ADTS header first when asked); returns the bytes written or an error. */
static int drain(Encoder *e, uint8_t *out, int cap) {
    int written = 0, ret;
    const uint8_t *asc = e->ctx->extradata;
    while ((ret = avcodec_receive_packet(e->ctx, e->pkt)) == 0) {
        int head = e->adts ? 7 : 0, len = head + e->pkt->size;
        if (written + len > cap) {
            av_packet_unref(e->pkt);
            return AVERROR(ENOSPC);
        }
        uint8_t *h = out + written;
        if (head) { /* ADTS header without CRC; profile, sampling index and channels from the AudioSpecificConfig */
            int profile = (asc[0] >> 3) - 1, freq = ((asc[0] & 7) << 1) | (asc[1] >> 7), chan = (asc[1] >> 3) & 15;
            h[0] = 0xFF;
            h[1] = 0xF1;
            h[2] = (uint8_t) ((profile << 6) | (freq << 2) | (chan >> 2));
            h[3] = (uint8_t) (((chan & 3) << 6) | (len >> 11));
            h[4] = (uint8_t) (len >> 3);
            h[5] = (uint8_t) (((len & 7) << 5) | 0x1F);
            h[6] = 0xFC;
        }
        memcpy(h + head, e->pkt->data, e->pkt->size);
        written += len;
        av_packet_unref(e->pkt);
    }
    return ret == AVERROR(EAGAIN) ? written : ret;
}

/*
 * Encodes inLen bytes of 16-bit interleaved PCM; samples short of a whole AAC frame wait for the next call.
 * Writes the frames the encoder hands out into outputBuffer, at most rawBufferSize bytes (and no more than it
 * holds); returns the number of bytes written, or a negative libavcodec error.
 */
JNIEXPORT jint JNICALL Java_com_galdalio_broadcaster_AacEncoder_encode(JNIEnv *env, jobject self, jbyteArray inputBuffer,
                                                                       jint inLen, jint rawBufferSize,
                                                                       jbyteArray outputBuffer) {
    Encoder *e = get_encoder(env, self);
    if (!e) return AVERROR(EINVAL);
    int channels = e->ctx->ch_layout.nb_channels, cap = (*env)->GetArrayLength(env, outputBuffer);
    if (rawBufferSize < cap) cap = rawBufferSize;
    int samples = inLen / (2 * channels), used = 0, written = 0, ret = 0;
    jbyte *in = (*env)->GetByteArrayElements(env, inputBuffer, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, outputBuffer, NULL);
    const int16_t *pcm = (const int16_t *) in;
    while (used < samples && ret >= 0) {
        int n = samples - used, room = e->frame->nb_samples - e->filled;
        if (n > room) n = room;
        if ((ret = av_frame_make_writable(e->frame)) < 0) break;
        for (int c = 0; c < channels; c++) {
            float *plane = (float *) e->frame->extended_data[c] + e->filled;
            for (int i = 0; i < n; i++) plane[i] = pcm[(used + i) * channels + c] / 32768.0f;
        }
        used += n;
        e->filled += n;
        if (e->filled < e->frame->nb_samples) break;
        e->filled = 0;
        if ((ret = avcodec_send_frame(e->ctx, e->frame)) < 0) break;
        if ((ret = drain(e, (uint8_t *) out + written, cap - written)) >= 0) written += ret;
    }
    (*env)->ReleaseByteArrayElements(env, inputBuffer, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, outputBuffer, out, 0);
    return ret < 0 ? ret : written;
}

JNIEXPORT void JNICALL Java_com_galdalio_broadcaster_AacEncoder_close(JNIEnv *env, jobject self) {
    Encoder *e = get_encoder(env, self);
    if (!e) return;
    free_encoder(e);
    (*env)->SetLongField(env, self, priv_field(env, self), 0);
}
