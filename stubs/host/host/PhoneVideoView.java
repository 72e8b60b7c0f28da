package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in for the phone's VideoView. Robolectric's ShadowVideoView only records the calls;
 * here VideoView's own code plays the file with a MediaPlayer (Robolectric's ShadowMediaPlayer:
 * prepared, playing on the clock, completing at the file's duration from Mp4). It waits for its
 * surface, which a phone creates once the view is in a window: so it is created on attach.
 */
@Implements(VideoView.class)
public class PhoneVideoView extends ShadowSurfaceView {

	@RealObject
	private VideoView view;

	private boolean attaching;

	@Implementation
	protected void onAttachedToWindow() {
		if (attaching) {
			// SurfaceView's part, called by VideoView's: left out, as ShadowSurfaceView does
			return;
		}
		attaching = true;
		reflector(VideoViewReflector.class, view).onAttachedToWindow();
		attaching = false;
		SurfaceHolder holder = getHolder();
		for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@ForType(VideoView.class)
	interface VideoViewReflector {
		@Direct
		void onAttachedToWindow();
	}
}
