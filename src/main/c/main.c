/*
 * Native library "main" behind com.elvivia.haisi.jni.Main: records the camera's H.264 units into
 * an MP4 (libavformat), writes JPEG pictures (libjpeg) from a decoded YUV 4:2:0 frame or from an
 * H.264 key frame decoded with libavcodec.
 */
#include <jni.h>
#include <pthread.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <jpeglib.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the stream's SPS and PPS (without start code) and the frame size read from the SPS */
static uint8_t sps[256], pps[256];
static int sps_len, pps_len, width, height;

/* the open recording; the track is added at the first key frame */
static AVFormatContext *oc;
static AVStream *st;
static int64_t start_ms, last_pts;

/* the latest unit given to cacheBuffer */
static uint8_t *cache;
static int cache_len;

static int64_t now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* finds the next NAL unit after a start code from *pos; returns 0 at the end */
static int next_nal(const uint8_t *buf, int len, int *pos, const uint8_t **nal, int *nal_len)
{
	int i = *pos, start;
	while (i + 3 <= len && !(buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1))
		i++;
	if (i + 3 > len)
		return 0;
	start = i + 3;
	i = start;
	while (i + 3 <= len && !(buf[i] == 0 && buf[i + 1] == 0 && (buf[i + 2] == 1 || (buf[i + 2] == 0 && i + 3 < len && buf[i + 3] == 1))))
		i++;
	if (i + 3 > len)
		i = len;
	*nal = buf + start;
	*nal_len = i - start;
	*pos = i;
	return 1;
}

/* bit reader over the SPS with emulation prevention bytes removed */
typedef struct {
	uint8_t d[256];
	int len, bit;
} bits;

static unsigned get_bit(bits *b)
{
	unsigned v;
	if (b->bit >= b->len * 8)
		return 0;
	v = (b->d[b->bit >> 3] >> (7 - (b->bit & 7))) & 1;
	b->bit++;
	return v;
}

static unsigned get_bits(bits *b, int n)
{
	unsigned v = 0;
	while (n--)
		v = (v << 1) | get_bit(b);
	return v;
}

static unsigned get_ue(bits *b)
{
	int zeros = 0;
	while (!get_bit(b) && zeros < 32)
		zeros++;
	return ((1u << zeros) - 1) + get_bits(b, zeros);
}

static int get_se(bits *b)
{
	unsigned v = get_ue(b);
	return (v & 1) ? (int)((v + 1) / 2) : -(int)(v / 2);
}

/* reads the cropped frame size from an SPS NAL unit (H.264 7.3.2.1.1) */
static int parse_sps(const uint8_t *nal, int len, int *w, int *h)
{
	bits b;
	int i, j, zeros = 0, profile, chroma = 1, sep = 0, mbw, mbh, frame_mbs_only;
	unsigned l = 0, r = 0, t = 0, bo = 0;

	b.len = 0;
	b.bit = 0;
	for (i = 1; i < len && b.len < (int)sizeof(b.d); i++) {
		if (zeros >= 2 && nal[i] == 3) {
			zeros = 0;
			continue;
		}
		zeros = nal[i] == 0 ? zeros + 1 : 0;
		b.d[b.len++] = nal[i];
	}
	profile = get_bits(&b, 8);
	get_bits(&b, 16);
	get_ue(&b);
	if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 ||
			profile == 83 || profile == 86 || profile == 118 || profile == 128 || profile == 138 ||
			profile == 139 || profile == 134 || profile == 135) {
		chroma = get_ue(&b);
		if (chroma == 3)
			sep = get_bit(&b);
		get_ue(&b);
		get_ue(&b);
		get_bit(&b);
		if (get_bit(&b)) {
			for (i = 0; i < (chroma != 3 ? 8 : 12); i++) {
				if (!get_bit(&b))
					continue;
				int last = 8, next = 8;
				for (j = 0; j < (i < 6 ? 16 : 64); j++) {
					if (next != 0)
						next = (last + get_se(&b) + 256) % 256;
					last = next == 0 ? last : next;
				}
			}
		}
	}
	get_ue(&b);
	i = get_ue(&b);
	if (i == 0) {
		get_ue(&b);
	} else if (i == 1) {
		get_bit(&b);
		get_se(&b);
		get_se(&b);
		for (j = get_ue(&b); j > 0; j--)
			get_se(&b);
	}
	get_ue(&b);
	get_bit(&b);
	mbw = get_ue(&b) + 1;
	mbh = get_ue(&b) + 1;
	frame_mbs_only = get_bit(&b);
	if (!frame_mbs_only)
		get_bit(&b);
	get_bit(&b);
	if (get_bit(&b)) {
		l = get_ue(&b);
		r = get_ue(&b);
		t = get_ue(&b);
		bo = get_ue(&b);
	}
	if (b.bit > b.len * 8)
		return 0;
	/* crop units: 2 luma samples per chroma sample in 4:2:0 and 4:2:2 across, 4:2:0 down */
	*w = mbw * 16 - (l + r) * ((chroma == 1 || chroma == 2) && !sep ? 2 : 1);
	*h = (2 - frame_mbs_only) * mbh * 16 - (t + bo) * (chroma == 1 && !sep ? 2 : 1) * (2 - frame_mbs_only);
	return *w > 0 && *h > 0;
}

/* SPS and PPS as an Annex B byte stream, the form libavformat and libavcodec take as extradata */
static uint8_t *annexb_extradata(int *size)
{
	static const uint8_t sc[4] = { 0, 0, 0, 1 };
	uint8_t *d = av_mallocz(8 + sps_len + pps_len + AV_INPUT_BUFFER_PADDING_SIZE);
	memcpy(d, sc, 4);
	memcpy(d + 4, sps, sps_len);
	memcpy(d + 4 + sps_len, sc, 4);
	memcpy(d + 8 + sps_len, pps, pps_len);
	*size = 8 + sps_len + pps_len;
	return d;
}

/* a libjpeg error (a failed write) returns here instead of ending the process */
struct jpeg_err {
	struct jpeg_error_mgr mgr;
	jmp_buf jmp;
};

static void jpeg_fail(j_common_ptr cinfo)
{
	longjmp(((struct jpeg_err *)cinfo->err)->jmp, 1);
}

/* writes planar YUV 4:2:0 planes as a JPEG; libjpeg subsamples the chroma back to 2x2 */
static int write_jpeg(const char *path, int w, int h, const uint8_t *y, int ys,
		const uint8_t *u, int us, const uint8_t *v, int vs)
{
	struct jpeg_compress_struct cinfo;
	struct jpeg_err jerr;
	JSAMPROW row;
	int i, j;
	FILE *f = fopen(path, "wb");
	if (!f)
		return 0;
	row = malloc(w * 3);
	cinfo.err = jpeg_std_error(&jerr.mgr);
	jerr.mgr.error_exit = jpeg_fail;
	if (setjmp(jerr.jmp)) {
		free(row);
		jpeg_destroy_compress(&cinfo);
		fclose(f);
		return 0;
	}
	jpeg_create_compress(&cinfo);
	jpeg_stdio_dest(&cinfo, f);
	cinfo.image_width = w;
	cinfo.image_height = h;
	cinfo.input_components = 3;
	cinfo.in_color_space = JCS_YCbCr;
	jpeg_set_defaults(&cinfo);
	jpeg_set_quality(&cinfo, 90, TRUE);
	jpeg_start_compress(&cinfo, TRUE);
	for (i = 0; i < h; i++) {
		for (j = 0; j < w; j++) {
			row[j * 3] = y[i * ys + j];
			row[j * 3 + 1] = u[(i / 2) * us + j / 2];
			row[j * 3 + 2] = v[(i / 2) * vs + j / 2];
		}
		jpeg_write_scanlines(&cinfo, &row, 1);
	}
	free(row);
	jpeg_finish_compress(&cinfo);
	jpeg_destroy_compress(&cinfo);
	return fclose(f) == 0;
}

/* closes the recording; the trailer is written only when the track was started */
static void close_record(void)
{
	if (!oc)
		return;
	if (st)
		av_write_trailer(oc);
	avio_closep(&oc->pb);
	avformat_free_context(oc);
	oc = NULL;
	st = NULL;
}

JNIEXPORT jboolean JNICALL Java_com_elvivia_haisi_jni_Main_setDevInfo(JNIEnv *env, jclass clazz,
		jbyteArray jsps, jbyteArray jpps, jint spsLen, jint ppsLen)
{
	jbyte *s = (*env)->GetByteArrayElements(env, jsps, NULL);
	jbyte *p = (*env)->GetByteArrayElements(env, jpps, NULL);
	const uint8_t *nal;
	int pos = 0, n, ok;

	pthread_mutex_lock(&lock);
	/* taken with or without their start code */
	sps_len = pps_len = 0;
	if (!next_nal((uint8_t *)s, spsLen, &pos, &nal, &n)) {
		nal = (uint8_t *)s;
		n = spsLen;
	}
	if (n > 0 && n <= (int)sizeof(sps)) {
		memcpy(sps, nal, n);
		sps_len = n;
	}
	pos = 0;
	if (!next_nal((uint8_t *)p, ppsLen, &pos, &nal, &n)) {
		nal = (uint8_t *)p;
		n = ppsLen;
	}
	if (n > 0 && n <= (int)sizeof(pps)) {
		memcpy(pps, nal, n);
		pps_len = n;
	}
	ok = sps_len > 0 && pps_len > 0 && parse_sps(sps, sps_len, &width, &height);
	if (!ok)
		width = height = 0;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, jsps, s, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, jpps, p, JNI_ABORT);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_elvivia_haisi_jni_Main_recordStart(JNIEnv *env, jclass clazz, jstring jpath)
{
	const char *path;
	int ok;

	/* no path when the phone has no room (MediaUtil.getCurrentPath) */
	if (!jpath)
		return JNI_FALSE;
	path = (*env)->GetStringUTFChars(env, jpath, NULL);
	pthread_mutex_lock(&lock);
	close_record();
	ok = avformat_alloc_output_context2(&oc, NULL, "mp4", path) >= 0 &&
			avio_open(&oc->pb, path, AVIO_FLAG_WRITE) >= 0;
	if (!ok && oc) {
		avformat_free_context(oc);
		oc = NULL;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ok;
}

JNIEXPORT void JNICALL Java_com_elvivia_haisi_jni_Main_writeMp4Buf(JNIEnv *env, jclass clazz, jbyteArray jbuf, jint len)
{
	jbyte *buf;
	const uint8_t *nal;
	int pos = 0, n, type, vcl = 0, key = 0, size;
	int64_t pts;
	AVPacket *pkt;

	pthread_mutex_lock(&lock);
	if (!oc) {
		pthread_mutex_unlock(&lock);
		return;
	}
	buf = (*env)->GetByteArrayElements(env, jbuf, NULL);
	while (next_nal((uint8_t *)buf, len, &pos, &nal, &n)) {
		type = n > 0 ? nal[0] & 0x1f : 0;
		if (type >= 1 && type <= 5)
			vcl = 1;
		if (type == 5)
			key = 1;
	}
	/* the track starts at the first key frame once the SPS and PPS are known */
	if (!st && key && width > 0) {
		st = avformat_new_stream(oc, NULL);
		st->time_base = (AVRational){ 1, 1000 };
		st->codecpar->codec_type = AVMEDIA_TYPE_VIDEO;
		st->codecpar->codec_id = AV_CODEC_ID_H264;
		st->codecpar->width = width;
		st->codecpar->height = height;
		st->codecpar->extradata = annexb_extradata(&size);
		st->codecpar->extradata_size = size;
		if (avformat_write_header(oc, NULL) < 0) {
			st = NULL;
			close_record();
		} else {
			start_ms = now_ms();
			last_pts = -1;
		}
	}
	/* units without a picture (SPS/PPS alone) are in the track's parameters already */
	if (st && vcl) {
		/* wall-clock timestamps in ms, so the file lasts as long as the recording */
		pts = av_rescale_q(now_ms() - start_ms, (AVRational){ 1, 1000 }, st->time_base);
		if (pts <= last_pts)
			pts = last_pts + 1;
		pkt = av_packet_alloc();
		av_new_packet(pkt, len);
		memcpy(pkt->data, buf, len);
		pkt->pts = pkt->dts = pts;
		pkt->duration = last_pts < 0 ? 0 : pts - last_pts;
		pkt->flags = key ? AV_PKT_FLAG_KEY : 0;
		pkt->stream_index = st->index;
		av_write_frame(oc, pkt);
		av_packet_free(&pkt);
		last_pts = pts;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, jbuf, buf, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_elvivia_haisi_jni_Main_recordStop(JNIEnv *env, jclass clazz)
{
	pthread_mutex_lock(&lock);
	close_record();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_elvivia_haisi_jni_Main_cacheBuffer(JNIEnv *env, jclass clazz, jbyteArray jbuf, jint len)
{
	pthread_mutex_lock(&lock);
	cache = realloc(cache, len);
	(*env)->GetByteArrayRegion(env, jbuf, 0, len, (jbyte *)cache);
	cache_len = len;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_elvivia_haisi_jni_Main_takePicture(JNIEnv *env, jclass clazz, jstring jpath, jbyteArray jbuf)
{
	const char *path;
	jbyte *buf;
	int w, h, ok;

	pthread_mutex_lock(&lock);
	w = width;
	h = height;
	pthread_mutex_unlock(&lock);
	/* the frame must be planar YUV 4:2:0 at the stream's size, and there must be a path */
	if (!jpath || !jbuf || w == 0 || (*env)->GetArrayLength(env, jbuf) != w * h * 3 / 2)
		return JNI_FALSE;
	path = (*env)->GetStringUTFChars(env, jpath, NULL);
	buf = (*env)->GetByteArrayElements(env, jbuf, NULL);
	ok = write_jpeg(path, w, h, (uint8_t *)buf, w, (uint8_t *)buf + w * h, w / 2,
			(uint8_t *)buf + w * h * 5 / 4, w / 2);
	(*env)->ReleaseByteArrayElements(env, jbuf, buf, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_elvivia_haisi_jni_Main_takePictureForH264(JNIEnv *env, jclass clazz,
		jstring jpath, jbyteArray jbuf, jint len)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	AVCodecContext *ctx = avcodec_alloc_context3(codec);
	AVPacket *pkt = av_packet_alloc();
	AVFrame *frame = av_frame_alloc();
	const char *path;
	int ok = 0;

	pthread_mutex_lock(&lock);
	if (sps_len > 0)
		ctx->extradata = annexb_extradata(&ctx->extradata_size);
	pthread_mutex_unlock(&lock);
	av_new_packet(pkt, len);
	(*env)->GetByteArrayRegion(env, jbuf, 0, len, (jbyte *)pkt->data);
	/* one frame in, then drain the decoder */
	if (avcodec_open2(ctx, codec, NULL) >= 0 && avcodec_send_packet(ctx, pkt) >= 0 &&
			avcodec_send_packet(ctx, NULL) >= 0 && avcodec_receive_frame(ctx, frame) >= 0 &&
			(frame->format == AV_PIX_FMT_YUV420P || frame->format == AV_PIX_FMT_YUVJ420P)) {
		path = (*env)->GetStringUTFChars(env, jpath, NULL);
		ok = write_jpeg(path, frame->width, frame->height, frame->data[0], frame->linesize[0],
				frame->data[1], frame->linesize[1], frame->data[2], frame->linesize[2]);
		(*env)->ReleaseStringUTFChars(env, jpath, path);
	}
	av_frame_free(&frame);
	av_packet_free(&pkt);
	avcodec_free_context(&ctx);
	return ok;
}
