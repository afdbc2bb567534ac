package com.velnetor.rplib.utils.callback;

/**
 * Work of a NetProcessTask: doInBackground runs the request off the main thread, onPostExecute
 * gets its result on the main thread.
 */
public class INetCallbackImpl {

    public Object doInBackground(int reqCode, Object... params) {
        return null;
    }

    public void onPostExecute(int reqCode, Object result) {
    }
}
