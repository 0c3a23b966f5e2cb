/*
 * Keeps an in-memory map of app entries keyed by package name and persists it as a JSON array in
 * needinstall.dat under the app's files directory. load schedules CacheLoadCallback on a
 * BackgroundExecutor, which calls loadFromFile and pruneMissing and later sets ready. refresh
 * registers CacheStopCallback with the CallbackRegistry service, which prunes again and clears
 * loading. Both callbacks reach into the package-private listeners, ready and loading state.
 * pruneMissing first updates entries from the installed-app query and ApkRecoverer, then drops
 * entries whose APK file is gone.
 */
package com.qihoo360.transfer.install;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.qihoo360.mobilesafe.businesscard.app.CardQuery;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.core.base.KeyValueStore;
import com.qihoo360.transfer.core.base.ListenableBase;
import com.qihoo360.transfer.core.callback.CallbackRegistry;
import com.qihoo360.transfer.core.executor.BackgroundExecutor;
import com.qihoo360.transfer.model.AppInfo;
import com.qihoo360.transfer.model.ChangeListener;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.transfer.recovery.ApkRecoverer;
import com.qihoo360.transfer.util.FileIoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallCacheImpl extends ListenableBase implements ContactStore {

	private Context context = null;
	/**
	 * Set once load has scheduled the loading task, so later load calls do nothing even before
	 * loading finishes.
	 */
	private boolean started = false;
	/**
	 * Package-private so CacheLoadCallback can set it when loading completes.
	 */
	boolean ready = false;
	/**
	 * Set by refresh and cleared by CacheStopCallback, so only one refresh callback is registered
	 * at a time.
	 */
	boolean loading = false;
	/**
	 * Keys are package names: loadFromFile keys by getVersionName, which returns the package name,
	 * and addEntry keys by packageName.
	 */
	private ArrayMap entries = null;
	private KeyValueStore store = null;

	public InstallCacheImpl(Context context) {
		this.context = context;
		initialize();
	}

	private void initialize() {
		this.entries = new ArrayMap();
		this.store = new KeyValueStore(context);
	}

	final void pruneMissing() {
		markSeen();
		syncStatus();
		// The keys are copied into a list first so entries can be removed inside the loop without
		// iterating the live key set.
		Set<String> keys = entries.keySet();
		List<String> tempKeys = new ArrayList<String>();
		for (String key : keys) {
			tempKeys.add(key);
		}
		// Any exception ends pruning silently; entries already removed stay removed.
		try {
			for (String key : tempKeys) {
				InstallItemImpl item = (InstallItemImpl) entries.get(key);
				if (item != null) {
					File file = new File(item.getPath());
					// A zero-length APK counts as missing, so its entry is dropped too.
					if (!file.exists() || file.length() <= 0) {
						entries.remove(key);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * For each entry, sets hasData from ApkRecoverer.hasZpk and restored from isZpkMissing,
	 * passing the package-name key straight through. Any exception stops the loop, leaving later
	 * entries unchanged.
	 */
	private void syncStatus() {
		Set<String> keys = entries.keySet();
		try {
			for (String key : keys) {
				InstallItemImpl item = (InstallItemImpl) entries.get(key);
				if (item != null) {
					item.setHasData(ApkRecoverer
							.getInstance(context.getApplicationContext()).hasZpk(key));
					item.setRestored(ApkRecoverer
							.getInstance(context.getApplicationContext()).isZpkMissing(key));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Queries installed apps through CardQuery and calls resetCheck(true) on each cached entry
	 * whose package name matches a returned app.
	 */
	private void markSeen() {
		ArrayList<com.qihoo360.mobilesafe.businesscard.app.model.AppInfo> apps = (ArrayList<com.qihoo360.mobilesafe.businesscard.app.model.AppInfo>) CardQuery
				.getInstance().queryApps(context, 3, false, false);
		for (com.qihoo360.mobilesafe.businesscard.app.model.AppInfo info : apps) {
			if (info != null) {
				InstallItemImpl item = (InstallItemImpl) entries.get(info.packageName);
				if (item != null) {
					item.resetCheck(true);
				}
			}
		}
	}

	/**
	 * Clears the map before reading, so a missing or unreadable file leaves the cache empty.
	 */
	final void loadFromFile() {
		if (context == null)
			return;
		BufferedReader reader = null;
		FileInputStream fis = null;
		entries.clear();
		String cache_file_name = context.getFilesDir().getAbsolutePath()
				+ "//needinstall.dat";
		try {
			fis = new FileInputStream(cache_file_name);
			BufferedInputStream bis = new BufferedInputStream(fis);
			reader = new BufferedReader(new InputStreamReader(bis));
			StringBuffer buffer = new StringBuffer();
			// Reads one char at a time for as long as the reader reports buffered input.
			while (reader.ready()) {
				buffer.append((char) reader.read());
			}
			String strCache = buffer.toString();
			if (strCache != null) {
				strCache.trim();
			}
			// A parse failure here or at any element is swallowed, keeping only the entries put
			// before it.
			JSONArray root = new JSONArray(strCache);
			int length = root.length();
			JSONObject element = null;
			for (int i = 0; i < length; i++) {
				element = root.getJSONObject(i);
				InstallItemImpl cacheInfo = new InstallItemImpl(context);
				cacheInfo.fromJson(element);
				// The icon is resolved while loading, so later getIcon calls find it already set.
				cacheInfo.getCardInfo().icon = cacheInfo.resolveIcon();
				entries.put(cacheInfo.getVersionName(), cacheInfo);
			}
		} catch (Exception e) {
		} finally {
			// Closing the reader also closes the streams it wraps; the second close on fis has no
			// further effect.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public AppInfo findItem(String id) {
		// Returns null when no entry has this id.
		return (AppInfo) entries.get(id);
	}

	@Override
	public void clearItems() {
		super.clearItems();
	}

	@Override
	public void addEntry(com.qihoo360.mobilesafe.businesscard.app.model.AppInfo info) {
		if (info != null) {
			InstallItemImpl cacheInfo = new InstallItemImpl(context);
			cacheInfo.bindCardInfo(info);
			Log.e("[ERROR_CODE]", "[name_put]" + info.appName);
			entries.put(info.packageName, cacheInfo);
		}
	}

	@Override
	public void addListener(ChangeListener listener) {
		super.addListener(listener);
	}

	@Override
	public void addListener(Object listener) {
		// Any listener that is not a ChangeListener causes a ClassCastException.
		this.addListener((ChangeListener) listener);
	}

	@Override
	public com.qihoo360.mobilesafe.businesscard.app.model.AppInfo findEntry(
			String id) {
		// The id must be present: an unknown id gives a null item, and getCardInfo then throws a
		// NullPointerException.
		InstallItemImpl info = (InstallItemImpl) entries.get(id);
		return info.getCardInfo();
	}

	@Override
	public void load() {
		// Runs at most once per instance, because started is never reset.
		if (started || ready)
			return;
		new BackgroundExecutor().execute(new CacheLoadCallback(this));
		started = true;
	}

	@Override
	public void removeListener(ChangeListener listener) {
		super.removeListener(listener);
	}

	@Override
	public void removeListener(Object listener) {
		this.removeListener((ChangeListener) listener);
	}

	@Override
	public boolean isLoaded() {
		return ready;
	}

	@Override
	public void refresh() {
		if (loading)
			return;
		loading = true;
		ServiceLocator locator = ServiceLocator.getInstance(context);
		CallbackRegistry registry = (CallbackRegistry) locator
				.getService(CallbackRegistry.class);
		if (registry == null)
			return;
		// The callback's onStart and onComplete run whenever the registry invokes them.
		registry.register(new CacheStopCallback(this));
	}

	@Override
	public void save() {
		// Writes every non-null entry to the same file loadFromFile reads; any failure is
		// swallowed and the file is left as the writer left it.
		try {
			JSONArray jarray = new JSONArray();
			Set<String> keys = entries.keySet();
			for (String key : keys) {
				InstallItemImpl item = (InstallItemImpl) entries.get(key);
				if (item != null) {
					jarray.put(item.toJson());
				}
			}
			FileIoUtils.writeJsonToFile(jarray.toString(), new File(
					context.getFilesDir().getAbsolutePath()
							+ "//needinstall.dat"));
		} catch (Exception e) {

		}
	}

	@Override
	public List getItems() {
		List<String> ids = new ArrayList<String>();
		Set<String> keys = entries.keySet();
		for (String key : keys) {
			ids.add(key);
		}
		return ids;
	}

	@Override
	public void close() {
		// Only the map is cleared; started and ready stay set, so load will not repopulate it.
		entries.clear();
	}

}
