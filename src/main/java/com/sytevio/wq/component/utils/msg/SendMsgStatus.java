/*
 * Runs PushMsg.pushSendStatus for one MsgStatus on an AsyncTask worker thread. The task's result
 * is always 0, and the pre and post hooks only call super.
 */
package com.sytevio.wq.component.utils.msg;

import android.os.AsyncTask;

import com.sytevio.wq.data.net.wq.talk.MsgStatus;

public class SendMsgStatus extends AsyncTask<String, Integer, Integer> {

    /**
     * Set once in the constructor and read in doInBackground.
     */
    MsgStatus msgStatus;

    public SendMsgStatus(MsgStatus _msgStatus){
        msgStatus = _msgStatus;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        int bRet = 0;
        PushMsg.pushSendStatus(msgStatus);
        return bRet;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        super.onPostExecute(paramInteger);
    }
}
