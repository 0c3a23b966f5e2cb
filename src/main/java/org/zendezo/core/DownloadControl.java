package org.zendezo.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.FileDownloadStatusListener;
import org.zendezo.core.event.TaskEvent;
import org.zendezo.core.event.TaskListener;
import org.zendezo.core.listener.DetectListener;
import org.zendezo.core.listener.DownloadCallback;
import org.zendezo.core.listener.DownloadStatusAdapter;
import org.zendezo.core.util.LogUtil;
import org.zendezo.request.InstallTask;
import org.zendezo.request.RequestParam;

/**
 * 下载器入口：按url管理下载任务，最多同时下载config中设置的个数，其余任务排队等待。
 * 所有监听回调都在主线程执行。
 */
public class DownloadControl {

    private static final String TAG = "DownloadControl";
    /** 网络错误后的重试次数 */
    private static final int MAX_RETRY = 2;

    private static DownloaderConfig config;
    private static ExecutorService downloadExecutor;
    private static ExecutorService workExecutor;
    private static Handler mainHandler;

    private static final Object lock = new Object();
    private static final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
    private static final Map<String, InstallTask> requests = new HashMap<String, InstallTask>();
    private static final Map<String, Integer> retries = new HashMap<String, Integer>();

    private static final List<FileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<FileDownloadStatusListener>();
    private static final List<TaskListener> taskListeners = new CopyOnWriteArrayList<TaskListener>();

    /**
     * 初始化下载器。再次调用时停止所有任务，按新配置重新开始
     */
    public static void init(DownloaderConfig downloaderConfig) {
        synchronized (lock) {
            for (String url : new ArrayList<String>(requests.keySet())) {
                stopRequest(url);
            }
            tasks.clear();
            if (downloadExecutor != null) {
                downloadExecutor.shutdown();
            }
            config = downloaderConfig;
            LogUtil.setDebug(config.isDebug());
            new File(config.getSaveDir()).mkdirs();
            downloadExecutor = Executors.newFixedThreadPool(config.getMaxTaskCount());
            if (workExecutor == null) {
                workExecutor = Executors.newCachedThreadPool();
            }
            mainHandler = new Handler(Looper.getMainLooper());
        }
        LogUtil.log(TAG, "init saveDir=" + config.getSaveDir() + ", maxTaskCount=" + config.getMaxTaskCount());
    }

    /** 下载文件保存目录 */
    public static String getDownloadDir() {
        return config.getSaveDir();
    }

    // ------------------------------------------------------------------------------------------
    // 监听
    // ------------------------------------------------------------------------------------------

    public static void addFileStatusListener(FileDownloadStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void removeFileStatusListener(FileDownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void addStatusListener(TaskListener listener) {
        if (listener != null && !taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public static void removeStatusListener(TaskListener listener) {
        taskListeners.remove(listener);
    }

    // ------------------------------------------------------------------------------------------
    // 任务操作
    // ------------------------------------------------------------------------------------------

    /** 开始或继续下载多个url */
    public static void addTasks(List<String> urls) {
        for (String url : urls) {
            resume(url);
        }
    }

    /**
     * 新建任务（文件存为dir/fileName）并开始下载；url已有任务时按原任务继续下载
     */
    public static void addTask(String url, String dir, String fileName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (lock) {
            if (!tasks.containsKey(url)) {
                DownloadTask task = new DownloadTask(url, TextUtils.isEmpty(dir) ? config.getSaveDir() : dir,
                        TextUtils.isEmpty(fileName) ? fileNameOf(url) : fileName);
                tasks.put(url, task);
                postCreated(task);
            }
        }
        resume(url);
    }

    /**
     * 开始或继续下载url，没有任务时新建。已在下载或等待中的任务不受影响，
     * 已完成且文件还在的任务不再下载。
     */
    public static void resume(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (lock) {
            DownloadTask task = tasks.get(url);
            if (task == null) {
                task = new DownloadTask(url, config.getSaveDir(), fileNameOf(url));
                tasks.put(url, task);
                postCreated(task);
            }
            if (requests.containsKey(url)) {
                return;
            }
            if (task.status == DownloadTask.STATUS_COMPLETED) {
                if (task.getFile().exists()) {
                    return;
                }
                task.downloadedSize = 0;
            }
            retries.remove(url);
            setStatus(task, DownloadTask.STATUS_WAITING);
            postStatus(task, new StatusCall() {
                public void call(FileDownloadStatusListener l, DownloadTask t) {
                    l.onProgressUpdate(t);
                }
            });
            submit(task, 0);
        }
    }

    /** 暂停下载，正在等待的任务也退出队列 */
    public static void pause(String url) {
        synchronized (lock) {
            DownloadTask task = tasks.get(url);
            if (task == null || !stopRequest(url)) {
                return;
            }
            setStatus(task, DownloadTask.STATUS_PAUSED);
            postStatus(task, new StatusCall() {
                public void call(FileDownloadStatusListener l, DownloadTask t) {
                    l.onDownloadRemoved(t);
                }
            });
        }
    }

    /** 删除已下载的内容，从头重新下载 */
    public static void restart(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (lock) {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                stopRequest(url);
                task.getTempFile().delete();
                task.getFile().delete();
                task.downloadedSize = 0;
                task.eTag = null;
                task.lastModified = null;
                task.status = DownloadTask.STATUS_UNKNOWN;
            }
        }
        resume(url);
    }

    /**
     * 删除一个任务
     *
     * @param deleteFile 是否同时删除已下载的文件
     * @param callback   可以为null
     */
    public static void removeTask(String url, boolean deleteFile, final DownloadStatusAdapter callback) {
        final DownloadTask task;
        synchronized (lock) {
            task = tasks.get(url);
        }
        if (task == null) {
            if (callback != null) {
                final DownloadTask missing = new DownloadTask(url, config.getSaveDir(), fileNameOf(url));
                post(new Runnable() {
                    public void run() {
                        callback.onDeleteFailed(missing, new DownloadException(missing.getUrl(), "no such task",
                                DownloadException.ERROR_URL));
                    }
                });
            }
            return;
        }
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onDeletePrepared(task);
                }
            });
        }
        final boolean deleted = delete(task, deleteFile);
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    if (deleted) {
                        callback.onDeleteSuccess(task);
                    } else {
                        callback.onDeleteFailed(task, new DownloadException(task.getUrl(), "can not delete "
                                + task.getFilePath(), DownloadException.ERROR_FILE));
                    }
                }
            });
        }
    }

    /**
     * 删除多个任务，没有任务的url被跳过
     *
     * @param callback 可以为null
     */
    public static void deleteTasks(List<String> urls, boolean deleteFile, final DownloadCallback callback) {
        final List<DownloadTask> need = new ArrayList<DownloadTask>();
        synchronized (lock) {
            for (String url : urls) {
                DownloadTask task = tasks.get(url);
                if (task != null && !need.contains(task)) {
                    need.add(task);
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onDeletePrepared(new ArrayList<DownloadTask>(need));
                }
            });
        }
        List<DownloadTask> deleted = new ArrayList<DownloadTask>();
        List<DownloadTask> skipped = new ArrayList<DownloadTask>();
        for (final DownloadTask task : need) {
            if (delete(task, deleteFile)) {
                deleted.add(task);
            } else {
                skipped.add(task);
            }
            if (callback != null) {
                final List<DownloadTask> deletedNow = new ArrayList<DownloadTask>(deleted);
                final List<DownloadTask> skippedNow = new ArrayList<DownloadTask>(skipped);
                post(new Runnable() {
                    public void run() {
                        callback.onDeleting(new ArrayList<DownloadTask>(need), deletedNow, skippedNow, task);
                    }
                });
            }
        }
        if (callback != null) {
            final List<DownloadTask> deletedAll = deleted;
            post(new Runnable() {
                public void run() {
                    callback.onDeleteCompleted(new ArrayList<DownloadTask>(need), deletedAll);
                }
            });
        }
    }

    /**
     * 探测url：已有任务回调onDetectExist，否则连接服务器取得文件名和大小后回调onDetectNew
     */
    public static void detect(final String url, final DetectListener listener) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(url) && tasks.containsKey(url)) {
                post(new Runnable() {
                    public void run() {
                        listener.onDetectExist(url);
                    }
                });
                return;
            }
        }
        workExecutor.execute(new Runnable() {
            public void run() {
                final String[] name = new String[1];
                final long[] size = { -1 };
                final boolean[] answered = { false };
                final DownloadException[] error = new DownloadException[1];
                RequestParam param = new RequestParam(url, config.getTimeout(), "UTF-8");
                InstallTask request = new InstallTask(param, null, 0, new InstallTask.Callback() {
                    public boolean onResponse(InstallTask task, long totalSize, long startPos, String fileName,
                            String eTag, String lastModified) {
                        answered[0] = true;
                        name[0] = fileName;
                        size[0] = totalSize;
                        return false;
                    }

                    public void onProgress(InstallTask task, long position) {
                    }

                    public void onCompleted(InstallTask task) {
                    }

                    public void onStopped(InstallTask task) {
                    }

                    public void onFailed(InstallTask task, DownloadException exception) {
                        error[0] = exception;
                    }
                });
                // 在当前线程执行
                request.start(new Executor() {
                    public void execute(Runnable command) {
                        command.run();
                    }
                });
                if (answered[0]) {
                    final String fileName = name[0] != null ? name[0] : fileNameOf(url);
                    final long fileSize = size[0];
                    post(new Runnable() {
                        public void run() {
                            listener.onDetectNew(url, fileName, config.getSaveDir(), fileSize);
                        }
                    });
                } else {
                    final DownloadException exception = error[0] != null ? error[0]
                            : new DownloadException(url, "no response", DownloadException.ERROR_UNKNOWN);
                    post(new Runnable() {
                        public void run() {
                            listener.onDetectFailed(url, exception);
                        }
                    });
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // 内部实现
    // ------------------------------------------------------------------------------------------

    /** 停止url的请求，返回是否有请求在执行或等待 */
    private static boolean stopRequest(String url) {
        InstallTask request = requests.remove(url);
        retries.remove(url);
        if (request == null) {
            return false;
        }
        request.stop(workExecutor);
        return true;
    }

    private static boolean delete(final DownloadTask task, boolean deleteFile) {
        synchronized (lock) {
            stopRequest(task.getUrl());
            tasks.remove(task.getUrl());
        }
        boolean ok = true;
        if (deleteFile) {
            File temp = task.getTempFile();
            File file = task.getFile();
            ok = (!temp.exists() || temp.delete()) & (!file.exists() || file.delete());
        }
        LogUtil.log(TAG, "delete " + task + ", file deleted: " + ok);
        post(new Runnable() {
            public void run() {
                for (TaskListener l : taskListeners) {
                    l.onTaskDeleted(task);
                }
            }
        });
        return ok;
    }

    /** 为任务建立请求并放入下载线程池，从临时文件已有的长度续传 */
    private static void submit(final DownloadTask task, final long delayMillis) {
        File temp = task.getTempFile();
        long start = temp.exists() ? temp.length() : 0;
        if (start == 0) {
            task.eTag = null;
            task.lastModified = null;
        }
        task.downloadedSize = start;
        RequestParam param = new RequestParam(task.getUrl(), config.getTimeout(), "UTF-8", start, -1L, task.eTag,
                task.lastModified);
        final InstallTask request = new InstallTask(param, temp, config.getSpeedLimit(), new RequestCallback(task));
        requests.put(task.getUrl(), request);
        request.start(new Executor() {
            public void execute(final Runnable command) {
                downloadExecutor.execute(new Runnable() {
                    public void run() {
                        if (delayMillis > 0) {
                            try {
                                Thread.sleep(delayMillis);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        synchronized (lock) {
                            if (requests.get(task.getUrl()) == request) {
                                setStatus(task, DownloadTask.STATUS_PREPARING);
                                postStatus(task, new StatusCall() {
                                    public void call(FileDownloadStatusListener l, DownloadTask t) {
                                        l.onDownloadPrepare(t);
                                    }
                                });
                            }
                        }
                        command.run();
                    }
                });
            }
        });
    }

    /** 请求线程的回调，已被暂停或删除的请求的回调被忽略 */
    private static class RequestCallback implements InstallTask.Callback {
        private final DownloadTask task;
        private long lastTime;
        private long lastSize;
        private float speed;

        RequestCallback(DownloadTask task) {
            this.task = task;
        }

        private boolean isCurrent(InstallTask request) {
            return requests.get(task.getUrl()) == request;
        }

        public boolean onResponse(InstallTask request, long totalSize, long startPos, String fileName, String eTag,
                String lastModified) {
            synchronized (lock) {
                if (!isCurrent(request)) {
                    return false;
                }
                task.totalSize = totalSize;
                task.downloadedSize = startPos;
                task.eTag = eTag;
                task.lastModified = lastModified;
                lastTime = System.currentTimeMillis();
                lastSize = startPos;
                setStatus(task, DownloadTask.STATUS_PREPARED);
                postChanged(task, TaskEvent.FILE_INFO);
                postStatus(task, new StatusCall() {
                    public void call(FileDownloadStatusListener l, DownloadTask t) {
                        l.onDownloadConnected(t);
                    }
                });
                setStatus(task, DownloadTask.STATUS_DOWNLOADING);
                return true;
            }
        }

        public void onProgress(InstallTask request, long position) {
            synchronized (lock) {
                if (!isCurrent(request)) {
                    return;
                }
                long now = System.currentTimeMillis();
                if (now > lastTime) {
                    speed = (position - lastSize) * 1000f / 1024f / (now - lastTime);
                    lastTime = now;
                    lastSize = position;
                }
                task.downloadedSize = position;
                final float currentSpeed = speed;
                final long remaining = (task.totalSize > 0 && currentSpeed > 0)
                        ? (long) ((task.totalSize - position) / 1024f / currentSpeed) : -1L;
                postChanged(task, TaskEvent.DOWNLOADED_SIZE);
                postStatus(task, new StatusCall() {
                    public void call(FileDownloadStatusListener l, DownloadTask t) {
                        l.onDownloading(t, currentSpeed, remaining);
                    }
                });
            }
        }

        public void onCompleted(InstallTask request) {
            synchronized (lock) {
                if (!isCurrent(request)) {
                    return;
                }
                requests.remove(task.getUrl());
                retries.remove(task.getUrl());
                File file = task.getFile();
                if (file.exists()) {
                    file.delete();
                }
                if (!task.getTempFile().renameTo(file)) {
                    fail(new DownloadException(task.getUrl(), "can not rename to " + file, DownloadException.ERROR_FILE));
                    return;
                }
                task.downloadedSize = file.length();
                task.totalSize = file.length();
                setStatus(task, DownloadTask.STATUS_COMPLETED);
                LogUtil.log(TAG, "completed " + task);
                postStatus(task, new StatusCall() {
                    public void call(FileDownloadStatusListener l, DownloadTask t) {
                        l.onDownloadCompleted(t);
                    }
                });
            }
        }

        public void onStopped(InstallTask request) {
            synchronized (lock) {
                if (!isCurrent(request)) {
                    return;
                }
                requests.remove(task.getUrl());
                setStatus(task, DownloadTask.STATUS_PAUSED);
                postStatus(task, new StatusCall() {
                    public void call(FileDownloadStatusListener l, DownloadTask t) {
                        l.onDownloadRemoved(t);
                    }
                });
            }
        }

        public void onFailed(InstallTask request, DownloadException exception) {
            synchronized (lock) {
                if (!isCurrent(request)) {
                    return;
                }
                String reason = exception.getFailReason();
                Integer count = retries.get(task.getUrl());
                final int retry = count == null ? 1 : count + 1;
                if (retry <= MAX_RETRY && (DownloadException.ERROR_NO_NETWORK.equals(reason)
                        || DownloadException.ERROR_TIMEOUT.equals(reason)
                        || DownloadException.ERROR_UNKNOWN.equals(reason))) {
                    retries.put(task.getUrl(), retry);
                    setStatus(task, DownloadTask.STATUS_RETRYING);
                    postStatus(task, new StatusCall() {
                        public void call(FileDownloadStatusListener l, DownloadTask t) {
                            l.onStatusChanged(t, retry);
                        }
                    });
                    submit(task, retry * 1000L);
                    return;
                }
                requests.remove(task.getUrl());
                retries.remove(task.getUrl());
                fail(exception);
            }
        }

        private void fail(final DownloadException exception) {
            setStatus(task, DownloadTask.STATUS_ERROR);
            postStatus(task, new StatusCall() {
                public void call(FileDownloadStatusListener l, DownloadTask t) {
                    l.onDownloadFailed(t.getUrl(), t, exception);
                }
            });
        }
    }

    private interface StatusCall {
        void call(FileDownloadStatusListener listener, DownloadTask task);
    }

    private static void setStatus(DownloadTask task, int status) {
        if (task.status != status) {
            task.status = status;
            postChanged(task, TaskEvent.STATUS);
        }
    }

    private static void postStatus(final DownloadTask task, final StatusCall call) {
        post(new Runnable() {
            public void run() {
                for (FileDownloadStatusListener l : statusListeners) {
                    call.call(l, task);
                }
            }
        });
    }

    private static void postCreated(final DownloadTask task) {
        post(new Runnable() {
            public void run() {
                for (TaskListener l : taskListeners) {
                    l.onTaskCreated(task);
                }
            }
        });
    }

    private static void postChanged(final DownloadTask task, final TaskEvent event) {
        post(new Runnable() {
            public void run() {
                for (TaskListener l : taskListeners) {
                    l.onTaskChanged(task, event);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 由url路径的最后一段得到文件名；带查询参数的url（如download.action?filePath=...）共用同一段路径，
     * 文件名前加url的hash，不同url的文件互不覆盖
     */
    private static String fileNameOf(String url) {
        String name = null;
        String query = null;
        try {
            Uri uri = Uri.parse(url);
            name = uri.getLastPathSegment();
            query = uri.getEncodedQuery();
        } catch (Exception e) {
            // 用下面的默认名
        }
        if (TextUtils.isEmpty(name) || !TextUtils.isEmpty(query)) {
            name = Integer.toHexString(url.hashCode()) + "_" + (TextUtils.isEmpty(name) ? "download" : name);
        }
        return new File(name).getName();
    }
}
