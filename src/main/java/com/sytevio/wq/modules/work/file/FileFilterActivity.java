/*
 * Loads a document's permission settings from the server, shows them, lets the user edit them, and
 * posts the edited settings back when the screen is left. The settings are the public flag, the
 * managers, and separate download and view lists of people, departments or all staff. After a
 * successful load, initData fills the views, and the getPartInParamDown and getPartInParamView
 * methods build picker parameters from the lists. Picker results come back through
 * onActivityResult. The isAdmin and isDown flags tell it which list a result is for, and the
 * selection itself is read from a ContactIntentData kept on the application instance. backDo sends
 * the lists through postData only once docAuthority has been loaded.
 */
package com.sytevio.wq.modules.work.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.modules.work.crm.CustomerUpdateLogListActivity;
import com.sytevio.wq.modules.work.file.data.DocAuthority;
import com.sytevio.wq.modules.work.file.data.MansAuthority;
import com.sytevio.wq.service.PartInAddInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for configuring a document's managers, public flag and download/view permissions.
 */
public class FileFilterActivity extends SharedDetailTitleActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Popup menu behind the right title button; its only entry opens the operation log.
     */
    private TitlePopup titlePopup = null;

    /**
     * Reference to this activity, used by anonymous listeners that need a Context.
     */
    public FileFilterActivity ctx;

    public LinearLayout llAdmin;

    // 管理者
    public ArrayList<String> mids;

    /**
     * Picker parameters for the managers row, rebuilt by initAdmin whenever mids changes.
     */
    private PartInParam param;

    private CheckBox cbPublic;

    private LinearLayout llHide;

    /**
     * True when view permission is granted to all staff; postData then replaces every view entry
     * with a single ALL entry.
     */
    public boolean bAll = false;

    public String scDpIds = "";

    /**
     * Download counterpart of bAll: when true, postData sends a single ALL entry for downloads.
     */
    public boolean bAllDownload = false;
    /**
     * Scratch comma-joined member ids and department keys built by resultMans for whichever list
     * is being edited, download or view.
     */
    public String scMidsDownload = "";
    public String scDpIdsDownload = "";

    /**
     * Member ids with download permission.
     */
    private ArrayList<String> midsDown = new ArrayList<String>();

    /**
     * Departments with download permission, each stored as "1=" plus the department id; the prefix
     * is stripped again before lookups and before posting.
     */
    private ArrayList<String> depDown = new ArrayList<String>();

    /**
     * Member ids with view permission.
     */
    private ArrayList<String> midsView = new ArrayList<String>();

    /**
     * Departments with view permission, in the same "1=" prefixed form as depDown.
     */
    private ArrayList<String> depView = new ArrayList<String>();

    /**
     * Picker parameters for the download row; null until initData has run after a successful load.
     */
    private PartInParam paramDown;

    private PartInParam paramView;

    private DocData docData;

    /**
     * Set just before the manager picker opens, so that onActivityResult treats the next result as
     * a manager selection.
     */
    private boolean isAdmin = false;

    private TextView tvTimePeople, tvDownloadUpadtePeople, tvDownloadDep, tvViewUpdatePeople, tvViewDep;

    /**
     * Tells resultMans and onActivityResult whether the last picker opened was for downloads
     * (true) or views (false).
     */
    private boolean isDown = false;

    /**
     * Configuration returned by the server; null until the load succeeds, which also blocks
     * posting in backDo.
     */
    private DocAuthority docAuthority;

    /**
     * Reads the DocData extra, requests the stored configuration, and then sets up views and the
     * menu; the response handler relies on the views found in onCreateDo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_file_config);
        sharedTitleView.initTopBanner("权限配置", R.drawable.selector_btn_details);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            docData = (DocData) extras.getSerializable("docData");
        }
        getAuthorityData();
        onCreateDo();
    }

    /**
     * Finds the views and wires the menu and the three clickable rows; mids starts empty until
     * initData replaces it.
     */
    protected void onCreateDo() {
        mids = new ArrayList<String>();
        initViews();
        // 初始化列表选择器
        titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Item id 0 is the only action and is matched in the switch below.
        titlePopup.addAction(new TitleItem(this, 0, "操作日志", null));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            // Opens the log list for this document, and passes the company id only when one is
            // set.
            @Override
            public void onItemClick(TitleItem item, int position) {
                if (null != item.id) {
                    switch (item.id) {
                        case 0:
                            if (null != docData) {
                                Intent updateLog = new Intent(ctx, CustomerUpdateLogListActivity.class);
                                updateLog.putExtra("btype", CustomerUpdateLogListActivity.bType.FILE.value());
                                updateLog.putExtra("bussinesId", docData.getDocId());
                                if (StrUtil.notEmptyOrNull(getCoIdParam()))
                                    updateLog.putExtra("param_coid", getCoIdParam());
                                startActivity(updateLog);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

        });
        // 默认公开
        cbPublic = (CheckBox) findViewById(R.id.cbPublic);
        tvDownloadUpadtePeople = (TextView) findViewById(R.id.tvDownloadUpadtePeople);
        tvDownloadDep = (TextView) findViewById(R.id.tvDownloadDep);
        tvViewUpdatePeople = (TextView) findViewById(R.id.tvViewUpdatePeople);
        tvViewDep = (TextView) findViewById(R.id.tvViewDep);
        tvTimePeople = (TextView) findViewById(R.id.tvTimePeople);
        llHide = (LinearLayout) findViewById(R.id.llHide);

        // The public, download and view rows all route clicks to onClickDo.
        ViewUtils.bindClickListenerOnViews(ctx, this, R.id.trPublic, R.id.trDownload, R.id.trView);

    }

    /**
     * Parses the managerList JSON array into PartInData and keeps each non-empty mid in order. An
     * empty field, an unparsable value or an empty array all give an empty list, because parse
     * errors are swallowed.
     */
    public ArrayList<String> getManagerList() {
        ArrayList<String> sortMids = new ArrayList<String>();
        if (StrUtil.notEmptyOrNull(docAuthority.getManagerList())) {
            List<PartInData> partMans;
            try {
                partMans = JSONArray.parseArray(docAuthority.getManagerList(), PartInData.class);
                if (StrUtil.listNotNull(partMans)) {
                    for (PartInData data : partMans) {
                        if (null != data && !StrUtil.isEmptyOrNull(data.getMid())) {
                            sortMids.add(data.getMid());
                        }
                    }
                }

            } catch (Exception e) {
            }

        }
        return sortMids;
    }

    /**
     * Copies docAuthority into the UI and the permission lists. Each list entry has a type:
     * employee ids go to the mids list, department ids are stored as "1=" plus the id, and the ALL
     * type sets the matching all-staff flag. The download and view parameters are built right
     * after their own list is filled.
     */
    private void initData() {

        if (null != docAuthority) {
            String showInfo = "";
            String downList = "", viewList = "";
            // 默认是否公开
            cbPublic.setChecked(docAuthority.getIsPublic() == DocAuthority.publicType.IS_PUBLIC.value());
            initPublic();
            // 管理者
            mids = getManagerList();
            initAdmin();
            // 下载权限赋值
            downList = docAuthority.getDownList();
            // Example: a download entry with the department type and dpId "12" is stored as
            // "1=12"; an entry with the ALL type only sets bAllDownload.
            List<MansAuthority> tmps = JSON.parseArray(downList, MansAuthority.class);
            if (StrUtil.listNotNull(tmps)) {
                for (MansAuthority tmp : tmps) {
                    if (null != tmp) {
                        if (tmp.getType() == MansAuthority.manType.EMPLOYEE.value()) {
                            midsDown.add(tmp.getMid());
                        } else if (tmp.getType() == MansAuthority.manType.DEPARTMENT.value()) {
                            depDown.add("1=" + tmp.getDpId());
                        } else if (tmp.getType() == MansAuthority.manType.ALL.value()) {
                            bAllDownload = true;
                        }
                    }

                }
            }
            // Must run after the loop above, because it copies the filled midsDown and depDown
            // into a new paramDown.
            getPartInParamDown();

            // 可见权限赋值
            viewList = docAuthority.getViewList();
            List<MansAuthority> tmpView = JSON.parseArray(viewList, MansAuthority.class);
            if (StrUtil.listNotNull(tmpView)) {
                for (MansAuthority tmp : tmpView) {
                    if (null != tmp) {
                        if (tmp.getType() == MansAuthority.manType.EMPLOYEE.value()) {
                            midsView.add(tmp.getMid());
                        } else if (tmp.getType() == MansAuthority.manType.DEPARTMENT.value()) {
                            depView.add("1=" + tmp.getDpId());
                        } else if (tmp.getType() == MansAuthority.manType.ALL.value()) {
                            bAll = true;
                        }
                    }

                }
            }
            getPartInParamView();

            // cDate is a numeric timestamp string that is formatted as a Chinese year-month-day
            // date followed by a full-width comma.
            if (StrUtil.notEmptyOrNull(docAuthority.getcDate())) {
                showInfo = TimeUtils.getDateYMDChineseFromLong(Long.parseLong(docAuthority.getcDate())) + "，";
            }
            // The creator name is looked up in the local contacts of the current company; an
            // unknown id simply leaves the name out.
            SelData create = ContactUtil.getCMByMid(docAuthority.getCreateMid(), SytevioApplication.getgMCoId());
            if (null != create) {
                showInfo = showInfo + "由" + create.getmName() + "创建";
            }

            // The line is hidden only when neither the date nor the creator is known.
            if (StrUtil.notEmptyOrNull(showInfo)) {
                tvTimePeople.setVisibility(View.VISIBLE);
                tvTimePeople.setText(showInfo);
            } else {
                tvTimePeople.setVisibility(View.GONE);
            }

            String modifyName = "";
            // A single modifier name is shown on both the download and the view section.
            SelData modify = ContactUtil.getCMByMid(docAuthority.getModifyMid(), SytevioApplication.getgMCoId());
            if (null != modify) {
                modifyName = "修改人：" + modify.getmName();
            }

            if (StrUtil.notEmptyOrNull(modifyName)) {
                tvDownloadUpadtePeople.setVisibility(View.VISIBLE);
                tvDownloadUpadtePeople.setText(modifyName);
                tvViewUpdatePeople.setVisibility(View.VISIBLE);
                tvViewUpdatePeople.setText(modifyName);
            } else {
                tvDownloadUpadtePeople.setVisibility(View.GONE);
                tvViewUpdatePeople.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds the manager picker from mids and renders it into the layout; both the callback and
     * the ll_partall click set isAdmin so the result is routed to the manager branch of
     * onActivityResult.
     */
    private void initAdmin() {
        // 初始化选人控件管理员
        param = new PartInParam(ctx, "管理员", mids, true, SytevioApplication.getgMCoId(), new PartInAddInterface() {

            @Override
            public void partInAddClick(String paramStr) {
                // Any add action inside the manager view marks the next picker result as belonging
                // to managers.
                isAdmin = true;
            }
        });
        // Limits the picker to the company and applies the company id override when one is
        // present.
        param.setEntityData(new DocAuthority());
        param.setOnlyCo(true);
        if (StrUtil.notEmptyOrNull(this.getCoIdParam()))
            param.setCoId(this.getCoIdParam());
        param.setAtTitle("添加管理员");
        GlobalUtil.setPartInView(param);

        // The row is looked up through the param's context, which is this activity.
        View llPartAll = param.getCtx().findViewById(R.id.ll_partall);
        llPartAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the picker opens so that onActivityResult reads it
                // correctly.
                isAdmin = true;
                GlobalUtil.partInClick(param);
            }
        });
    }

    /**
     * 下载权限
     */
    protected PartInParam getPartInParamDown() {
        // Refreshes the download summary text first; initAll at the end can then overwrite it with
        // the all-staff label. Each call creates a new paramDown from the current midsDown and
        // depDown, with the all option enabled, deletion allowed and the self entry disabled.
        this.initNotAll(true);
        paramDown = new PartInParam(ctx, "下载权限", midsDown, true, SytevioApplication.getgMCoId(), null);
        paramDown.setEntityData(new DocAuthority());
        paramDown.setOnlyCo(true);
        if (StrUtil.notEmptyOrNull(this.getCoIdParam()))
            paramDown.setCoId(this.getCoIdParam());
        paramDown.setWantAll(true);
        paramDown.setNshowSelf(false);
        paramDown.setCanDel(true);
        paramDown.setDeparts(depDown);
        // Runs last so that "全体员工" takes priority over the list text when bAllDownload is set.
        initAll(true);
        return paramDown;
    }

    /**
     * 可见权限
     */
    protected PartInParam getPartInParamView() {
        // The view counterpart of getPartInParamDown, with the same order: list text first, then
        // the all-staff label.
        this.initNotAll(false);
        paramView = new PartInParam(ctx, "查看权限", midsView, true, SytevioApplication.getgMCoId(), null);
        paramView.setEntityData(new DocAuthority());
        paramView.setOnlyCo(true);
        if (StrUtil.notEmptyOrNull(this.getCoIdParam()))
            paramView.setCoId(this.getCoIdParam());
        paramView.setWantAll(true);
        paramView.setNshowSelf(false);
        paramView.setCanDel(true);
        paramView.setDeparts(depView);
        initAll(false);
        return paramView;
    }

    /**
     * Handles picker results for request code 3 and passes every result on to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            // The manager branch rebuilds mids from the selection, redraws the manager view and
            // resets the flag, then returns without touching the download or view lists.
            if (isAdmin) {
                String addMid = "";
                if (getSelectData().getCanSelctMids() != null) {
                    for (String str : getSelectData().getCanSelctMids()) {
                        // Entries containing "=" are department keys and are skipped here. For
                        // example, ["a","1=5","b"] gives "a,b".
                        if (!str.contains("=")) {
                            if (StrUtil.isEmptyOrNull(addMid))
                                addMid = str;
                            else
                                addMid = addMid + "," + str;
                        }
                    }
                } else {
                    // With no selectable list in the shared data, falls back to the contact
                    // utility's chosen-people result.
                    addMid = ContactUtil.chooseManReslut("");
                }

                // An empty selection leaves the previous mids unchanged.
                if (StrUtil.notEmptyOrNull(addMid))
                    mids = BaseUtils.getMansListByMids(addMid);
                initAdmin();
                isAdmin = false;
                return;
            }

            // A true result means all staff was chosen; the existing picker parameters are kept
            // and the method returns early.
            if (resultMans(isDown))
                return;

            // Otherwise rebuilds the edited list's picker parameters from the lists that
            // resultMans just replaced.
            if (isDown) {
                this.getPartInParamDown();
            } else {
                this.getPartInParamView();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 计算结果
     */
    private boolean resultMans(boolean isDownload) {

        // Copies the shared picker selection into either the view lists (isDownload false) or the
        // download lists. Returns true only when all staff was selected. The all-staff flag is
        // reassigned from the selection each time, so choosing specific people or departments
        // turns it off.
        if (!isDownload) {
            // 全体员工勾选
            bAll = getSelectData().isAllContacts();
            if (bAll) {// 勾选的是全体员工
                // Clears the shared selection so the next picker session starts empty, then shows
                // the all-staff label.
                getSelectData().clear();
                initAll(isDownload);
                return true;
            }
        } else {
            // 全体员工勾选
            bAllDownload = getSelectData().isAllContacts();
            if (bAllDownload) {// 勾选的是全体员工
                getSelectData().clear();
                initAll(isDownload);
                return true;
            }
        }

        // View branch: the scMidsDownload and scDpIdsDownload scratch strings hold the view
        // selection here.
        if (!isDownload) {
            scMidsDownload = "";
            scDpIdsDownload = "";
            if (getSelectData().getCanSelctMids() != null) {
                for (String str : getSelectData().getCanSelctMids()) {
                    // Only "=" keys that ContactUtil.isDep accepts count as departments. For
                    // example, ["m1","1=7","m2"] gives members "m1,m2" and one department key
                    // derived from "1=7" by getRealKey.
                    if (str.contains("=")) {
                        if (ContactUtil.isDep(str)) {
                            if (StrUtil.isEmptyOrNull(scDpIdsDownload))
                                scDpIdsDownload = ContactUtil.getRealKey(str);
                            else
                                scDpIdsDownload = scDpIdsDownload + "," + ContactUtil.getRealKey(str);
                        }
                    } else {
                        if (StrUtil.isEmptyOrNull(scMidsDownload))
                            scMidsDownload = str;
                        else
                            scMidsDownload = scMidsDownload + "," + str;
                    }
                }
            } else {
                // With no selectable list, the ids come from the shared data's own parameter
                // strings instead.
                scDpIdsDownload = getSelectData().getParamDepIdStr();
                scMidsDownload = getSelectData().getParamMidStr("", true);
            }

            // 记录部门
            depView = BaseUtils.getDepInfo(scDpIdsDownload);
            // 记录员工
            List<SelData> tmpDatas = BaseUtils.getMansByMids(scMidsDownload);
            // midsView is rebuilt from the sIds of the contacts that resolve; ids that do not
            // resolve are dropped.
            if (StrUtil.listNotNull(tmpDatas)) {
                midsView = new ArrayList<String>();
                for (SelData tmp : tmpDatas) {
                    midsView.add(tmp.getsId());
                }
            } else {
                midsView = new ArrayList<String>();
            }

            // Redraws the view summary from the new lists; when neither members nor departments
            // remain, the shared selection is cleared as well.
            this.initNotAll(isDownload);
            if (StrUtil.listIsNull(midsView) && StrUtil.isEmptyOrNull(scDpIdsDownload)) {
                getSelectData().clear();
            }
            initAll(isDownload);
        } else {
            // Download branch: the same parsing as the view branch, but the results replace
            // depDown and midsDown.
            scMidsDownload = "";
            scDpIdsDownload = "";
            if (getSelectData().getCanSelctMids() != null) {
                for (String str : getSelectData().getCanSelctMids()) {
                    if (str.contains("=")) {
                        if (ContactUtil.isDep(str)) {
                            if (StrUtil.isEmptyOrNull(scDpIdsDownload))
                                scDpIdsDownload = ContactUtil.getRealKey(str);
                            else
                                scDpIdsDownload = scDpIdsDownload + "," + ContactUtil.getRealKey(str);
                        }
                    } else {
                        if (StrUtil.isEmptyOrNull(scMidsDownload))
                            scMidsDownload = str;
                        else
                            scMidsDownload = scMidsDownload + "," + str;
                    }
                }
            } else {
                scDpIdsDownload = getSelectData().getParamDepIdStr();
                scMidsDownload = getSelectData().getParamMidStr("", true);
            }

            // 记录部门
            depDown = BaseUtils.getDepInfo(scDpIdsDownload);
            // 记录员工
            List<SelData> tmpDatas = BaseUtils.getMansByMids(scMidsDownload);
            if (StrUtil.listNotNull(tmpDatas)) {
                midsDown = new ArrayList<String>();
                for (SelData tmp : tmpDatas) {
                    midsDown.add(tmp.getsId());
                }
            } else {
                midsDown = new ArrayList<String>();
            }

            // Redraws the download summary; an empty result also clears the shared selection.
            this.initNotAll(isDownload);
            if (StrUtil.listIsNull(midsDown) && StrUtil.isEmptyOrNull(scDpIdsDownload)) {
                getSelectData().clear();
            }
            initAll(isDownload);
        }

        // False tells onActivityResult to rebuild the picker parameters from the new lists.
        return false;
    }

    /**
     * Writes a comma-separated summary into the download or view text: department names first,
     * then member names, with the trailing comma removed. Example: departments "1=3" (name
     * "Sales") and "1=9" (not found) plus a resolvable member Li give "Sales,未分配部门,Li". Members
     * that do not resolve are left out silently.
     */
    private void initNotAll(boolean isDownload) {
        String showStr = "";
        StringBuffer show = new StringBuffer();

        if (isDownload) {
            if (StrUtil.listNotNull(depDown)) {
                for (String s : depDown) {
                    // Strips the "1=" prefix to get the plain department id for the database
                    // lookup.
                    DepartmentData depInfo = ContactUtil.getDepartFromDb(s.replaceAll("1=", ""));
                    if (null != depInfo && StrUtil.notEmptyOrNull(depInfo.getDepartmentName())) {
                        show.append(depInfo.getDepartmentName()).append(",");
                    } else {
                        show.append("未分配部门").append(",");
                    }

                }
            }

            // Member names come from the current company's contacts.
            if (StrUtil.listNotNull(midsDown)) {
                for (String man : midsDown) {
                    SelData selData = ContactUtil.getCMByMid(man, SytevioApplication.getgMCoId());
                    if (null != selData) {
                        show.append(selData.getmName()).append(",");
                    }
                }
            }
            showStr = show.toString();
            // Removes the single trailing separator, and shows an empty string when nothing
            // resolved.
            if (StrUtil.notEmptyOrNull(showStr) && showStr.endsWith(",")) {
                showStr = showStr.substring(0, showStr.length() - 1);
            }
            if (StrUtil.notEmptyOrNull(showStr)) {
                tvDownloadDep.setText(showStr);
            } else {
                tvDownloadDep.setText("");
            }

        } else {
            if (StrUtil.listNotNull(depView)) {
                for (String s : depView) {
                    DepartmentData depInfo = ContactUtil.getDepartFromDb(s.replaceAll("1=", ""));
                    if (null != depInfo && StrUtil.notEmptyOrNull(depInfo.getDepartmentName())) {
                        show.append(depInfo.getDepartmentName()).append(",");
                    } else {
                        show.append("未分配部门").append(",");
                    }

                }
            }

            if (StrUtil.listNotNull(midsView)) {
                for (String man : midsView) {
                    SelData selData = ContactUtil.getCMByMid(man, SytevioApplication.getgMCoId());
                    if (null != selData) {
                        show.append(selData.getmName()).append(",");
                    }
                }
            }
            showStr = show.toString();
            if (StrUtil.notEmptyOrNull(showStr) && showStr.endsWith(",")) {
                showStr = showStr.substring(0, showStr.length() - 1);
            }
            if (StrUtil.notEmptyOrNull(showStr)) {
                tvViewDep.setText(showStr);
            } else {
                tvViewDep.setText("");
            }

        }

    }

    /**
     * 显示全体员工
     */
    private void initAll(boolean isDownload) {
        // Only ever sets the all-staff label; when the flag is false the text from initNotAll
        // stays as it is.
        if (isDownload) {
            if (bAllDownload)
                tvDownloadDep.setText("全体员工");
        } else {
            if (bAll)
                tvViewDep.setText("全体员工");
        }
    }

    /**
     * Dispatches clicks from the title buttons and the three rows.
     */
    @Override
    public void onClickDo(View v) {
        if (v == sharedTitleView.getButtonLeft()) {
            // The back button saves through backDo before finishing.
            backDo();
            finish();
        } else if (v == sharedTitleView.getButtonRight()) {
            titlePopup.show(v);
        } else if (v.getId() == R.id.trPublic) {
            // Toggles the public flag, then shows or hides the restriction section to match.
            cbPublic.setChecked(cbPublic.isChecked() ? false : true);
            initPublic();
        } else if (v.getId() == R.id.trDownload) {
            // isDown is set before the picker opens so that resultMans updates the matching list.
            isDown = true;
            GlobalUtil.partInClick(paramDown);
        } else if (v.getId() == R.id.trView) {
            isDown = false;
            GlobalUtil.partInClick(paramView);
        }
    }

    /**
     * A public document hides llHide, the download/view section; a private one shows it.
     */
    private void initPublic() {
        if (cbPublic.isChecked()) {
            llHide.setVisibility(View.GONE);
        } else {
            llHide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得权限配置数据
     */
    private void getAuthorityData() {
        // Requests the stored configuration for this document, keyed by classifyId =
        // docData.getDocId(), using the company id override when set. Success stores the
        // DocAuthority and runs initData; other errors are ignored.
        ServiceParams params = new ServiceParams(EnumData.RequestType.FOLD_AUTHORITY_EDIT_VIEW.order());
        if (StrUtil.notEmptyOrNull(this.getCoIdParam())) {
            params.setmCoId(this.getCoIdParam());
        }
        params.put("classifyId", docData.getDocId());
        UserService.getDataFromServer(true, params, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    docAuthority = result.getDataObject(DocAuthority.class);
                    initData();
                }
            }

            @Override
            public void onError(Integer tag) {

            }

            @Override
            public void onErrorMsg(Integer tag, String errMsg) {
                super.onErrorMsg(tag, errMsg);
                // For error tag -469 the server message is shown on an error page; other error
                // messages get only the superclass handling.
                if (tag.intValue() == -469) {
                    XUtil.toPageError(ctx, errMsg);
                }
            }

        });

    }

    /**
     * Posts the public flag, the managers and both permission lists for this document. On success
     * the returned configuration is stored and initData runs again.
     */
    private void postData() {
        ServiceParams params = new ServiceParams(EnumData.RequestType.FOLD_AUTHORITY_EDIT.order());
        if (StrUtil.notEmptyOrNull(this.getCoIdParam())) {
            params.setmCoId(this.getCoIdParam());
        }
        params.put("classifyId", docData.getDocId());
        params.put("isPublic", cbPublic.isChecked() ? DocAuthority.publicType.IS_PUBLIC.value() + ""
                : DocAuthority.publicType.IS_PRIVATE.value() + "");
        // 管理者拼接
        String managers = mids.toString();
        // mids.toString() gives "[a, b]", and stripping the brackets and spaces leaves "a,b". An
        // empty list gives "[]", which becomes an empty string.
        if (StrUtil.notEmptyOrNull(managers)) {
            managers = managers.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
        }
        params.put("managers", managers);

        // 下载权限
        List<MansAuthority> downs = new ArrayList<MansAuthority>();
        // Departments are sent as plain ids with the "1=" prefix removed.
        if (StrUtil.listNotNull(depDown)) {
            for (String s : depDown) {
                String dep = s.replaceAll("1=", "");
                MansAuthority man = new MansAuthority(null, MansAuthority.manType.DEPARTMENT.value(), dep);
                downs.add(man);
            }
        }

        if (StrUtil.listNotNull(midsDown)) {
            for (String man : midsDown) {
                // Members are sent only if they resolve in the local contacts, using the contact's
                // sId.
                SelData selData = ContactUtil.getCMByMid(man, SytevioApplication.getgMCoId());
                if (null != selData) {
                    MansAuthority tmpMan = new MansAuthority(selData.getsId(),
                            MansAuthority.manType.EMPLOYEE.value(), null);
                    downs.add(tmpMan);
                }
            }
        }

        // 浏览权限
        List<MansAuthority> views = new ArrayList<MansAuthority>();
        if (StrUtil.listNotNull(depView)) {
            for (String s : depView) {
                String dep = s.replaceAll("1=", "");
                MansAuthority man = new MansAuthority(null, MansAuthority.manType.DEPARTMENT.value(), dep);
                views.add(man);
            }
        }

        if (StrUtil.listNotNull(midsView)) {
            for (String man : midsView) {
                SelData selData = ContactUtil.getCMByMid(man, SytevioApplication.getgMCoId());
                if (null != selData) {
                    MansAuthority tmpMan = new MansAuthority(selData.getsId(),
                            MansAuthority.manType.EMPLOYEE.value(), null);
                    views.add(tmpMan);
                }
            }
        }

        // The all-staff flags override any specific entries: the list is replaced by a single ALL
        // entry.
        if (bAll) {
            views = new ArrayList<MansAuthority>();
            MansAuthority man = new MansAuthority(null, MansAuthority.manType.ALL.value(), null);
            views.add(man);
        }

        if (bAllDownload) {
            downs = new ArrayList<MansAuthority>();
            MansAuthority man = new MansAuthority(null, MansAuthority.manType.ALL.value(), null);
            downs.add(man);
        }

        // Both lists are sent as the text of List.toString(), so the wire format follows
        // MansAuthority.toString().
        params.put("views", views.toString());
        params.put("downs", downs.toString());
        UserService.getDataFromServer(false, params, new ServiceRequester(this) {

            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    docAuthority = result.getDataObject(DocAuthority.class);
                    initData();
                }
            }

            @Override
            public void onError(Integer tag) {
            }

        });

    }

    /**
     * Leaving with the system back key also saves through backDo.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backDo();
    }

    /**
     * Clears the shared picker selection held on the application instance before saving.
     */
    private void backDo() {
        SytevioApplication.getInstance().setmAtData(null);
        // Nothing is saved until the stored configuration has been loaded.
        if (null != docAuthority)
            postData();
    }

    /**
     * Returns the shared selection on the application instance, creating an empty one first if
     * none exists, so callers never get null.
     */
    private ContactIntentData getSelectData() {
        if (null == SytevioApplication.getInstance().getmAtData())
            SytevioApplication.getInstance().setmAtData(new ContactIntentData());
        return SytevioApplication.getInstance().getmAtData();
    }

    /**
     * Only llAdmin is found here; the other views are found in onCreateDo.
     */
    private void initViews() {
        llAdmin = (LinearLayout) findViewById(R.id.llAdmin);
    }

    /**
     * Shows llHide when the box becomes checked and hides it when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            llHide.setVisibility(View.VISIBLE);
        } else {
            llHide.setVisibility(View.GONE);
        }

    }

}
