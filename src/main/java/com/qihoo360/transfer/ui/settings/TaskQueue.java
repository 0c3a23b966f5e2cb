package com.qihoo360.transfer.ui.settings;

import java.util.LinkedList;

/**
 * One background thread that runs queued image loads in order, newest first. Queued tasks can be
 * cancelled before they start, and the queue can be paused (while a list is flung).
 */
public class TaskQueue {
    private static TaskQueue instance;

    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private boolean paused;
    private Thread worker;

    private TaskQueue() {
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        tasks.addFirst(task);
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    runTasks();
                }
            }, "TaskQueue");
            worker.setDaemon(true);
            worker.start();
        }
        notifyAll();
    }

    public synchronized void cancel(Runnable task) {
        tasks.remove(task);
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    private void runTasks() {
        while (true) {
            Runnable task;
            synchronized (this) {
                while (paused || tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        worker = null;
                        return;
                    }
                }
                task = tasks.removeFirst();
            }
            try {
                task.run();
            } catch (RuntimeException e) {
            }
        }
    }
}
