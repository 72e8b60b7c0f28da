package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.jcodec.api.JCodecException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Host stand-in for the phone's MediaMetadataRetriever, on top of Robolectric's
 * ShadowMediaMetadataRetriever, which answers only for data sources registered in advance: the
 * app names files it made at run time, so each is read (see Mp4) when the app sets it as the data
 * source, its duration registered, and its frames decoded when asked. A file that cannot be read
 * fails setDataSource with IllegalArgumentException, as on a phone.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

	private String path;
	private FileDescriptor fd;

	// the two forms the app uses

	@Override
	@Implementation
	protected void setDataSource(Context context, Uri uri) {
		path = uri.toString();
		fd = null;
		describe(DataSource.toDataSource(context, uri));
		super.setDataSource(context, uri);
	}

	@Override
	@Implementation
	protected void setDataSource(FileDescriptor fd, long offset, long length) {
		this.fd = fd;
		path = null;
		describe(DataSource.toDataSource(fd, offset, length));
		super.setDataSource(fd, offset, length);
	}

	@Override
	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		Bitmap frame = super.getFrameAtTime(timeUs, option);
		if (frame == null && (path != null || fd != null)) {
			FileChannel ch = null;
			try {
				ch = open();
				frame = Mp4.frame(ch, timeUs);
			} catch (IOException | JCodecException | RuntimeException e) {
				// no frame, as on a phone
			} finally {
				close(ch);
			}
		}
		return frame;
	}

	private void describe(DataSource source) {
		FileChannel ch = null;
		try {
			ch = open();
			addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Mp4.durationMs(ch)));
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException("setDataSource failed: " + e);
		} finally {
			close(ch);
		}
	}

	/** The data source's file; read through the app's own descriptor when it gave one. */
	private FileChannel open() throws IOException {
		return fd != null ? new FileInputStream(fd).getChannel() : Mp4.open(path);
	}

	/** Closes a file opened by path; the app's descriptor stays open for the app to close. */
	private void close(FileChannel ch) {
		if (ch != null && fd == null) {
			try {
				ch.close();
			} catch (IOException ignored) {
			}
		}
	}
}
