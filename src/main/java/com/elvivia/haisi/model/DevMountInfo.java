/*
 * Finds writable, mounted storage volumes through reflective StorageManager calls, keeps one
 * internal and one external root from them, and answers free-space questions about those roots.
 * The private constructor runs init, which calls listAvaliableStorage and then probes each kept
 * volume with isWrite before storing its path in the static internalPath or externalPath. Because
 * those two paths are static, the static availability and size methods read whatever the last init
 * left there. getMemoryAvailable ties the pieces together by turning StatFs byte counts into
 * megabytes and comparing them to a threshold.
 */
package com.elvivia.haisi.model;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DevMountInfo
{
	/**
	 * Created once by getInstance; later calls return it and ignore their context argument.
	 */
	private static DevMountInfo INSTANCE;

	private static final String TAG = DevMountInfo.class.getSimpleName();
	/**
	 * Static so the static availability and size methods can read it; null or empty means no
	 * usable volume of that kind was recorded.
	 */
	private static String internalPath = null;
	private static String externalPath = null;

	private Context context = null;
	private StorageList list;

	private ArrayList<StorageInfo> storaggeArrayList = new ArrayList<DevMountInfo.StorageInfo>();

	/**
	 * Returned by the size getters when the matching path is empty.
	 */
	private static final int ERROR = -1;

	private DevMountInfo(Context context)
	{
		init(context);
	}

	/**
	 * Locking on the class keeps two threads from each running the constructor, and with it the
	 * storage scan, at the same time.
	 */
	public static DevMountInfo getInstance(Context context)
	{
		synchronized (DevMountInfo.class)
		{
			if (INSTANCE == null)
				INSTANCE = new DevMountInfo(context);
			return INSTANCE;
		}
	}

	/**
	 * Keeps only volumes whose directory exists, is writable and whose reflected state is mounted;
	 * if a reflective call outside the inner try throws, the loop stops and the volumes gathered
	 * so far are returned.
	 */
	public List listAvaliableStorage(Context mContext)
	{
		ArrayList<StorageInfo> storagges = new ArrayList<StorageInfo>();
		// The literal names the same service as Context.STORAGE_SERVICE.
		StorageManager storageManager = (StorageManager) mContext
				.getSystemService("storage");
		try
		{
			Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
			getVolumeList.setAccessible(true);
			Object[] invokes = (Object[]) getVolumeList.invoke(storageManager);

			if (invokes != null)
			{
				for (int i = 0; i < invokes.length; i++)
				{
					Object obj = invokes[i];
					Method getPath = obj.getClass().getMethod("getPath");
					String path = (String) getPath.invoke(obj);
					StorageInfo info = new StorageInfo(path);

					Log.e(TAG, "info.path = " + info.path);
					File f = new File(info.path);
					if ((!f.exists()) || (!f.isDirectory()) || (!f.canWrite()))
						continue;
					
					Method isRemovable = obj.getClass().getMethod("isRemovable");

					// If the state lookup fails the state stays null, so isMounted is false and
					// the volume is dropped below.
					try
					{
						Method getVolumeState = StorageManager.class.getMethod("getVolumeState",
								String.class);
						info.state = (String) getVolumeState.invoke(storageManager,
								new Object[] { info.path });

						Log.e(TAG, "info.path11 = " + info.path);
						Log.e(TAG, "info.state = " + info.state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// isRemovable is only invoked for mounted volumes.
					if (info.isMounted())
					{
						info.isRemoveable = (Boolean) isRemovable.invoke(obj);
						Log.e(TAG, "info.path222 = " + info.path);
						Log.e(TAG, "info.state = " + info.state);
						Log.e(TAG, "info.isRemoveable = " + info.isRemoveable);
						storagges.add(info);
					}
				}
			}
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		storagges.trimToSize();
		return storagges;
	}

	/**
	 * Later volumes overwrite earlier ones of the same kind, and isWrite may hand back null, so
	 * the last matching volume decides each path; a kind with no match keeps its earlier static
	 * value. Always returns true.
	 */
	public boolean init(Context mContext)
	{
		storaggeArrayList = (ArrayList<StorageInfo>) listAvaliableStorage(mContext);

		for (int i = 0; i < storaggeArrayList.size(); i++)
		{
			Log.e(TAG, "init" + storaggeArrayList.get(i).isRemoveable);
			if (storaggeArrayList.get(i).isRemoveable == true)
			{
				String pathstr = storaggeArrayList.get(i).path;
				// A removable volume counts as external only when its path text contains "sd",
				// e.g. "/storage/sdcard1" qualifies while a removable path without those letters
				// is skipped.
				if (pathstr.contains("sd"))
					externalPath = isWrite(pathstr);
			}
			else
			{
				internalPath = isWrite(storaggeArrayList.get(i).path);
			}
		}

		Log.e(TAG, "internalPath = " + internalPath);
		Log.e(TAG, "externalPath = " + externalPath);

		return true;
	}

	/**
	 * Probes a root by creating and deleting a marker file under it, e.g. "/mnt/x" is tested
	 * through "/mnt/x/isFVPWrite_test.text". Returns the root unchanged on success or when the
	 * marker already exists, and null when creation throws; a false return from createNewFile does
	 * not count as failure.
	 */
	public String isWrite(String pathstr)
	{
		Log.e(TAG, "isWrite");

		if (pathstr == null)
			return null;

		String path = pathstr;
		path = path + File.separator + "isFVPWrite_test.text";
		File cfile = new File(path);

		if (!cfile.exists())
		{
			try
			{
				cfile.createNewFile();
			}
			catch (Exception e)
			{
				Log.e(TAG, "createNewFile e:" + e.toString());
				pathstr = null;
			}
			finally
			{
				// Runs after a failed create as well, so no marker is left behind.
				if (cfile.exists())
					cfile.delete();
			}
		}

		return pathstr;
	}

	public String getInternalPath()
	{
		return internalPath;
	}

	public String getExternalPath()
	{
		return externalPath;
	}

	/**
	 * External storage wins whenever it passes its threshold; internal is the fallback, and null
	 * means neither passes.
	 */
	public String getMemoryAvailable(boolean selectExtendDev)
	{
		if (externalAvailable(selectExtendDev))
		{
			return externalPath;
		}
		else if (internalAvailable(selectExtendDev))
		{
			return internalPath;
		}
		else
			return null;
	}

	/**
	 * The threshold in megabytes is 1 when the flag is set and 150 otherwise; an empty external
	 * path fails without touching StatFs.
	 */
	public static boolean externalAvailable(boolean selectExternal)
	{
		if (!TextUtils.isEmpty(externalPath))
		{
			if (selectExternal)
				return bigDecimal(getAvailableExternalMemorySize()) >= 1;
			else
				return bigDecimal(getAvailableExternalMemorySize()) >= 150;
		}

		return false;
	}

	public static boolean externalAvailable()
	{
		if (!TextUtils.isEmpty(externalPath))
			return true;
		else
			return false;
	}

	public static boolean internalAvailable()
	{
		if (!TextUtils.isEmpty(internalPath))
			return true;
		else
			return false;
	}

	/**
	 * Same thresholds as externalAvailable, applied to the internal path; the flag keeps its
	 * external-sounding name.
	 */
	public static boolean internalAvailable(boolean selectExternal)
	{
		if (!TextUtils.isEmpty(internalPath))
		{
			if (selectExternal)
				return bigDecimal(getAvailableInternalMemorySize()) >= 1;
			else
				return bigDecimal(getAvailableInternalMemorySize()) >= 150;
		}

		return false;
	}

	/**
	 * The integer divisions run before BigDecimal, so the result is whole megabytes and setScale
	 * never rounds anything: 157,286,399 bytes gives 149, just under the 150 threshold, while
	 * 157,286,400 gives 150.
	 */
	private static float bigDecimal(long available)
	{
		Log.d(TAG, "bigDecimal:" + available + " setScale:"
				+ new BigDecimal(available / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

		return new BigDecimal(available / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Free bytes are available blocks times block size, both held as long before the multiply.
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableInternalMemorySize()
	{
		if (!TextUtils.isEmpty(internalPath))
		{
			StatFs stat = new StatFs(internalPath);

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getTotalInternalMemorySize()
	{
		if (!TextUtils.isEmpty(internalPath))
		{
			StatFs stat = new StatFs(internalPath);

			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getAvailableExternalMemorySize()
	{
		if (!TextUtils.isEmpty(externalPath))
		{
			StatFs stat = new StatFs(externalPath);

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getTotalExternalMemorySize()
	{
		if (!TextUtils.isEmpty(externalPath))
		{
			StatFs stat = new StatFs(externalPath);

			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		else
		{
			return ERROR;
		}
	}

	/**
	 * Fixed folder name, independent of the scanned volumes.
	 */
	public String getDirFile()
	{
		return "C-me";
	}

	/**
	 * One reflected volume: path from getPath, state from getVolumeState, and a removable flag
	 * filled in only once the volume is mounted.
	 */
	public class StorageInfo
	{
		public String path;
		public String state;
		public boolean isRemoveable;

		public StorageInfo(String path)
		{
			this.path = path;
		}

		public boolean isMounted()
		{
			// Calling equals on the constant keeps a null state from throwing; it just counts as
			// not mounted.
			return "mounted".equals(state);
		}
	}

	/**
	 * Wraps the reflected getVolumePaths lookup; its method handle stays null when the context is
	 * null or the lookup fails.
	 */
	public class StorageList
	{
		private Context mContext;
		private StorageManager mStorageManager;

		private Method mMethodGetPaths;

		public StorageList(Context context)
		{
			mContext = context;
			if (mContext != null)
			{
				mStorageManager = (StorageManager) mContext
						.getSystemService(Context.STORAGE_SERVICE);

				try
				{
					mMethodGetPaths = mStorageManager.getClass().getMethod(
							"getVolumePaths");
				}
				catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns null when the reflective invoke throws one of the caught exceptions.
		 */
		public String[] getVolumePaths()
		{
			String[] paths = null;

			try
			{
				paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}

			return paths;
		}
	}

}
