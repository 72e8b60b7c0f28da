package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the phone's Wi-Fi, on top of Robolectric's ShadowWifiManager (saved networks,
 * scan results, SCAN_RESULTS_AVAILABLE_ACTION after startScan): networks in range that can be
 * joined, with the platform's sticky broadcasts. Switching Wi-Fi off leaves the network and on
 * rejoins a saved one, telling WIFI_STATE_CHANGED_ACTION. Enabling a saved network that is in range
 * with its password (preSharedKey in quotes, as Android keeps it) joins it: the connection info
 * (SSID in quotes), NETWORK_STATE_CHANGED_ACTION with its NetworkInfo, CONNECTIVITY_ACTION; a wrong
 * password joins nothing. Removing the joined network leaves it.
 * In range: the camera's own network, named as the camera stand-in names it (system properties
 * fpv.ssid and fpv.pwd, defaults FPV_MYGXJ and 12345678), joined from the start as on a phone set
 * up to fly; an open network "CoffeeShop"; a WPA2 network "HomeNet", password "home1234".
 * Every network's router (DHCP server) is this machine.
 */
@Implements(WifiManager.class)
public class PhoneWifiManager extends ShadowWifiManager {

	/** The networks in range, SSID to password (null: open), read when scanning or joining. */
	static Map<String, String> inRange() {
		Map<String, String> networks = new LinkedHashMap<String, String>();
		networks.put(System.getProperty("fpv.ssid", "FPV_MYGXJ"), System.getProperty("fpv.pwd", "12345678"));
		networks.put("CoffeeShop", null);
		networks.put("HomeNet", "home1234");
		return networks;
	}

	static void setUp() {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		PhoneWifiManager shadow = (PhoneWifiManager) shadowOf(wifi);
		shadow.scan();
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
		String camera = inRange().keySet().iterator().next();
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + camera + "\"";
		config.preSharedKey = "\"" + inRange().get(camera) + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		shadow.join(shadow.getWifiConfiguration(wifi.addNetwork(config)));
	}

	@Override
	@Implementation
	protected boolean startScan() {
		scan();
		return super.startScan();
	}

	@Override
	@Implementation
	protected boolean setWifiEnabled(boolean enabled) {
		final int before = getWifiState();
		boolean done = super.setWifiEnabled(enabled);
		if (getWifiState() != before) {
			if (!enabled) {
				leave();
			}
			// told a moment later, as a phone does
			final Intent changed = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_STATE, getWifiState())
					.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, before);
			later(new Runnable() {
				@Override
				public void run() {
					broadcast(changed);
				}
			});
			if (enabled) {
				later(new Runnable() {
					public void run() {
						for (WifiConfiguration config : getConfiguredNetworks()) {
							if (join(config)) {
								break;
							}
						}
					}
				});
			}
		}
		return done;
	}

	@Override
	@Implementation
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		boolean done = super.enableNetwork(netId, attemptConnect);
		final WifiConfiguration config = getWifiConfiguration(netId);
		if (attemptConnect && config != null) {
			later(new Runnable() {
				public void run() {
					join(config);
				}
			});
		}
		return done;
	}

	@Override
	@Implementation
	protected boolean removeNetwork(int netId) {
		if (netId == getConnectionInfo().getNetworkId()) {
			leave();
		}
		return super.removeNetwork(netId);
	}

	private void scan() {
		List<ScanResult> results = new ArrayList<ScanResult>();
		int i = 0;
		for (Map.Entry<String, String> network : inRange().entrySet()) {
			ScanResult result = new ScanResult();
			result.SSID = network.getKey();
			result.BSSID = bssid(i);
			result.capabilities = network.getValue() == null ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
			// the camera nearest
			result.level = -40 - 15 * i;
			result.frequency = 2412 + 25 * i;
			results.add(result);
			i++;
		}
		setScanResults(results);
	}

	/** Joins the network when it is in range and the configuration has its password. */
	private boolean join(WifiConfiguration config) {
		String ssid = config.SSID.replace("\"", "");
		Map<String, String> networks = inRange();
		if (!isWifiEnabled() || !networks.containsKey(ssid)) {
			return false;
		}
		String password = networks.get(ssid);
		if (password == null ? config.preSharedKey != null || config.wepKeys[0] != null
				: !("\"" + password + "\"").equals(config.preSharedKey)) {
			return false;
		}
		if (getConnectionInfo().getSSID().equals(config.SSID)) {
			return true;
		}
		leave();
		int i = new ArrayList<String>(networks.keySet()).indexOf(ssid);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid(i));
		shadowOf(info).setNetworkId(config.networkId);
		shadowOf(info).setRssi(-40 - 15 * i);
		shadowOf(info).setFrequency(2412 + 25 * i);
		shadowOf(info).setLinkSpeed(65);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// 127.0.0.1, in the platform's byte order
		dhcp.serverAddress = dhcp.gateway = 0x0100007f;
		setDhcpInfo(dhcp);
		connectivity(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, info);
		return true;
	}

	/** Leaves the joined network, if any. */
	private void leave() {
		if (getConnectionInfo().getNetworkId() == -1) {
			return;
		}
		setConnectionInfo(ShadowWifiInfo.newInstance());
		setDhcpInfo(new DhcpInfo());
		connectivity(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, null);
	}

	/** Sets the Wi-Fi NetworkInfo (and the active network) and tells of it. */
	private void connectivity(NetworkInfo.DetailedState detailed, NetworkInfo.State state, WifiInfo info) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi.isConnected() ? wifi : mobile);
		Intent network = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
		if (info != null) {
			network.putExtra(WifiManager.EXTRA_BSSID, info.getBSSID()).putExtra(WifiManager.EXTRA_WIFI_INFO, info);
		}
		broadcast(network);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !wifi.isConnected() && (mobile == null || !mobile.isConnected())));
	}

	private static String bssid(int i) {
		return "02:1a:11:f0:00:0" + i;
	}

	@SuppressWarnings("deprecation")
	private static void broadcast(Intent intent) {
		// these three broadcasts are sticky on a phone: a receiver registered later gets the last one
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
	}

	/** The platform answers on its own time: on the main thread, after the caller returns. */
	static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
