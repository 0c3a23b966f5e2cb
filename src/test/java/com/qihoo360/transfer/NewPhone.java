package com.qihoo360.transfer;

import android.content.Context;

import com.dalbemex.nearfield.NearFieldManager;
import com.dalbemex.nearfield.TwoPhoneConnectTest;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.transfer.callback.ConnectStateListener;
import com.qihoo360.transfer.callback.FileReceiveListener;
import com.qihoo360.transfer.core.TransferApi;
import com.qihoo360.transfer.core.TransferFactory;
import com.qihoo360.transfer.core.WifiApTransfer;
import com.qihoo360.transfer.send.IndexedValue;
import com.qihoo360.transfer.send.ReceiveDataCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.RuntimeEnvironment;

/**
 * The new phone for a test whose app plays the old phone: the app's own link class (WifiApTransfer)
 * on a second NearFieldManager, joined to the old phone's hotspot over loopback. What arrives is
 * handed to ReceiveDataCenter as the receiving screen does, on the test's (main) thread; while it
 * runs, the app's transfer link is this phone's, so ReceiveDataCenter's replies go to the old phone.
 */
public class NewPhone implements ConnectStateListener, FileReceiveListener {

	public final WifiApTransfer link;
	public final NearFieldManager nearField = new NearFieldManager();
	public final List<NioFileInfo> received = new ArrayList<>();
	public NioUserInfo server;
	private final BlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
	private final Context context = RuntimeEnvironment.getApplication();

	public NewPhone(String name) throws Exception {
		link = new WifiApTransfer(context);
		nearField.init(context, "360HJ-", "360Transfer", "1.0");
		nearField.setUserInfo(name, name, 0, com.qihoo360.cloneit.TransferApplication.getInstance().versionName);
		set(link, "nearField", nearField);
		nearField.setListener(link);
		link.addResultListener(value -> events.add(() -> onMessage(value)));
	}

	/**
	 * A test's app is a new process: the transfer link, near-field node, download list and store
	 * apps that an earlier test's app left in this class loader are dropped, so this app makes its own.
	 */
	public static void freshProcess() throws Exception {
		for (Class<?> c : new Class<?>[] {TransferFactory.class, NearFieldManager.class, com.qihoo360.transfer.util.DownloadTaskManager.class}) {
			Field f = c.getDeclaredField(c == TransferFactory.class ? "sInstance" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		com.qihoo360.transfer.download.net.DownloadConfig.finishFlashRequest();
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** The radio reports the old phone's hotspot network; then the link connects to it. */
	public void join(String circle) throws Exception {
		link.sendWifiTransfer(TwoPhoneConnectTest.radioJoins(context, circle), this, this);
	}

	/** Runs what arrived so far on this thread, with the app's link pointed at this phone. */
	public void pump() throws Exception {
		Runnable r;
		while ((r = events.poll()) != null) {
			Field f = TransferFactory.class.getDeclaredField("impl");
			f.setAccessible(true);
			Object old = f.get(TransferFactory.getInstance());
			f.set(TransferFactory.getInstance(), link);
			try {
				r.run();
			} finally {
				f.set(TransferFactory.getInstance(), old);
			}
		}
	}

	private void onMessage(IndexedValue value) {
		if (value.index == 100) {
			ReceiveDataCenter.getInstance().handlePrepareMessage(value);
		}
	}

	@Override
	public void onConnectSuccess(NioUserInfo userInfo) {
		server = userInfo;
	}

	@Override
	public void onConnectWait(NioUserInfo userInfo) {
		server = userInfo;
	}

	@Override
	public void onConnectFailed() {
	}

	@Override
	public void onDisconnectedByUser() {
	}

	@Override
	public void onDisconnectedByServer() {
	}

	@Override
	public void onDisconnectedByException() {
	}

	@Override
	public void onVersionError() {
	}

	@Override
	public void onFileReceiveBegin(NioFileInfo file) {
		events.add(() -> ReceiveDataCenter.getInstance().onFileReady(context, file));
	}

	@Override
	public void onFileReceiving(long totalSize, long receivedSize, long totalConsumedTime, String file) {
	}

	@Override
	public void onFileReceived(NioFileInfo file, long rate) {
		events.add(() -> {
			synchronized (received) {
				received.add(file);
			}
			ReceiveDataCenter.getInstance().onFileReceived(context, file, rate);
		});
	}
}
