/*
 * Runs an install task: initializes it when needed, then, if no error was flagged, connects and
 * handles the response.
 */
package org.zendezo.request;

/**
 * 请求线程
 */
class StartTaskRunnable implements Runnable {

    final InstallTask task;

    StartTaskRunnable(InstallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.initializer.isInitialized()) {
            task.initializer.initialize();
        }
        if (!task.hasError) {
            task.connect();
            task.handleResponse();
        }
    }
}
