/*
 * Receiver-side bookkeeping for one transfer session, kept in one lazily created shared instance.
 * handlePrepareMessage answers the sender's space check with 106 or 105. The manifest file ending
 * in 360Transfer.json then arrives through onFileReceived and is parsed by handleReceiveData. That
 * fills the announced counts, the category order and itemList, handles APK and OTHER entries, and
 * finally sends code 102 to request the data. Later onFileReady, onFileReceived and updateProgress
 * calls classify each file, raise saved counts and report percent progress against totalSizeBytes
 * to the TransferView listener. Static helpers keep a history list in the contact_history.xml
 * preferences as File_number plus slots File_index0 to File_index(n-1).
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.download.net.DownloadConfig;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.core.TransferRateTracker;
import com.qihoo360.transfer.model.ContactStore;
import com.qihoo360.transfer.model.ServiceLocator;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.transfer.ui.activity.FileItem;
import com.qihoo360.transfer.util.ApkIconLoader;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.util.FileScanner;
import com.qihoo360.transfer.util.ProgressListener;
import com.qihoo360.transfer.util.SpaceInfo;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveDataCenter {
	
	/**
	 * Holds the shared instance once getInstance has run; the constructor is private, so inside
	 * this class getInstance is the only place one is created.
	 */
	public static ReceiveDataCenter instance;
	
	public String rootPath;
	/**
	 * Announced file count per category, taken from the manifest; a later value for the same
	 * category replaces the earlier one instead of adding to it.
	 */
	private ArrayMap totalCounts = new ArrayMap();  // FileCategory --> count
	/**
	 * Files actually saved per category, raised by onFileReceived and, for store-sourced apps, by
	 * processApkData.
	 */
	private ArrayMap savedCounts = new ArrayMap();  // FileCategory --> count
	/**
	 * Written only through setCachedCount and read through getCachedCount; resetAll empties it.
	 */
	private ArrayMap cachedCounts = new ArrayMap();
	/**
	 * AppInfo objects parsed from the APK manifest entry; emptied at the start of each
	 * handleReceiveData call.
	 */
	private ArrayList apkInfos = new ArrayList();
	/**
	 * SendItemInfo entries appended by parseFileInfos; the whole list is handed to
	 * TransferFileUtils.setCategoryList after each parse.
	 */
	private ArrayList fileInfos = new ArrayList();

	public  ArrayList pendingFiles = new ArrayList();
    private ArrayList itemList;
    /**
     * Categories named in the manifest, kept without duplicates in the fixed order of
     * sortCategories; handleReceiveData builds itemList from it.
     */
    private ArrayList categoryOrder = new ArrayList();
    /**
     * Denominator for all progress percentages; getTotalSize raises any value of zero or below to
     * 1 before returning it.
     */
    private long totalSizeBytes = 0;
    private FileCategory currentCategory = null;
	private int categoryCount = 0;
	private int fileCount = 0;
    /**
     * Running byte total from the manifest, which setTotalSize copies into totalSizeBytes;
     * handlePrepareMessage also sets it from the prepare JSON.
     */
    long totalSize = 0;// 总文件大小


	private ArrayList contactGroups = new ArrayList();

	/**
	 * When positive, both progress paths add 15 to the percent and to the maximum.
	 */
	long prepareTime=0;

	private List tempList = new ArrayList();

	/**
	 * Counts contact, SMS and call-log categories as one item each and other categories by their
	 * count, skipping UNKNOWN.
	 */
	private int fileTotal = 0;

	private int transferCount = 0;
    /**
     * Sum of fileSize over completed files; updateProgress adds the bytes of the file in flight to
     * it.
     */
    private long receivedBytes = 0;
    private String currentPath = null;

    ProgressListener callback = new ReceiveProgressListener(this);
    FileScanner dataProvider = new FileScanner();
    TransferView listener= null;
    /**
     * Runs on the application's main looper, so sendProgressMessage delivers its message on the UI
     * thread.
     */
    private Handler handler = new TaskHandler(this, TransferApplication.getInstance().getMainLooper());

    private ReceiveDataCenter() {
    }
	/**
	 * 
	 * @param context
	 */
	public static void saveHistoryFile(Context context){
    	// create history record entry
    	File importFile = TransferFileUtils.getContactExportFile();
    	// Without an existing contact export file there is nothing to copy and no history entry is
    	// made.
    	if(importFile == null || !importFile.exists()){
    		return;
    	}
    	
    	// A null or empty session key is replaced on the application object itself, so later calls
    	// see the placeholder too.
    	if(TransferApplication.getInstance().sessionKey == null || TransferApplication.getInstance().sessionKey.length() ==0){
			Log.e("Connect Who", "copy file :"+TransferApplication.getInstance().sessionKey);
			TransferApplication.getInstance().sessionKey = "UNKNOW Devices";
    	}
		// The history name is the session key followed directly by formatNow's "yyyy.MM.dd
		// HH:mm:ss" text, with no separator.
		final String name = TransferApplication.getInstance().sessionKey + formatNow();
    	final String targetPath = TransferFileUtils.getTempFolder() + File.separator + "histroyListTemp" + File.separator + name;
    	// The copy is written into the histroyListTemp folder under name, and name is what
    	// addHistoryEntry stores.
    	copyFileToHistory(importFile.getAbsolutePath(),targetPath,name,context);
	}
	
	/**
	 * 将文件复制到历史记录目录中，目录不存在时自动创建
	 * 
	 * @param srcFileName
	 *            :源文件名
	 * @param descFileName
	 *            :目标文件路径
	 * @param exportFileName
	 *            :历史记录目录中的文件名
	 * @param context
	 */
	public static void copyFileToHistory(String srcFileName, String descFileName, String exportFileName,Context context) {
		try {
			File sourceFile = new File(srcFileName);
			
			// The folder is created first so that FileOutputStream can open a file inside it.
			File existedFile = new File(TransferFileUtils.getTempFolder() + File.separator + "histroyListTemp");
			if(!existedFile.exists()){
				existedFile.mkdirs();
				}
			// A missing source file writes nothing and adds no history entry.
			if(sourceFile.exists()){
			BufferedInputStream inBuff = new BufferedInputStream(
					new FileInputStream(srcFileName));
			// 新建文件输出流并对它进行缓冲
			BufferedOutputStream outBuff = new BufferedOutputStream(
					new FileOutputStream(new File(existedFile, exportFileName)));

			int len = 0;
			// Copies one byte per read call; the buffered streams keep this from turning into one
			// disk access per byte.
			while ((len = inBuff.read()) != -1) {
				outBuff.write(len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
			inBuff.close();
			outBuff.close();
			// The entry is recorded only after the copy finished and both streams closed; an
			// exception earlier skips it.
			boolean isSuccess = addHistoryEntry(exportFileName,context);
			Log.e("isSuccess", isSuccess+"");
			return;
		}
	}
		catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}
	/**
	 * Each element of "info" must have tag and filePath, while extra is optional. A JSONException
	 * stops the loop, but items already added stay, and setCategoryList still gets the whole list.
	 */
	private void parseFileInfos(JSONObject json) {
		try {
			TransferApplication.getInstance();
			JSONArray infos = json.getJSONArray("info");
			int total = infos.length();
			for (int i=0; i<total; ++i) {
				JSONObject object = (JSONObject)infos.get(i);
				
				SendItemInfo item = new SendItemInfo();
				item.tag = object.getString("tag");
				item.filePath = object.getString("filePath");
			    TransferFileUtils.cacheHandler(item.tag);
				try {
					item.extra = object.getString("extra");
				} catch (JSONException e1) {
				}
				fileInfos.add(item);
			}			
		} catch (JSONException e) {
			Log.e("Send", "JSONException", e);
		}
		TransferFileUtils.setCategoryList(fileInfos);
	}

	
	/**
	 * 追加到历史记录中
	 * 
	 * @param copyToHistoryFileName
	 * @param context
	 * @return
	 */
	public static boolean addHistoryEntry(String copyToHistoryFileName, Context context) {
		// The editor and the reader open the same preferences file; the count is read before
		// anything is committed.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"contact_history.xml", 0).edit();
		SharedPreferences myPrefs = context.getSharedPreferences(
				"contact_history.xml", 0);
		int FileNumber = myPrefs.getInt("File_number", 0);

		// 向SharedPreferences中写入键值对

		editor.putInt("File_number", FileNumber + 1);
		// The new name lands in slot File_number and the count rises by one. For example,
		// File_number 2 writes File_index2 and stores 3.
		editor.remove("File_index" + FileNumber);
		editor.putString("File_index" + FileNumber, copyToHistoryFileName);

		return editor.commit();
	}

	/**
	 * 获取单例模式的Controller
	 * 
	 * @return
	 */
	public static synchronized ReceiveDataCenter getInstance(){
		if (instance == null) {
			instance = new ReceiveDataCenter();
		}
		return instance;
	}

	/**
	 * Posts what=1 with the delay boxed as a Long in obj to TaskHandler on the main looper.
	 */
	private void sendProgressMessage(long delay) {
		Message message = new Message();
		message.what = 1;
		message.obj = delay;
		handler.sendMessage(message);
	}

	/**
	 * Works only when the ContactStore service exists and is loaded; otherwise APK entries are
	 * dropped without a log.
	 */
	private void processApkData(JSONObject json){
		TransferApplication context = TransferApplication.getInstance();
		ContactStore contactStore = (ContactStore) ServiceLocator.getInstance(context).getService(ContactStore.class);
                
		if (contactStore != null && contactStore.isLoaded()) {
			try {
				JSONArray infos = json.getJSONArray("info");
				int total = infos.length();
				for (int i=0; i<total; ++i) {
					JSONObject object = (JSONObject)infos.get(i);
					AppInfo appInfo = ApkIconLoader.parseAppInfo(object);
					if(appInfo != null){
						contactStore.addEntry(appInfo);
						apkInfos.add(appInfo);
						// Each parsed app is queued for DownloadConfig under its package name with
						// its app name as value.
						DownloadConfig.pendingApks.put(appInfo.packageName, appInfo.appName);
						// For store-sourced apps the saved APK count rises here, once per parsed
						// app, not when a file arrives.
						if(TransferApplication.getInstance().appsFromStore){
							getInstance().setSavedCount(FileCategory.APK, getInstance().getSavedCount(FileCategory.APK)+1, context);
						}							
					}
					if(Config.debugMode) {
						Log.i("Send", "processAPKData -> "+appInfo.appName+"/"+appInfo.detail);
					}
				}
                // The store is saved before downloads start and reloaded afterwards, so later
                // readers see the new entries.
                contactStore.save();
                if(TransferApplication.getInstance().appsFromStore){
                	DownloadConfig.startDownload();
                }                
                contactStore.load();
				if(Config.debugMode) {
					Log.i("processAPKData", "processAPKData total-> "+infos.length());
				}
                
			} catch (JSONException e) {
				Log.e("processAPKData", "JSONException", e);
			}
		}

	}
	
	
	/**
	 * 删除记录中的一项
	 * 
	 * @param ipere
	 * @param context
	 * @return
	 */
	public static boolean removeHistoryEntry(String ipere, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"contact_history.xml", 0).edit();
		SharedPreferences myPrefs = context.getSharedPreferences(
				"contact_history.xml", 0);
		int FileNumber = myPrefs.getInt("File_number", 0);

		// Only the first matching slot is removed. Later slots move down by one so that slots
		// 0 to File_number-1 stay in use.
		for (int j = 0; j < FileNumber; j++) {
			String ip = myPrefs.getString("File_index" + j, null);
			if (ipere.equals(ip)) {
				// For example, with File_number 3 and a match in slot 1, slot 1 gets slot 2's
				// value, slot 2 is removed and the count becomes 2.
				for (int k = j; k < FileNumber - 1; k++) {
					editor.putString("File_index" + k, myPrefs.getString("File_index" + (k + 1), null));
				}
				editor.remove("File_index" + (FileNumber - 1));
				editor.putInt("File_number", FileNumber - 1);
				return editor.commit();
			}
		}
		return false;
	}
	/**
	 * Replaces any earlier count for the category.
	 */
	private void putCachedCount(FileCategory category, int count) {
		if (cachedCounts.containsKey(category)) {
			cachedCounts.remove(category);
		}
		cachedCounts.put(category, count);
	}
	/**
	 * Removes slots 0 to File_number-1 and sets the count to 0 in a single commit.
	 */
	public static boolean clearHistory(Context context) {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				"contact_history.xml", 0).edit();
		SharedPreferences myPrefs = context.getSharedPreferences(
				"contact_history.xml", 0);
		int FileNumber = myPrefs.getInt("File_number", 0);

		for (int j = 0; j < FileNumber; j++) {
			editor.remove("File_index" + j);
		}
		editor.putInt("File_number", 0);

		return editor.commit();

	}
	
/*
     *当前时间的格式化字符串
     */
    public static String formatNow() {
    	String s_FileName;
        // A new formatter is built on every call, using the default locale and time zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        s_FileName = simpleDate.format(new Date(System.currentTimeMillis()) );
        return s_FileName;
    }
    // 按固定顺序重排已收到的分类
    private void sortCategories() {
        ArrayList sorted = new ArrayList();
        
        
        if(categoryOrder.contains(FileCategory.DOCUMENT)) {
            sorted.add(FileCategory.DOCUMENT);
        }
        
        if(categoryOrder.contains(FileCategory.IMAGE)) {
            sorted.add(FileCategory.IMAGE);
        }
        if(categoryOrder.contains(FileCategory.AUDIO)) {
            sorted.add(FileCategory.AUDIO);
        }
        if(categoryOrder.contains(FileCategory.APK)) {
            sorted.add(FileCategory.APK);
        }
        if(categoryOrder.contains(FileCategory.UNKNOWN)) {
            sorted.add(FileCategory.UNKNOWN);
        }
        if(categoryOrder.contains(FileCategory.VIDEO)) {
            sorted.add(FileCategory.VIDEO);
        }
        if(categoryOrder.contains(FileCategory.OTHER)) {
            sorted.add(FileCategory.OTHER);
        }

        if(categoryOrder.contains(FileCategory.CONTACT)) {
            sorted.add(FileCategory.CONTACT);
        }
        if(categoryOrder.contains(FileCategory.SMS)) {
            sorted.add(FileCategory.SMS);
        }
        if(categoryOrder.contains(FileCategory.CALLLOG)) {
            sorted.add(FileCategory.CALLLOG);
        }
        
        
        
        
        categoryOrder = sorted;
    }
    /**
     * Returns 0 for a category the manifest did not announce.
     */
    public int getTotalCount(FileCategory category) {
        Integer count = (Integer)totalCounts.get(category);
        return count == null ? 0:count.intValue();
    }
    public ArrayList getContactGroups(){
    	return contactGroups;
    }
	public void setTotalSize(long totalSize) {
        totalSizeBytes = totalSize;
        // The rate tracker gets the same byte total that drives the percentages.
        TransferRateTracker.getInstance().setTotalSize(totalSizeBytes);
    }
    /**
     * Reports progress for a file still in transfer. The manifest file is ignored, and files in
     * transfer storage are shown as "X.apk".
     */
    public void updateProgress(long finishedSize, long maxSize, long speed, String filename){
    	
        // for temp json file
        if(filename.endsWith("360Transfer.json")){
            return;
        }
		boolean isTransferFolder = TransferFileUtils.isInTransferStorage(filename);
    	long totalsize = getTotalSize();
    	if(currentPath == null || !currentPath.equals(filename)) {
    		currentPath = filename;
    	}
		// The float division truncates toward zero. For example, 300 received plus 200 in flight
		// of 1000 gives 50; with prepareTime set it becomes 65 of 115.
		int percent = (int)((float)(receivedBytes+finishedSize)/totalsize*100);
		int max = 100;
		if(prepareTime > 0){
			percent += 15;
			max += 15;
		}
	
		if (listener != null){
			if(isTransferFolder ){
				filename = "X.apk";
			}
			listener.onProgress(percent, max, receivedBytes+finishedSize, totalsize, speed, filename);
			
			
		}	
    }
	
    /**
     * Checks free space for each arriving file and tells the listener its category. A null
     * fileInfo does nothing, and without a listener it returns before any check.
     */
    public synchronized void onFileReady(Context context,NioFileInfo fileInfo) {
    	boolean isSDEnough=false;
		if (null != fileInfo) {
			{
				isSDEnough = StorageUtils.hasEnoughSpace(fileInfo.fileSize);
				if(listener == null){
					return ;
				}
				// Not enough space ends the screen through onFinish, and no category is reported.
				if(!isSDEnough){
					listener.onFinish();
					return ;
				}
          }			
			String fileOrignPath = fileInfo.sendFileFullPath;
        // for temp json file
	        if(fileOrignPath.endsWith("360Transfer.json")){
	            return;
	        }

			FileCategory cat = TransferFileUtils.detectCategory(fileOrignPath);

			// Files in a Books folder directly under 360Transfer count as DOCUMENT; AUDIO files in
			// Settings under 360Transfer count as OTHER.
			if(cat != FileCategory.DOCUMENT){//检测为非文档的文件还是文档
				String tempPath = FileIoUtils.getParentDirectoryName(fileInfo.receiveFileFullPath);
				String tempDest = FileIoUtils.getParentDirectoryName(FileIoUtils.getParentPath(fileInfo.receiveFileFullPath));
				if("Books".equals(tempPath) && "360Transfer".equals(tempDest)){
					cat = FileCategory.DOCUMENT;
				}
				 else if(cat == FileCategory.AUDIO && "Settings".equals(tempPath) && "360Transfer".equals(tempDest)){
						cat = FileCategory.OTHER;
				}
			}
			
			
			listener.onCategory(cat);
		}
	}
	
    
    
	/**
	 * Called once a file is complete. For the manifest it only parses the manifest and returns;
	 * for any other file it updates counts and progress.
	 */
	public synchronized void onFileReceived(Context context,NioFileInfo fileInfo, long totalSize) {//接收真正的文件
    	String fileOrignPath = fileInfo.sendFileFullPath;
        // for temp json file
        if(fileOrignPath.endsWith("360Transfer.json")){
        	handleReceiveData(FileIoUtils.readFileToString(new File(fileInfo.receiveFileFullPath)));
        	
            return;
        }
		fileCount++;
		FileCategory cat;

		boolean isTransferFolder = TransferFileUtils.isInTransferStorage(fileOrignPath);
		if(Config.debugMode) {
			Log.i("Send", "Received: fileOrignPath->"+fileOrignPath+"/isTransferFolder="+isTransferFolder);
		}

		cat = TransferFileUtils.detectCategory(fileOrignPath);
		if(cat != FileCategory.DOCUMENT){

			FileIoUtils.getParentDirectoryName(fileInfo.sendFileFullPath);
			String tempDest = FileIoUtils.getParentDirectoryName(fileInfo.receiveFileFullPath);
			String tempDest2 = FileIoUtils.getParentDirectoryName(FileIoUtils.getParentPath(fileInfo.receiveFileFullPath));
			if("Books".equals(tempDest) && "360Transfer".equals(tempDest2)){
				cat = FileCategory.DOCUMENT;
			}
		}
		if(Config.debugMode) {
			Log.i("Send", "File Category =>"+cat);
		}
		// Images raise the saved count only when the receive path contains "360Transfer/Picture".
		if(cat == FileCategory.IMAGE){
			String receivePath = fileInfo.receiveFileFullPath;
			Log.i("Send", "receivePath="+receivePath);
			if(receivePath.contains("360Transfer/Picture")){
				int total = getInstance().getSavedCount(cat);
				++total;
				getInstance().setSavedCount(cat, total, context);
			}			
		}else{
		// saved count 保存的文件数
		if(!isTransferFolder) {
			SendItemInfo item = TransferFileUtils.findItemByPath(fileOrignPath);
			
			// Matches a file whose parent folder is Settings directly under 360Transfer, such as
			// .../360Transfer/Settings/wallpaper.
			if(fileInfo.receiveFileFullPath.endsWith("360Transfer"+File.separator+"Settings"+File.separator+FileIoUtils.getFileName(fileInfo.receiveFileFullPath))){
				cat = FileCategory.OTHER;
				String fileName = FileIoUtils.getFileName(fileInfo.receiveFileFullPath);
				Log.e("[receiveData]", "[fileName]"+fileName);
				// The file name, with or without a trailing underscore, picks the tally:
				// wifi.conf, wallpaper, or else ringtone.
				if("wifi.conf".equals(fileName)||"wifi.conf_".equals(fileName)){
					SendTally.getInstance().recordWifi(fileOrignPath);
				}else if("wallpaper".equals(fileName)||"wallpaper_".equals(fileName)){
					SendTally.getInstance().recordWallpaper(fileOrignPath);
				}else{
					SendTally.getInstance().recordRingtone(fileOrignPath);
				}
			}else if(item != null){
				if(cat != FileCategory.AUDIO){
					cat = FileCategory.OTHER;
					item.selected = true;
					SendTally.getInstance().recordFile(fileOrignPath);
				}
			}
			int total = getInstance().getSavedCount(cat);
			++total;
			getInstance().setSavedCount(cat, total, context);

		}}
       	// For CONTACT and SMS, -1 is stored under the category name plus "total" in the default
       	// preferences.
       	if (cat == FileCategory.CONTACT) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt(cat.toString()+"total", -1);
			editor.commit();
		}
       	if (cat == FileCategory.SMS) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt(cat.toString()+"total", -1);
			editor.commit();
		}
		if (cat == FileCategory.CONTACT) {
			saveHistoryFile(context);
		}
        // The whole file size is added at once. For example, a 200-byte file after 300 bytes, of
        // 1000, gives 50 percent.
        receivedBytes += fileInfo.fileSize;
        //refresh transfer
        long totalsize = getTotalSize();
        int percent = (int)((float)(receivedBytes)/totalsize*100);
		int max = 100;
		if(prepareTime > 0){
			percent += 15;
			max += 15;
		}
        if (listener != null){
    		if(isTransferFolder){
    			fileOrignPath = "x.apk";
    		}
            listener.onProgress(percent, max, receivedBytes, totalsize, totalSize, fileOrignPath);
        }

	}

        
    //-------------------------------------------------------------

	/**
	 * 	包含UI切换，Callback Listener可能需要重新指定
	 */
	public void setListener(TransferView tv) {
            
		// A null view is accepted, and then every listener callback is skipped.
		if(listener != tv)
		    listener = tv;
	}

	/**
	 * Reads the sender's prepare JSON and replies with 106 or 105 depending on free space.
	 * totalSize is zeroed first. An empty value sends no reply, and a missing key or a value that
	 * is not a String is logged with no reply.
	 */
	public void handlePrepareMessage(IndexedValue iv) {
        totalSize = 0;
        try {
			String temp = (String) iv.value;			

            if(!TextUtils.isEmpty(temp)){
                JSONObject prepareJSON = new JSONObject(temp);
                prepareTime = prepareJSON.getLong("prepareTime");
                totalSize = prepareJSON.getLong("totalSize");
                SpaceInfo mSpaceInfo = StorageUtils.getSpaceInfo(StorageUtils.getWritableStoragePath());
                // Free space is totalBytes minus usedBytes. For example, a total of 1,000,000
                // needs more than 1,005,120 free: 1,010,000 sends 106, while 1,004,000 sends 105.
                long freeBytes = mSpaceInfo != null ? mSpaceInfo.totalBytes - mSpaceInfo.usedBytes : 0L;
                // Free space must exceed the announced total by more than 5120 bytes to get 106;
                // otherwise 105 is sent and the screen is told (onFinish) to stop. When space info
                // is unavailable, free space counts as 0,
                // so any non-negative total takes the 105 branch.
                if(freeBytes > totalSize + 5120L) {
                    TransferFactory.getInstance().getTransferApi(TransferApplication.getInstance()).sendWithCallback(new IndexedValue(106, null), new EmptyTaskListener(this));
                }else{
                    TransferFactory.getInstance().getTransferApi(TransferApplication.getInstance()).sendWithCallback(new IndexedValue(105, null), new TaskDoneListener(this));
                }
            }
        }catch (JSONException e) {
            Log.e("Send", "PrepareMessage Received: JSON Exception->", e);
        }catch (ClassCastException e){
            Log.e("Send", "PrepareMessage Received: ClassCastException->", e);
      }
    }
	

    public void sendRequest(TransferApi transferApi, ServerStopListener stopSelf){
        // The temp folder is emptied before the transfer API is asked to stop receiving.
        TransferFileUtils.clearTempFolder();
        transferApi.stopReceiveFile(stopSelf);
    }
    /**
     * Replaces any earlier count for the category.
     */
    public void setTotalCount(FileCategory type, int count) {        
        if (totalCounts.containsKey(type)) {
        	totalCounts.remove(type);
        }
        totalCounts.put(type, count);
        
    }
    public void setSavedCount(FileCategory cat, int count, Context context) {
        if (Config.debugMode) {
            Log.e("Send", "Recive -> SAVE succeed   >>>" + cat.toString() + "(" + count
                    + ")\n ====================================");
        }
		
		// The new count replaces the old one; callers that want an increment read getSavedCount
		// first.
		if (savedCounts.containsKey(cat)) {
			savedCounts.remove(cat);
		}
		
        if (cat == FileCategory.CONTACT) {
        }
        savedCounts.put(cat, count);
    }

	/**
	 * Parses the manifest JSON array. Counters, apkInfos and appsFromStore are reset first. Empty
	 * data returns at once, so no request is sent; a parse error is logged and the request below
	 * is still sent.
	 */
	public void handleReceiveData(String receiveData) {
		TransferApplication.getInstance().appsFromStore = false;
		categoryCount = 0;
		fileTotal = 0;
		fileCount = 0;
		totalSize = 0;
		apkInfos.clear();
		try {
			if (TextUtils.isEmpty(receiveData)) {
				return;
			}
			JSONArray ja = new JSONArray(receiveData);
			if (Config.debugMode) {
				Log.i("Send", "Received:JSON->" + receiveData);
			}
			// 取得文件总数统计信息
			// get items
			int total = ja.length();
			boolean hasOtherCategory = false;
			for (int i = 0; i < total; ++i) {
				JSONObject object = (JSONObject) ja.get(i);
				// Every element needs count, category, size and root, and rootPath ends up holding
				// the root of the last element parsed.
				int count = object.getInt("count");
				String cate = object.getString("category");
				long size = object.getLong("size");
				rootPath = object.getString("root");
				// For example, CONTACT with count 200 plus IMAGE with count 5 gives fileTotal 6
				// and categoryCount 6; UNKNOWN adds to categoryCount but not to fileTotal.
				if (FileCategory.CONTACT.toString().equals(cate)
						|| FileCategory.SMS.toString().equals(cate)
						|| FileCategory.CALLLOG.toString().equals(cate)) {
					++fileTotal;
					++categoryCount;
				} else {
					if (!FileCategory.UNKNOWN.toString().equals(cate)) {
						fileTotal += count;
					}
					categoryCount += count;
				}
				try {
					// groups is optional; when it is missing, the thrown exception is logged and
					// the element's other work goes on. Each element that has groups replaces
					// contactGroups.
					String json_string = object.getString("groups");
					if(json_string != null){
						JSONArray jsonArray = new JSONArray(json_string);
						ArrayList list = new ArrayList();
						for( int v = 0; v < jsonArray.length(); v++){ 
							com.qihoo360.mobilesafe.businesscard.vcard.model.ContactGroup group = new com.qihoo360.mobilesafe.businesscard.vcard.model.ContactGroup();
							JSONObject obj = (JSONObject) jsonArray.get(v);
							group.setId(obj.getLong("id"));       // 实体对应的id
							group.setName(obj.getString("name")); // 名称
							list.add(group);
						}
						setContactGroups(list);//保存分组列表			
					}
				} catch (Exception e) {
					Log.e("ReceiveDataCenter", "JSON(Group)解析失败：" + e.getMessage());
				}
				totalSize += size;
				addCategoryCount(cate, count);
				
			if(FileCategory.APK.toString().equals(cate)){
				TransferApplication.getInstance().appsFromStore = false;
				try {
	                // flash must be read before processApkData, which uses appsFromStore to decide
	                // on saved counts and downloads.
	                if(object.has("flash"))
	                	TransferApplication.getInstance().appsFromStore = object.getBoolean("flash");	                
	            } catch (Exception e) {
					Log.e("ReceiveDataCenter", "JSON(flash)解析失败：" + e.getMessage());
	            }
				
				processApkData(object);
			}else if(FileCategory.OTHER.toString().equals(cate)){
				parseFileInfos(object);
				if(!hasOtherCategory){
					hasOtherCategory = true;
				}
			}				
				
                if(Config.debugMode) {
                    Log.i("Send", "Received:JSON->" + cate + "/" + count);
                }
                if(Config.debugMode) {
                    Log.i("Send", "Received:JSON-> mTotalSize=" + totalSize + "(" + cate.toString() + ")");
                }
				
			}
			// 存放文件总大小bytes
			setTotalSize(totalSize);
			// Without any OTHER entry, the category data kept by TransferFileUtils is cleared.
			if(!hasOtherCategory){
				TransferFileUtils.clearCategories();
			}			
			
			// itemList gets one FileItem per ordered category that has an announced count: index
			// runs 0, 1, 2, …, time holds the count, and size and count start at 0.
			int i = 0;
			int size = categoryOrder.size();
			itemList = new ArrayList();
			for (int j = 0; j < size; j++) {
				FileItem histroyItem = new FileItem();
				histroyItem.index = i;
				histroyItem.type = (FileCategory)categoryOrder.get(j);
				if(totalCounts.containsKey(histroyItem.type)){
					histroyItem.time = ((Integer) totalCounts.get(histroyItem.type)).intValue();
					if(size != 0) {
						histroyItem.size = 0;
						histroyItem.count = 0;
						itemList.add(histroyItem);
						++i;
					}					
				}
				
			}  
		} catch (Exception e) {
			Log.e("Send", "Received: JSON Exception->", e);

		}

	// The progress message, the 102 "requestSendData" request and the listener's onResume all
	// follow parsing.
	sendProgressMessage(1000);
        // send request Send Msg

        TransferApi taskA = TransferFactory.getInstance().getTransferApi(TransferApplication.getInstance());
        IndexedValue taskMsg = new IndexedValue(102, "requestSendData");
        if(Config.debugMode)
            Log.e("Send", "******** send request Send Msg ********");
        taskA.sendWithCallback(taskMsg, null);
        Log.e("ReceiveDataActivity","******** onReceiveDataBegin Start ********"+(listener == null ? "null" : " 不是null"));
		if (listener != null) {
			Log.e("ReceiveDataActivity","******** onReceiveDataBegin ********");
			listener.onResume();
		}
	}

	/**
	 * Strings matching no listed category, including UNKNOWN, are ignored. A repeated category
	 * replaces its earlier count rather than adding to it. Only a document category sets
	 * documentsReceived.
	 */
	public void addCategoryCount(String destCate, int count) {
		FileCategory cat = null;
		if (FileCategory.APK.toString().equals(destCate)) {
			cat = FileCategory.APK;
		} else if (FileCategory.CONTACT.toString().equals(destCate)) {
			cat = FileCategory.CONTACT;
		} else if (FileCategory.SMS.toString().equals(destCate)) {
			cat = FileCategory.SMS;
		} else if (FileCategory.CALLLOG.toString().equals(destCate)) {
			cat = FileCategory.CALLLOG;
		} else if (FileCategory.IMAGE.toString().equals(destCate)) {
			cat = FileCategory.IMAGE;
		} else if (FileCategory.VIDEO.toString().equals(destCate)) {
			cat = FileCategory.VIDEO;
		} else if (FileCategory.DOCUMENT.toString().equals(destCate)) {
			cat = FileCategory.DOCUMENT;
			TransferApplication.getInstance().documentsReceived = true;
		} else if (FileCategory.AUDIO.toString().equals(destCate)) {
			cat = FileCategory.AUDIO;
		} else if (FileCategory.OTHER.toString().equals(destCate)) {
			cat = FileCategory.OTHER;
		}
		if(Config.debugMode) {
			Log.i("Send", "Recieve >>>>>>> save total "+destCate+"("+count+")");
		}

		if (cat != null) {
			if (totalCounts.containsKey(cat)) {
	        	totalCounts.remove(cat);
	        }
			// Removing and then appending keeps the category out of the list twice before
			// sortCategories reorders it.
			categoryOrder.remove(cat);
			categoryOrder.add(cat);
			sortCategories();

			totalCounts.put(cat, count);
			
		}
	}
    /**
     * Keeps the given list as is; later calls replace it.
     */
    public void setContactGroups(ArrayList list){//设置联系人分组
    	contactGroups = list;
    }
    public int getCachedCount(FileCategory type) {
        Integer count = (Integer)cachedCounts.get(type);
        return count == null ? 0:count.intValue();
    }
	/**
	 * 读取传输的记录
	 * @param context
	 * @return
	 */
	public List loadHistory(Context context) {
		List<String> ls = new ArrayList<String>();
		SharedPreferences myPrefs = context.getSharedPreferences(
				"contact_history.xml", 0);
		ls.clear();
		int FileNumber = myPrefs.getInt("File_number", 0);
		String ip;
		for (int i = 0; i < FileNumber; i++) {
			ip = myPrefs.getString("File_index" + i, null);
			if (ip == null || ip.isEmpty()) {
				continue;
			}
			ls.add(ip);
		}
		return ls;
	}

	/**
	 * Tells the listener to start, then clears the seen marks kept by TransferFileUtils.
	 */
	public void handleFinish(IndexedValue data) {
		if (listener != null) {
			listener.onStart();
		}
		
		 TransferFileUtils.clearSeenMarks();

	}
    
    public void setCachedCount(FileCategory type, int count) {
        putCachedCount(type, count);
    }
	public int getSavedCount(FileCategory category) {
        Integer count = (Integer)savedCounts.get(category);
        return count == null ? 0:count.intValue();
    }
	/**
	 * Clears announced and saved counts and the byte total; cachedCounts, receivedBytes and
	 * categoryOrder keep their values.
	 */
	public void clearCounts() {
        totalCounts.clear();
        savedCounts.clear();
        totalSizeBytes = 0;
    }
    /**
     * Returns the live list, so callers see later changes and clears.
     */
    public ArrayList getApkInfos(){
    	return apkInfos == null ? new ArrayList():apkInfos;
    }
     public ArrayList getItemList(){
    	return itemList;
    }

    /**
     * Raises zero or a negative value to 1 and stores it, so progress never divides by zero.
     * Before any manifest, 500 received bytes would give 50000 percent.
     */
    public long getTotalSize() {//返回总大小
        if(totalSizeBytes <= 0) totalSizeBytes = 1;
		return totalSizeBytes;
    }

    /**
     * Resets counts, sizes, timing and the send tally for a new session; categoryOrder, itemList,
     * contactGroups and the listener keep their values.
     */
    public void resetAll() {
        totalCounts.clear();
        savedCounts.clear();
        cachedCounts.clear();
        totalSizeBytes = 0;
        currentCategory = null;
        categoryCount = 0;
        fileCount = 0;
        totalSize = 0;
    	rootPath = null;
    	apkInfos.clear();
        TransferRateTracker.getInstance().resetTiming();
        receivedBytes = 0;
        prepareTime = 0;
        SendTally.getInstance().clear();
        
    }
    }
