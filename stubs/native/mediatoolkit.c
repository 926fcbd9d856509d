/*
 * mediatoolkit.c - stand-in for the app's native media library (libmediatoolkit).
 *
 * Implements the JNI methods of com.calmetra.{codecs,format,resize,transcoding,extras} on a
 * desktop host by handing the work to FFmpeg: libavcodec encoders (aac, libx264), libavformat
 * probing, libswscale resizing, libswresample sample conversion, and the `ffmpeg` program for
 * whole-file transcoding.
 */

#define _GNU_SOURCE /* pipe2 */

#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <signal.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#include <jni.h>

#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/audio_fifo.h>
#include <libavutil/imgutils.h>
#include <libavutil/pixdesc.h>
#include <libswresample/swresample.h>
#include <libswscale/swscale.h>

#define AVPACKET_CLASS "com/calmetra/codecs/libav/AVPacket"

/* ------------------------------------------------------------------------------------------ */
/* Encoders (BasicLibavCodecImpl)                                                               */
/* ------------------------------------------------------------------------------------------ */

struct codec {
    const AVCodec *encoder;
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    /* Properties set before initialize. */
    int width, height, fps, bit_rate, channels, sample_rate;
    /* Audio: PCM is converted to the encoder's format and queued until a frame is full. */
    SwrContext *swr;
    AVAudioFifo *fifo;
    int64_t next_pts;
    int64_t base_ms;
    int have_base;
    /* Video: last pts given to the encoder, which needs them strictly increasing. */
    int64_t last_pts;
};

static jlong new_encoder(const char *encoder_name)
{
    struct codec *c;
    const AVCodec *encoder = avcodec_find_encoder_by_name(encoder_name);

    if (!encoder || !(c = calloc(1, sizeof(*c))))
        return 0;
    c->encoder = encoder;
    c->fps = 30;
    c->channels = 1;
    c->sample_rate = 44100;
    c->last_pts = INT64_MIN;
    return (jlong)(intptr_t)c;
}

static jobject new_packet(JNIEnv *env, const uint8_t *data, int size, jlong ts_ms)
{
    jclass cls = (*env)->FindClass(env, AVPACKET_CLASS);
    jmethodID ctor;
    jbyteArray array;
    jobject packet = NULL;

    if (!cls)
        return NULL;
    ctor = (*env)->GetMethodID(env, cls, "<init>", "([BJ)V");
    array = (*env)->NewByteArray(env, size);
    if (ctor && array) {
        (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *)data);
        packet = (*env)->NewObject(env, cls, ctor, array, ts_ms);
    }
    (*env)->DeleteLocalRef(env, array);
    (*env)->DeleteLocalRef(env, cls);
    return packet;
}

/* Index of the next 00 00 01 start code at or after from, or -1. */
static int next_start_code(const uint8_t *d, int n, int from)
{
    for (int i = from; i + 2 < n; i++) {
        if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1)
            return i;
    }
    return -1;
}

/*
 * libx264 puts its version SEI ahead of the first keyframe's parameter sets. Skip leading SEI
 * NAL units (type 6) so every keyframe packet starts with SPS; returns the offset to send from.
 */
static int skip_leading_sei(const uint8_t *d, int n)
{
    int pos = 0;
    int sc;

    while ((sc = next_start_code(d, n, pos)) >= 0 && sc + 3 < n && (d[sc + 3] & 0x1f) == 6) {
        int next = next_start_code(d, n, sc + 3);

        if (next < 0)
            break;
        pos = (d[next - 1] == 0) ? next - 1 : next;
    }
    return pos;
}

static jobject packet_to_java(JNIEnv *env, struct codec *c)
{
    AVPacket *pkt = c->pkt;

    if (c->ctx->codec_type == AVMEDIA_TYPE_AUDIO) {
        /* Time of the first input sample this packet covers. */
        int64_t ms = c->base_ms + av_rescale(pkt->pts + c->ctx->initial_padding, 1000,
                                             c->ctx->sample_rate);
        return new_packet(env, pkt->data, pkt->size, ms);
    } else {
        int skip = skip_leading_sei(pkt->data, pkt->size);
        return new_packet(env, pkt->data + skip, pkt->size - skip, pkt->pts);
    }
}

/* Returns the encoder's next packet, feeding it queued audio frames as it asks for them. */
static jobject next_packet(JNIEnv *env, struct codec *c)
{
    for (;;) {
        int ret = avcodec_receive_packet(c->ctx, c->pkt);

        if (ret == 0) {
            jobject packet = packet_to_java(env, c);
            av_packet_unref(c->pkt);
            return packet;
        }
        if (ret != AVERROR(EAGAIN) || !c->fifo ||
            av_audio_fifo_size(c->fifo) < c->ctx->frame_size)
            return NULL;
        if (av_frame_make_writable(c->frame) < 0 ||
            av_audio_fifo_read(c->fifo, (void **)c->frame->data, c->ctx->frame_size) < 0)
            return NULL;
        c->frame->pts = c->next_pts;
        c->next_pts += c->ctx->frame_size;
        if (avcodec_send_frame(c->ctx, c->frame) < 0)
            return NULL;
    }
}

static int open_audio(struct codec *c)
{
    AVCodecContext *ctx = c->ctx;

    if (c->channels <= 0 || c->sample_rate <= 0)
        return -1;
    ctx->sample_fmt = c->encoder->sample_fmts ? c->encoder->sample_fmts[0] : AV_SAMPLE_FMT_FLTP;
    ctx->sample_rate = c->sample_rate;
    ctx->time_base = (AVRational){ 1, c->sample_rate };
    ctx->bit_rate = c->bit_rate;
    av_channel_layout_default(&ctx->ch_layout, c->channels);
    if (avcodec_open2(ctx, c->encoder, NULL) < 0)
        return -1;

    if (swr_alloc_set_opts2(&c->swr, &ctx->ch_layout, ctx->sample_fmt, ctx->sample_rate,
                            &ctx->ch_layout, AV_SAMPLE_FMT_S16, ctx->sample_rate, 0, NULL) < 0 ||
        swr_init(c->swr) < 0)
        return -1;
    if (!(c->fifo = av_audio_fifo_alloc(ctx->sample_fmt, c->channels, ctx->frame_size)))
        return -1;

    c->frame->nb_samples = ctx->frame_size;
    c->frame->format = ctx->sample_fmt;
    c->frame->sample_rate = ctx->sample_rate;
    if (av_channel_layout_copy(&c->frame->ch_layout, &ctx->ch_layout) < 0)
        return -1;
    return av_frame_get_buffer(c->frame, 0);
}

static int open_video(struct codec *c)
{
    AVCodecContext *ctx = c->ctx;
    AVDictionary *opts = NULL;
    int ret;

    if (c->width <= 0 || c->height <= 0 || c->fps <= 0)
        return -1;
    ctx->width = c->width;
    ctx->height = c->height;
    ctx->pix_fmt = AV_PIX_FMT_YUV420P;
    ctx->time_base = (AVRational){ 1, 1000 };
    ctx->framerate = (AVRational){ c->fps, 1 };
    ctx->bit_rate = c->bit_rate;
    ctx->gop_size = c->fps;
    ctx->max_b_frames = 0;
    /* Global header gives SPS/PPS as extradata; repeat-headers keeps them in-band too. */
    ctx->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    av_dict_set(&opts, "preset", "ultrafast", 0);
    av_dict_set(&opts, "tune", "zerolatency", 0);
    av_dict_set(&opts, "x264-params", "repeat-headers=1", 0);
    ret = avcodec_open2(ctx, c->encoder, &opts);
    av_dict_free(&opts);
    return ret;
}

static void close_encoder(struct codec *c)
{
    avcodec_free_context(&c->ctx);
    av_frame_free(&c->frame);
    av_packet_free(&c->pkt);
    swr_free(&c->swr);
    if (c->fifo)
        av_audio_fifo_free(c->fifo);
    c->fifo = NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_initializeLibAV(JNIEnv *env, jclass cls)
{
    av_log_set_level(AV_LOG_ERROR);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_newAudioEncoder(JNIEnv *env, jclass cls,
                                                            jstring technology)
{
    const char *name;
    jlong handle = 0;

    if (!technology || !(name = (*env)->GetStringUTFChars(env, technology, NULL)))
        return 0;
    if (strcmp(name, "libav-aac") == 0)
        handle = new_encoder("aac");
    (*env)->ReleaseStringUTFChars(env, technology, name);
    return handle;
}

JNIEXPORT jlong JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_newVideoEncoder(JNIEnv *env, jclass cls,
                                                            jstring technology)
{
    const char *name;
    jlong handle = 0;

    if (!technology || !(name = (*env)->GetStringUTFChars(env, technology, NULL)))
        return 0;
    if (strcmp(name, "openh264") == 0 || strcmp(name, "libav-h264") == 0)
        handle = new_encoder("libx264");
    (*env)->ReleaseStringUTFChars(env, technology, name);
    return handle;
}

JNIEXPORT jboolean JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_setProperty(JNIEnv *env, jclass cls, jlong handle,
                                                        jstring key, jstring value)
{
    struct codec *c = (struct codec *)(intptr_t)handle;
    const char *k, *v;
    char *end;
    long n;
    jboolean ok = JNI_TRUE;

    if (!c || c->ctx || !key || !value)
        return JNI_FALSE;
    k = (*env)->GetStringUTFChars(env, key, NULL);
    v = (*env)->GetStringUTFChars(env, value, NULL);
    if (!k || !v) {
        ok = JNI_FALSE;
        goto out;
    }
    errno = 0;
    n = strtol(v, &end, 10);
    if (errno || end == v || *end || n < 0 || n > INT_MAX)
        ok = JNI_FALSE;
    else if (strcmp(k, "WIDTH") == 0)
        c->width = n;
    else if (strcmp(k, "HEIGHT") == 0)
        c->height = n;
    else if (strcmp(k, "FPS") == 0)
        c->fps = n;
    else if (strcmp(k, "BITRATE") == 0)
        c->bit_rate = n;
    else if (strcmp(k, "CHANNELS") == 0)
        c->channels = n;
    else if (strcmp(k, "SAMPLE_RATE") == 0)
        c->sample_rate = n;
    else
        ok = JNI_FALSE;
out:
    if (k)
        (*env)->ReleaseStringUTFChars(env, key, k);
    if (v)
        (*env)->ReleaseStringUTFChars(env, value, v);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_initialize(JNIEnv *env, jclass cls, jlong handle)
{
    struct codec *c = (struct codec *)(intptr_t)handle;
    int ret;

    if (!c)
        return JNI_FALSE;
    if (c->ctx)
        return JNI_TRUE;
    c->ctx = avcodec_alloc_context3(c->encoder);
    c->frame = av_frame_alloc();
    c->pkt = av_packet_alloc();
    if (!c->ctx || !c->frame || !c->pkt)
        ret = -1;
    else if (c->encoder->type == AVMEDIA_TYPE_AUDIO)
        ret = open_audio(c);
    else
        ret = open_video(c);
    if (ret < 0) {
        close_encoder(c);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_encodeAudioFrame(JNIEnv *env, jclass cls,
                                                             jlong handle, jbyteArray pcm,
                                                             jlong ts_ms)
{
    struct codec *c = (struct codec *)(intptr_t)handle;
    uint8_t **buf = NULL;
    const uint8_t *in;
    jbyte *bytes;
    int nb_in, nb_out, got;

    if (!c || !c->fifo || !pcm)
        return NULL;
    if (!c->have_base) {
        c->base_ms = ts_ms;
        c->have_base = 1;
    }
    nb_in = (*env)->GetArrayLength(env, pcm) / (2 * c->channels);
    nb_out = swr_get_out_samples(c->swr, nb_in);
    if (nb_in > 0 && nb_out > 0 &&
        av_samples_alloc_array_and_samples(&buf, NULL, c->channels, nb_out,
                                           c->ctx->sample_fmt, 0) >= 0) {
        if ((bytes = (*env)->GetByteArrayElements(env, pcm, NULL))) {
            in = (const uint8_t *)bytes;
            got = swr_convert(c->swr, buf, nb_out, &in, nb_in);
            if (got > 0)
                av_audio_fifo_write(c->fifo, (void **)buf, got);
            (*env)->ReleaseByteArrayElements(env, pcm, bytes, JNI_ABORT);
        }
        av_freep(&buf[0]);
        av_freep(&buf);
    }
    return next_packet(env, c);
}

JNIEXPORT jobject JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_encodeVideoFrame(JNIEnv *env, jclass cls,
                                                             jlong handle, jbyteArray yuv,
                                                             jlong ts_ms)
{
    struct codec *c = (struct codec *)(intptr_t)handle;
    AVFrame *frame;
    jobject packet = NULL;
    jbyte *bytes;
    int ret;

    if (!c || !c->ctx || c->ctx->codec_type != AVMEDIA_TYPE_VIDEO || !yuv)
        return NULL;
    if ((*env)->GetArrayLength(env, yuv) <
        av_image_get_buffer_size(AV_PIX_FMT_YUV420P, c->width, c->height, 1))
        return NULL;
    if (!(bytes = (*env)->GetByteArrayElements(env, yuv, NULL)))
        return NULL;

    /* The frame borrows the Java bytes; avcodec_send_frame copies them. */
    frame = c->frame;
    av_image_fill_arrays(frame->data, frame->linesize, (const uint8_t *)bytes,
                         AV_PIX_FMT_YUV420P, c->width, c->height, 1);
    frame->format = AV_PIX_FMT_YUV420P;
    frame->width = c->width;
    frame->height = c->height;
    frame->pts = ts_ms > c->last_pts ? ts_ms : c->last_pts + 1;
    c->last_pts = frame->pts;

    ret = avcodec_send_frame(c->ctx, frame);
    if (ret == AVERROR(EAGAIN)) {
        /* A packet was still waiting: hand it out, then the encoder takes the frame. */
        packet = next_packet(env, c);
        ret = avcodec_send_frame(c->ctx, frame);
    }
    memset(frame->data, 0, sizeof(frame->data));
    (*env)->ReleaseByteArrayElements(env, yuv, bytes, JNI_ABORT);
    if (!packet && ret >= 0)
        packet = next_packet(env, c);
    return packet;
}

JNIEXPORT jobject JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_flushEncodedPacket(JNIEnv *env, jclass cls,
                                                               jlong handle)
{
    struct codec *c = (struct codec *)(intptr_t)handle;

    return c && c->ctx ? next_packet(env, c) : NULL;
}

JNIEXPORT jobject JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_getCodecSpecificData(JNIEnv *env, jclass cls,
                                                                 jlong handle)
{
    struct codec *c = (struct codec *)(intptr_t)handle;

    /* H.264: Annex B SPS and PPS. AAC: the AudioSpecificConfig. */
    if (!c || !c->ctx || !c->ctx->extradata || c->ctx->extradata_size <= 0)
        return NULL;
    return new_packet(env, c->ctx->extradata, c->ctx->extradata_size, 0);
}

JNIEXPORT void JNICALL
Java_com_calmetra_codecs_BasicLibavCodecImpl_releaseCodec(JNIEnv *env, jclass cls, jlong handle)
{
    struct codec *c = (struct codec *)(intptr_t)handle;

    if (!c)
        return;
    close_encoder(c);
    free(c);
}

/* ------------------------------------------------------------------------------------------ */
/* Probing (Format)                                                                             */
/* ------------------------------------------------------------------------------------------ */

static void add_info(JNIEnv *env, jobject format, jmethodID add, const char *key,
                     const char *value)
{
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v = (*env)->NewStringUTF(env, value ? value : "unknown");

    if (k && v)
        (*env)->CallVoidMethod(env, format, add, k, v);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, v);
}

/* Integers go out as decimals that fit a Java int. */
static void add_int(JNIEnv *env, jobject format, jmethodID add, const char *key, int64_t value)
{
    char text[24];

    snprintf(text, sizeof(text), "%d", (int)FFMIN(FFMAX(value, INT_MIN), INT_MAX));
    add_info(env, format, add, key, text);
}

static void add_stream(JNIEnv *env, jobject format, jmethodID add, unsigned i, AVStream *st)
{
    const AVCodecParameters *par = st->codecpar;
    const AVCodecDescriptor *desc = avcodec_descriptor_get(par->codec_id);
    const char *pix_fmt = NULL;
    char key[64];

    if (par->codec_type == AVMEDIA_TYPE_VIDEO)
        pix_fmt = av_get_pix_fmt_name(par->format);

#define KEY(field) (snprintf(key, sizeof(key), "%u:codec->%s", i, field), key)
    add_int(env, format, add, KEY("bit_rate"), par->bit_rate);
    add_int(env, format, add, KEY("channels"), par->ch_layout.nb_channels);
    add_int(env, format, add, KEY("width"), par->width);
    add_int(env, format, add, KEY("height"), par->height);
    add_int(env, format, add, KEY("sample_rate"), par->sample_rate);
    add_int(env, format, add, KEY("time_base.den"), st->time_base.den);
    add_int(env, format, add, KEY("time_base.num"), st->time_base.num);
    add_info(env, format, add, KEY("pix_fmt"), pix_fmt ? pix_fmt : "none");
    add_int(env, format, add, KEY("id"), par->codec_id);
    add_info(env, format, add, KEY("name"), avcodec_get_name(par->codec_id));
    add_info(env, format, add, KEY("long_name"), desc ? desc->long_name : NULL);
    add_info(env, format, add, KEY("type"), av_get_media_type_string(par->codec_type));
#undef KEY
}

JNIEXPORT jobject JNICALL
Java_com_calmetra_format_Format_guessFileFormat(JNIEnv *env, jclass cls, jstring path)
{
    AVFormatContext *fmt = NULL;
    const char *file;
    jmethodID ctor, add;
    jobject format = NULL;
    int ret;

    if (!path || !(file = (*env)->GetStringUTFChars(env, path, NULL)))
        return NULL;
    ret = avformat_open_input(&fmt, file, NULL, NULL);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (ret < 0)
        return NULL;
    avformat_find_stream_info(fmt, NULL);

    ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    add = (*env)->GetMethodID(env, cls, "addInfo", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (ctor && add)
        format = (*env)->NewObject(env, cls, ctor);
    if (format) {
        /* Duration in milliseconds, the unit the app's media durations use. */
        int64_t duration = fmt->duration == AV_NOPTS_VALUE ? 0 :
                           av_rescale(fmt->duration, 1000, AV_TIME_BASE);

        add_int(env, format, add, "bit_rate", fmt->bit_rate);
        add_int(env, format, add, "duration", duration);
        add_info(env, format, add, "iformat->name", fmt->iformat->name);
        add_info(env, format, add, "iformat->long_name", fmt->iformat->long_name);
        add_int(env, format, add, "nb_streams", fmt->nb_streams);
        for (unsigned i = 0; i < fmt->nb_streams && !(*env)->ExceptionCheck(env); i++)
            add_stream(env, format, add, i, fmt->streams[i]);
    }
    avformat_close_input(&fmt);
    return (*env)->ExceptionCheck(env) ? NULL : format;
}

/* ------------------------------------------------------------------------------------------ */
/* Resizing (Resizer)                                                                           */
/* ------------------------------------------------------------------------------------------ */

struct resizer {
    struct SwsContext *sws;
    int in_w, in_h, out_w, out_h;
    enum AVPixelFormat in_fmt, out_fmt;
};

static enum AVPixelFormat resizer_pix_fmt(jint value)
{
    switch (value) {
    case 1:
        return AV_PIX_FMT_NV12;
    case 2:
        return AV_PIX_FMT_NV21;
    case 3:
        return AV_PIX_FMT_YUV420P;
    default:
        return AV_PIX_FMT_NONE;
    }
}

JNIEXPORT jlong JNICALL
Java_com_calmetra_resize_Resizer_initNative(JNIEnv *env, jobject thiz, jlong in_w, jlong in_h,
                                           jlong out_w, jlong out_h, jint in_fmt, jint out_fmt)
{
    struct resizer *r;

    if (in_w <= 0 || in_h <= 0 || out_w <= 0 || out_h <= 0 ||
        in_w > INT_MAX || in_h > INT_MAX || out_w > INT_MAX || out_h > INT_MAX ||
        !(r = calloc(1, sizeof(*r))))
        return 0;
    r->in_w = in_w;
    r->in_h = in_h;
    r->out_w = out_w;
    r->out_h = out_h;
    r->in_fmt = resizer_pix_fmt(in_fmt);
    r->out_fmt = resizer_pix_fmt(out_fmt);
    if (r->in_fmt != AV_PIX_FMT_NONE && r->out_fmt != AV_PIX_FMT_NONE)
        r->sws = sws_getContext(r->in_w, r->in_h, r->in_fmt, r->out_w, r->out_h, r->out_fmt,
                                SWS_BILINEAR, NULL, NULL, NULL);
    if (!r->sws) {
        free(r);
        return 0;
    }
    return (jlong)(intptr_t)r;
}

JNIEXPORT jlong JNICALL
Java_com_calmetra_resize_Resizer_outputSizeNative(JNIEnv *env, jobject thiz, jlong handle)
{
    struct resizer *r = (struct resizer *)(intptr_t)handle;

    return r ? av_image_get_buffer_size(r->out_fmt, r->out_w, r->out_h, 1) : 0;
}

JNIEXPORT jboolean JNICALL
Java_com_calmetra_resize_Resizer_resize(JNIEnv *env, jobject thiz, jlong handle,
                                       jbyteArray input, jbyteArray output)
{
    struct resizer *r = (struct resizer *)(intptr_t)handle;
    uint8_t *src_data[4], *dst_data[4];
    int src_lines[4], dst_lines[4];
    uint8_t *in, *out;
    int in_size, out_size, ret = -1;

    if (!r || !input || !output)
        return JNI_FALSE;
    in_size = av_image_get_buffer_size(r->in_fmt, r->in_w, r->in_h, 1);
    out_size = av_image_get_buffer_size(r->out_fmt, r->out_w, r->out_h, 1);
    if ((*env)->GetArrayLength(env, input) < in_size || (*env)->GetArrayLength(env, output) < out_size)
        return JNI_FALSE;

    /* libswscale wants aligned buffers, which Java arrays are not */
    in = av_malloc(in_size);
    out = av_malloc(out_size);
    if (in && out) {
        (*env)->GetByteArrayRegion(env, input, 0, in_size, (jbyte *)in);
        av_image_fill_arrays(src_data, src_lines, in, r->in_fmt, r->in_w, r->in_h, 1);
        av_image_fill_arrays(dst_data, dst_lines, out, r->out_fmt, r->out_w, r->out_h, 1);
        ret = sws_scale(r->sws, (const uint8_t *const *)src_data, src_lines, 0, r->in_h,
                        dst_data, dst_lines);
        if (ret > 0)
            (*env)->SetByteArrayRegion(env, output, 0, out_size, (const jbyte *)out);
    }
    av_free(in);
    av_free(out);
    return ret > 0 ? JNI_TRUE : JNI_FALSE;
}

/* ------------------------------------------------------------------------------------------ */
/* Transcoding (TranscodingLibAV), through the ffmpeg program                                   */
/* ------------------------------------------------------------------------------------------ */

struct avconv {
    pthread_mutex_t lock;
    pid_t pid;          /* running ffmpeg, 0 when none */
    int stop_requested;
};

/* Encoders the app names that Debian's ffmpeg lacks, and their replacements. */
static const char *map_arg(const char *arg)
{
    if (strcmp(arg, "libopenh264") == 0)
        return "libx264";
    if (strcmp(arg, "libvo_aacenc") == 0)
        return "aac";
    return arg;
}

JNIEXPORT jlong JNICALL
Java_com_calmetra_transcoding_TranscodingLibAV_newAVConvAPI(JNIEnv *env, jobject thiz)
{
    struct avconv *a = calloc(1, sizeof(*a));

    if (!a)
        return 0;
    pthread_mutex_init(&a->lock, NULL);
    return (jlong)(intptr_t)a;
}

JNIEXPORT jint JNICALL
Java_com_calmetra_transcoding_TranscodingLibAV_releaseAVConvAPI(JNIEnv *env, jobject thiz,
                                                               jlong handle)
{
    struct avconv *a = (struct avconv *)(intptr_t)handle;

    if (!a)
        return -1;
    pthread_mutex_destroy(&a->lock);
    free(a);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_calmetra_transcoding_TranscodingLibAV_stopAVConvAPI(JNIEnv *env, jobject thiz,
                                                            jlong handle)
{
    struct avconv *a = (struct avconv *)(intptr_t)handle;

    if (!a)
        return -1;
    pthread_mutex_lock(&a->lock);
    a->stop_requested = 1;
    if (a->pid > 0)
        kill(a->pid, SIGTERM);
    pthread_mutex_unlock(&a->lock);
    return 0;
}

/* Frames of the input's video stream: its count, else duration times frame rate; 0 if unknown. */
static int64_t input_frames(const char *file)
{
    AVFormatContext *fmt = NULL;
    int64_t frames = 0;
    int i;

    if (avformat_open_input(&fmt, file, NULL, NULL) < 0)
        return 0;
    avformat_find_stream_info(fmt, NULL);
    i = av_find_best_stream(fmt, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    if (i >= 0 && !(frames = fmt->streams[i]->nb_frames) && fmt->duration > 0)
        frames = av_rescale_q(fmt->duration, AV_TIME_BASE_Q,
                              av_inv_q(fmt->streams[i]->avg_frame_rate));
    avformat_close_input(&fmt);
    return FFMAX(frames, 0);
}

/* Runs ffmpeg with argv; progress reports arrive on fd 3 of the child. */
static pid_t spawn_ffmpeg(char **argv, int progress_fd)
{
    pid_t pid = fork();

    if (pid == 0) {
        sigset_t none;
        int null_fd = open("/dev/null", O_RDWR);

        sigemptyset(&none);
        sigprocmask(SIG_SETMASK, &none, NULL);
        if (progress_fd == 3)
            fcntl(3, F_SETFD, 0);
        else
            dup2(progress_fd, 3);
        dup2(null_fd, STDIN_FILENO);
        dup2(null_fd, STDOUT_FILENO);
        execvp(argv[0], argv);
        _exit(127);
    }
    return pid;
}

JNIEXPORT jint JNICALL
Java_com_calmetra_transcoding_TranscodingLibAV_startAVConvAPI(JNIEnv *env, jobject thiz,
                                                             jlong handle, jobjectArray args)
{
    static const char *const head[] = {
        "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-progress", "pipe:3",
    };
    const int nb_head = sizeof(head) / sizeof(head[0]);
    struct avconv *a = (struct avconv *)(intptr_t)handle;
    jmethodID on_progress;
    char **argv;
    char *line = NULL;
    size_t line_size = 0;
    long long frames = 0, total = 0;
    int nb_args, fds[2], status = -1, stopped, i;
    siginfo_t info;
    FILE *progress;
    pid_t pid;

    if (!a || !args)
        return -1;
    on_progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
                                      "onProgressInternal", "(JJ)V");
    if (!on_progress)
        return -1;

    /* args[0] is the program name ("avconv"); ffmpeg and its own options replace it. */
    nb_args = (*env)->GetArrayLength(env, args);
    if (!(argv = calloc(nb_head + nb_args + 1, sizeof(*argv))))
        return -1;
    for (i = 0; i < nb_head; i++)
        argv[i] = strdup(head[i]);
    for (i = 1; i < nb_args; i++) {
        jstring arg = (*env)->GetObjectArrayElement(env, args, i);
        const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;

        argv[nb_head + i - 1] = strdup(text ? map_arg(text) : "");
        if (text)
            (*env)->ReleaseStringUTFChars(env, arg, text);
        (*env)->DeleteLocalRef(env, arg);
    }
    /* Progress is reported against the frames of the input, the argument after "-i". */
    for (i = nb_head; argv[i] && argv[i + 1]; i++)
        if (strcmp(argv[i], "-i") == 0)
            total = input_frames(argv[i + 1]);

    if (pipe2(fds, O_CLOEXEC) < 0)
        goto out;
    pthread_mutex_lock(&a->lock);
    stopped = a->stop_requested;
    pid = stopped ? 0 : spawn_ffmpeg(argv, fds[1]);
    a->pid = pid > 0 ? pid : 0;
    pthread_mutex_unlock(&a->lock);
    close(fds[1]);
    if (pid <= 0) {
        /* Stopped before it began counts as stopped, not as a failure. */
        close(fds[0]);
        status = stopped ? 0 : -1;
        goto out;
    }

    /* Each report is a block of key=value lines ending with progress=continue|end. */
    progress = fdopen(fds[0], "r");
    while (progress && getline(&line, &line_size, progress) > 0) {
        if (strncmp(line, "frame=", 6) == 0) {
            frames = strtoll(line + 6, NULL, 10);
        } else if (strncmp(line, "progress=", 9) == 0) {
            (*env)->CallVoidMethod(env, thiz, on_progress, (jlong)total, (jlong)frames);
            if ((*env)->ExceptionCheck(env)) {
                kill(pid, SIGTERM);
                break;
            }
        }
    }
    if (progress)
        fclose(progress);
    else
        close(fds[0]);
    free(line);

    /* Wait without reaping, so stop never signals a reused pid; then reap under the lock. */
    while (waitid(P_PID, pid, &info, WEXITED | WNOWAIT) < 0 && errno == EINTR)
        ;
    pthread_mutex_lock(&a->lock);
    while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
        ;
    a->pid = 0;
    stopped = a->stop_requested;
    pthread_mutex_unlock(&a->lock);

    if ((*env)->ExceptionCheck(env))
        status = -1;
    else if (stopped || (WIFEXITED(status) && WEXITSTATUS(status) == 0))
        status = 0;
    else
        status = WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
out:
    for (i = 0; i < nb_head + nb_args; i++)
        free(argv[i]);
    free(argv);
    return status;
}

/* ------------------------------------------------------------------------------------------ */
/* SignalWatcher                                                                                */
/* ------------------------------------------------------------------------------------------ */

JNIEXPORT void JNICALL
Java_com_calmetra_extras_SignalWatcher_watchedCall(JNIEnv *env, jclass cls, jobject runnable)
{
    jmethodID run;

    if (!runnable) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe)
            (*env)->ThrowNew(env, npe, "runnable");
        return;
    }
    run = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, runnable), "run", "()V");
    if (run)
        (*env)->CallVoidMethod(env, runnable, run);
    /* A Java exception thrown by run() stays pending and propagates to the caller. */
}
