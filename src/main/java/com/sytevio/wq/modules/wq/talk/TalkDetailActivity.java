/*
 * Shows the settings screen for a one-to-one chat, identified by the "friend_id" intent extra.
 * onCreate looks up the friend's contact record, places it in a one-item member grid, and wires
 * the rows that open the chat background setting and the message history, clear the stored
 * messages, and toggle muting. getRemind reads the mute state from the server and changeNotice
 * writes it back. Both paths go through silenceDo, so the local SilenceData row follows the server
 * value. Clearing deletes the friend's messages from the local database and closes both this
 * screen and any open TalkActivity.
 */
package com.sytevio.wq.modules.wq.talk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.SilenceData;
import com.sytevio.wq.data.base.TalkRemindData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.modules.assist.PartInGridadapter;
import com.sytevio.wq.modules.setting.SettingTalkBgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息
 */
public class TalkDetailActivity extends SharedDetailTitleActivity implements
        AdapterView.OnItemClickListener {

    private TalkDetailActivity ctx;
    /**
     * Set in onCreate so other screens can reach the most recently created instance through
     * getInstance; it is null until the first onCreate runs.
     */
    private static TalkDetailActivity instance;
    private ScrollerGridView gvMem;
    protected PartInGridadapter gvAdapter;
    private String friendId;
    /**
     * Members shown in the grid: it holds at most the friend and stays empty when no contact
     * record matches friendId. onItemClick compares tap positions with its size.
     */
    private List<SelData> contacts;
    private CheckBox cbNotice;
    /**
     * Contact record of the friend, or null when the lookup finds none; clearMsgConfirm reads its
     * name for the prompt.
     */
    private SelData friendMan;

    public static TalkDetailActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_talk_detail);

        this.ctx = this;

        sharedTitleView.initTopBanner("聊天信息");
        TalkDetailActivity.instance = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Expects the launching intent to carry extras with "friend_id"; every request, database
        // key and launched screen below uses this id.
        this.friendId = getIntent().getExtras().getString("friend_id");

        // The list must be filled before initData hands it to the adapter.
        this.contacts = new ArrayList<SelData>();
        friendMan = ContactUtil.getCMByMid(this.friendId,
                SytevioApplication.getgMCoId(), true, true);
        if (friendMan != null) {
            contacts.add(friendMan);
        }

        // initView must run first because it creates gvAdapter, which initData then fills.
        initView();
        initData();
    }

    private void initView() {
        this.gvMem = (ScrollerGridView) findViewById(R.id.gvMem);
        this.gvAdapter = new PartInGridadapter(TalkDetailActivity.this);
        this.gvMem.setAdapter(this.gvAdapter);
        this.gvMem.setOnItemClickListener(this);

        ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_talk_find, R.id.tr_talk_clear, R.id.tr_talk_bg,
                R.id.tr_talk_notice);
        this.cbNotice = (CheckBox) findViewById(R.id.cb_talk_notice);

        // The history row stays visible unless XUtil.judgeWqTeam accepts this id, in which case it
        // is hidden.
        if (!XUtil.judgeWqTeam(this.friendId)) {
            ViewUtils.showViews(this, R.id.tr_talk_find);
        } else {
            ViewUtils.hideViews(this, R.id.tr_talk_find);
        }
    }

    private void initData() {
        this.gvAdapter.setContacts(contacts);
        this.gvAdapter.setbBtDel(false);

        // Starts the server read of the mute state; the checkbox keeps its layout default until
        // the reply arrives.
        getRemind();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tr_talk_bg) {
            Intent intent = new Intent(ctx, SettingTalkBgActivity.class);
            intent.putExtra("friend_id", this.friendId);
            startActivity(intent);
        } else if (v.getId() == R.id.tr_talk_find) {
            Intent intent = new Intent(ctx, TalkHisActivity.class);
            intent.putExtra("friend_id", this.friendId);
            intent.putExtra("selId", -1);
            startActivity(intent);
        } else if (v.getId() == R.id.tr_talk_clear) {
            this.clearMsgConfirm();
        } else if (v.getId() == R.id.bt_add) {
            // the add button has no action here
        } else if (v.getId() == R.id.tr_talk_notice) {
            // Requests the opposite of the current checkbox state. The box itself is only flipped
            // after the server reports success, so a failed request leaves it unchanged.
            changeNotice(!cbNotice.isChecked());
        }

    }

    /**
     * Asks before clearing. The prompt names the friend, or uses an empty name when the contact or
     * its name is missing. Only the positive button clears, and every button dismisses the dialog.
     */
    private void clearMsgConfirm() {

        String friendName = "";
        if (friendMan != null) {
            if (StrUtil.notEmptyOrNull(friendMan.getmName())) {
                friendName = friendMan.getmName();
            }
        }
        Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dataInit();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        }, "确定删除和" + friendName + "的聊天记录吗？");
        mDialog.show();

    }

    /**
     * Runs after confirmation: deletes every stored MsgData row for this friend, shows a toast,
     * closes the chat screen if TalkActivity reports an instance, then finishes itself so neither
     * screen keeps showing the removed messages.
     */
    private void dataInit() {
    	// escape quotes so the id cannot break out of the SQL literal
    	this.getDbUtil().deleteByWhere(MsgData.class,
    	        "friend_id='" + String.valueOf(this.friendId).replace("'", "''") + "'");
        
        L.toastShort("清空聊天记录成功!");
        if (null != TalkActivity.getInstance()) {
            TalkActivity.getInstance().finish();
        }
        this.finish();
    }


    /**
     * A notice value of true means mute: the remind parameter gets the SILENCE value, otherwise
     * VOICE. The request carries the friend id as fromMid and the tag friendId + "tmp". On success
     * the local row and the checkbox are updated; errors are ignored.
     */
    private void changeNotice(final boolean notice) {

        ServiceParams params = new ServiceParams(
                EnumData.RequestType.TALK_SET_REMIND.order());
        params.put("remind", notice ? "" + EnumData.VoiceTypeEnum.SILENCE.value()
                : "" + EnumData.VoiceTypeEnum.VOICE.value());
        params.put("fromMid", this.friendId);

        UserService.getDataFromServer(params, new ServiceRequester(ctx, friendId + "tmp") {

            @Override
            public void onResult(ResultEx result) {
                // Acts only when the requester still carries the tag it was built with.
                if (this.getId().equals(friendId + "tmp")) {
                    if (result.isSuccess()) {
                        silenceDo(notice);
                        cbNotice.setChecked(notice);
                    }
                }
            }

            @Override
            public void onError(Integer errCode) {

            }
        });
    }


    /**
     * Mirrors the mute state in the local database under the key "TALK_" + friendId; for example,
     * friend "123" gives "TALK_123". Muting saves a row with the SILENCE value. Unmuting looks the
     * row up and deletes it if present, so an unmute with no stored row changes nothing.
     */
    private void silenceDo(boolean notice) {
        if (notice) {
            SilenceData silenceData = new SilenceData(
                    "TALK_" + friendId, EnumData.VoiceTypeEnum.SILENCE.value());
            this.getDbUtil().save(silenceData);
        } else {
            SilenceData silenceData = this.getDbUtil().findById(
                    "TALK_" + friendId, SilenceData.class);
            if (silenceData != null) {
                this.getDbUtil().delete(silenceData);
            }
        }
    }


    /**
     * Reads the current mute state from the server with the tag friendId + "tmp1". A successful
     * reply updates both the local row and the checkbox; an error leaves both untouched.
     */
    private void getRemind() {

        ServiceParams params = new ServiceParams(EnumData.RequestType.TALK_GET_REMIND.order());
        params.put("fromMid", friendId);

        UserService.getDataFromServer(params, new ServiceRequester(ctx, friendId
                + "tmp1") {

            @Override
            public void onResult(ResultEx result) {
                if (this.getId().equals(friendId + "tmp1")) {
                    if (result.isSuccess()) {
                        TalkRemindData remindData = result.getDataObject(TalkRemindData.class);
                        // remind value 2 means the chat is muted
                        silenceDo(remindData.getRemind().intValue() == 2);

                        if (remindData.getRemind().intValue() == 2) {
                            cbNotice.setChecked(true);
                        } else {
                            cbNotice.setChecked(false);
                        }
                    }
                }

            }

            @Override
            public void onError(Integer errCode) {

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions inside the list open that member, and the position equal to the list size
        // starts choosing more people. With the friend found, position 0 opens the friend and
        // position 1 opens the chooser; with no friend found, position 0 opens the chooser.
        if (position < this.contacts.size()) {

            SelData contact = this.contacts.get(position);
            if (null != contact) {
                XUtil.viewClickDo(ctx, contact.getsId(), SytevioApplication.getgMCoId());
            }
        } else if (position == this.contacts.size()) {

            ContactIntentData intentData = new ContactIntentData();
            intentData.setPassType("discuss");
            intentData.setContacts(contacts);
            // A user whose join status is HAVE_JOIN sends with the current company id; any other
            // status sends none.
            if (EnumData.JoinStatusEnum.HAVE_JOIN.value().equals(SytevioApplication.getInstance().getLoginUser().getJoinStatus())) {
                intentData.setSendCoId(SytevioApplication.getgMCoId());
            } else {
                intentData.setSendCoId(null);
            }
            ContactUtil.chooseOthers(ctx,intentData,3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to the analytics SDK; the call in onPause pairs with this one.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
