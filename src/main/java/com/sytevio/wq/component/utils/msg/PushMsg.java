/*
 * Reports a message's send status to the server and, once the server accepts it, updates the local
 * database to match. A READ status also removes the queued WaitSendData row for that message and
 * stores send_status 5 on the MsgData row. Any other status is written to the MsgData row
 * unchanged.
 */
package com.sytevio.wq.component.utils.msg;

import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;

public class PushMsg {

    public static void pushSendStatus(final MsgStatus msgStatus) {

        ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.REQUEST_MSG_SEND_TYPE.order()));
        params.put("toMan", msgStatus.getReceiver_mid());
        // The payload is the send number and the status joined by a bar, so send_no 42 with status
        // 3 gives "42|3".
        params.put("content", msgStatus.getSend_no() + "|" + msgStatus.getSend_status());
        final SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onError(Integer statusCode) {
            }

            @Override
            public void onResult(ResultEx result) {
                // Local rows change only on a successful result; onError leaves the database
                // untouched.
                if(result.isSuccess()){
                    // escape quotes so the message id stays inside the SQL literal
                    String sendNo = String.valueOf(msgStatus.getSend_no()).replace("'", "''");

                    if (msgStatus.getSend_status() == EnumData.MsgSendStatusEnum.READ.value()){
                        // Finds the pending-send row by request type and message id so that it can
                        // be dropped from the queue once the read receipt is delivered.
                        WaitSendData tmp = dbUtil.findByWhere(WaitSendData.class, "itype = "+ EnumData.RequestType.REQUEST_MSG_SEND_TYPE.order()+ " AND content = '"+sendNo+"'");
                        if(tmp != null)
                            SytevioApplication.getInstance().getDbUtil().deleteById(WaitSendData.class, tmp.getgId());

                        SytevioApplication.getInstance().getDbUtil().updateBySql(MsgData.class, "send_status = 5 WHERE globalMsgId= '"+sendNo+"'");
                    }else{
                        dbUtil.updateBySql(MsgData.class, "send_status = "+msgStatus.getSend_status()+" WHERE globalMsgId= '"+sendNo+"'");
                    }
                }
            }
        });
    }

}
