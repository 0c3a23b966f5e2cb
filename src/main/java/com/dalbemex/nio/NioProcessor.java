/*
 * Wires the local user, a DatabaseManager, a MessageChannel, a SessionTable and a NioConnector
 * together and runs the last three on the shared GlobalThread executor. It also receives their
 * TransferCallback events and forwards most of them to the NearfieldLink. registerLocalUser must
 * come first, because startNioProcessor and startDefaultProcessor read localUser. Many public
 * operations do nothing unless dispatcher and sessionTable exist, but most callbacks use them
 * without that check. Cancel and finish requests pick a per-file or per-session path by whether
 * the session id is 0. They reply to the peer with numbered file command messages sent through
 * dispatcher.
 */
package com.dalbemex.nio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.link.NearfieldLink;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.a.TransferCallback;
import com.dalbemex.nio.b.DatabaseManager;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.util.NioMessageUtil;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * NIO处理者
 *
 *
 */
public class NioProcessor implements TransferCallback {

	/**
	 * Opened under the serverID in startNioProcessor; cleared and closed in closeProcessor only
	 * when started is true.
	 */
	private DatabaseManager dataStore;
	/**
	 * Set true only after at least one channel was bound and the three runnables were submitted.
	 */
	private boolean started = false;
	/**
	 * Stored by startNioProcessor, where 0 opens only the server channel and any other value calls
	 * openChannels.
	 */
	private int mode = 5;
	private NioUserInfo localUser;
	private NioUserInfo remoteUser;
	private int reconnectCount = 0;
	private Context context;
	/**
	 * 2097152 bytes is 2 MiB; this class never reads these buffer sizes itself.
	 */
	public static int sendBufferSize = 2097152;
	public static int receiveBufferSize = 2097152;

	NioConnector connector;
	MessageChannel dispatcher;
	SessionTable sessionTable;
	NearfieldLink link;

	public NioProcessor(Context context) {
		this.context = context;
	}

	/**
	 * Passed to sessionTable.close when a started processor is closed.
	 */
	private Handler handler = new TransferHandler(this);

	/**
	 * Called by disconnectUser; it closes the user's channel through closeServerChannel, and an
	 * already closed channel is only logged.
	 */
	private void connectMessageChannel(final NioUserInfo user) {
		try {
			dispatcher.closeServerChannel(user);
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

	}

	/**
	 * The client-channel half of disconnectUser, with the same logging of a closed channel.
	 */
	private void connectFileChannel(NioUserInfo user) {
		try {
			dispatcher.closeClientChannel(user);
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns a new list of newCopy() results in the same order, so dispatcher gets its own file
	 * objects. Every element must be a NioFileInfo, or the cast throws ClassCastException.
	 */
	private List copyFileInfos(List sendList) {
		List newFileList = new ArrayList();
		Iterator iter = sendList.iterator();
		while (iter.hasNext()) {
			NioFileInfo fileInfoCopy = new NioFileInfo();
			NioFileInfo finfo = (NioFileInfo) iter.next();
			fileInfoCopy = finfo.newCopy();
			newFileList.add(fileInfoCopy);
		}
		return newFileList;
	}

	/**
	 * Runs ConnectRetryTask on its own new thread, not on the GlobalThread executor, and returns
	 * at once.
	 */
	private void startFileConnection(NioUserInfo user) {
		ConnectRetryTask conTask = new ConnectRetryTask(NioProcessor.this, user);
		new Thread(conTask).start();
	}

	/**
	 * Sends command 4436 with no file info; cancelAllSendSessions passes session id 0 here.
	 */
	public void notifySendCanceled(long sessionId, NioUserInfo user) {
		try {
			dispatcher.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUser,
					user, 4436, null));
			SDKLog.debug("onAllSendFileCancelOK -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	/**
	 * Sends command 4432 carrying the file info; onFileSkipped reaches it with the real session id
	 * or with 0.
	 */
	private void notifyReceiveCanceled(long sessionId, NioUserInfo user,
			NioFileInfo finfo) {
		SDKLog.debug("NioProcessor: -- cancelReceiveOneFile -- sessionID: "
				+ sessionId);

		try {
			dispatcher.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUser, user,
					4432, finfo));
			SDKLog.debug(" -- onReceivingFileCanceled -- 发送消息通知对方取消发送.");
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

	}

	/**
	 * Drops the user's waiting files and cancels their receive sessions; returns false before the
	 * processor is started.
	 */
	private boolean finishAllSessions(NioUserInfo user) {
		boolean result = false;

		if (dispatcher != null && sessionTable != null) {
			dispatcher.cancelWaitingFilesOfUser(user);
			result = sessionTable.cancelReceiveSessionsOfUser(user);
		}

		return result;
	}

	/**
	 * uni_id is the current time in ms and the listen port is fixed at 1117, which
	 * startDefaultProcessor later binds. Calling this again replaces localUser but not the user
	 * already stored by a running processor.
	 */
	public long registerLocalUser(String strAccount, String strNickName,
			int photo, String strVersion) {

		localUser = new NioUserInfo();
		long uniID = System.currentTimeMillis();
		localUser.uni_id = uniID;
		localUser.account = strAccount;
		localUser.nickName = strNickName;
		localUser.headImageIndex = photo;
		localUser.listenPort = 1117;
		localUser.version = strVersion;
		return uniID;
	}

	public NioUserInfo getLocalUser() {
		return localUser;
	}

	/**
	 * Passes 0 as the file id, where cancelReceiveFileSession passes a real one.
	 */
	private boolean finishReceiveSession(long sessionId, NioUserInfo user) {
		boolean result = false;

		if (dispatcher != null && sessionTable != null) {
			dispatcher.cancelWaitingFiles(sessionId);
			result = sessionTable.cancelReceiveSession(sessionId, 0);
		}

		return result;
	}

	/**
	 * If the table no longer has the session, onFileRetried answers the peer at once with 4433.
	 * The method returns true whenever both components exist, whatever the table reported.
	 */
	private boolean cancelSendFileSession(long sessionId, NioUserInfo user,
			NioFileInfo finfo) {
		boolean result = false;

		long fileid = 0;
		if (finfo != null)
			fileid = finfo.fileID;

		SDKLog.debug(" -- cancelSendOneFile -- sessionID: " + sessionId);

		if (dispatcher != null && sessionTable != null) {
			boolean ok = sessionTable.cancelSendSession(sessionId, fileid);
			if (!ok) {  //当前session已经不存在，则直接回复应答消息取消。
				this.onFileRetried(sessionId, user, finfo);
			}
			result = true;
		}

		return result;
	}

	/**
	 * The peer is told only when the table actually cancelled the session.
	 */
	private boolean finishSendSession(long sessionId, NioUserInfo user) {
		boolean result = false;

		if (dispatcher != null && sessionTable != null) {
			result = sessionTable.cancelSendSession(sessionId, 0);
		}

		if (result) {
			notifySendCanceled(sessionId, user);
		}

		return result;
	}

	/**
	 * The table returns the owning session id, or 0 when no session holds the file. Only then does
	 * dispatcher's waiting list get tried, and a removal there is reported as state 16 with
	 * session 0, which onFileStateChanged passes straight to the link. finfo must not be null.
	 */
	private void cancelReceiveOneFile(NioUserInfo user, NioFileInfo finfo) {
		SDKLog.debug(" -- cancelReceiveOneFile -- " + user);
		if (dispatcher != null && sessionTable != null) {
			long sessionId = sessionTable.cancelReceivingFile(finfo.fileID);
			if (sessionId == 0 && dispatcher.cancelReceiveFileOfUser(user.uni_id, finfo.fileID)) {
				this.onFileStateChanged(sessionId, user, finfo, 16);
			}
		}
	}

	/**
	 * Same fallback as cancelReceiveOneFile, but scoped to one session: dispatcher is asked only
	 * when the table found nothing to cancel.
	 */
	private void cancelReceiveFileSession(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		SDKLog.debug(" -- cancelReceiveOneFile -- " + user);

		if (dispatcher != null && sessionTable != null) {
			boolean ok = sessionTable.cancelReceiveSession(sessionId, finfo.fileID);
			if (!ok && dispatcher.cancelReceiveFile(sessionId, user.uni_id, finfo.fileID)) {
				this.onFileStateChanged(sessionId, user, finfo, 16);
			}
		}	
	}

	@Override
	public boolean onFileRequest(long sessionId, NioUserInfo srcUser, NioFileInfo finfo) {
		SDKLog.info("CallBack: onRequestSendFile");
		return link.onRequestSendFile(srcUser, finfo);
	}

	@Override
	public void onDataReceived(byte[] data) {
		SDKLog.info("CallBack: onReceivedByteMessage");
		link.onByteMessage(data);
	}

	@Override
	public void onFileRejected(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		link.onFileRejected(user, finfo);
	}

	/**
	 * Marks the file TRANSFER_OK, which requires findReceiveFile to find it, and asks dispatcher
	 * for the next file. When none is left, the session is closed and completion is reported.
	 * onFileVerified, onFileFailed, onConnected and state 17 of onFileStateChanged repeat this
	 * advance step.
	 */
	@Override
	public void onFileAccepted(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		SDKLog.info("CallBack: onRequestFileNotPermit");

		dispatcher.findReceiveFile(sessionId, finfo.fileID).fileState = NioFileInfo.TRANSFER_OK;

		try {
			if (!dispatcher.requestNextFile(sessionId, user)) {
				sessionTable.closeSession(sessionId);
				onAllFileReceiveOK(sessionId, user);
			}
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

		link.onRequestFileNotPermit(user);
	}

	@Override
	public void onFileVerified(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		dispatcher.findReceiveFile(sessionId, finfo.fileID).fileState = NioFileInfo.TRANSFER_OK;
		link.onFileVerified(user, finfo);

		try {
			if (!dispatcher.requestNextFile(sessionId, user)) {
				sessionTable.closeSession(sessionId);
				onAllFileReceiveOK(sessionId, user);
			}

		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	@Override
	public void onUserUpdated(long sessionId, NioUserInfo user) {
		SDKLog.info("CallBack: onFileDisconnectByRemote");
		if (isUserConnected(user)) {
			SDKLog.info("CallBack: onFileDisconnectByRemote - 消息通道有效，将回调返回上层");
			link.onFileDisconnectByRemote(sessionId, user);
		}
	}

	@Override
	public void onFileSkipped(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		SDKLog.info("CallBack: onReceivedFileFailed");

		if (sessionId == 0) {
			notifyReceiveFileCanceled(user, finfo);
		} else {
			notifyReceiveCanceled(sessionId, user, finfo);
		}
	}

	@Override
	public void onFileStarted(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		link.onFileStarted(user, finfo);
	}

	@Override
	public void onRegisterOK(NioUserInfo user, List users) {
		SDKLog.info("CallBack: onRegisterOK");
		link.onRegisterOK(user, users);
	}

	@Override
	public void onFileListUpdated(NioUserInfo user, List finfos) {
		SDKLog.info("onReceivedFileList -- new connect for file transfer");

		link.onReceivedFileList(user, finfos);
	}

	@Override
	public void onDisconnect(long sessionId) {
		link.onDisconnect(sessionId);
	}

	@Override
	public void onUserReady(long sessionId, NioUserInfo user) {
		SDKLog.info("CallBack: onFileDisconnectByException");
		if (isUserConnected(user)) {
			SDKLog.info("CallBack: onFileDisconnectByException - 消息通道有效，将回调返回上层");
			link.onFileDisconnectByException(sessionId, user);
		}
	}

	@Override
	public void onUserBusy(long sessionId, NioUserInfo user) {
		SDKLog.info("CallBack: onAllRemoteSendFileCancelOK");
		onAllReceiveCancel(sessionId, user);
	}
	
	@Override
	public void onUserAdded(NioUserInfo user) {
		SDKLog.info("onRegisterNewClient - clientUserID: " + remoteUser);

		this.remoteUser = user;
		SDKLog.info("onRegisterNewUser － " + user.nickName);
		dataStore.addUser(user);

		try {
			dispatcher.sendMessage(NioMessageUtil.createRegisterOKMessage(localUser, user,
					dataStore.loadUsers()));
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

		link.onRegisterNewUser(user);
	}

	@Override
	public void onUserOffline(long sessionId, NioUserInfo user) {
		if (sessionId == 0) {
			cancelAllSendSessions(user);
		} else {
			finishSendSession(sessionId, user);
		}
	}

	@Override
	public void onUserTimeout(long sessionId, NioUserInfo user) {
		SDKLog.info("CallBack: onFileDisconnectByLocal");
		if (isUserConnected(user)) {
			SDKLog.info("CallBack: onFileDisconnectByLocal - 消息通道有效，将回调返回上层");
			link.onFileDisconnectByLocal(sessionId, user);
		}
	}

	@Override
	public void onAuthChanged(NioUserInfo user, boolean iDevice) {
		SDKLog.info("CallBack: onDisconnectByException");
		this.sessionTable.removeUser(user);
		link.onDisconnectByException(user);
	}

	@Override
	public void onUserStateChanged(NioUserInfo user, boolean online) {
		SDKLog.info("CallBack: onDisconnectByRemote");
		this.sessionTable.removeUser(user);
		link.onDisconnectByRemote(user);
	}

	@Override
	public void onPermissionChanged(NioUserInfo user, boolean isFriend) {
		SDKLog.info("CallBack: onDisconnectByLocal");
		this.sessionTable.removeUser(user);
		link.onDisconnectByLocal(user);
	}

	@Override
	public void onFileQueued(long sessionId, NioUserInfo user,
			NioFileInfo finfo) {
		SDKLog.info("CallBack: onSendFileCancel");

		if (sessionId == 0) {
			cancelSendOneFile(user, finfo);
		} else {
			cancelSendFileSession(sessionId, user, finfo);
		}
	}

	public void dispatchReceiveCancel(long sessionId, NioUserInfo user,
			NioFileInfo finfo) {
		SDKLog.info("CallBack: onReceiveFileCancel - sessionID: " + sessionId);

		if (sessionId == 0) {
			cancelReceiveOneFile(user, finfo);
		} else {
			cancelReceiveFileSession(sessionId, user, finfo);
		}
	}

	@Override
	public void onFileRemoved(NioUserInfo user, NioFileInfo fileInfo) {
	}
	
	@Override
	public void onFileResumed(long sessionId, NioUserInfo user,
			NioFileInfo finfo) {
		link.onFileResumed(user, finfo);
	}

	@Override
	public void onFilePaused(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		link.onFilePaused(user, finfo);
	}

	@Override
	public void onFileFailed(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		SDKLog.info("CallBack: onRequestFileNotFound");

		dispatcher.findReceiveFile(sessionId, finfo.fileID).fileState = NioFileInfo.TRANSFER_OK;

		try {
			if (!dispatcher.requestNextFile(sessionId, user)) {
				sessionTable.closeSession(sessionId);
				onAllFileReceiveOK(sessionId, user);
			}
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

		link.onRequestFileNotFound(user);
	}

	public void onFileReceiveStart(long sessionId, NioUserInfo user, NioFileInfo fileInfo) {
		link.onFileReceiveStart(user, fileInfo);
	}

	@Override
	public void onFileComplete(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		onFileReceiveStart(sessionId, user, finfo);
		if (sessionTable.prepareReceive(sessionId, user, finfo) == -1)
			onFileStateChanged(sessionId, user, finfo, 17);
		else {
			try {
				dispatcher.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUser,
						user, 4358, finfo));
				SDKLog.info("回发送消息 －－－ NIO_COMMAND_FILE_RECEIVE_READY");
			} catch (ClosedChannelException e) {
				SDKLog.debug(Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public void onFileCancelled(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		if (sessionTable.prepareSend(sessionId, user, finfo) == -1) {
			onFileRetried(sessionId, user, finfo);
		}
	}

	@Override
	public void onFileStateChanged(long sessionId, NioUserInfo user, NioFileInfo finfo, int state) {
		try {
			if (state == 17) {
				if (!dispatcher.requestNextFile(sessionId, user)) {
					sessionTable.closeSession(sessionId);
					onAllFileReceiveOK(sessionId, user);
				}
			}
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
		if (finfo.errorCode == NioFileInfo.NO_ERROR)
			link.onReceiveFileDone(user, finfo);
		else
			link.onReceiveFileFailed(user, finfo);
	}
	
	@Override
	public void onFileSendProgress(long sessionId,
			NioUserInfo destUserInfo, NioFileInfo nioFileInfo, int fileState,
			float progress, long totalLength) {
		link.onFileSendProgress(destUserInfo, nioFileInfo, fileState, progress, totalLength);
	}

	@Override
	public void onFileProgress(long sessionId,
			NioUserInfo destUserInfo, NioFileInfo nioFileInfo, int fileState,
			float progress, long totalLength) {
		link.onFileProgress(destUserInfo, nioFileInfo, fileState, progress, totalLength);
	}

	@Override
	public void onFileRetried(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		SDKLog.info("CallBack: onSendFileCancelOK");

		try {
			// The 4433 reply goes out before the link is notified, and a closed channel does not
			// stop the notification.
			dispatcher.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUser, user,
					4433, finfo));
			SDKLog.debug("onSendFileCancelOK -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

		// No file info or errorCode 0 reports the cancel as done; any other value reports a failed send.
		if (finfo == null || finfo.errorCode == NioFileInfo.NO_ERROR) {
			link.onSendFileCancelOK(user, finfo);
		} else {
			link.onSendFileFailed(user, finfo);
		}
	}

	@Override
	public void onFileClosed(long sessionId, NioUserInfo user, NioFileInfo finfo) {
		dispatchReceiveCancel(sessionId, user, finfo);
	}

	@Override
	public void onFileDataReceived(NioUserInfo user, NioFileInfo finfo, byte[] data) {
		SDKLog.info("onReceiveFileThumbnail");
		link.onFileThumbnail(user, finfo, data);
	}

	@Override
	public void onMessageReceived(NioMessage message) {
		SDKLog.info("CallBack: onMessageSendFailed");
		link.onMessageSendFailed(message);
	}

	@Override
	public void onConnected(long sessionId, NioUserInfo localUser) {
		try {
			if (!dispatcher.requestNextFile(sessionId, localUser)) {
				sessionTable.closeSession(sessionId);
				onAllFileReceiveOK(sessionId, localUser);
			}

		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	@Override
	public void onError(String message) {
		SDKLog.info("CallBack: onReceiveTextMessage － " + message.length());
		SDKLog.info("CallBack: onReceiveTextMessage － " + message);
		link.onTextMessage(message);
	}

	@Override
	public void onReset() {
		SDKLog.info("CallBack: onConnectServerOK");
	}

	public long sendFileListToPath(long sessionId, NioUserInfo destUserInfo,
			String destPath, List finfos) {
		if (!destPath.substring(destPath.length() - 1, destPath.length())
				.equals("/")) {
			destPath = destPath + "/";
		}

		List newFileList = copyFileInfos(finfos);
		dispatcher.addReceiveFileList(sessionId, destUserInfo, newFileList,
				destPath);

		try {
			sessionTable.openSession(sessionId, destUserInfo, destPath);
			return sessionId;
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		} catch (Exception ex) {
			SDKLog.debug(Log.getStackTraceString(ex));
		}
		return 0;
	}

	public long sendFileListNewSession(NioUserInfo remoteUser,
			String remoteFileRootPath, List sendFileList) {
		long sessionId = System.currentTimeMillis();
		this.sendFileListToPath(sessionId, remoteUser, remoteFileRootPath,
				sendFileList);

		return sessionId;
	}

	public void sendAllCanceledNotice(NioUserInfo user) {
		// Command 4435 goes out with session id 0 and no file info.
		try {
			dispatcher.sendMessage(NioMessageUtil.createFileCommandMessage(0, localUser, user,
					4435, null));
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	public void sendFileListForTest(NioUserInfo remoteUser, List sendFileList) {
		// The list size is read for the log before the started check, so sendFileListForTest needs
		// a non-null list even before start.
		SDKLog.info("Begin file transfer test...");
		try {
			SDKLog.info("发送 filelist... -- remote userid: " + remoteUser + " - 文件数量："
					+ sendFileList.size());
			if (sessionTable != null && dispatcher != null) {
				dispatcher.sendMessage(NioMessageUtil.createFileListMessage(localUser, remoteUser,
						sendFileList));
			}
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	public void onAllReceiveCancelOK(long sessionId, NioUserInfo remoteUser) {

		SDKLog.info("CallBack: onAllReceiveFileCancelOK");
		link.onAllReceiveFileCancelOK(remoteUser);
	}

	/**
	 * Id 0 finishes every receive session of the user; any other id finishes one. The link is told
	 * of success in both cases, whatever the cancel returned.
	 */
	public void onAllReceiveCancel(long sessionId, NioUserInfo sourceUserInfo) {
		SDKLog.info("CallBack: onAllReceiveFileCancel");
		if (sessionId == 0) {
			finishAllSessions(sourceUserInfo);
		} else {
			finishReceiveSession(sessionId, sourceUserInfo);
		}
		onAllReceiveCancelOK(sessionId, sourceUserInfo);
	}

	public void notifyReceiveFileCanceled(NioUserInfo sourceUserInfo,
			NioFileInfo finfo) {
		notifyReceiveCanceled(0, sourceUserInfo, finfo);
	}

	/**
	 * A null finfo is treated as file id 0. destUserInfo is read for the log before the guard, so
	 * it must not be null. A 0 from the table means no session held the file, and the 4433 reply
	 * is sent directly.
	 */
	public boolean cancelSendOneFile(NioUserInfo destUserInfo, NioFileInfo finfo) {
		boolean result = false;

		long fileid = 0;
		if (finfo != null)
			fileid = finfo.fileID;

		SDKLog.debug(" -- cancelSendOneFile -- userID: " + destUserInfo.uni_id);

		if (dispatcher != null && sessionTable != null) {
			long sessionId = sessionTable.cancelSendingFile(fileid);
			if (sessionId == 0) {  //当前session已经不存在，则直接回复应答消息取消。
				this.onFileRetried(sessionId, destUserInfo, finfo);
			}
			result = true;
		}

		return result;
	}

	public void onAllFileReceiveOK(long sessionId, NioUserInfo sourceUserInfo) {
		SDKLog.info("CallBack: onAllFileReceiveOK");
		link.onAllFileReceiveOK(sourceUserInfo);
	}

	public void onConnectServerFailed(NioUserInfo iDevice) {
		SDKLog.info("CallBack: onConnectServerFailed");
		link.onConnectServerFailed(iDevice);

	}

	/**
	 * The table call cancels send sessions without regard to user; user is only the target of the
	 * 4436 notice.
	 */
	public boolean cancelAllSendSessions(NioUserInfo user) {
		boolean result = false;

		if (dispatcher != null && sessionTable != null) {
			result = sessionTable.cancelAllSendSessions();
		}

		if (result) {
			notifySendCanceled(0, user);
		}

		return result;
	}

	/**
	 * dispatcher is used unchecked, so this throws NullPointerException before start or after a
	 * failed start.
	 */
	public boolean isUserConnected(NioUserInfo user) {
		return dispatcher.isUserConnected(user);
	}

	/**
	 * The two closes are separate, so a closed channel in the first still lets the second run.
	 */
	public void disconnectUser(NioUserInfo DestUser) {
		this.connectMessageChannel(DestUser);
		this.connectFileChannel(DestUser);
	}

	/**
	 * A started processor clears and closes the database and hands handler to sessionTable.close.
	 * An unstarted one tells the link straight away that it closed.
	 */
	public void closeProcessor() {
		if (this.started) {
			this.started = false;
			if (dataStore != null && dataStore.isOpen()) {
				dataStore.clearUsers();
				dataStore.close();
			}

			SDKLog.info("closeProcessor");

			if (sessionTable != null) {
				sessionTable.close(handler);
			}
		} else {
			started = false;
			if (link != null) {
				link.onProcessorClosed();
			}
		}

	}

	/**
	 * True only when dispatcher reports it found a channel for the message; a closed channel is
	 * logged and gives false.
	 */
	public boolean sendMessage(NioMessage txtMessage) {
		boolean result = false;

		try {
			if (dispatcher.sendMessage(txtMessage)) {

				SDKLog.info("nioprocessor: Send message OK.");
				result = true;
			} else
				SDKLog.info("nioprocessor: Send message failed, can not find channel by the userid.");
		} catch (ClosedChannelException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}

		return result;
	}

	public boolean startDefaultProcessor(int mode, NearfieldLink link) {
		// localUser.listenPort is 1117 unless changed after registerLocalUser.
		return startProcessor(mode, link, localUser.listenPort);
	}

	public boolean startProcessor(int mode, NearfieldLink link, int listenPort) {
		return startNioProcessor("DefaultProcessorTag", mode, link, listenPort);
	}

	/**
	 * Order matters: the database is opened, cleared and given the local user, then dispatcher and
	 * sessionTable are built before connector, which takes both. If no channel binds, the database
	 * is closed and the three fields are nulled. An IOException only logs and returns false,
	 * without that rollback.
	 */
	public boolean startNioProcessor(String serverID, int mode,
			NearfieldLink link, int listenPort) {
		this.link = link;
		boolean result = true;
		dataStore = DatabaseManager.getInstance(context);
		dataStore.open(serverID);
		dataStore.clearUsers();

		SDKLog.info("local remoteUserInfo : " + localUser.uni_id);
		this.dataStore.addUser(localUser);
		this.mode = mode;

		try {
			this.dispatcher = new MessageChannel(this.localUser, this);
			this.sessionTable = new SessionTable(this.localUser, this);
			this.connector = new NioConnector(this.localUser, this.dispatcher,
					this.sessionTable);

			int bindCount = 0;
			if (mode != 0)
				bindCount = connector.openChannels(listenPort);
			else {
				bindCount = connector.openServerChannel(listenPort);
			}

			if (bindCount != 0) {
				GlobalThread.getExecutor().execute(this.connector);
				GlobalThread.getExecutor().execute(this.dispatcher);
				GlobalThread.getExecutor().execute(this.sessionTable);
				started = true;

			} else {
				dataStore.close();
				this.dispatcher = null;
				this.sessionTable = null;
				this.connector = null;
				result = false;
			}
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
			result = false;
		}

		return result;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean connectToUser(NioUserInfo userInfo) {
		// Always true, because the connection attempt runs later on its own thread.
		startFileConnection(userInfo);
		return true;
	}
}
