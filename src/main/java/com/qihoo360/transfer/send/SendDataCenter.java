/*
 * Process-wide singleton that collects the items chosen for sending, grouped by FileCategory,
 * along with each category's byte size and item count, and then drives the send handshake. Callers
 * fill it through the add* methods, and each insert re-sorts categoryOrder into one fixed order.
 * beginTransfer registers the space listener and calls prepareSendData, which sends a prepare
 * packet and starts a SendLooperTask thread. saveSendList stores the list in ResendDatabase,
 * writes and sends the category JSON file, and then sends a command whose reply
 * SendFilesRequestListener handles. startSend gives every category list to a SendHandle. Several
 * reset methods clear different subsets of this state.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.cloneit.TransferFacade;
import com.qihoo360.mobilesafe.businesscard.app.model.AppInfo;
import com.qihoo360.mobilesafe.businesscard.calllog.model.CallLogEntry;
import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.mobilesafe.businesscard.vcard.model.ContactGroup;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.transfer.callback.PrepareListener;
import com.qihoo360.transfer.callback.ResultListener;
import com.qihoo360.transfer.callback.ServerStopListener;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.core.TransferRateTracker;
import com.qihoo360.transfer.ui.activity.FileItem;
import com.qihoo360.transfer.ui.settings.TransferSettings;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;
import com.qihoo360.transfer.util.FileScanner;
import com.qihoo360.transfer.util.ProgressListener;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 发送数据的封装中心，收集所有需要传输的数据
 *
 */
public class SendDataCenter {
	/**
	 * Created lazily by getInstance and never set back to null in this class.
	 */
	private static SendDataCenter instance = null;

	//一般状态变量
	private boolean running;
	/**
	 * Maps a FileCategory to its item list. startSend clears this map after handing the lists to
	 * the sender, while categoryOrder and sizeMap keep their entries.
	 */
	private ArrayMap dataMap = new ArrayMap();
	/**
	 * Categories currently selected, in sortCategories order. Each sort replaces the list object,
	 * so any reference kept from before a sort goes stale.
	 */
	private ArrayList categoryOrder = new ArrayList();
	/**
	 * Holds each category's byte size as a Long, set by setCategorySize. getTotalSize sums it, but
	 * only over categories still in categoryOrder.
	 */
	private ArrayMap sizeMap = new ArrayMap();
	/**
	 * List categories add their list length here. Contacts, SMS and call logs each add one, and
	 * removeCategory subtracts one.
	 */
	private int totalCount = 0;
	private long timestamp = 0;
	/**
	 * Set back to 6 each time the peer asks for the send data.
	 */
	int retryCount = 6;
	long totalSize = 0;

	/**
	 * Per-category counts filled by updateCategoryCounts. For SMS the value is the single stored
	 * item's getSize(), not a list length.
	 */
	private ArrayMap countMap = new ArrayMap();
	/**
	 * Written by setCategoryCount. For call logs, contacts and SMS it holds the countMap value
	 * instead of the passed count.
	 */
	private ArrayMap extraCountMap = new ArrayMap();
	private long pendingBytes = 0;
	private long sendSize = 0;
	ArrayList contactGroups = new ArrayList();
	private ResultListener clientSpaceListener = new ClientSpaceNotEnoughListener(this);
	/**
	 * Set by SendFilesRequestListener so a repeated request cannot schedule assembleTask twice.
	 * Only the reset methods clear it.
	 */
	boolean assembling = false;

	//等待发送列表
	private ResultListener sendFilesListener = new SendFilesRequestListener(this);
	Runnable assembleTask = new WaitPoller(this);
	/**
	 * Created by startSend. reset clears its data when it exists.
	 */
	private SendHandle sender = null;
	private SendCallback2 transferListener = new ProgressForwarder(this);

	ArrayList groupList = null;
	boolean connected = false;
	/**
	 * getHandlers on this registry supplies the TransferStep list whose sizes add up to
	 * prepareTime.
	 */
	private StepRegistry helper = new StepRegistry();
	FileScanner mScanTask = new FileScanner();
	/**
	 * Bound to the main looper, so messages posted from the listeners and the worker thread are
	 * handled on the UI thread.
	 */
	Handler handler = new SendMessageHandler(this, Looper.getMainLooper());
	ProgressListener scanCallback = new ProgressReporter(this);

	private PrepareListener responseListener = new CompletionCallback(this);
	/**
	 * prepareSendData adds to this with +=. Only reset, resetAll, softReset and clearState set it
	 * back to 0.
	 */
	long prepareTime = 0;
	/**
	 * Recomputed from zero on every buildCategoryJson call.
	 */
	private int fileCount = 0;
	private int mode = 0;

	SendCallback callback;

	/**
	 * Message codes for handler. SCAN_POLL and RUN_STEPS carry a boxed Long in obj.
	 */
	public static final int SCAN_POLL = 0;
	public static final int RUN_STEPS = 1;

	/**
	 * Posted by ClientSpaceNotEnoughListener for result index 105 (plain) or 106 (special).
	 */
	public static final int SPACE_NOT_ENOUGH = 2;
	public static final int SPACE_NOT_ENOUGH_SPECIAL = 3;

	public int state = STATE_OFF;

	static final int STATE_OFF = 0;
	/**
	 * True only while reset, resetAll or softReset is running.
	 */
	public boolean busy = false;

	/**
	 * 单例初始化函数
	 *
	 * @return 单例对象实例
	 */
	public static SendDataCenter getInstance() {
		// The null check is not synchronized, so the first call is expected to come from a single
		// thread.
		if (instance == null) {
			instance = new SendDataCenter();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private SendDataCenter() {
	}

	/**
	 * 给handler实例发送消息
	 */
	void sendProgressMessage(long size) {
		// The long is autoboxed into a Long, so whoever handles SCAN_POLL must cast obj to Long.
		Message message = new Message();
		message.obj = size;
		message.what = SendDataCenter.SCAN_POLL;
		handler.sendMessage(message);
	}

	private void putCategory(FileCategory cat, List data) {
		// The category is removed before being added again so that it appears only once.
		// sortCategories then fixes its position, so the order of add calls does not matter.
		// Unlike addCategoryData, this does not change totalCount.
		if (dataMap.containsKey(cat)) {
			categoryOrder.remove(cat);
		}
		categoryOrder.add(cat);
		sortCategories();

		dataMap.put(cat, data);
	}

	/**
	 * 构建发送的分类信息
	 */
	private JSONArray buildCategoryInfo(FileCategory category, List items) {
		// Only APK items (as AppInfo) and OTHER items (as SendFileItem) produce JSON. Every other
		// category gives an empty array, and an item of the wrong class throws ClassCastException.
		JSONArray infoArray = new JSONArray();
		for (SelectableItem item : (List<SelectableItem>) items) {
			JSONObject itemJson = null;
			switch (category) {
				case APK:
					itemJson = ((AppInfo) item).toJson();
					break;
				case OTHER:
					itemJson = ((SendFileItem) item).toMap();
					break;
				default:
					break;
			}
			
			if(itemJson!=null)
			{
				infoArray.add(itemJson);
			}
		}
		return infoArray;
	}

	/**
	 * 给handler实例发送消息
	 */
	void sendPrepareTime(long time) {
		Message message = new Message();
		message.obj = time;
		message.what = SendDataCenter.RUN_STEPS;
		handler.sendMessage(message);
	}

	private void persistSendList(Context c) {
		ResendDatabase db = ResendDatabase.getInstance(c);
		// clearAll runs first so the database holds only the current list. After that come the
		// item batch, the per-category counts, the JSON file and finally the command asking the
		// peer to respond.
		db.open();
		db.clearAll();

		Log.e("insertBySql", " start**********");
		Log.e("insertBySql ", "create failedList DB result is : " + db.insertBatch(dataMap, categoryOrder));
		Log.e("insertBySql", " end**********");

		if (!db.insertCategoryCounts(dataMap, categoryOrder)) {
			Log.e("insertBySql", "insertAllFileCount failed end**********");
		}

		writeSendJson();
		uploadSendList();
	}

	private void sortCategories() {
		// Rebuilds the list in a fixed priority: DOCUMENT, IMAGE, AUDIO, APK, UNKNOWN, VIDEO,
		// OTHER, CONTACT, SMS, CALLLOG. For example, [SMS, IMAGE] becomes [IMAGE, SMS]. A category
		// missing from this chain is dropped from the order.
		ArrayList nl = new ArrayList<FileCategory>();
		if (categoryOrder.contains(FileCategory.DOCUMENT)) {
			nl.add(FileCategory.DOCUMENT);
		}
		if (categoryOrder.contains(FileCategory.IMAGE)) {
			nl.add(FileCategory.IMAGE);
		}
		if (categoryOrder.contains(FileCategory.AUDIO)) {
			nl.add(FileCategory.AUDIO);
		}
		if (categoryOrder.contains(FileCategory.APK)) {
			nl.add(FileCategory.APK);
		}
		if (categoryOrder.contains(FileCategory.UNKNOWN)) {
			nl.add(FileCategory.UNKNOWN);
		}
		if (categoryOrder.contains(FileCategory.VIDEO)) {
			nl.add(FileCategory.VIDEO);
		}
		if (categoryOrder.contains(FileCategory.OTHER)) {
			nl.add(FileCategory.OTHER);
		}
		if (categoryOrder.contains(FileCategory.CONTACT)) {
			nl.add(FileCategory.CONTACT);
		}
		if (categoryOrder.contains(FileCategory.SMS)) {
			nl.add(FileCategory.SMS);
		}
		if (categoryOrder.contains(FileCategory.CALLLOG)) {
			nl.add(FileCategory.CALLLOG);
		}
		categoryOrder = nl;
	}

	/**
	 * 上传发送列表
	 */
	private void uploadSendList() {
		TransferApplication ta = TransferApplication.getInstance();
		SendHandle handle0 = new SendHandle(ta);
		// The reply to this command comes back to sendFilesListener, which reacts only to result
		// index 102.
		handle0.sendCommand(sendFilesListener);
	}

	
	private void registerClientSpaceListener() {
		TransferApplication ta = TransferApplication.getInstance();
		TransferApi api = TransferFactory.getInstance().getTransferApi(ta);
		api.addResultListener(clientSpaceListener);
	}

	/**
	 * 进入发送阶段：统计各分类数据并交给发送器
	 */
	final void startSend() {

		// Counts must be taken here, before dataMap is cleared further down, because
		// updateCategoryCounts reads the lists from it.
		updateCategoryCounts();
		long totalSize = getTotalSize();
		this.totalSize  = totalSize;
		TransferRateTracker.getInstance().setTotalSize(totalSize);
		TransferApplication ta = TransferApplication.getInstance();
		sender = new SendHandle(ta);

		// Iterating a clone is required because removeCategory removes from categoryOrder inside
		// the loop. Looping over the live list would throw ConcurrentModificationException.
		@SuppressWarnings("unchecked")
		ArrayList<FileCategory> categoriesTemp = (ArrayList<FileCategory>) categoryOrder
				.clone();
		if (categoriesTemp != null && categoriesTemp.size() > 0) {
			for (FileCategory fc : categoriesTemp) {
				List data = (List) dataMap.get(fc);
				boolean includeDocuments = TransferApplication.getInstance().peerTakesDocuments;
				// When the peer does not take documents, the DOCUMENT category is dropped instead
				// of being queued.
				if (includeDocuments || FileCategory.DOCUMENT != fc) {
					sender.addFiles(fc, data);
				} else {
					removeCategory(fc);
				}
			}
			// The lists now belong to the sender. categoryOrder and sizeMap remain, so
			// getTotalSize keeps its value.
			dataMap.clear();
		}
		releaseMemory();
		TransferFileUtils.clearSeenMarks();
		// The callback must be set before sendPendingFiles so that progress events from the first
		// file reach transferListener.
		sender.setCallback(transferListener);
		sender.sendPendingFiles();
	}

	/**
	 * 构建准备发送数据所需要的相关数据
	 */
	private String buildPrepareJson() {
		// Produces an object such as {"prepareTime":3000,"totalSize":52428800}, where totalSize is
		// the sizeMap sum over categoryOrder.
		JSONObject prepareJson = new JSONObject();
		prepareJson.put("prepareTime", prepareTime);
		prepareJson.put("totalSize", getTotalSize());
		return prepareJson.toJSONString();
	}

	/**
	 * 更新分类文件的统计数据
	 * 
	 */
	private void updateCategoryCounts() {
		for (FileCategory fc : (ArrayList<FileCategory>) categoryOrder) {
			List data = (List) dataMap.get(fc);
			// SMS holds one item, and its getSize() is narrowed to int and stored as the count. An
			// empty or missing SMS list stores 0.
			if (FileCategory.SMS == fc) {
				if (data != null && data.size() > 0) {
					SelectableItem item = (SelectableItem) data.get(0);
					countMap.put(fc, (int) item.getSize());
				} else {
					countMap.put(fc, 0);
				}

			} else {
				boolean incudeDocuments = TransferApplication.getInstance().peerTakesDocuments;
				// A skipped DOCUMENT category keeps whatever countMap value it had before.
				if (incudeDocuments || FileCategory.DOCUMENT != fc) {
					int count = (data == null ? 0 : data.size());
					countMap.put(fc, count);
				}
			}
		}
	}

	/**
	 * 构建发送分类所需要的分类信息和数据
	 */
	private String buildCategoryJson() {
		// Counting rule: SMS, CONTACT and CALLLOG add 1 each, UNKNOWN adds 0, and every other
		// category adds its list length. Example: IMAGE with 3 items, CONTACT with 50 entries and
		// SMS gives fileCount 5.
		fileCount = 0;
		JSONArray categories = new JSONArray();
		for (FileCategory fc : (ArrayList<FileCategory>) categoryOrder) {
			if (!TransferApplication.getInstance().peerTakesDocuments && FileCategory.DOCUMENT == fc) {
				continue;
			}
			List items = (List) dataMap.get(fc);
			// Removes the first OTHER item whose path matches the wallpaper file, directly from
			// the list stored in dataMap. The break matters because continuing the for-each after
			// remove would throw ConcurrentModificationException.
			if (!TransferApplication.getInstance().peerTakesWallpaper && FileCategory.OTHER == fc) {
				String wallpaperPath = TransferFileUtils.getWallpaperFile()
						.toString();

				for (SelectableItem item : (List<SelectableItem>) items) {
					if (item.getPath().equals(wallpaperPath)) {
						items.remove(item);
						break;
					}
				}
			}
			// Categories with no items are left out of the JSON completely.
			if (items == null || items.size() == 0) {
				continue;
			}

			JSONObject categoryJson = new JSONObject();

			categoryJson.put("category", fc.toString());

			if (fc == FileCategory.SMS) {
				SelectableItem item = (SelectableItem) items.get(0);
				categoryJson.put("count", (int) item.getSize());
				fileCount++;
			} else {
				if (fc == FileCategory.CONTACT || fc == FileCategory.CALLLOG) {
					fileCount++;
				} else {
					// 未知文件不计入统计
					if (fc != FileCategory.UNKNOWN) {
						fileCount += items.size();
					}
				}
				categoryJson.put("count", items.size());

				// The flash flag is added only for APK, and only when isTransferAllowed() returns
				// true.
				if (TransferApplication.getInstance().isTransferAllowed()) {
					if (FileCategory.APK == fc) {
						categoryJson.put("flash", true);
					}
				}

			}
			if (fc == FileCategory.CONTACT) {
				// Builds a bracketed list one name at a time. For the names a, b, c, iLeft goes 2,
				// 1, 0 and the pieces are "[a,", "b," and "c]", giving "[a,b,c]". A single group x
				// gives "[x]".
				StringBuffer sbGroups = new StringBuffer();
				if (contactGroups != null && contactGroups.size() > 0) {
					int iLeft = contactGroups.size();
					for (ContactGroup cg : (ArrayList<ContactGroup>) contactGroups) {
						String name = cg.getName();
						iLeft--;
						if (!TextUtils.isEmpty(name)) {
							// 拼接分组名称，形如[a,b,c]
							if (iLeft == contactGroups.size() -1) {
								name = "[" + name;
							}
							if (iLeft > 0) {
								name = name + ",";
							}
							if (iLeft == 0) {
								name = name + "]";
							}
						}
						sbGroups.append(name);
					}
				}

				categoryJson.put("groups", sbGroups.toString());
			}
			// Size comes from sizeMap, so the matching setCategorySize call has to come before
			// this.
			long size = getCategorySize(fc);
			categoryJson.put("size", size);
			categoryJson.put("root", StorageUtils.getWritableStoragePath());

			JSONArray info = buildCategoryInfo(fc, items);
			categoryJson.put("info", info);
			categories.add(categoryJson);
		}
		return categories.toJSONString();
	}

	private void releaseMemory() {
		TransferSettings.getInstance().reset();
		System.gc();
	}

	public long getSendSize() {
		return sendSize;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSendSize(long sendSize) {
		this.sendSize = sendSize;
	}

	/**
	 * Only the first exported SMS item is stored, and it adds one to totalCount. If SMS is already
	 * present, nothing is exported again.
	 */
	public void addSmsData(Context c) {
		if (!categoryOrder.contains(FileCategory.SMS)) {
			ArrayList sms = TransferFacade.getInstance().getBusinessCard().exportSms(c);
			if (sms != null && sms.size() != 0) {
				ArrayList ad = new ArrayList<SelectableItem>();
				if (sms != null && sms.size() > 0) {
					ad.add(sms.get(0));
				}
				putCategory(FileCategory.SMS, ad);
				totalCount++;
			}
		}
	}

	/**
	 * 准备发送数据
	 */
	public void prepareSendData(Context context,
			ReadyCallback callback) {
		// Each call adds every step's size to prepareTime without clearing it first.
		groupList = helper.getHandlers();
		if (groupList == null) {
			groupList = new ArrayList();
		}
		Iterator g = groupList.iterator();
		while (g.hasNext()) {
			TransferStep step = (TransferStep) g.next();
			prepareTime += step.getSize();
		}
		String prepareJsonStr = buildPrepareJson();
		if (!TextUtils.isEmpty(prepareJsonStr)) {
			// The prepare packet goes out with index 100, and its reply goes to responseListener.
			// A worker thread then runs SendLooperTask with the given callback.
			IndexedValue ncr = new IndexedValue(100,
					prepareJsonStr);
			SendHandle handle0 = new SendHandle(context);
			handle0.sendPacket(ncr, responseListener);
		}
		Thread thread = new Thread(new SendLooperTask(this,
				context, callback));
		thread.start();
	}

	public void setCallback(SendCallback callback) {
		this.callback = callback;
	}

	public void sendMessageTo(ServerStopListener listener, TransferApi api) {
		// Marks the center as running and connected right after asking the API to stop sending
		// files through listener.
		getInstance().setRunning(true);
		api.stopSendFile(listener);
		connected = true;
	}

	/**
	 * Subtracts only one from totalCount whatever the list length, which matches how contacts, SMS
	 * and call logs each added one.
	 */
	public void removeCategory(FileCategory cat) {
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
			totalCount--;
		}

	}

	public void setCategoryCount(FileCategory cat, int iCnt) {

		if (extraCountMap.containsKey(cat)) {
			extraCountMap.remove(cat);
		}
		int count = iCnt;
		// For these three categories iCnt is ignored and the countMap value is used. That value is
		// 0 until updateCategoryCounts has run.
		if (FileCategory.CALLLOG == cat || FileCategory.CONTACT == cat
				|| FileCategory.SMS == cat) {
			count = getCategoryCount(cat);
		}
		extraCountMap.put(cat, count);

	}

	public void setCategorySize(FileCategory cat, long size) {
		if (Config.debugMode) {
			Log.i("Send", "Save file size =>" + size + "(" + cat.toString()
					+ ")");
		}

		if (sizeMap.containsKey(cat)) {
			sizeMap.remove(cat);
		}
		sizeMap.put(cat, size);

	}



	/**
	 * data must not be null, because its size is read. Replacing a category first subtracts the
	 * old list's length, with a floor of 0. Example: totalCount 5 that includes 3 IMAGE items,
	 * re-added with 4 items, gives 5 - 3 + 4 = 6.
	 */
	public void addCategoryData(FileCategory cat, List data) {

		if (dataMap.containsKey(cat)) {
			List pd = (List) dataMap.remove(cat);
			categoryOrder.remove(cat);
			totalCount -= pd.size();
			if (totalCount < 0) {
				totalCount = 0;
			}
		}
		categoryOrder.add(cat);
		sortCategories();
		dataMap.put(cat, data);
		totalCount += data.size();
		Log.i("Send", ">>>>addData:" + cat.toString() + "|data"
				+ data.size()  + "|Total now is " + totalCount);
	}

	public void setContactGroups(ArrayList arg) {
		contactGroups = arg;
	}

	/**
	 * Flattens checked groups: if a group's selected count equals its item count, all of its items are
	 * taken; otherwise only checked items are. Entries that are not BusinessCardItem are skipped.
	 */
	public void addImageData(List arg) {
		FileCategory cat = FileCategory.IMAGE;
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
		}
		List data = new ArrayList<SelectableItem>();
		long size = 0;
		if (arg != null) {
			for (SelectableItem si : (List<SelectableItem>) arg) {
				try {
					BusinessCardItem bci = (BusinessCardItem) si;
					// A group counts only when its selectedCount is positive and the group itself
					// is checked.
					if (bci.selectedCount > 0 && bci.isChecked()) {
						List items = bci.getItems();
						if (bci.selectedCount == items.size()) {
							data.addAll(items);
							for (SelectableItem s : (List<SelectableItem>) items) {
								size += s.getSize();
							}
						} else {
							for (SelectableItem s : (List<SelectableItem>) items) {
								if (s.isChecked()) {
									data.add(s);
									size += s.getSize();
								}
							}
						}

					}
				} catch (ClassCastException cce) {

				}

			}
		}
		setCategorySize(cat, size);
		addCategoryData(cat, data);
	}

	public void setRunning(boolean arg) {
		running = arg;
	}

	public List getCategoryData(FileCategory cat) {
		List data = (List) dataMap.get(cat);
		return data;
	}

	/**
	 * 添加联系人数据
	 * 
	 * @param c
	 */
	public void addContacts(Context c) {
		if (!categoryOrder.contains(FileCategory.CONTACT)) {
			if (Config.debugMode) {
				Log.i("Send", "addContact -> " + this);
			}
			ArrayList items = TransferFacade.getInstance().getBusinessCard().getContacts(c);
			if (items != null && items.size() != 0) {
				ArrayList ad = new ArrayList<VcardEntry>();
				for (VcardEntry s : (ArrayList<VcardEntry>) items) {
					ad.add(s);
				}
				putCategory(FileCategory.CONTACT, ad);
				totalCount++;
			}
		}
	}

	/**
	 * Only checked items add to the recorded size, but the whole arg list, checked or not, is
	 * stored as VIDEO data. A null arg records size 0 and adds no data.
	 */
	public void addVideoData(List arg) {
		FileCategory cat = FileCategory.VIDEO;
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
		}
		long size = 0;
		if (arg != null) {
			for (SelectableItem si : (List<SelectableItem>) arg) {
				try {
					if (si.isChecked()) {

						size += si.getSize();
					}
				} catch (ClassCastException e) {

				}
			}
		}
		setCategorySize(cat, size);
		if (arg != null) {
			addCategoryData(cat, arg);
		}
	}

	public boolean getRunning() {
		return running;
	}

	public int getCategoryCount(FileCategory cat) {
		Integer count = (Integer) countMap.get(cat);

		return count == null ? 0 : count;

	}

	/**
	 * 添加电话记录数据
	 * 
	 * @param c
	 */
	public void addCallLogs(Context c) {
		// The entries are copied into a new list, and the whole category adds one to totalCount.
		if (!categoryOrder.contains(FileCategory.CALLLOG)) {
			if (Config.debugMode) {
				Log.i("Send", "addCallLog -> " + this);
			}
			ArrayList items = TransferFacade.getInstance().getBusinessCard().getCallLogs(c);
			if (items != null && items.size() != 0) {
				ArrayList ad = new ArrayList<CallLogEntry>();
				for (CallLogEntry s : (ArrayList<CallLogEntry>) items) {
					ad.add(s);
				}
				putCategory(FileCategory.CALLLOG, ad);
				totalCount++;
			}

		}
	}

	/**
	 * Works like addVideoData: the size covers checked items only, while every entry in arg is
	 * stored.
	 */
	public void addAudioData(List arg) {
		FileCategory cat = FileCategory.AUDIO;
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
		}
		long size = 0;
		if (arg != null) {
			for (SelectableItem si : (List<SelectableItem>) arg) {
				try {
					if (si.isChecked()) {
						size += si.getSize();
					}
				} catch (ClassCastException e) {

				}
			}

		}
		setCategorySize(cat, size);
		if (arg != null) {
			addCategoryData(cat, arg);
		}
	}

	public int getExtraCount(FileCategory cat) {
		Integer eCount = (Integer) extraCountMap.get(cat);

		return eCount == null ? 0 : eCount;

	}

	/**
	 * Removes the APK list, order entry and size, but leaves totalCount, countMap and
	 * extraCountMap unchanged.
	 */
	public void clearApkData() {
		FileCategory cat = FileCategory.APK;
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
		}
		if (sizeMap.containsKey(cat)) {
			sizeMap.remove(cat);
		}

	}

	public void saveSendList(Context c) {
		persistSendList(c);
	}

	public void addApkData(List arg) {
		FileCategory cat = FileCategory.APK;
		if (categoryOrder.contains(cat)) {
			dataMap.remove(cat);
			categoryOrder.remove(cat);
		}
		long size = 0;
		if (arg != null) {
			for (SelectableItem si : (List<SelectableItem>) arg) {
				try {
					if (si.isChecked()) {
						size += si.getSize();
					}
				} catch (ClassCastException e) {

				}
			}
		}
		// sendSize always gets the real checked total. sizeMap gets that same total, or the fixed
		// 1024 when autoResend is on.
		SendDataCenter.getInstance().setSendSize(size);

		if (!TransferApplication.getInstance().autoResend) {
			setCategorySize(cat, size);
		} else {
			setCategorySize(cat, 1024);
		}
		if (arg != null) {
			addCategoryData(cat, arg);
		}
	}

	/**
	 * Returns 0 for a category with no recorded size.
	 */
	public long getCategorySize(FileCategory cat) {
		Long count = (Long) sizeMap.get(cat);
		if (Config.debugMode) {

			Log.i("Send", "get Send size ->" + cat + " [" + count + "]");
		}
		return count == null ? 0 : count;

	}

	public void writeSendJson() {

		TransferApplication ta = TransferApplication.getInstance();
		String jsonStr = buildCategoryJson();
		// The JSON is written into the temp folder and then sent as a file through a new
		// SendHandle that has no listener.
		File f = new File(TransferFileUtils.getTempFolder(),
				"360Transfer.json");

		FileIoUtils.writeJsonToFile(jsonStr, f);

		SendHandle handle0 = new SendHandle(ta);
		handle0.sendFile(f, null);
	}

	public void beginTransfer(Context context) {
		registerClientSpaceListener();
		// The space listener is registered before preparing, so a shortage reported during
		// preparation still reaches handler.
		prepareSendData(context, new EmptyListener(this));
	}

	/**
	 * Keeps countMap and extraCountMap, and also clears the data the current sender holds.
	 */
	public void reset() {
		busy = true;
		timestamp = 0;
		totalCount = 0;
		dataMap.clear();
		categoryOrder.clear();
		TransferSettings.getInstance().reset();
		prepareTime = 0;
		sizeMap.clear();
		assembling = false;
		if (sender != null) {
			sender.clearData();
		}
		totalSize = 0;
		busy = false;
	}

	/**
	 * Clears the counts, the rate timing and SendTally as well, but does not touch sender.
	 */
	public void resetAll() {
		busy = true;
		timestamp = 0;
		totalCount = 0;
		dataMap.clear();
		categoryOrder.clear();
		countMap.clear();
		extraCountMap.clear();
		TransferRateTracker.getInstance().resetTiming();
		TransferSettings.getInstance().reset();
		prepareTime = 0;
		sizeMap.clear();
		SendTally.getInstance().clear();
		assembling = false;
		busy = false;
	}

	/**
	 * Resets only the timing fields and the assembling guard, and keeps all collected data.
	 */
	public void softReset() {
		busy = true;
		timestamp = 0;
		prepareTime = 0;
		assembling = false;
		busy = false;
	}

	/**
	 * Covers what resetAll clears plus pendingBytes. It does not set busy and does not reset
	 * TransferRateTracker timing.
	 */
	public void clearState() {
		timestamp = 0;
		totalCount = 0;
		dataMap.clear();
		categoryOrder.clear();
		pendingBytes = 0;
		countMap.clear();
		extraCountMap.clear();
		prepareTime = 0;
		sizeMap.clear();
		SendTally.getInstance().clear();
		assembling = false;
	}


	public long getTotalSize() {
		long size = 0;
		// Example: IMAGE at 3000 and APK at 1024 give 4024. Sizes of categories that have left
		// categoryOrder are not counted.
		for (FileCategory category : (ArrayList<FileCategory>) categoryOrder) {
			long s = getCategorySize(category);
			size += s;
		}
		if (Config.debugMode) {
			Log.i("Send", "getTotalSize ->>>" + size);
		}
		return size;
	}

	/**
	 * Like getTotalSize, but leaves out contacts, SMS and call logs, whose sizes callers add
	 * themselves.
	 */
	public long getFileSize() {
		long size = 0;
		for (FileCategory category : (ArrayList<FileCategory>) categoryOrder) {
			if (category != FileCategory.CONTACT && category != FileCategory.SMS
					&& category != FileCategory.CALLLOG) {
				size += getCategorySize(category);
			}
		}
		return size;
	}

	/**
	 * Skips UNKNOWN and any category without a list, so index stays consecutive. For example,
	 * [IMAGE, UNKNOWN, SMS] gives IMAGE at 0 and SMS at 1. time holds the item count (for SMS, the
	 * item's size). After startSend has cleared dataMap, the result is empty.
	 */
	public ArrayList buildSendItems() {
		ArrayList arrayList = new ArrayList<FileItem>();
		int index = 0;
		for (FileCategory category : (ArrayList<FileCategory>) categoryOrder) {
			if (category != null && category != FileCategory.UNKNOWN) {
				FileItem item = new FileItem();
				item.index = index;
				item.type = category;
				if (dataMap.get(category) != null) {
					if (category == FileCategory.SMS) {
						item.time = ((SelectableItem) ((List) dataMap.get(category)).get(0))
								.getSize();
					} else {
						item.time = ((List) dataMap.get(category)).size();
					}
					arrayList.add(item);
					index += 1;
				}
			}
		}
		return arrayList;
	}

}
