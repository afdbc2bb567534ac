package com.velnetor.rplib.utils;

import android.os.AsyncTask;

import com.velnetor.rplib.utils.task.NetProcessTask;

public class TaskUtil {

    /**
     * Runs the task on the thread pool, so a slow request does not hold up the others.
     */
    public static void excuteAsyncTask(NetProcessTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
