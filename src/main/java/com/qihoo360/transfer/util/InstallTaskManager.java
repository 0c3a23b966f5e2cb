/*
 * Runs app installs one at a time from a FIFO queue, through a lazily created singleton whose
 * first getInstance call also starts an InstallWorker thread. addInstallTask appends a task unless
 * its package name was seen before, and getInstallTask removes tasks from the head. doInstall
 * installs silently through ApkRecoverer and posts progress messages to an InstallMessageHandler
 * that is given this manager.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.recovery.ApkRecoverer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 此类用于管理所有的安装操作。
 */
public class InstallTaskManager {
    static InstallTaskManager instance = null;

    public static boolean isStop = false;

    List appInstallListeners = new ArrayList();

    final com.qihoo360.transfer.recovery.ApkRecoverer installHelper;

    private InstallTaskManager() {
        installHelper = ApkRecoverer.getInstance(TransferApplication.getInstance());
    }

    private Handler handler = new InstallMessageHandler(this);

    /**
     * Posts what=101 before the blocking silent install and what=102 only on success, then drops
     * the package from the application cache; a failed install posts nothing further.
     */
    final void doInstall(InstallTask task) {
        Message message = handler.obtainMessage();
        message.what = 101;
        message.obj = task;
        handler.sendMessage(message);
        Log.e("INSTALL", "installing>>> " + task.packageName);
        boolean isInstalled = ApkRecoverer.installPackageSilently(TransferApplication.getInstance(),
                task.apkPath, task.packageName);

        if (isInstalled) {
            Message message2 = handler.obtainMessage();
            message2.what = 102;
            message2.obj = task;
            handler.sendMessage(message2);
            Log.e("INSTALL", "installed>>> " + task.packageName);
            TransferApplication.getInstance().cache.remove(task.packageName);
        }
    }

    public static synchronized InstallTaskManager getInstance() {
        if (instance == null) {
            instance = new InstallTaskManager();
            // The worker starts inside the synchronized method, so only the call that creates the
            // instance starts a thread.
            instance.start();
        }
        return instance;
    }

    public void addAppInstallListener(InstallListener li) {
        if (li != null) {
            appInstallListeners.add(li);
        }
    }

    private LinkedList installTasks = new LinkedList();

    /**
	 * 添加安装任务。
	 * 
	 * @param task 安装任务。
	 */
    public void addInstallTask(InstallTask task) {
        synchronized (installTasks) {
            // isTaskRepeat records the name as a side effect, so a later task for a name queued
            // earlier is rejected, even if that install already finished.
            if (!isTaskRepeat(task.packageName)) {
                installTasks.addLast(task);
                Log.e("INSTALL", "addInstallTask>>>");
            }
        }
    }

    /**
	 * 获取准备进行安装的任务。
	 */
    public InstallTask getInstallTask() {
        InstallTask installTask = null;
        synchronized (installTasks) {
            if (installTasks.size() > 0) {
                installTask = (InstallTask) installTasks.removeFirst();
                Log.e("INSTALL", "getInstallTask>>>");
            }
        }

        return installTask;
    }

    /**
     * Returns the live list, not a copy; callers that touch it should lock on it, as the methods
     * here do.
     */
    public LinkedList getInstallTasks() {
        return installTasks;
    }

    /**
     * Nothing in this class removes keys, so a package name can be queued once per manager.
     */
    Set taskKeys = new HashSet();

    /**
     * Returns false and records the name on the first call, so two calls with the same name give
     * false and then true.
     */
    public boolean isTaskRepeat(String packageName) {
        synchronized (taskKeys) {
            if (taskKeys.contains(packageName)) {
                return true;
            } else {
                taskKeys.add(packageName);
                return false;
            }
        }
    }

    public void removeAppInstallListener(InstallListener le) {
        if (le != null && appInstallListeners != null
                && appInstallListeners.size() > 0) {
            for (Iterator iterator = appInstallListeners.iterator(); iterator
                    .hasNext();) {
                InstallListener listener = (InstallListener) iterator
                        .next();
                if (le == listener) {
                    // Returning right after the remove ends the iteration, so the iterator never
                    // advances over the changed list.
                    appInstallListeners.remove(listener);
                    return;
                }
            }
        }
    }

    /**
	 * 启动安装线程。
	 */
    public void start() {
        new InstallWorker(this).start();
    }

}
