/*
 * Reports the primary external storage as a one-item list when its state is mounted, wrapping its
 * path in a StorageInfo.
 */
package com.freeapp.appuilib.util;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class StorageUtil {
	public static class StorageInfo {
		public final String path;

		public StorageInfo(String path) {
			this.path = path;
		}
	}

	/** The mounted storage; empty when there is none. */
	public static List<StorageInfo> getStorageList() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		// A read-only mount reports a different state string, so it also yields an empty list.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		return list;
	}
}
