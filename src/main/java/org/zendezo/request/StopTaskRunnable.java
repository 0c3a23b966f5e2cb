/*
 * Stops an install task by setting its paused flag, logging the URL and flag, then calling the
 * task's stop handler.
 */
package org.zendezo.request;

import org.zendezo.core.util.LogUtil;

class StopTaskRunnable implements Runnable {

    final InstallTask task;

    StopTaskRunnable(InstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.paused = true;
        LogUtil.log(InstallTask.TAG, InstallTask.TAG + ".stop 结束任务执行(主线程发起)，url：" + task.getUrl() + ",是否已经暂停：" + task.paused);
        task.onStop();

    }
}
