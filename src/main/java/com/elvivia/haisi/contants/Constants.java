package com.elvivia.haisi.contants;

import android.media.MediaFormat;

public class Constants {

	/**
	 * The camera's live stream: H.264, 1280x720 (16:9, as the preview is laid out). One shared
	 * object: the decoders set their color format on it.
	 */
	public static MediaFormat Media_Format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
}
