/*
 * Application singleton that boots the app and holds process-wide transfer state in public fields
 * and statics. onCreate reads the channel from manifest metadata, sets up logging, resolves a
 * persistent device UUID, and registers the crash handler. It then loads contacts, starts
 * device-info lookup, configures the downloader and image loader, and finally runs startServices.
 * startServices calls startLoading, which clears ready and runs a DataLoadTask whose
 * ResendLoadCallback sets ready back to true, so isReady tells whether that data load has
 * finished. The static instance is assigned partway through onCreate, so getInstance returns null
 * before that point.
 */
package com.qihoo360.cloneit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ludashi.recycle.utils.Global;
import com.net.NetModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo360.transfer.android.common.log.AndroidLogAppender;
import com.qihoo360.transfer.android.common.log.FileAppender;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.android.common.log.MultipleAppender;
import com.qihoo360.transfer.crashhandler.CrashHandler;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.util.DataLoadTask;
import com.qihoo360.transfer.util.TransferUtils;
import com.qihoo360.transfer.support.CidConfig;
import com.qihoo360.transfer.recovery.RecoveryCleaner;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.AdvProviderImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zendezo.core.DownloadControl;
import org.zendezo.core.DownloaderConfig;

public class TransferApplication extends Application {

	/**
	 * Cached result of getDeviceUuidString; null until its first call, which onCreate makes.
	 */
	public UUID uuid;
	/**
	 * Static singleton reference, assigned in onCreate and never cleared.
	 */
	static TransferApplication instance = null;
	public static boolean debugEnabled = true;
	/**
	 * String form of the device UUID, copied here by onCreate for static access.
	 */
	public static String deviceId = null;
	NetModule netModule;
	public static boolean rooted = false;
	public static boolean initialized = false;
	/**
	 * launch count
	 */
	public int launchCount = 0;
	
	/**
	 * Raw HashMap created in the constructor, so it exists before onCreate runs.
	 */
	public Map cache;
	
	public long lastTime = 0;
	
	public boolean restoring = false;
	
	/**
	 * whether need restore automaticly
	 */
	public Boolean autoResend = true;
	
	
	public String versionName = "";
	
	public String searchPhonesKey = "SEARCH_PHONES";
	
	
	/**
	 * Publishes the manifest channel through the shared Global holder.
	 */
	private static void setChannel(String channel) {
		Global.CHANEL = channel;
	}

	public static TransferApplication getInstance(){
		return instance;
	}
	
	/**
	 * Downloads are saved under PhoneTransfer/DownLoadAPP on external storage, with at most 3
	 * tasks at once; DownloadControl must be initialised before DownloadManager is touched, and
	 * the getInstance result is discarded.
	 */
	private void initDownloader() {
		DownloaderConfig config = new DownloaderConfig(this);
		String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator +"PhoneTransfer"+File.separator +  "DownLoadAPP";
		config.setSaveDir(saveDir);
		config.setMaxTaskCount(3); // 设置同时下载个数
		config.setSpeedLimit(0); // 设置下载的速度
		config.setDebug(false); // 设置是否打印log
		config.setTimeout(15000);
		// 初始化Downloader下载器
		DownloadControl.init(config.build());
		DownloadManager.getInstance();
	}
	public TransferApplication(){
		cache = new HashMap();
	}

	public boolean connected = false;
	public boolean documentsReceived = false;
	public boolean busy = false;
	public boolean logEnabled = true;
	public boolean hasUpdate = false;
	public boolean paused = false;
	public boolean sending = false;
	public boolean receiving = false;
	public boolean peerTakesDocuments = true;
	public boolean storageDocumentPicked = false;
	public boolean clientConnected = false;
	public boolean peerTakesWallpaper = false;
	public boolean lowRamDevice = false;
	public long startTime;
	public boolean highSpeedEnabled = false;
	public boolean appsFromStore = false;
	public boolean exiting = false;
	/**
	 * Cleared by startLoading and set again by ResendLoadCallback.onLoadFinished; isReady reads
	 * it.
	 */
	public boolean ready = false;
	public int errorCount = 0;
	public boolean forceStop = false;
	public int versionCode = 0;
	public boolean crashed = false;
	public boolean transferStarted = false;
	public boolean apkConfirmEnabled = true;
	public static boolean skipApkConfirm = false;
	public static boolean hideAppOption = false;
	public long appSendSize = 0;
	
	/**
	 * 启动所有的服务
	 */
	private void startServices() {
		// Starts the data load first, then resets the send state and the receive counts, each
		// through its singleton.
		TransferApplication.getInstance().startLoading();
		SendDataCenter.getInstance().clearState();
		ReceiveDataCenter.getInstance().clearCounts();
		
	}
	
	private Boolean loadEnd = false;
	private DataLoadTask loadTask;
	
	public Boolean getLoadEnd() {
		return loadEnd;
	}

	public void setLoadEnd(Boolean loadEnd) {
		this.loadEnd = loadEnd;
	}

	/**
	 * Builds one composite logger from a file appender plus an Android log appender, both tagged
	 * with categoryName, or "PhoneTransferLog" when that is null or empty. Files go to
	 * PhoneTransfer/Log on external storage when it is mounted, otherwise under the app's files
	 * dir. maxFileSize is clamped: 0, negatives and anything above 5242880 (5 MiB) become 5242880,
	 * so onCreate's 0 gives a 5 MiB cap.
	 */
	public void initLog(final Context context, final String categoryName, final long maxFileSize) {
		MultipleAppender appender = new MultipleAppender();

		String loggerTag = categoryName;
		if (TextUtils.isEmpty(loggerTag)) {
			loggerTag = "PhoneTransferLog";
		}
		
		String logDir = null;
		boolean isSDCardLog = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// sdcard log
			logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "PhoneTransfer" + File.separator + "Log";
			isSDCardLog = true;
		} else {
			// app files dir
			logDir = context.getFilesDir().getAbsolutePath()
					+ File.separator + "PhoneTransfer" + File.separator + "Log";
		}
		
		File logFileDir = new File(logDir);
		if (!logFileDir.exists()) {
			logFileDir.mkdirs();
		}
		
        FileAppender fileAppender = new FileAppender(logDir, loggerTag);
        // Passes true only for the files-dir location, false for external storage.
        fileAppender.setLogContentType(!isSDCardLog);
		if (maxFileSize > 5242880L || maxFileSize <= 0) {
			fileAppender.setMaxFileSize(5242880L);
		} else {
			fileAppender.setMaxFileSize(maxFileSize);
		}
		appender.addAppender(fileAppender);

		AndroidLogAppender androidAppender = new AndroidLogAppender(loggerTag);
		androidAppender.setLogLevel(0);
		appender.addAppender(androidAppender);

		Log.initLog(appender, 2);
		Log.i("Common_Log","log init success,log directory = "+logDir);
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	private Handler handler = new Handler();
	private Boolean taskRunning = false;
	public Boolean getTaskRunning() {
		return taskRunning;
	}

	public void setTaskRunning(Boolean taskRunning) {
		this.taskRunning = taskRunning;
	}

	/**
	 * True only when both appsFromStore and autoResend are true; autoResend is a boxed Boolean, so
	 * a null there throws NullPointerException on unboxing.
	 */
	public boolean isTransferAllowed() {
		return appsFromStore&&autoResend;
	}
	
	/**
	 * Screen size is captured once in onCreate from the default display and is not updated on
	 * configuration changes.
	 */
	private int screenWidth;
	private int screenHeight;

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Empties the business card cache before the load so the DataLoadTask reads fresh data. ready
	 * stays false until the callback fires. Each call builds a new cached thread pool and a new
	 * DataLoadTask, replacing loadTask.
	 */
	public void startLoading() {
		setReady(false);
		TransferFacade.getInstance().startBusinessCard();
		ExecutorService executor = Executors.newCachedThreadPool();
		loadTask = new DataLoadTask(this);
		loadTask.setCallback(new ResendLoadCallback(this));
		loadTask.executeOnExecutor(executor, new Void[0]);
	}

	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Resolves the UUID at most once per process: the cached field, else the value stored in
	 * device_id.xml, else a derived one. Derived values are name-based UUIDs from the UTF-8 bytes
	 * of ANDROID_ID. When ANDROID_ID is null or the excluded value, the telephony device id is
	 * used instead, and a random UUID when that is null too. The result is committed to prefs so
	 * later launches return the same string. A malformed stored value makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public String getDeviceUuidString () {
		if (uuid == null) {
			SharedPreferences sp = getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
			String id = sp.getString("my_device_id", null);
			if (id != null) {
				// Use the ids previously computed and stored in the prefs file
				uuid = UUID.fromString(id);

			} else {

				final String androidId = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID);
				
				try {
					// For a missing ANDROID_ID or this one fixed value, the telephony device id
					// is used instead.
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					} else {
						final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported by Java, so this only satisfies the checked
					// exception.
					throw new RuntimeException(e);
				}
				

				// Write the value out to the prefs file
				sp.edit().putString("my_device_id", uuid.toString()).commit();
			}
		}
		// uuid is non-null here on every path: either read from prefs or just derived and stored.
		return uuid.toString();

	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		launchCount = 1;
		
		// A missing metaData bundle or channel key ends here, and the exception is only printed,
		// leaving Global.CHANEL as it was.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String channel = ai.metaData.getString("channel");
			setChannel(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// ActivityManager.isLowRamDevice exists only from API 19, hence the version guard.
		if(Build.VERSION.SDK_INT>=19){
			ActivityManager activityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);
			lowRamDevice = activityManager.isLowRamDevice(); 
		}else{
			lowRamDevice =false;
		}
		lowRamDevice = false;
		// Logging must be set up before the Log calls below; passing 0 selects the 5 MiB file cap.
		initLog(this, "PhoneTransferLog", 0);
		String versionName = TransferUtils.getAppVersionInfo(this).versionName;
		int versionCode = TransferUtils.getAppVersionInfo(this).versionCode;
		this.versionName=versionName;
		Log.i("VERSION", "APP VersionName : " + versionName + " VersionCode : " + versionCode);
		Log.i("MODEL", "Build.MODEL= "+Build.MODEL);
		deviceId = getDeviceUuidString();
		try {
			// These PackageManager values overwrite the versionName read above and fill
			// versionCode; if the lookup fails, the earlier versionName stays and versionCode
			// stays 0.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			this.versionCode = pinfo.versionCode;
			this.versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Global.app = this;
		netModule = new NetModule(this);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth = (int) wm.getDefaultDisplay().getWidth();
		screenHeight = (int) wm.getDefaultDisplay().getHeight();
		// Must precede ModelInitThread and startServices, which reach this object through
		// getInstance(); moving it later would give them null.
		instance=this;
		// The crash handler is initialised before it is registered.
		CrashHandler crashHandler = CrashHandler.getInstance(this);
		crashHandler.init();
		crashHandler.register();
		CidConfig.persistCid();
        // Only logs a message; nothing else in this method depends on the check.
        if(Build.VERSION.SDK_INT>=23||lowRamDevice||TransferUtils.isRootRestricted()){
        	Log.e("TransferApplication","Android6.0 暂不开放Root");
        }
		// init ContactStore
		ContactStore contactStore = (ContactStore) ServiceLocator.getInstance(this).getService(ContactStore.class);
		// The locator can return null, in which case contacts are simply not loaded.
		if (contactStore != null) {
			contactStore.load();
		}
		new ModelInitThread(this).start();
		
		Log.i("MODEL", "Build.MODEL= "+Build.MODEL);
		
		// Downloader, image loader and ads are set up before startServices, which runs last.
		initDownloader();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
		// Image loading runs at NORM_PRIORITY - 2, i.e. 5 - 2 = 3, with a 10 * 1024 * 1024 byte
		// (10 MiB) disk cache and one cached size per image in memory.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheSize(10 * 1024 * 1024);
		builder.writeDebugLogs();
		ImageLoader.getInstance().init(builder.build());
		QikuAdv.getInstance().init(this, new AdvProviderImpl(this));
		startServices();
	}
	public String sessionKey;
	public String deviceName;
	public String deviceModel = "";
	private final int serverPort = 6666;

	public boolean connectedFlag = false;
	
	public String localIp = "";
	
	ServerSocket serverSocket = null;
	
	Socket clientSocket = null;
	
	
	/**
	 * Android calls onTerminate only in emulated processes, so this cleanup does not run when a
	 * real device kills the app.
	 */
	@Override
	public void onTerminate() {
		RecoveryCleaner.cleanup(getApplicationContext());
		super.onTerminate();
	}
	
	public String lastMessage = "";
}
