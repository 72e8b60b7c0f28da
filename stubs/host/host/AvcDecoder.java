package host;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;

/**
 * Host stand-in for the phone's H.264 decoder behind MediaCodec ("video/avc"), with jcodec: each
 * input buffer holds Annex-B NAL unit(s); a unit that completes a picture gives it as planar YUV
 * 4:2:0 (I420: Y, U, V, tightly packed, cropped to the picture), any other unit (SPS, PPS, SEI)
 * an empty output buffer. When the picture's size or layout differs from the output format, the
 * format is changed to it and PhoneMediaCodec tells of the change, as a phone's decoder does.
 * One decoder at a time, as the app runs it.
 */
public class AvcDecoder implements ShadowMediaCodec.CodecConfig.Codec {

	static final int MAX_WIDTH = 1920;
	static final int MAX_HEIGHT = 1088;

	static final AvcDecoder decoder = new AvcDecoder();

	private H264Decoder h264;
	private MediaFormat format;
	private final byte[][] planes = new byte[3][MAX_WIDTH * MAX_HEIGHT];
	private volatile boolean formatChanged;

	static void register() {
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
				1 << 20, MAX_WIDTH * MAX_HEIGHT * 3 / 2, decoder));
	}

	/** True once after the output format changed. */
	static boolean takeFormatChange() {
		if (decoder.formatChanged) {
			decoder.formatChanged = false;
			return true;
		}
		return false;
	}

	@Override
	public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
		// the codec's output format: the one it tells of and getOutputFormat() gives
		this.format = format;
		h264 = new H264Decoder();
		formatChanged = false;
	}

	@Override
	public void process(ByteBuffer in, ByteBuffer out) {
		Picture p;
		try {
			p = h264.decodeFrame(in, planes);
		} catch (RuntimeException e) {
			// a unit the decoder cannot read gives no picture, as on a phone
			p = null;
		}
		if (p == null) {
			return;
		}
		Rect crop = p.getCrop();
		int x = crop != null ? crop.getX() : 0;
		int y = crop != null ? crop.getY() : 0;
		int width = crop != null ? crop.getWidth() : p.getWidth();
		int height = crop != null ? crop.getHeight() : p.getHeight();
		if (format.getInteger(MediaFormat.KEY_WIDTH) != width || format.getInteger(MediaFormat.KEY_HEIGHT) != height
				|| !format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
				|| format.getInteger(MediaFormat.KEY_COLOR_FORMAT) != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
			format.setInteger(MediaFormat.KEY_WIDTH, width);
			format.setInteger(MediaFormat.KEY_HEIGHT, height);
			format.setInteger(MediaFormat.KEY_STRIDE, width);
			format.setInteger(MediaFormat.KEY_SLICE_HEIGHT, height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
			formatChanged = true;
		}
		byte[] row = new byte[width];
		for (int plane = 0; plane < 3; plane++) {
			int s = plane == 0 ? 1 : 2;
			byte[] data = p.getPlaneData(plane);
			int stride = p.getPlaneWidth(plane);
			for (int r = y / s; r < (y + height) / s; r++) {
				for (int c = 0; c < width / s; c++) {
					// jcodec keeps samples as value - 128
					row[c] = (byte) (data[r * stride + x / s + c] + 128);
				}
				out.put(row, 0, width / s);
			}
		}
	}
}
