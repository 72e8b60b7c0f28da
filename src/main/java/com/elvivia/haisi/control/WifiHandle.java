package com.elvivia.haisi.control;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi operations over WifiManager, one instance for the app. Cipher types, as getCipherType
 * gives them and createWifiInfo takes them: 0 not in range, 1 open, 2 WEP, 3 WPA/WPA2.
 */
public class WifiHandle {
	private static final int TYPE_NOT_FOUND = 0;
	private static final int TYPE_NO_PASSWORD = 1;
	private static final int TYPE_WEP = 2;
	private static final int TYPE_WPA = 3;

	private static WifiHandle wifiHandle;
	private WifiManager wifiManager;

	private WifiHandle(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiHandle getInstance(Context context) {
		if (wifiHandle == null) {
			wifiHandle = new WifiHandle(context);
		}
		return wifiHandle;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public WifiInfo getWifiInfo() {
		return wifiManager.getConnectionInfo();
	}

	public boolean isWifiOpen() {
		return wifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	public void startScan() {
		wifiManager.startScan();
	}

	/**
	 * The last scan's networks, in a list of its own that callers may change.
	 */
	public List<ScanResult> getScanResultList() {
		return new ArrayList<ScanResult>(wifiManager.getScanResults());
	}

	/**
	 * Whether the last scan saw the network (SSID without quotes).
	 */
	public boolean getScanResult(String ssid) {
		return findScanResult(ssid) != null;
	}

	/**
	 * The current SSID as the platform gives it, in double quotes.
	 */
	public String getssid() {
		return wifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * The cipher type of a network from the last scan's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]"
	 * gives 3; a network the scan did not see gives 0.
	 */
	public int getCipherType(String ssid) {
		ScanResult result = findScanResult(ssid);
		if (result == null) {
			return TYPE_NOT_FOUND;
		}
		String capabilities = result.capabilities;
		if (capabilities.contains("WPA") || capabilities.contains("RSN")) {
			return TYPE_WPA;
		} else if (capabilities.contains("WEP")) {
			return TYPE_WEP;
		}
		return TYPE_NO_PASSWORD;
	}

	/**
	 * A configuration to join a network of the given type. A type 0 network (not seen yet) is
	 * built as WPA, the kind the camera's own network is.
	 */
	public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == TYPE_NO_PASSWORD) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == TYPE_WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * The saved configuration of a network (SSID without quotes), or null.
	 */
	public WifiConfiguration WifiConfigIsExsits(String ssid) {
		// null while Wi-Fi is off
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the configuration; returns its network id, -1 on failure.
	 */
	public int addNetworkWcg(WifiConfiguration wcg) {
		return wifiManager.addNetwork(wcg);
	}

	/**
	 * Joins the network with this id, leaving the others.
	 */
	public boolean enableNetworkWcg(int netId) {
		return wifiManager.enableNetwork(netId, true);
	}

	/**
	 * Joins a network that is saved already or open. Returns false, without joining, when the
	 * network needs a password.
	 */
	public boolean tryConnection(String ssid) {
		WifiConfiguration config = WifiConfigIsExsits(ssid);
		if (config != null) {
			return enableNetworkWcg(config.networkId);
		}
		if (getCipherType(ssid) == TYPE_NO_PASSWORD) {
			int netId = addNetworkWcg(createWifiInfo(ssid, null, TYPE_NO_PASSWORD));
			return netId != -1 && enableNetworkWcg(netId);
		}
		return false;
	}

	/**
	 * Removes the saved configurations of a network, so it is joined afresh.
	 */
	public void clearWifiConfigure(String ssid) {
		// null while Wi-Fi is off
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					wifiManager.removeNetwork(config.networkId);
				}
			}
		}
	}

	private ScanResult findScanResult(String ssid) {
		for (ScanResult result : wifiManager.getScanResults()) {
			if (result.SSID.equals(ssid)) {
				return result;
			}
		}
		return null;
	}
}
