package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Host stand-in for what a phone has and Robolectric lacks: a storage folder with free space that
 * stays between runs (system property "run.files", default target/run-files), the app's saved preferences kept
 * there too (./run: as the app writes them); an H.264 decoder behind MediaCodec (AvcDecoder); media reading the MP4 files the app
 * writes (Mp4); Wi-Fi networks in range (PhoneWifiManager); mobile data. The shadows in SHADOWS
 * must be in the run's Robolectric config.
 */
public class Phone {

	/** The host's shadows, for @Config(shadows = ...) or robolectric.properties "shadows=". */
	public static final Class<?>[] SHADOWS = {PhoneContext.class, PhoneMediaCodec.class, PhoneMediaMetadataRetriever.class,
			PhoneVideoView.class, PhoneWifiManager.class};

	static File folder;

	static File setUp() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		folder = new File(System.getProperty("run.files", "target/run-files")).getAbsoluteFile();
		File storage = new File(folder, "storage");
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
		shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
				storage, "Internal storage", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
				.setIsPrimary(true).setIsRemovable(false).build());
		copy(new File(folder, "shared_prefs"), prefs());
		AvcDecoder.register();
		PhoneContext.sticky.clear();
		Mp4.setUp();
		PhoneWifiManager.setUp();
		// mobile data on, as Robolectric's ConnectivityManager has the mobile network connected
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDataEnabled(true);
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
		return folder;
	}

	/** From now on the app's preferences are written straight into the folder, for the next run. */
	static void keep() throws IOException {
		File kept = new File(folder, "shared_prefs");
		copy(prefs(), kept);
		kept.mkdirs();
		File[] files = prefs().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		prefs().delete();
		Files.createSymbolicLink(prefs().toPath(), kept.toPath());
	}

	static File prefs() {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
	}

	static void copy(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File f : files) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
