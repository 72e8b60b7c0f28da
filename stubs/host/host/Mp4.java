package host;

import android.graphics.Bitmap;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;

/**
 * Host stand-in for the phone's media framework reading the MP4 files the app writes, with jcodec:
 * a file's duration (its moov/mvhd box) and a picture (the sync frame at or before a time).
 * MediaPlayer, and VideoView through it (see PhoneVideoView), learns a file's duration when the
 * app names it, through ShadowMediaPlayer's MediaInfoProvider; MediaMetadataRetriever through
 * PhoneMediaMetadataRetriever.
 */
class Mp4 {

	static void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// a file the player cannot read gives no MediaInfo: setDataSource fails, as on a phone
			try (FileChannel ch = open((String) ReflectionHelpers.getField(source, "dataSource"))) {
				return new ShadowMediaPlayer.MediaInfo(durationMs(ch), 0);
			} catch (IOException | RuntimeException e) {
				return null;
			}
		});
	}

	/** The file named by a path or a file: URI. */
	static FileChannel open(String source) throws IOException {
		return FileChannel.open(Paths.get(source.startsWith("file:") ? Uri.parse(source).getPath() : source));
	}

	static int durationMs(FileChannel ch) throws IOException {
		ch.position(0);
		MovieBox movie = MP4Demuxer.createMP4Demuxer(new FileChannelWrapper(ch)).getMovie();
		return (int) (movie.getDuration() * 1000 / movie.getTimescale());
	}

	/** The sync frame at or before timeUs. */
	static Bitmap frame(FileChannel ch, long timeUs) throws IOException, JCodecException {
		ch.position(0);
		Picture yuv = FrameGrab.createFrameGrab(new FileChannelWrapper(ch)).seekToSecondSloppy(timeUs / 1e6).getNativeFrame();
		Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
		int x = yuv.getCrop() != null ? yuv.getCrop().getX() : 0;
		int y = yuv.getCrop() != null ? yuv.getCrop().getY() : 0;
		int width = yuv.getCroppedWidth(), height = yuv.getCroppedHeight();
		byte[] data = rgb.getPlaneData(0);
		int[] argb = new int[width * height];
		for (int r = 0; r < height; r++) {
			for (int c = 0; c < width; c++) {
				// jcodec keeps samples as value - 128
				int i = ((y + r) * rgb.getWidth() + x + c) * 3;
				argb[r * width + c] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
