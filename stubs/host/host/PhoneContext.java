package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host stand-in for the phone's sticky broadcasts, on top of Robolectric's ShadowContextImpl, which
 * hands the last sticky intent to a new receiver inside registerReceiver. A phone delivers it on the
 * main thread after registerReceiver returns.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneContext extends ShadowContextImpl {

	/** The last sticky intent of each action, since the phone was set up. */
	static final Map<String, Intent> sticky = new LinkedHashMap<String, Intent>();

	@RealObject
	private Context context;

	@Override
	@Implementation
	protected void sendStickyBroadcast(Intent intent) {
		sticky.put(intent.getAction(), intent);
		context.sendBroadcast(intent);
	}

	@Override
	@Implementation
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		Intent first = super.registerReceiver(receiver, filter);
		for (final Intent intent : sticky.values()) {
			if (!filter.matchAction(intent.getAction())) {
				continue;
			}
			first = first != null ? first : intent;
			if (receiver != null) {
				PhoneWifiManager.later(new Runnable() {
					public void run() {
						receiver.onReceive(context, intent);
					}
				});
			}
		}
		return first;
	}
}
