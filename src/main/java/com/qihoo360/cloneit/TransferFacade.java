/*
 * Lazily created singleton that forwards transfer work to the SendDataCenter and ReceiveDataCenter
 * singletons and owns one BusinessCardSource. Most methods are one- or two-line delegations, so
 * what each one does is set by the center method it calls rather than by its own name. For
 * example, cancelTask returns SendDataCenter.getExtraCount and pauseTask returns
 * ReceiveDataCenter.getSavedCount.
 */
package com.qihoo360.cloneit;

import android.content.Context;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.mobilesafe.businesscard.BusinessCardData;
import com.qihoo360.mobilesafe.businesscard.BusinessCardSource;
import com.qihoo360.transfer.send.SendCallback;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.TransferView;
import com.qihoo360.transfer.util.FileCategory;

/**
 * facade provide full featured transfer logic
 * including:
 * 1。 发送数据
 * 2。 接收数据
 */
public class TransferFacade {

	private static TransferFacade instance;
	private TransferFacade(){
		
	}
	
	/**
	 * Not synchronized: the first caller creates the instance, and later callers get that same
	 * object.
	 */
	public static TransferFacade getInstance() {
		if(instance==null) {
			instance =new TransferFacade();
		}
		return instance;
		
	}
	/**
	 * Created with the facade; startBusinessCard, which startLoading calls, clears its cache so
	 * the DataLoadTask that follows loads everything afresh.
	 */
	private BusinessCardSource businessCard = new BusinessCardData();
	public int queryTask(FileCategory category) {
		int count =SendDataCenter.getInstance().getCategoryCount(category);
		return count;
	}
	public void sendFileData(long total,long progress,long speed,String file) {
		ReceiveDataCenter.getInstance().updateProgress(total, progress, speed, file);
	}
	public void stopTransfer(Context context) {
		SendDataCenter.getInstance().saveSendList(context);
	}
	public void sendFile(Context context,NioFileInfo value,long key) {
		ReceiveDataCenter.getInstance().onFileReceived(context, value, key);
	}
	/**
	 * The callback is installed before softReset and beginTransfer, so progress from the new
	 * transfer goes to this caller.
	 */
	public void startTransfer(Context context,SendCallback callback) {
		SendDataCenter.getInstance().setCallback(callback);
		SendDataCenter.getInstance().softReset();
		SendDataCenter.getInstance().beginTransfer(context);
	}
	public void submitTask(TransferView view) {
		ReceiveDataCenter.getInstance().setListener(view);
	}
	
	public int cancelTask(FileCategory category){
		int count = SendDataCenter.getInstance().getExtraCount(category);
		return count;
	}
	
	public BusinessCardSource getBusinessCard() {
		return businessCard;
	}
	
	/**
	 * Repeats startTransfer's first two steps but does not call beginTransfer; context is unused
	 * here.
	 */
	public void resumeTransfer(Context context,SendCallback callback) {
		SendDataCenter.getInstance().setCallback(callback);
		SendDataCenter.getInstance().softReset();
	}

	public int sendTask(FileCategory category) {
		int count = ReceiveDataCenter.getInstance().getTotalCount(category);
		return count;
	}
	
	public void startBusinessCard() {
		businessCard.releaseCache();
	}

	public int pauseTask(FileCategory category) {
		int count = ReceiveDataCenter.getInstance().getSavedCount(category);
		return count;
	}

	public int retryTask(FileCategory category) {
		int count = ReceiveDataCenter.getInstance().getCachedCount(category);
		return count;
	}
	
}
