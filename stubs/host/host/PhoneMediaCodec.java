package host;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Host stand-in for the phone's MediaCodec, on top of Robolectric's ShadowMediaCodec, which tells
 * of the output format only once, at the first dequeueOutputBuffer after configure. A phone's
 * decoder tells of it again when the stream shows its picture size (see AvcDecoder).
 */
@Implements(MediaCodec.class)
public class PhoneMediaCodec extends ShadowMediaCodec {

	@Override
	@Implementation
	protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
		if (AvcDecoder.takeFormatChange()) {
			return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
		}
		return super.native_dequeueOutputBuffer(info, timeoutUs);
	}
}
