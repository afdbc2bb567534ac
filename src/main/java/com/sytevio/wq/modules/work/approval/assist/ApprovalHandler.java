/*
 * Drives the approver and notify-person parts of the approval form hosted by ApprovalNewActivity.
 * initView binds the approver grid. It then fills the grid from an existing ApprovalData by
 * parsing its approver and notify JSON, or, when there is none, from the server's default list. It
 * also copies punch-record attachments into the picture view. The chosen approvers are held in
 * contacts and in the comma-joined paramMid string, which grid clicks, removeDo and picker results
 * keep in step. Picker results come back through onActivityResult with request codes 3 and 4, and
 * sendInit or modifyMem pass paramMid and lNMans on.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalManData;
import com.sytevio.wq.data.net.work.task.AllMansData;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.modules.contact.ContactDetailActivity;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the grid's item-click listener in initView. Holds the approver state across picker
 * round trips for one activity.
 */
public class ApprovalHandler implements AdapterView.OnItemClickListener {

    private ApprovalNewActivity ctx;

    protected ApprovalMemGridadapter gvAdapter;

    private ScrollerGridView gvMem;

    private TextView tvChat;

    /**
     * Comma-joined ids of the current approvers, e.g. "a,b". It starts empty so the first append
     * adds no leading comma, and it is sent as lMans by sendInit and modifyMem.
     */
    private String paramMid = "";

    /**
     * Comma id string of the notify people. It is null until setLnMemView or a notify picker
     * result sets it, and modifyMem leaves it out of the request while it is empty.
     */
    private String lNMans;

    private List<SelData> contacts;

    /**
     * Cap of nine people, applied to the grid and to both pickers.
     */
    private static int maxMan = 9;

    /**
     * sIds of approvers who have already passed or rejected. In modify mode these cannot be
     * removed.
     */
    private ArrayList<String> notDell = new ArrayList<String>();

    /**
     * The passed subset of notDell. onItemClick uses it to detect a removal that would leave only
     * approved approvers.
     */
    private ArrayList<String> allPass = new ArrayList<String>();

    /**
     * Parsed approver records of an existing approval; it stays empty for a new one.
     */
    private List<ApprovalManData> appMans = new ArrayList<ApprovalManData>();

    private ApprovalData approvalData;

    public ApprovalHandler(ApprovalNewActivity ctx, ApprovalData data) {
        this.ctx = ctx;
        this.approvalData = data;
    }

    /**
     * Must run after the activity's layout is set, because it looks up views by id. The grid is
     * bound before any data source fills contacts, so the async default request can reuse it.
     */
    public void initView() {
        tvChat = (TextView) ctx.findViewById(R.id.tv_approval_chat);
        contacts = new ArrayList<SelData>();
        gvMem = (ScrollerGridView) ctx.findViewById(R.id.sc_appro_man);
        gvAdapter = new ApprovalMemGridadapter(ctx);
        gvAdapter.setMaxMan(maxMan);
        gvMem.setAdapter(gvAdapter);
        gvMem.setOnItemClickListener(this);
        // An existing approval fills the grid and the notify text from its own data. Its files are
        // shown unless the activity was entered in MODULES mode.
        if (this.approvalData != null) {

            setApprovalManView();
            setLnMemView();

            if (ctx.getPictrueView() != null
                    && ctx.getEnterMode() != WorkEnum.ApprovalEnterEnum.MODULES.value()) {
                GlobalUtil.setFileView(approvalData.getFiles(),
                        ctx.getPictrueView());
            }
        } else {
            // A new approval asks the server for default approvers, and the grid fills when the
            // reply arrives.
            getDefaultApprovalMen();
        }
        // For punch-based approvals, entIndex is a comma list of punch-slot values. Each matching
        // slot's JSON file list is appended in the order the slots appear, and collection stops
        // once IMAGE_MAX attachments are held. If IMAGE_MAX is 9 and the tokens name WORK_START (5
        // files) and then WORK_END (6 files), all 5 start files and the first 4 end files are
        // shown.
        if (ctx.getPictrueView() != null && ctx.getPunchRecord() != null) {
            String[] tmp = ctx.getEntIndex().split(",");
            if (tmp != null && tmp.length != 0) {
                ArrayList<AttachmentData> atDatas = new ArrayList<AttachmentData>();
                for (String intStr : tmp) {
                    if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                        break;
                    }

                    if (intStr.equalsIgnoreCase(""
                            + WorkEnum.PunchWorkEnum.WORK_START.value())) {
                        String tmpSrt = ctx.getPunchRecord().getFilesOn();
                        atDatas = addPic(tmpSrt, atDatas);
                        if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                            break;
                        }
                    }

                    if (intStr.equalsIgnoreCase(""
                            + WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value())) {
                        String tmpSrt = ctx.getPunchRecord().getFilesOffNoon();
                        atDatas = addPic(tmpSrt, atDatas);
                        if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                            break;
                        }
                    }

                    if (intStr.equalsIgnoreCase(""
                            + WorkEnum.PunchWorkEnum.WORK_ON_NOON.value())) {
                        String tmpSrt = ctx.getPunchRecord().getFilesOnNoon();
                        atDatas = addPic(tmpSrt, atDatas);
                        if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                            break;
                        }
                    }

                    if (intStr.equalsIgnoreCase(""
                            + WorkEnum.PunchWorkEnum.WORK_END.value())) {
                        String tmpSrt = ctx.getPunchRecord().getFilesOff();
                        atDatas = addPic(tmpSrt, atDatas);
                        if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                            break;
                        }
                    }

                }

                GlobalUtil.setFileView(atDatas, ctx.getPictrueView());
            }
        }

        // Tapping the notify row opens the notify-person picker.
        ViewUtils.bindClickListenerOnViews(ctx, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseChatMan();
            }
        }, R.id.tr_approval_chat);

    }

    /**
     * Appends the attachments parsed from a JSON array string to atDatas and returns that same
     * list. It stops as soon as the list holds IMAGE_MAX entries. When listNotNull rejects the
     * parsed list, atDatas comes back unchanged.
     */
    private ArrayList<AttachmentData> addPic(String tmpSrt,
            ArrayList<AttachmentData> atDatas) {
        List<AttachmentData> tmpDatas = JSON.parseArray(tmpSrt,
                AttachmentData.class);
        if (StrUtil.listNotNull(tmpDatas)) {
            for (AttachmentData attachmentData : tmpDatas) {
                atDatas.add(attachmentData);
                if (atDatas.size() == GlobalConstants.IMAGE_MAX) {
                    break;
                }
            }
        }

        return atDatas;
    }

    /**
     * Resolves each approver mid in lMans to a contact of the current company. Each found contact
     * is added to contacts and its sId to paramMid; a mid with no contact is logged and skipped. A
     * second pass records approvers who have already decided, so onItemClick can block or confirm
     * their removal.
     */
    private void setApprovalManView() {

        if (approvalData == null)
            return;

        // 审批人
        if (StrUtil.notEmptyOrNull(approvalData.getlMans())) {
            appMans = JSON.parseArray(approvalData.getlMans(),
                    ApprovalManData.class);
            if (StrUtil.listNotNull(appMans)) {
                for (ApprovalManData approvalMan : appMans) {

                    SelData selData = ContactUtil
                            .getCMByMid(approvalMan.getMid(),
                                    ctx.getCoIdParam(), false, true);

                    if (selData != null) {
                        if (paramMid.length() == 0) {
                            paramMid = paramMid + selData.getsId();
                        } else {
                            paramMid = paramMid + "," + selData.getsId();
                        }

                        contacts.add(selData);
                    } else {
                        L.e("错误啦，需要修改");
                    }
                }

                gvAdapter.setContacts(contacts);
            } else {
                gvAdapter.setContacts(contacts);
            }

            // 已经审批 不可删除
            for (ApprovalManData approvalMan : appMans) {
                SelData selData = ContactUtil
                        .getCMByMid(approvalMan.getMid(), ctx.getCoIdParam(),
                                false, true);
                if (selData != null) {
                    if (approvalMan.getdStatus() == WorkEnum.ApprovalStatusEnum.A_PASS
                            .value()
                            || approvalMan.getdStatus() == WorkEnum.ApprovalStatusEnum.A_NOTPASS
                                    .value()) {
                        notDell.add(selData.getsId());

                        // 所有的通过，不可删除里而是直接通过
                        if (approvalMan.getdStatus() == WorkEnum.ApprovalStatusEnum.A_PASS
                                .value()) {

                            allPass.add(selData.getsId());
                        }

                    }
                }
            }
        }
    }

    /**
     * Loads the notify people of an existing approval into the activity's shared selection, so the
     * notify picker opens with them ticked. Their names are shown comma-separated in tvChat. Every
     * mid stays in the selection even when no contact is found for it; only its name is left out.
     */
    public void setLnMemView() {
        if (approvalData == null)
            return;

        if (StrUtil.notEmptyOrNull(approvalData.getlNMans())) {
            ctx.getSelectData().getSelMids().clear();

            List<String> lnMans = JSON.parseArray(approvalData.getlNMans(),
                    String.class);
            if (StrUtil.listNotNull(lnMans)) {

                StringBuffer buffer = new StringBuffer();

                for (String string : lnMans) {
                    ctx.getSelectData().getSelMids().add(string);
                    SelData chatSelData = ContactUtil.getCMByMid(string,
                            ctx.getCoIdParam(), false, true);
                    if (chatSelData != null) {
                        if (buffer.length() == 0) {
                            buffer.append(chatSelData.getmName());
                        } else {
                            buffer.append("," + chatSelData.getmName());
                        }
                    } else {
                        L.e("错误啦，没有这个人::" + string);
                    }
                }

                // lNMans is rebuilt from the shared selection and mirrored into the approval
                // params, so a later send and modifyMem see the same value.
                lNMans = ctx.getSelectData().getParamMidStr("", false);
                ctx.getApprovalParams().setlNMans(lNMans);

                tvChat.setText(buffer.toString());
            }
        }
    }

    /**
     * Positions 0 to size-1 are approver cells. Position size is handled as the add cell and
     * size+1 as the delete toggle. When the grid already holds maxMan approvers, the add position
     * toggles delete mode instead of opening the picker.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (position == contacts.size()) {

            if (gvAdapter.getMaxMan() != null
                    && gvAdapter.getMaxMan() == contacts.size())
                gvAdapter.setShowDelete(!gvAdapter.isShowDelete());
            else
                chooseApprovalMan();

        } else if (position == contacts.size() + 1) {

            gvAdapter.setShowDelete(!gvAdapter.isShowDelete());
        } else {

            final SelData contact = contacts.get(position);
            if (null != contact) {
                if (gvAdapter.isShowDelete()) {

                    // The last remaining approver can never be removed.
                    if (contacts.size() == 1) {
                        L.toastLong("至少需要一位审批人");
                    } else {
                        // 详情跳转过来


                        if (StrUtil.listNotNull(contacts)
                                && ctx.isModifyMode()) {
                            if (notDell.contains(contact.getsId())) {
                                L.toastShort("审核已通过或者被驳回，不可删除此审批人~");
                            } else {
                                // flag stays true only if every other approver has already passed.
                                // For example, with A passed and B pending, removing B would leave
                                // only A, so the user must confirm that the approval will then go
                                // through.
                                boolean flag = true;
                                for (SelData tmp : contacts) {
                                    // 剩下的都在所有通过的MID里
                                    if (!tmp.getsId().equalsIgnoreCase(
                                            contact.getsId())
                                            && !allPass.contains(tmp.getsId())) {
                                        flag = false;
                                    }
                                }

                                if (flag) {
                                    Dialog mDialog = DialogUtil
                                            .initCommonDialog(
                                                    ctx,
                                                    new android.content.DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            switch (which) {
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                removeDo(contact);
                                                                break;
                                                            default:
                                                                break;
                                                            }
                                                            dialog.dismiss();
                                                        }

                                                    },
                                                    "所有审批人已同意，此项审批将会通过，确定修改？");
                                    mDialog.show();
                                } else {
                                    removeDo(contact);
                                }
                            }
                        } else {
                            removeDo(contact);
                        }
                    }

                } else {
                    // Outside delete mode, a tap opens the contact's detail screen for the current
                    // company.
                    Intent newIntent = new Intent(ctx, ContactDetailActivity.class);
                    newIntent.putExtra("contact", contact);
                    newIntent.putExtra("contact_no_talk", false);
                    newIntent.putExtra("param_coid", ctx.getCoIdParam());
                    ctx.startActivity(newIntent);
                }
            }
        }

    }

    /**
     * Removes the contact and strips its sId from the comma list. At the front, "a,b" becomes "b";
     * in the middle or at the end, "a,b,c" becomes "a,c". Only whole ids are matched, and a lone
     * id, "a", becomes "".
     */
    private void removeDo(SelData contact) {
        contacts.remove(contact);
        gvAdapter.setContacts(contacts);
        paramMid = ("," + paramMid + ",").replace("," + contact.getsId() + ",", ",");
        paramMid = paramMid.substring(1, Math.max(1, paramMid.length() - 1));
    }

    /**
     * Sends the edited approver and notify lists for an existing approval and does nothing for a
     * new one. The shared picker slot is cleared first. On success the approval-status refresh key
     * is registered and the activity closes; otherwise nothing changes.
     */
    public void modifyMem() {
        if (approvalData != null) {
            SytevioApplication.getInstance().setmAtData(null);
            ServiceParams mParams = new ServiceParams(
                    EnumData.RequestType.APPROVAL_MAN_UPDATE.order());
            mParams.put("aId", approvalData.getaId());
            mParams.setHasCoId(false);
            mParams.setmCoId(ctx.getCoIdParam());
            // An empty list is left out of the request rather than sent as an empty value.
            if (StrUtil.notEmptyOrNull(paramMid)) {
                mParams.put("lMans", paramMid);
            }
            if (StrUtil.notEmptyOrNull(lNMans)) {
                mParams.put("lNMans", lNMans);
            }

            UserService.getDataFromServer(mParams, new ServiceRequester() {

                @Override
                public void onResult(ResultEx data) {
                    if (data.isSuccess()) {
                        SytevioApplication
                                .addRf(WorkEnum.RefeshKey.APPROVAL_STATUS);
                        ctx.finish();
                    }
                }

            });
        }
    }

    /**
     * Opens the approver picker, pre-filled with the current contacts, under request code 3;
     * onActivityResult routes its result to chooseApprovalManReslut.
     */
    private void chooseApprovalMan() {
        ContactIntentData intentData = new ContactIntentData();
        intentData.setAtTitle("添加审批人");
        intentData.setCanDelete(true);
        intentData.setContacts(contacts);
        // paramMid is read back from the intent data that was just built from contacts.
        paramMid = intentData.getParamMidStr("", false);
        intentData.setSelCoId(ctx.getCoIdParam());
        intentData.setMaxMan(maxMan);
        intentData.setCanSelDep(false);
        addHideMan(intentData);
        intentData.setPassType("tag");
        ContactUtil.chooseOthers(ctx, intentData, 3, true);
    }

    /**
     * Hides the approval's creator from the picker. For a new approval no hidden list is set.
     * getcId must be non-null whenever approvalData is set.
     */
    private void addHideMan(ContactIntentData intentData) {
        if (approvalData != null) {
            ArrayList<String> hideStrs = new ArrayList<String>();
            if (approvalData.getcId().equalsIgnoreCase(ctx.getMid())) {
                hideStrs.add(ctx.getMid());
            } else {
                hideStrs.add(approvalData.getcId());
            }

            intentData.setHiddenMids(hideStrs);
        }
    }

    /**
     * Unlike the approver picker, this reuses the activity's shared selection object, so earlier
     * notify choices and their selMids carry over. Request code 4 routes the result to
     * chooseChatManResult.
     */
    private void chooseChatMan() {
        ContactIntentData intentData = ctx.getSelectData();
        intentData.setAtTitle("添加知会人");
        intentData.setCanDelete(true);
        intentData.setContact(lNMans);
        intentData.setSelCoId(ctx.getCoIdParam());
        intentData.setMaxMan(maxMan);
        intentData.setCanSelDep(false);
        addHideMan(intentData);
        intentData.setPassType("tag");
        ContactUtil.chooseOthers(ctx, intentData, 4, true);
    }

    /**
     * Picker results come back through the shared SytevioApplication slot, not the Intent. The slot
     * is cleared after reading so a stale result is not applied twice. The contacts list is
     * replaced wholesale.
     */
    private void chooseApprovalManReslut() {

        // When the slot is empty, contacts and paramMid keep their previous values.
        ContactReturnData returnData = SytevioApplication.getInstance()
                .getmAtData();
        if (returnData != null) {
            contacts = returnData
                    .getParamSelDatas(null, ctx.getCoIdParam());

            gvAdapter.setContacts(contacts);
            paramMid = returnData.getParamMidStr("", false);
        }
        SytevioApplication.getInstance().setmAtData(null);
    }

    /**
     * Reads the notify picker result from the shared slot and stores its id string as lNMans and
     * in the approval params. The names are shown space-separated, and an empty selection clears
     * the text. The slot is cleared afterward.
     */
    protected void chooseChatManResult() {
        ContactReturnData returnData = SytevioApplication.getInstance()
                .getmAtData();

        final List<EnterpriseContact> chatMans = returnData.getParamContacts(
                null, ctx.getCoIdParam());
        lNMans = returnData.getParamMidStr("", false);
        ctx.getApprovalParams().setlNMans(lNMans);
        if (StrUtil.listIsNull(chatMans)) {
            tvChat.setText("");
        } else {
            StringBuffer nameBuffer = new StringBuffer();
            for (EnterpriseContact enterpriseContact : chatMans) {
                if (null != enterpriseContact) {
                    if (nameBuffer.length() == 0) {
                        nameBuffer.append(enterpriseContact.getmName());
                    } else {
                        nameBuffer.append(" "
                                + enterpriseContact.getmName());
                    }
                }
            }
            tvChat.setText(nameBuffer.toString());
        }
        SytevioApplication.getInstance().setmAtData(null);
    }

    /**
     * Must be called from the activity's own result callback. Only RESULT_OK with code 3 or 4 is
     * handled, so a cancelled picker keeps the current state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            chooseApprovalManReslut();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            chooseChatManResult();
        }
    }

    /**
     * Fetches the default approver and notify lists for the activity's category; punch approvals
     * also send the punch record's ruId. The reply is appended to contacts and paramMid, so it
     * suits a form that is still empty.
     */
    public void getDefaultApprovalMen() {

        ServiceParams params = new ServiceParams(
                EnumData.RequestType.APPROVAL_DEFAULT_MEM_ALL.order());
        params.put("aType", "" + ctx.getCatetype());
        if (ctx.getCatetype() == WorkEnum.ApprovalTypeEnum.PUNCH.value()
                && ctx.getPunchRecord() != null) {
            params.put("ruId", ctx.getPunchRecord().getRuId());
        }

        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx resultEx) {
                AllMansData allMansDatas = resultEx
                        .getDataObject(AllMansData.class);
                // With no data object, and in onError below, the grid is still bound to the
                // current contacts so it can render.
                if (allMansDatas == null) {
                    gvAdapter.setContacts(contacts);
                    return;
                }
                List<PartInData> partInDatas = JSON.parseArray(
                        allMansDatas.getApprovalMans(), PartInData.class);
                List<PartInData> lnMans = JSON.parseArray(
                        allMansDatas.getApprovalNotifyMans(), PartInData.class);

                if (StrUtil.listNotNull(partInDatas)) {

                    for (PartInData partInData : partInDatas) {

                        EnterpriseContact enterpriseContact = ContactUtil
                                .getContactByMid(partInData.getMid(),
                                        ctx.getCoIdParam());
                        if (enterpriseContact != null) {
                            if (paramMid.length() == 0) {
                                paramMid = paramMid
                                        + enterpriseContact.getMid();
                            } else {
                                paramMid = paramMid + ","
                                        + enterpriseContact.getMid();
                            }

                            contacts.add(enterpriseContact);
                        } else {
                            L.e("错误啦，需要修改");
                        }
                    }

                    gvAdapter.setContacts(contacts);
                } else {
                    gvAdapter.setContacts(contacts);
                }

                // The shared notify selection is reset even when the reply lists no notify people.
                ctx.getSelectData().getSelMids().clear();
                if (StrUtil.listNotNull(lnMans)) {

                    StringBuffer buffer = new StringBuffer();

                    for (PartInData partInData : lnMans) {
                        ctx.getSelectData().getSelMids().add(partInData.getMid());
                        SelData chatSelData = ContactUtil.getCMByMid(
                                partInData.getMid(), ctx.getCoIdParam(), false,
                                true);
                        if (chatSelData != null) {

                            if (buffer.length() == 0) {
                                buffer.append(chatSelData.getmName());
                            } else {
                                buffer.append("，"
                                        + chatSelData.getmName());
                            }
                        }
                    }

                    // The notify row is made visible only when the defaults include notify people.
                    ViewUtils.showViews(ctx, R.id.tr_approval_chat);
                    ctx.getApprovalParams().setlNMans(ctx.getSelectData().getParamMidStr("", false));
                    tvChat.setText(buffer.toString());
                }
            }

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                gvAdapter.setContacts(contacts);
            }
        });

    }

    /**
     * Called before submitting. Returns false and shows a toast when no approver is chosen;
     * otherwise copies paramMid into the approval params if it is non-empty.
     */
    public boolean sendInit() {

        boolean result = true;

        if (contacts.size() == 0) {
            L.toastShort(ctx.getString(R.string.tip_approval_man_null));
            result = false;
        } else {

            if (StrUtil.notEmptyOrNull(paramMid)) {
                ctx.getApprovalParams().setlMans(paramMid);
            }
        }

        return result;
    }

    /**
     * True when the data exists and either its aType is APPROVAL or PUNCH, or mid matches its
     * creator cId ignoring case. For example, another type created by someone else gives false.
     * With null data the result is false, and neither the type nor mid is checked.
     */
    public static boolean isOnlyModifyMem(ApprovalData getApprovalData, String mid) {

        return getApprovalData != null
                && (getApprovalData.getaType() == WorkEnum.ApprovalTypeEnum.APPROVAL
                        .value()
                        || getApprovalData.getaType() == WorkEnum.ApprovalTypeEnum.PUNCH
                                .value() || getApprovalData.getcId()
                        .equalsIgnoreCase(mid));
    }
}
