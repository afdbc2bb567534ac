/*
 * Drives the reply bar inside the host activity, finding its edit box, send button and expression
 * grid by id. For that reason, the activity's layout must already contain them when this object is
 * built. The face icon switches between the soft keyboard and the expression grid, and tapping the
 * edit box hides the grid. Send posts a VISIT_REPLY request with msgId, the typed content and an
 * optional upId. On success it clears the box, hides the keyboard and passes the parsed
 * VisitReplysData to the ReplyLisener, which therefore has to be set before a reply can succeed.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.face.ExpressionGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.data.VisitReplysData;

/**
 * 回复功能
 */
public class VisitReplyView implements View.OnClickListener {

    private SharedDetailTitleActivity ctx;

    private EditText etContent;

    private Button btnSend;

    private String msgId;

    private ExpressionGridView expressionGridView;

    // 是否是表情图;true：表情
    private boolean bChooseFace = true;

    private ReplyLisener replyLisener;

    public interface ReplyLisener {
        public void relpy(final VisitReplysData visitReplysData);
    }

    /**
     * upId may be null or empty, in which case the request goes out without it; the fields are set
     * before initView so the send handler sees them.
     */
    public VisitReplyView(SharedDetailTitleActivity ctx, String msgId, String upId) {
        this.ctx = ctx;
        this.msgId = msgId;
        this.upId = upId;
        initView();
    }

    private void initView() {
        etContent = (EditText) ctx.findViewById(R.id.et_content);
        etContent.requestFocus();
        // Tapping the text box hides the grid and sets bChooseFace to false, so the next face-icon
        // tap takes insertFace's keyboard branch instead of opening the grid.
        etContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.hideView(expressionGridView);
                bChooseFace = false;
            }
        });
        XUtil.autoKeyBoardShow(etContent);

        btnSend = (Button) ctx.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVisitReply();
            }
        });

        expressionGridView = (ExpressionGridView) ctx.findViewById(R.id.gv_add_face);
        // Binds the grid to the edit box so that picked expressions land in it.
        expressionGridView.initEt(etContent);

        ViewUtils.hideView(expressionGridView);

        // Only the face icon is routed to this object's onClick; the mention icon is hidden.
        ViewUtils.bindClickListenerOnViews(ctx, this, R.id.iv_add_face);
        ViewUtils.hideView(ctx.findViewById(R.id.iv_add_at));
    }

    /**
     * Toggle between the two inputs: while bChooseFace is true a tap hides the keyboard and shows
     * the grid, and the next tap shows the keyboard and hides the grid.
     */
    private void insertFace() {
        if (bChooseFace) {
            XUtil.hideKeyBoard(etContent);
            ViewUtils.showView(expressionGridView);
            bChooseFace = false;
        } else {
            bChooseFace = true;
            XUtil.autoKeyBoardShow(etContent);
            ViewUtils.hideView(expressionGridView);
        }
    }

    public void setReplyLisener(ReplyLisener replyLisener) {
        this.replyLisener = replyLisener;
    }

    private String upId;

    private void sendVisitReply() {

        ServiceParams params = new ServiceParams(EnumData.RequestType.VISIT_REPLY.order());
        String content = etContent.getText().toString();
        params.put("msgId", msgId);
        // When StrUtil reports the content as empty or null, a short toast is shown and no request
        // is sent.
        if (StrUtil.notEmptyOrNull(content)) {
            params.put("content", content);
        } else {
            L.toastShort("评论内容不能为空");
            return;
        }
        if (StrUtil.notEmptyOrNull(upId)) {
            params.put("upId", upId);
        }
        UserService.getDataFromServer(params, new ServiceRequester(ctx) {

            @Override
            public void onResult(ResultEx result) {
                // Only a successful result clears the box; on failure the typed text stays so the
                // user can resend.
                if (result.isSuccess()) {
                    etContent.setText("");
                    XUtil.hideKeyBoard(etContent);

                    VisitReplysData visitReplysData = result.getDataObject(VisitReplysData.class);
                    if (null != visitReplysData) {
                        // The listener receives the server's parsed reply record and is called
                        // only when parsing yields one.
                        replyLisener.relpy(visitReplysData);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_add_face) {
            insertFace();
        }
    }

    /**
     * Exposes the edit box so the host can read or prefill the reply text.
     */
    public EditText getEtContent() {
        return etContent;
    }

}
