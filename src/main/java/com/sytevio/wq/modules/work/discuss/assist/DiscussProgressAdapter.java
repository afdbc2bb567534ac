/*
 * Adapts DiscussProgress messages to the shared chat-list base class CommonTalkAdapter. It
 * supplies each row's sender id, a check for whether the sender is someone else, the first
 * attachment, and the company id read from the owning DiscussProgressActivity. Long-pressing
 * another sender's avatar adds that sender to the activity's selection and inserts an @-mention
 * into the input box. Recalling a message older than 120000 ms opens the base dialog instead of
 * asking to confirm. A successful recall rewrites the row in place as a system notice, saves it to
 * the local database by rpId and refreshes the list.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.view.View;
import android.widget.ImageView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.modules.assist.talk.CommonTalkAdapter;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussProgressAdapter extends CommonTalkAdapter<DiscussProgress> {

    /**
     * Kept typed as DiscussProgressActivity so that getDiscussData, paramMid and the chosen-people
     * accessors can be reached, which the base-class ctx does not offer.
     */
    private DiscussProgressActivity dctx;
    /**
     * Held by reference: setItems swaps the whole list, and backMsgSuccess edits it in place
     * through getItems.
     */
    private List<DiscussProgress> items;

    public DiscussProgressAdapter(DiscussProgressActivity ctx, List<DiscussProgress> progresses) {
        super(ctx);
        dctx = ctx;
        items = progresses;
    }

    @Override
    public List<DiscussProgress> getItems() {
        return items;
    }

    @Override
    public void setItems(ArrayList<DiscussProgress> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected String getMid(int position) {
        DiscussProgress data = getItem(position);
        // An empty string stands for "no sender" when the position has no item.
        return data != null ? data.getMid() : "";
    }

    @Override
    protected boolean isFriend(int position) {
        DiscussProgress data = getItem(position);
        // True only for a row whose sender id is non-empty and differs, ignoring case, from the
        // current user, so the user's own messages and sender-less rows never count.
        return data != null && StrUtil.notEmptyOrNull(data.getMid()) && !data.getMid().equalsIgnoreCase(ctx.getMid());
    }

    @Override
    protected String getCoId() {
        return dctx.getDiscussData().getgCoId();
    }

    @Override
    protected boolean showStatus() {
        return false;
    }

    @Override
    protected void iconLongClick(final int position, final String mid, ImageView ivAvatar) {
        ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (isFriend(position)) {

                    // The param string is taken from the selection before the new mid is added,
                    // and atReslut receives that earlier value.
                    dctx.paramMid = ctx.getSelectData().getParamMidStr("", false);
                    // The mention is inserted only when add returns true for this mid.
                    if (ctx.getSelectData().getSelMids().add(mid)) {
                        dctx.setChoosePeople(
                                ContactUtil.atReslut(ctx.getEtInput(), dctx.getDiscussData().getgCoId(),
                                        dctx.paramMid, dctx.getChoosePeople()));
                    }
                }
                // Returning true consumes every long press, even on the user's own avatar, so no
                // other long-click handling runs.
                return true;
            }
        });
    }

    @Override
    protected AttachmentData getAttData(int position) {
        AttachmentData data1;
        DiscussProgress data = getItem(position);
        // Only the first parsed file is used, and an empty url falls back to the local path so a
        // file that is not yet uploaded can still be shown.
        List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class, data.getFiles());
        if (StrUtil.listNotNull(gFiles) && gFiles.get(0) != null) {
            data1 = gFiles.get(0);
            if (StrUtil.isEmptyOrNull(data1.getUrl())) {
                data1.setUrl(data1.getLoaclUrl());
            }
        } else {
            // A missing file list or a null first entry is logged, and the method returns null.
            L.e("数据错误，注意排查");
            data1 = null;
        }
        return data1;

    }

    @Override
    protected void backMsgDo(int position) {

        DiscussProgress tmpData = getItem(position);
        if (tmpData != null) {
            // Messages older than two minutes can no longer be recalled
            if (tmpData.getcDate() != null && System.currentTimeMillis() - tmpData.getcDate() > 120000L) {
                // For example, with cDate 1000 and now 130000 the gap is 129000 > 120000, so the
                // dialog is shown. A null cDate always goes to deleteConfirm.
                showBackDlg();
            } else {
                ctx.deleteConfirm(position);
            }
        }
    }

    @Override
    public void backMsgSuccess(int position) {
        DiscussProgress tmpData = getItem(position);
        if (tmpData != null) {
            ctx.setSended(true);
            String str;
            // A recall of the user's own message shows back_str, and a removal of someone else's
            // shows delete_str.
            if (tmpData.getMid().equalsIgnoreCase(ctx.getMid())) {
                str = ctx.getResources().getString(R.string.back_str);
            } else {
                str = ctx.getResources().getString(R.string.delete_str);
            }
            tmpData.setContent(str);
            tmpData.setType(WorkEnum.DynamicEnum.DYNAMIC_SYSTEM.value());
            tmpData.setFiles("");
            tmpData.setMsgType(DiscussProgress.DiscussMsgType.NORMAL.value());
            // The sender becomes the current user, so isFriend is false for this row from now on
            // and long-pressing its avatar no longer mentions anyone.
            tmpData.setMid(ctx.getMid());
            tmpData.setFiles("");
            tmpData.setPics("");
            tmpData.setAttach("");
            tmpData.setLink("");
            tmpData.setAttachType(EnumData.AttachType.NONE.value());

            // The row is matched by rpId, with quotes doubled by escapeSql so they cannot end the
            // SQL literal.
            ctx.getDbUtil().update(tmpData, "rpId='" + escapeSql(tmpData.getRpId()) + "'");
            // Removing and re-adding at the same index keeps the list order and notifies the
            // adapter of the changed row.
            getItems().remove(position);
            getItems().add(position, tmpData);
            notifyDataSetChanged();
        }
    }

    /**
     * Doubles single quotes, so a'b becomes a''b inside '...'. A null value becomes the text
     * "null".
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
