/*
 * Restores received data (contacts, SMS, call logs, APKs and other files) from files in the
 * transfer temp folder onto the device. A start method picks the categories to restore, saves
 * their totals under "<category>total" in default SharedPreferences, splits progressMax into an
 * equal share per category, and starts a single background thread running a task object that is
 * given this manager. The contact, SMS, call-log and APK paths add their share to currentProgress
 * and post progress, tick and done messages to the Handler, and each category stores its count in
 * a result field read through getResult. Done counts saved under "<category>done" let
 * startPartialRecovery resume contacts and SMS later.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.calllog.CallLogManager;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.mobilesafe.businesscard.sms.SmsManager;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardCallback;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardImporter;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardManager;
import com.qihoo360.mobilesafe.businesscard.vcard.VcardParser;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.message.SmsPermissionChecker;
import com.qihoo360.transfer.recovery.ApkRecoverer;
import com.qihoo360.transfer.recovery.NetworkUtils;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendTally;
import com.qihoo360.transfer.ui.activity.FileItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class RecoverManager {

	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	
	/**
	 * contactTotal is the number of BEGIN:VCARD lines in the import file; contactProgress starts
	 * at the resume offset passed to the import; contactSaved is what the contact import returns.
	 */
	int contactTotal = 0; // 联系人总数
	int contactProgress = 0; // 联系人已进行数
	int contactSaved = 0; // 联系人存储总数
	
	int callLogTotal = 0; // 通话记录总数
	int callLogDone = 0;

	ProgressCallback progressCallback;
	FileCategory currentCategory;
	Context context;
	
	long lastRecoverTime = 0;
	private int totalReceived;
	private int appRecovered = 0;

	int appProcessed = 0;
	/**
	 * Static, so it is shared by every instance; each contact import resets it to 0 before parsing
	 * starts.
	 */
	public static int processedCount = 0;
	/**
	 * Static flag that makes isPermissionError report true whatever the exception message says.
	 */
	public static boolean smsPermissionDenied=false;
	/**
	 * This order (CALLLOG, SMS, CONTACT, OTHER, APK) is the order of the received-item list and of
	 * pendingCategories in startRecoverAll.
	 */
	private final FileCategory[] allCategories = { 
			FileCategory.CALLLOG,FileCategory.SMS,FileCategory.CONTACT,FileCategory.OTHER, FileCategory.APK  };
	private final FileCategory[] contactSmsCategories= { 
			FileCategory.SMS,FileCategory.CONTACT};
    /**
     * Categories of the current run; computeProgressStep counts them to split the progress bar,
     * and every start method clears it first.
     */
    ArrayList pendingCategories=new ArrayList();
	
	int completedCount = 0;
	private int totalCategories=0;
	
	private int contactDone = 0;
	private int smsDone = 0;
	boolean cancelled=false;
	
	FileScanner fileScanner=new FileScanner();
	int currentProgress=0;
	int progressMax=100;
	/**
	 * Share of progressMax given to each counted category, e.g. four categories give 100 / 4 =
	 * 25.0. The start methods replace 0 with 1.
	 */
	float progressStep=0;
	private List apkFiles=null;
	/**
	 * Message codes for the handler: msgProgress carries a tick in obj and a delta in arg1, and
	 * msgTick carries a value in obj.
	 */
	private final int msgStart = 101;
	private final int msgDone = 102;
	private final int msgProgress = 103;
	private final int msgTick=104;
	
	public RecoverManager(Context ctx) {
		context = ctx;
	}

	ArrayList pendingList=new ArrayList();
	public Boolean recovering=false;
	static int smsCounter=0;

	Handler handler=new RecoverHandler(this);

	/**
	 * Only one worker may be alive at a time; startRecovery and startWorker both check this field,
	 * so a call made while a worker runs starts nothing.
	 */
	private Thread workerThread=null;

	/**
	 * Per-category results returned by getResult; the contact and SMS paths store -1 when their
	 * import throws.
	 */
	private int contactResult=0;
	private int smsResult=0;
	private int callLogResult=0;
	private int apkResult=0;
	private int otherResult=0;

	ProgressListener recoverListener=new ProgressReporter(this);
	
	// 恢复通话记录
	private int recoverCallLogs(File file) {
		// A cancelled session skips the import, so callLogResult becomes 0.
		if (cancelled){
			return 0;
		}
		callLogDone = 0;
		callLogTotal = 0;
		FileInputStream fileInputStream=null;
		final ArrayList callList=new ArrayList();
		try {
			// The returned total is not used; the next line logs the same count again.
			ReceiveDataCenter.getInstance().getTotalCount(FileCategory.CALLLOG);
			fileInputStream = new FileInputStream(file);
			Log.e("CallLog", "CALLLOG Total"+ReceiveDataCenter.getInstance().getTotalCount(FileCategory.CALLLOG));
			final CallLogManager manager = CallLogManager.getInstance();
			final ContentResolver localContentResolver = this.context.getContentResolver();
			CallLogManager.getInstance().importCalls(
					fileInputStream,
					new CallLogImportListener(this, callList, manager, 
							localContentResolver));
		} catch (Exception e) {
			Log.e("REC", "Exception", e);
		} finally {
			
			// The finally block runs on success and on failure alike, so the bar always moves one
			// full share, the done message is posted and the source file is deleted. The float
			// share is added to an int field, which truncates it; e.g. 40 + 33.33 gives 73.
			currentProgress += progressStep;
			sendTickMessage(0);
			handler.sendEmptyMessage(msgDone);
			file.delete();
			try {
				if (fileInputStream!=null){
					fileInputStream.close();
				}
			} catch (Exception e) {
			
			}
		}

		// Only the reset above is done here; the value returned is whatever callLogDone holds once
		// importCalls returns.
		return callLogDone;
	}

	// 恢复联系人
	private int recoverContacts(File file, int currentProgress) {
		if (Config.debugMode) {
			Log.i("REC", "recoverContacts >>>>curPro=" + this.currentProgress);
		}

		VcardManager manager = VcardManager.getInstance();
		ArrayList groupList = ReceiveDataCenter.getInstance().getContactGroups();
		// Contact groups are restored before any contact, so a null or empty group list just skips
		// this step.
		if((groupList!=null)&&(groupList.size()>0)){
			Log.i("RecoverUtils", "有联系人分组，先恢复联系人分组");
			manager.restoreContactGroups(groupList);
		}
		contactTotal = 0;
		contactProgress = 0;
		contactSaved = 0;

		try {
			contactTotal = 0;
			BufferedReader reader = null;
			try {
				// First pass over the file counts vCards: each line equal to BEGIN:VCARD, ignoring
				// case, adds one. A file holding three cards gives contactTotal = 3.
				reader = new BufferedReader(new FileReader(file),8*1024);
				String line; 
				while ((line = reader.readLine()) != null) {
					if (line.equalsIgnoreCase("BEGIN:VCARD")) {
						contactTotal++;
					}
				}
			} finally {
				if (reader != null){
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			VcardParser parser = new VcardParser();
			VcardImporter importListener = new VcardImporter(-1073741816);
			ContentResolver localContentResolver = this.context
					.getContentResolver();
			ArrayList list = new ArrayList();
			Log.i("REC", "mTotalContactCount =" + contactTotal);
			// The parameter shadows the field: it is the resume offset, e.g. 40 when a past run
			// stopped after 40 contacts, and the parse below receives the same offset.
			this.contactProgress += currentProgress;
			this.contactSaved = 0;
			processedCount = 0;
			// The starting offset is written to both the cached count and the "done" preference
			// before parsing, so an interrupted import resumes at least from here.
			ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, contactProgress);
			saveDoneCount(FileCategory.CONTACT, contactProgress);
			VcardCallback callback = new ContactImportListener(this, manager,
					localContentResolver, list, manager, localContentResolver,
					parser, importListener);
			// The callback is started and attached to the importer before parse runs, because the
			// importer passes parsed records to it.
			callback.start();
			importListener.setCallback(callback);
			InputStream inputStream = new FileInputStream(file);
			parser.parse(inputStream, null,importListener,currentProgress);
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Log.e("REC", "recoverContacts >>>", e);
			// The finally block still runs after this return, so the progress report, the file
			// deletion and the share increment also happen on failure.
			return -1;
		} finally {
			// Part of the share earned by the contacts done so far, e.g. a share of 50 with 10 of
			// 20 contacts gives 25, added to currentProgress before the full share is added below.
			int progress = (int) (progressStep * contactProgress / contactTotal);
			if (progressCallback != null) {
				progressCallback.onProgress(progressMax, progress
						+ this.currentProgress, currentCategory, contactTotal,
						contactProgress,null);

			}
			file.delete();
			this.currentProgress += progressStep;
		}
		return contactSaved;
	}

	private int recoverFile(File file,boolean isRoot) {
		
		// Returns 1 when recoverApp reports success and 3 in every other case, including the
		// non-root branch.
		int result = 3;
		ApkRecoverer recover = ApkRecoverer.getInstance(this.context.getApplicationContext());
		
		if (isRoot) {
			if (Config.debugMode) {
				Log.i("REC", "恢复文件！！");
			}
			boolean ok = recover.recoverApp(file.getPath());
			if (ok) {
				result = 1;
			} else {
				result = 3;
			}
		}else {
			if (Config.debugMode) {
				Log.i("REC", "提取APK！！");
			}
			// 提取结果不影响返回值
			recover.isInstallSuccess(file.getPath());
		}

		return result;
	}
	// 恢复应用程序
	private int recoverApps(List files) {
		if (Config.debugMode) {
			Log.w("REC", "recoverApps >>>apkFiles:" + files);
		}
		appRecovered = 0;
		appProcessed = 0;
		// With no APK files, every APK reported by ReceiveDataCenter counts as recovered and is
		// added to completedCount without any install.
		if ((files == null) || (files.size() == 0)) {
			if (Config.debugMode) {
				Log.e("REC", "APK list 为空");
			}
			int apkTotal = ReceiveDataCenter.getInstance().getTotalCount(FileCategory.APK);
			completedCount += apkTotal;
			appRecovered = apkTotal;
			ReceiveDataCenter.getInstance().setCachedCount(FileCategory.APK, appRecovered);
			return appRecovered;
		}
		// onFinish is called on the listener before the per-file loop starts.
		if (progressCallback != null){
			progressCallback.onFinish();
		}
		boolean isRoot = false;
		// The isRoot flag passed to recoverFile is taken from NetworkUtils.isConnected().
		if (!NetworkUtils.isConnected()) {
			if (Config.debugMode) {
				Log.e("REC", " UnRoot !!! >> autoRequestAuth");
			}
		} else {
			isRoot = true;
		}

		if (Config.debugMode) {
			Log.e("REC", "********* Is Root : " + isRoot);
		}
		ReceiveDataCenter.getInstance().setCachedCount(FileCategory.APK, 0);
		for (File file : (List<File>) files) {
			// A cancel stops the loop before the next file and returns the count so far;
			// lastRecoverTime is then not updated.
			if (cancelled) {
				return appRecovered;
			}
			// Tick is the file size over 100 and delta the truncated share, e.g. a 2,500,000-byte
			// file with a share of 33.3 posts tick 25,000 and delta 33.
			long tick = file.length() / 100;
			int delta = (int) progressStep;
			sendProgressMessage(tick, delta);
			appProcessed++;
			int result = recoverFile(file,isRoot);
			if (Config.debugMode) {
				Log.i("REC", "还原应用["+file.getName()+"]=>result:" + result
						+ "/处理过的个数：" + appProcessed);
			}
			completedCount++;
			// Result 1 counts the app and deletes its APK; result 2 counts it but keeps the file;
			// any other result only counts as processed.
			if (result == 1) {
				appRecovered++;
				file.delete();
			} else if (result == 2) {
				appRecovered++;
			}
			currentProgress += delta;
			sendTickMessage(0);
			// The cached APK count goes up by one for every file handled, whatever its result.
			int appDone = ReceiveDataCenter.getInstance().getCachedCount(FileCategory.APK);
			ReceiveDataCenter.getInstance().setCachedCount(FileCategory.APK, appDone+1);
		}

		lastRecoverTime = System.currentTimeMillis();
		return appRecovered;
	}
	
	/**
	 * Keys are the category's toString plus "total"; commit writes synchronously so hasPendingData
	 * sees the value at once.
	 */
	private void saveTotalCount(FileCategory catgory, int total) {
		SharedPreferences shareUtil = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = shareUtil.edit();
		editor.putInt(catgory.toString() + "total", total);
		editor.commit();
	}
	
	/**
	 * Companion of saveTotalCount under the "done" suffix; hasPendingData compares the two.
	 */
	void saveDoneCount(FileCategory catgory, int done) {
		SharedPreferences shareUtil = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = shareUtil.edit();
		editor.putInt(catgory.toString() + "done", done);
		editor.commit();
		
	}

	/**
	 * 从历史文件恢复联系人，不恢复分组，也不删除源文件
	 */
	private int recoverContactsQuiet(File file, int currentProgress) {
		if (Config.debugMode) {
			Log.i("REC", "recoverContacts >>>>curPro=" + this.currentProgress);
		}

		contactTotal = 0;
		contactProgress = 0;
		contactSaved = 0;

		try {
			contactTotal = 0;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file),8*1024);
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.equalsIgnoreCase("BEGIN:VCARD")) {
						contactTotal++;
					}
				}
			} finally {
				if (reader != null){
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			VcardParser parser = new VcardParser();
			VcardImporter importListener = new VcardImporter(-1073741816);
			VcardManager manager = VcardManager.getInstance();
			ContentResolver localContentResolver = this.context
					.getContentResolver();
			ArrayList list = new ArrayList();
			this.contactProgress += currentProgress;
			this.contactSaved = 0;
			processedCount = 0;
			ReceiveDataCenter.getInstance().setCachedCount(FileCategory.CONTACT, contactProgress);
			saveDoneCount(FileCategory.CONTACT, contactProgress);
			VcardCallback callback = new ContactImportListenerQuiet(this,
					manager, localContentResolver, list, manager,
					localContentResolver, parser, importListener);
			callback.start();
			importListener.setCallback(callback);
			InputStream inputStream = new FileInputStream(file);
			parser.parse(inputStream, null,importListener,currentProgress);
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Log.e("REC", "recoverContacts >>>", e);
			return -1;
		} finally {
			int progress = (int) (progressStep * contactProgress / contactTotal);
			if (progressCallback != null) {
				Log.e("mListener", "mListener is not null");
				progressCallback.onProgress(progressMax, progress
						+ this.currentProgress, currentCategory, contactTotal,
						contactProgress,null);

			}
			this.currentProgress += progressStep;
		}
		return contactSaved;
	}
	
	/**
	 * For SMS on API 19 and above, the import runs only when SmsPermissionChecker.check passes;
	 * below 19 it always runs. Categories not listed do nothing.
	 */
	void recoverCategory(FileCategory category) {
		boolean available = true;
			if (category == FileCategory.CONTACT) { // 联系人
				this.restoreContacts();
			} else if (category == FileCategory.CALLLOG) { // 通话记录
				this.restoreCallLogs();
			}else if (category == FileCategory.SMS) { // 短信
				if (Build.VERSION.SDK_INT >= 19) {
					available = SmsPermissionChecker.check(context, true);
				}
				if (available) {
					this.restoreSms();
				}
			}else if (category == FileCategory.APK) { // 应用程序
				this.restoreApps();
			}else if (category == FileCategory.OTHER) { // 其他
				this.restoreOther();
			}
	}

	/**
	 * Pending means the category folder exists and either total is -1 or total is greater than
	 * done. With no saved keys both default to 0, which gives false.
	 */
	private boolean hasPendingData(FileCategory category) {
		boolean result = false;
		File root = TransferFileUtils.getCategoryFolder(category);
		if ((root != null) && (root.exists())) {
			SharedPreferences shareUtil = PreferenceManager.getDefaultSharedPreferences(context);
			int total = shareUtil.getInt(category.toString() + "total", 0);
			int done = shareUtil.getInt(category.toString() + "done", 0);
			if ((total == -1) || (total > done)) {
				result = true;
			}
		}
		return result;
	}

	final void startRecovery(){
		// The flag is cleared whether or not a new worker thread starts.
		this.recovering=false;
		if (!cancelled&&((workerThread==null)||(!workerThread.isAlive()))){
			workerThread=new Thread(new CompletionTask(this));
			workerThread.start();
		}
	}
	
	private void recoverContactHistory(String fileName) {
		
		// History files are read from the histroyListTemp subfolder of the temp folder; a missing
		// file leaves contactResult unchanged.
		String root = TransferFileUtils.getTempFolder()+ File.separator+ "histroyListTemp" + File.separator;
		File contactFile = new File(root + fileName);
		if (contactFile.exists()) {
			// contactDone is the resume offset, so a history restore after startPartialRecovery
			// starts from the saved done count.
			contactResult = recoverContactsQuiet(contactFile, contactDone);
			if (Config.debugMode) {
				Log.i("Send", "Receive -> recoverContacts=>" + contactResult);
			}
		} 
		
	}

	void recoverHistory(String category){
		recoverContactHistory(category);
	}


	/**
	 * Same single-worker check as startRecovery, but the task is given the file name used for a
	 * history restore.
	 */
	private void startWorker(String category){
		if (!cancelled&&((workerThread==null)||(!workerThread.isAlive()))){
			workerThread=new Thread(new PathTask(this,category));
			workerThread.start();
		}
	}

	/**
	 * Lists the folder without descending into subfolders and keeps each .apk whose name contains
	 * a package name from the received app list. The first file for each package wins: with
	 * com.a.apk and com.a_1.apk, only the one listFiles returns first is kept. Files matching no
	 * package are dropped.
	 */
	private List findApkFiles(String path) {
		File file = new File(path);
		List files = new ArrayList();
		ArrayList<String> packageList = new ArrayList<String>();
		ArrayList<AppInfo> appList = ReceiveDataCenter.getInstance().getApkInfos();
		if (Config.debugMode) {
			Log.i("REC", "json apk列表大小：" + appList.size());
		}
		if (file.exists() && file.isDirectory()) {
			File[] childs = file.listFiles();
			if ((childs != null) && (childs.length > 0)) {
				for (File child : childs) {
					if (Config.debugMode) {
						Log.i("REC", "search apk file =>" + child.getName());
					}
					String name = child.getName();
					if (name.endsWith(".apk")) {
						boolean isContainPkg = false;
						boolean isRepeat = false;
						// A package already taken sets isRepeat and the search goes on, so one
						// file name containing two package names can still match the second one.
						for (AppInfo app : appList) {
							if (name.contains(app.packageName)) {
								isContainPkg = true;
								if (packageList.contains(app.packageName)) {
									isRepeat = true;
								} else {
									packageList.add(app.packageName);
									files.add(child);
									isRepeat = false;
									break;
								}
							}
						}

						if (Config.debugMode) {
							StringBuilder sb = new StringBuilder();
							sb.append("筛选结果：");
							if (isContainPkg) {
								sb.append(" * 包含包名");
							}
							if (!isRepeat) {
								sb.append(" * 未发现重复文件");
							}
							Log.i("REC", sb.toString());
						}
					}
				}
			}
		}
		if (Config.debugMode) {
			Log.i("REC", "search aok file result :" + files.size());
		}
		return files;
	}

	/**
	 * True when Build.MODEL or Build.MANUFACTURER contains the fixed marker string.
	 */
	public  static boolean isZteDevice(){
		   return (Build.MODEL.contains("ZTE"))||(Build.MANUFACTURER.contains("ZTE"));
	}
	
	public  static boolean isLenovoDevice(){
		return (Build.MODEL.contains("Lenovo"))||(Build.MANUFACTURER.contains("Lenovo"));
	}
	
	private  boolean isPermissionError(String message){
		boolean result=false;
		// Since && binds tighter than ||, the result is true if the static flag is set, or if the
		// message is non-empty and contains both "Permission Denial" and "WRITE_SMS".
		if (smsPermissionDenied||(message!=null&&message.length()>0)&&
				message.contains("Permission Denial")&&message.contains("WRITE_SMS")){
			result=true;
		}
		return result;
	}

	
	private int recoverSms(File file, int currentProgress) {
		if (Config.debugMode) {
			Log.i("REC", "recoverSms >>>curPro=" + this.currentProgress);
		}
		// Static counter, reset to 0 before each SMS import.
		smsCounter = 0;
		SmsManager instance = SmsManager.getInstance();
		SmsImporter importer = new SmsImporter(this.context);
		// Messages already on the device are loaded first and handed to the import listener.
		LinkedHashSet existingSms =  instance.getExistingSms(context.getContentResolver());
		BufferedInputStream inputStream = null;
		try {
			// The whole file is read into memory before import; the loop ends when read returns -1
			// at end of stream.
			ByteArrayOutputStream ops=new ByteArrayOutputStream();
			inputStream = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer=new byte[1024];
			int length=0;
			while ((length=inputStream.read(buffer)) > 0) {
				ops.write(buffer, 0, length);
			}
			// Cached and saved SMS done counts are reset to 0 here, while the resume offset goes
			// to importSms as a separate argument.
			ReceiveDataCenter.getInstance().setCachedCount(FileCategory.SMS, 0);
			saveDoneCount(FileCategory.SMS, 0);
			int retVal = importer.importSms(ops.toByteArray(), currentProgress,	new SmsImportListener(
					this, instance, existingSms, currentProgress, importer));
			return retVal;
		} catch (Exception e) {
			// On failure, logEnabled is set to whether the error looks like a missing SMS write
			// permission, and the method falls through to return -1.
			TransferApplication.getInstance().logEnabled=isPermissionError(e.getMessage());
			Log.e("sms permission","   "+e.getMessage());
			e.printStackTrace();
		} finally {
			// As in the other imports, the source file is deleted and the share added even when
			// the import fails.
			file.delete();
			this.currentProgress += progressStep;
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (Exception ex) {

				}
		}
		return -1;
	}

	// 恢复联系人
	private void restoreContacts() {
		File rootFolder = TransferFileUtils.getTempFolder();
		File sourceFile = new File(rootFolder, "contactexport");
		// hasUpdate is set only when the export file exists; otherwise contactResult keeps its
		// previous value.
		if (sourceFile.exists()) {
			TransferApplication.getInstance().hasUpdate = true;
			contactResult = recoverContacts(sourceFile, contactDone);
			if (Config.debugMode) {
				Log.i("Send", "Receive -> recoverContacts=>" + contactResult);
			}
		} 
	}

	// 恢复短信
	private void restoreSms() {
		File rootFolder = TransferFileUtils.getTempFolder();
		// The SMS export is expected as mmssmsexport.zip in the temp folder, and its bytes go to
		// the importer as they are.
		File sourceFile = new File(rootFolder, "mmssmsexport.zip");
		if (sourceFile.exists()) {
			TransferApplication.getInstance().hasUpdate = true;
			smsResult = recoverSms(sourceFile, smsDone);
		} 
	}

	// 恢复通话记录
	private void restoreCallLogs() {
		File rootFolder = TransferFileUtils.getTempFolder();
		File sourceFile = new File(rootFolder, "calllogexport");
		if (sourceFile.exists()) {
			TransferApplication.getInstance().hasUpdate = true;
			callLogResult = recoverCallLogs(sourceFile);
		} 
		
	}

	// 恢复应用程序
	private void restoreApps() {
		// apkFiles is filled only by computeProgressStep when connected and APK is pending;
		// otherwise it keeps its earlier value (null at first) and recoverApps takes its
		// empty-list branch.
		currentCategory = FileCategory.APK;
		TransferApplication.getInstance().hasUpdate = true;
		apkResult = recoverApps(apkFiles);
	}
	
	// 恢复其他文件
private void restoreOther(){
    if (cancelled){
       return;
    }
    currentCategory=FileCategory.OTHER;
    TransferApplication.getInstance().hasUpdate=true;
    // This manager is registered as SendTally's session before the completed count is read as the
    // result.
    SendTally.getInstance().setSession(this);
    otherResult=SendTally.getInstance().countCompleted();
	
}

/**
 * Counts the contact, SMS, call-log and other categories in pendingCategories, plus APK only when
 * connected; that APK case also scans the temp folder into apkFiles. The step is progressMax over
 * that count, e.g. 3 categories give 33.33, and 0 categories give 0.
 */
private float computeProgressStep() {
     float itemTotal=0;
	 if ((pendingCategories!=null)&&pendingCategories.size()>0){
	     Iterator iterator = pendingCategories.iterator(); 
		while (iterator.hasNext()) {
			FileCategory fileCategory = (FileCategory) iterator.next();
			if((fileCategory == FileCategory.CONTACT) // 联系人
					|| (fileCategory == FileCategory.SMS) // 短信
					|| (fileCategory == FileCategory.CALLLOG) // 通话记录
			) {
				itemTotal+=1;
			}else if (NetworkUtils.isConnected()&&(fileCategory == FileCategory.APK)) { //应用程序
					apkFiles = findApkFiles(TransferFileUtils.getTempFolder().getPath());
					itemTotal+=1;
			}else if (fileCategory == FileCategory.OTHER) { // 其他
				    itemTotal+=1;
			}
		}
	}
	float step=itemTotal!=0?(float)progressMax/itemTotal:0;
    return step;
}
          
    public int getResult(FileCategory category){
    	int result=0;
    	// Unknown categories give 0.
    	if (category==FileCategory.APK){
    		result=apkResult;
    	}else if (category==FileCategory.SMS){
    		result=smsResult;
    	}else if (category==FileCategory.CALLLOG){
    		result=callLogResult;
    	}else if (category==FileCategory.OTHER){
    		result=otherResult;
    	}else if (category==FileCategory.CONTACT){
    		result=contactResult;
    	}
    	return result;
    }

    public void clearCallback(){
    	progressCallback=null;
    }
    
    public void setCurrentProgress(int progress) {
		this.currentProgress = progress;
	}

	public void setProgressCallback(ProgressCallback callback) {
		this.progressCallback = callback;
	}
	
	public ProgressCallback getProgressCallback(){
		return this.progressCallback;
	}

	/**
	 * 从历史文件恢复联系人
	 */
	public void start(String fileName){
		// One-category run: CONTACT alone gets the full share of 100, and the worker receives
		// fileName for the history restore.
		this.completedCount = 0;
		this.pendingCategories.clear();
		this.totalReceived++;
		this.pendingCategories.add(FileCategory.CONTACT);
		this.totalCategories=1;
		progressStep=computeProgressStep();
		if (progressStep==0){
			progressStep=1;
		}
		this.startWorker(fileName);
	}
	
	/**
	 * 列出尚未恢复完成的联系人和短信
	 * @return 文件列表
	 */
	public ArrayList getRestorableItems() {
		ArrayList fileItems = new ArrayList();
		this.completedCount = 0;
		this.pendingCategories.clear();
		SharedPreferences shareUtil = null;
		int totalCount = 0;
		FileItem fi = null;
		int index = 0;
		FileCategory[] arrayOfFileCategory = contactSmsCategories;
		int categoryCount = arrayOfFileCategory.length;
		for (int i = 0; i < categoryCount; i++) {
			FileCategory category = arrayOfFileCategory[i];
			if (this.hasPendingData(category)) {
				this.pendingCategories.add(category);
                if ((category == FileCategory.CONTACT) // 联系人
                		||(category == FileCategory.SMS) // 短信
                		) {
				    shareUtil = PreferenceManager.getDefaultSharedPreferences(context);
				    shareUtil.getInt(category.toString() + "done", 0);
				    totalCount = shareUtil.getInt(category.toString() + "total", 0);
				    // Also pushes the saved total into ReceiveDataCenter and marks the saved count
				    // as 1 for this category.
				    ReceiveDataCenter.getInstance().setTotalCount(category, totalCount);
				    ReceiveDataCenter.getInstance().setSavedCount(category, 1, this.context);
				    fi = new FileItem();
				    fi.index = index;
				    fi.time = totalCount;
				    fi.size = 0;
				    fi.type = category;
				    fileItems.add(fi);
				    index++;
                }
			}
		}
		return fileItems;
	}
    
	/**
	 * 获取接收到的各类数据
	 * @return 文件列表
	 */
	public ArrayList getReceivedItems() {
		ArrayList fileItems = new ArrayList();
		int categoryCount = allCategories.length;
		int index=0;
		for (int i = 0; i < categoryCount; i++) {
			FileCategory category = allCategories[i];
			int value=ReceiveDataCenter.getInstance().getTotalCount(category);
			if (Config.debugMode) {
	            Log.i("REC","ReceiveTotal=>"+value+"("+category.toString()+")");
			}
			// totalReceived adds up over calls and is never reset here, so calling this twice
			// counts every category twice.
			totalReceived+=value;
			// Categories with nothing received get no item, so item indices stay continuous, e.g.
			// 0 and 1 when only SMS and APK arrived.
			if (value==0){
	            continue;
			}
            FileItem fi=new FileItem();
            fi.index=index;
            fi.time=value;
            fi.size=0;
            fi.type=category;
            fileItems.add(fi);
            index++;
		}
		return fileItems;
	}
	
	public void startRecoverAll() {
		if (Config.debugMode) {
            Log.i("REC","recoverAll>>>>>Start");
		}
		this.completedCount = 0;
		this.pendingCategories.clear();
		int categoryCount = allCategories.length;
		for (int i = 0; i < categoryCount; i++) {
			FileCategory category = allCategories[i];
			int ct = ReceiveDataCenter.getInstance().getTotalCount(category);
			
			if (Config.debugMode) {
	            Log.i("REC","ReceiveTotal=>"+ct+"("+category.toString()+")");
			}
			totalReceived+=ct;
			if (ct==0){
	            continue;
			}else{
				// Only categories with a non-zero received count are queued, and their totals are
				// saved so hasPendingData can later compare them with done counts.
				this.pendingCategories.add(category);
	            this.saveTotalCount(category, ct);
			}
		}
		this.totalCategories=this.pendingCategories.size();
		progressStep=computeProgressStep();
		if (progressStep==0){
			progressStep=1;
		}
		this.startRecovery();
	}

	public void cancel(){
		// No method here clears cancelled, so after this call startRecovery and startWorker start
		// nothing on this instance, and running loops stop at their next check.
		cancelled=true;
		TransferFileUtils.clearTempFolder();
	}
	
	void sendProgressMessage(long tick,int delta) {
		// The long tick is boxed into obj; the receiving handler has to cast it back to Long.
		Message message = new Message();
		message.obj=tick;
		message.arg1=delta;
		message.what = msgProgress;
		this.handler.sendMessage(message);
	}
	
	void sendTickMessage(long value){
		Message message = new Message();
		message.obj=value;
		message.what = msgTick;
		this.handler.sendMessage(message);
	}
	
	
	/**
	 * Stops at the first of SMS or contact with pending data.
	 */
	public boolean hasPendingContactsOrSms(){
		boolean result=false;
		FileCategory[] arrayOfFileCategory = contactSmsCategories;
		int categoryCount = arrayOfFileCategory.length;
		for (int i = 0; i < categoryCount; i++) {
			FileCategory category = arrayOfFileCategory[i];
			if (this.hasPendingData(category)) {
				result=true;
				break;
			}
		}
		return result;
	}
	
	public void startPartialRecovery(){
		this.completedCount = 0;
		this.pendingCategories.clear();
		FileCategory[] arrayOfFileCategory = contactSmsCategories;
		int categoryCount = arrayOfFileCategory.length;
		int done=0;
		for (int i = 0; i < categoryCount; i++) {
			FileCategory category = arrayOfFileCategory[i];
			if (this.hasPendingData(category)) {
				this.pendingCategories.add(category);
                if ((category == FileCategory.CONTACT) // 联系人
                		||(category == FileCategory.SMS) // 短信
                		) {
				    SharedPreferences shareUtil = PreferenceManager
						.getDefaultSharedPreferences(context);
				    // Saved done counts become the resume offsets that restoreContacts and
				    // restoreSms pass to their imports.
				    done=shareUtil.getInt(category.toString() + "done", 0);
				    if (category == FileCategory.CONTACT){
				    	this.contactDone = done;
				    }else{
				    	this.smsDone = done;
				    }

				   int total = shareUtil.getInt(category.toString() + "total", 0);
				   // Saved totals go back into ReceiveDataCenter so progress for the resumed run
				   // is measured against the original totals.
				   ReceiveDataCenter.getInstance().setTotalCount(category, total);
                }
			}
		}
		this.totalCategories=this.pendingCategories.size();
		progressStep=computeProgressStep();
		if (progressStep==0){
			progressStep=1;
		}
		this.startRecovery();
	}

	public float getProgressStep() {
		return progressStep;
	}

	public int getProgressMax() {
		return progressMax;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

}
