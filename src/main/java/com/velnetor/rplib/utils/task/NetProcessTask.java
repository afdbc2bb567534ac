package com.velnetor.rplib.utils.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.velnetor.rplib.utils.callback.INetCallbackImpl;

/**
 * Runs an INetCallbackImpl as an AsyncTask. The result is dropped when the screen has finished.
 */
public class NetProcessTask extends AsyncTask<Object, Integer, Object> {

    private final Activity activity;
    private final INetCallbackImpl callback;
    private final int reqCode;

    /**
     * @param reqCode passed back to the callback; null means 0
     */
    public NetProcessTask(Activity activity, INetCallbackImpl callback, Integer reqCode) {
        this.activity = activity;
        this.callback = callback;
        this.reqCode = reqCode == null ? 0 : reqCode;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback.doInBackground(reqCode, params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        callback.onPostExecute(reqCode, result);
    }
}
