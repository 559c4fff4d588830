/*
 * Limits how many AsyncTasks it starts at once and queues the rest. addTask starts a task when
 * fewer than poolSize are tracked, otherwise it stores the task with its arguments. Each finished
 * task should be passed to removeAndExecuteNext, which frees its slot and starts the oldest queued
 * task through addTask. removeAllTask cancels running tasks and drops the queue.
 */
package com.fenlaro.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class AsyncTaskPool {
    private ArrayList<AsyncTask> currentTasks = new ArrayList<>();
    private ArrayList<Object> pendingTasks = new ArrayList<>();
    private int poolSize;

    public AsyncTaskPool(int poolSize) {
        this.poolSize = poolSize;
        // Caps the size at 4, so a request of 6 becomes 4 while 3 stays 3; a size of zero or less
        // leaves every task queued.
        if (this.poolSize >= 5) {
            this.poolSize = 4;
        }

    }

    public int getPoolSize() {
        return this.poolSize;
    }

    public boolean addTask(AsyncTask asyncTask, Object... args) {
        if (currentTasks.size() < this.poolSize) {
            this.currentTasks.add(asyncTask);

            try {
                if (args != null) {
                    asyncTask.execute(args);
                } else {
                    asyncTask.execute();
                }
            } catch (RejectedExecutionException e) {
            }
        } else {
            // Stored as a pair of task then arguments, which removeAndExecuteNext unpacks in that
            // order.
            this.pendingTasks.add(new Object[]{asyncTask, args});
        }

        return true;
    }

    public boolean removeTask(AsyncTask asyncTask) {
        boolean bRemoved = false;
        if (this.currentTasks.contains(asyncTask)) {
            this.currentTasks.remove(asyncTask);
            bRemoved = true;
        }

        return bRemoved;
    }

    public boolean removeAllTask() {
        boolean clearedAll = true;
        try {
            AsyncTask task;
            while (!this.currentTasks.isEmpty()) {
                task = this.currentTasks.remove(0);
                // Only running tasks are cancelled, with interruption; tasks still pending are
                // just dropped from the list.
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
            this.pendingTasks.clear();
        } catch (Exception e) {
            e.printStackTrace();
            clearedAll = false;
        }
        return clearedAll;
    }

    public boolean removeAndExecuteNext(AsyncTask finishedTask) {
        this.removeTask(finishedTask);
        if (this.pendingTasks.size() > 0 && this.currentTasks.size() < this.poolSize) {
            // The queue is first in, first out: index 0 holds the earliest deferred task.
            Object[] nextTask = (Object[]) this.pendingTasks.get(0);
            this.pendingTasks.remove(nextTask);
            this.addTask((AsyncTask) nextTask[0], (Object[]) nextTask[1]);
        }

        return false;
    }
}
