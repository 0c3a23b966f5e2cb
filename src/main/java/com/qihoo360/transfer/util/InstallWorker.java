/*
 * Background loop that pulls tasks from the InstallTaskManager singleton, installs each through
 * taskManager.doInstall and then drops its package name from taskKeys. When no task is waiting it
 * polls again every 500 ms, and it exits once isStop is set.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;

class InstallWorker extends Thread {

    final InstallTaskManager taskManager;

    InstallWorker(InstallTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void run() {

        while (!InstallTaskManager.isStop) {

            final InstallTask task = InstallTaskManager.instance.getInstallTask();
            if (null != task) {

                taskManager.doInstall(task);
                // taskKeys is changed only under its own monitor, and the package name is dropped
                // only after doInstall has returned.
                synchronized (taskManager.taskKeys) {
                    taskManager.taskKeys.remove(task.packageName);
                }
                Log.e("INSTALL", "install>>>");

            } else {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps running until isStop is
                    // true.
                    e.printStackTrace();
                }

            }

        }
    }
}
