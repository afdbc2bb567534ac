/*
 * Base screen for choosing a superior (empId) and a visibility scope, which is either everyone or
 * selected departments and members. Subclasses supply the layout, adjust the PartInParam, and
 * implement save and view. onCreate runs contentView, then onCreateDo, which reads the extras and
 * then calls initViews, initData and initTitle. Picker results come back through onActivityResult:
 * request code 106 is a single superior, 2 is several superiors, and 3 is the scope. The scope
 * picker and the multi-superior picker share the application-wide ContactIntentData held in
 * SytevioApplication; backDo resets it to null when the user leaves.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.crm.data.CustomerManage;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonFilterActivity extends SharedDetailTitleActivity {

	public CommonFilterActivity ctx;

	public LinearLayout llAdmin;
	public LinearLayout llAllMans;
	public TextView tvAdmin;

	public ArrayList<String> mids;
	public PartInParam param;
	//true : 创建上级   false : 查看范围
	public  boolean bNew = false, bAll = true;
	public String empId;
	/**
	 * Both strings are rebuilt from scratch on each scope result, as comma-joined ids.
	 */
	public String scDpIds; // 已选择部门（其他选择）
	public String scMids; // 已选择成员（其他选择）
	/**
	 * Handed to PartInParam.setDeparts each time getPartInParam rebuilds the param.
	 */
	public ArrayList<String> depList = new ArrayList<String>();

	/**
	 * chooseUp reads this flag: true opens the single-superior picker, false opens the
	 * multi-select picker.
	 */
	public boolean upOne = true;
	public String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // contentView must set the layout before onCreateDo, because initViews looks up views
		 // that only exist in that layout.
		 contentView();
		ctx = this;
		onCreateDo();
		
	}

	protected void onCreateDo() {
		mids = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			bNew = bundle.getBoolean("KEY_BASE_BOOLEAN");
			empId = bundle.getString("KEY_BASE_STRING");
		}
		
		initViews();
		initData();
		initTitle();
	}
	protected  void initTitle(){
		if (bNew) {
			// Both branches show the same banner, so title must be set by the time this runs. A
			// new entry hides the partial-scope section; an existing entry lets the subclass fill
			// in its data through view().
			sharedTitleView.initTopBanner(title, "保存");
			ViewUtils.hideViews(ctx, R.id.ll_partall);
		} else {
			sharedTitleView.initTopBanner(title, "保存");
			view();
		}
	}
	@Override
	public void onClickDo(View sender) {
		if (sender == sharedTitleView.getButtonLeft()) {
			// The shared selection is cleared before finishing, so the next picker starts empty.
			backDo();
			finish();
		} else if (sender == sharedTitleView.getButtonStringRight()) {
			save();
		} 
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}
	private void backDo(){
		SytevioApplication.getInstance().setmAtData(null);
	}
	private ContactIntentData getSelectData() {
		// Lazily creates the shared selection, so callers never receive null.
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
	private void initViews() {
		llAdmin = (LinearLayout) findViewById(R.id.llAdmin);
		llAllMans = (LinearLayout) findViewById(R.id.llAllMans);
		tvAdmin = (TextView) findViewById(R.id.tvAdmin);
		llAllMans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scope picker requires a superior first. It copies options from param, which
				// initMans builds, and starts with request code 3.
				if (StrUtil.isEmptyOrNull(empId)) {
					L.toastShort("请先选择上级!");
				} else {
					ContactIntentData intentData = new ContactIntentData();
					if (param.isOnlyCo()) {
						intentData.setSelCoId(param.getCoId());
					}
					intentData.setOnlyDep(param.isOnlyDep());
					intentData.setDepRadio(param.isDepRadio());
					intentData.setWantAll(param.isWantAll());
					intentData.setDepFilter(param.getDepFilter());
					ContactUtil.chooseOthers(param.getCtx(), intentData, 3, param.isCanDel(), param.isNshowSelf());
				}
			}
		});
		// The superior row is clickable and shows its indicator only when bNew is true.
		if(ctx.bNew){
			ViewUtils.showViews(this, R.id.tvAdminIV);
			llAdmin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseUp();
				}
			});
		} else {
			ViewUtils.hideViews(this, R.id.tvAdminIV);
		}
	}
	public ContactIntentData getSeletData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}

	/**
	 * Switches to a partial scope: hides the everyone row and shows the section listing the chosen
	 * departments and members.
	 */
	public  void initNotAll() {
		bAll = false;
		llAllMans.setVisibility(View.GONE);
		ViewUtils.showViews(ctx, R.id.ll_partall);
	}

	/**
	 * 处理所有情况
	 */
	public  void initAll() {
		bAll = true;
		llAllMans.setVisibility(View.VISIBLE);
		ViewUtils.hideViews(ctx, R.id.ll_partall);
	}
	/**
	 * Order matters. The default param is built first, the subclass then adjusts it, and only then
	 * is it rendered.
	 */
	public void initMans() {
		getPartInParam();
		partInParam();
		GlobalUtil.setPartInView(param);
	}
	protected PartInParam getPartInParam() {
		// Rebuilt on every call from the current mids and depList, so any earlier adjustments are
		// discarded.
		param = new PartInParam(ctx, "查看范围", mids, true, SytevioApplication.getgMCoId(), null);
		CustomerManage tmp = new CustomerManage();
		param.setEntityData(tmp);
		param.setOnlyCo(true);
		param.setWantAll(true);
		param.setNshowSelf(false);
		param.setCanDel(true);
		param.setDeparts(depList);
		return param;
	}
	public void initAdmin(String mid) {

		// An empty mid, an unknown contact, or a contact with no name leaves tvAdmin's current
		// text unchanged.
		if (!StrUtil.isEmptyOrNull(mid)) {
			SelData cm = ContactUtil.getCMByMid(mid, SytevioApplication.getgMCoId());
			if (cm == null || !StrUtil.notEmptyOrNull(cm.getmName()))
				return;
			String adminMan = cm.getmName();
			tvAdmin.setText(adminMan);
		}
	}
	public void initData() {
		initAdmin(empId);
		initMans();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			// 选择上级单联
			if (requestCode == 106) {
				// The single-pick result replaces empId.
				String mid = ContactUtil.chooseOneReslut();
				empId = mid;
				initAdmin(mid);
			}
			// 选择上级多联
			if (requestCode == 2) {
				// For several superiors, tvAdmin shows the joined names and empId becomes the
				// joined id string from BaseUtils. An empty result changes neither.
				List<SelData> tmpDatas = ContactUtil.chooseManResultArr(null, SytevioApplication.getgMCoId());
				if (StrUtil.listNotNull(tmpDatas)) {
					String mans = BaseUtils.getManBySel(tmpDatas);
					empId = BaseUtils.getManParamBySel(tmpDatas);
					if (StrUtil.notEmptyOrNull(mans))
						tvAdmin.setText(mans);
				}
			}
		}

		// Request code 3 is handled whatever the resultCode is. It stops if the shared selection
		// was cleared meanwhile.
		if (requestCode == 3) {
			if (SytevioApplication.getInstance().getmAtData() == null)
				return;

			this.bAll = getSelectData().isAllContacts();

			// 所有人
			if (bAll) {
				// Choosing everyone clears the shared selection. This path, like the null case
				// above, returns before super.onActivityResult.
				getSelectData().clear();
				initAll();
				return;
			} else {
				// 部分人
				scDpIds = "";
				scMids = "";

				if (getSelectData().getCanSelctMids() != null)
					for (String str : getSelectData().getCanSelctMids()) {
						// Entries containing "=" count only if ContactUtil.isDep accepts them, and
						// then add their real key to scDpIds; all other entries are member ids.
						// For example, entries a and b give scMids "a,b".
						if (str.contains("=")) {
							// 选择了部门
							if (ContactUtil.isDep(str)) {
								if (StrUtil.isEmptyOrNull(scDpIds))
									scDpIds = ContactUtil.getRealKey(str);
								else
									scDpIds += "," + ContactUtil.getRealKey(str);
							}
						} else {
							// 选择了成员
							if (StrUtil.isEmptyOrNull(scMids))
								scMids = str;
							else
								scMids += "," + str;
						}
					}
				else {
					// With no raw entry list, both strings are taken from the selection's own
					// parameter helpers.
					scDpIds = getSelectData().getParamDepIdStr();
					scMids = getSelectData().getParamMidStr("", true);
				}
				depList = BaseUtils.getDepInfo(scDpIds);
				List<SelData> tmpDatas = BaseUtils.getMansByMids(scMids);
				if (!StrUtil.listNotNull(tmpDatas)) {
					mids = new ArrayList<String>();
				} else {
					// mids is replaced on every result, and is empty when no member matches.
					mids = new ArrayList<String>();
					for (SelData tmp : tmpDatas) {
						mids.add(tmp.getsId());
					}
				}
				initNotAll();
				initMans();
				// If the result names no members and no departments, the scope falls back to
				// everyone and the selection is cleared.
				if (StrUtil.listIsNull(mids) && StrUtil.listIsNull(depList)) {
					bAll = true;
					getSelectData().clear();
					initAll();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isUpOne() {
		return upOne;
	}

	public void setUpOne(boolean upOne) {
		this.upOne = upOne;
	}
	protected void chooseUp() {
		//true:一级 false:多级
		if (upOne) {
			ContactUtil.chooseAdmin(ctx, "上级", null, SytevioApplication.getgMCoId());
		} else {
			chooseUpMore();
		}
	}
	protected void chooseUpMore() {
		// Configures the shared selection for choosing superiors in the current company, then
		// opens it with request code 2. That result is parsed above.
		ctx.getSeletData().setAtTitle("上级");
		ctx.getSeletData().setSelCoId(SytevioApplication.getgMCoId());
		ctx.getSeletData().setPassType("tag");
		ContactUtil.chooseOthers(ctx, ctx.getSeletData(), 2, true, false);
	}
	protected abstract void contentView();
	protected abstract void partInParam();

	protected abstract void save();

	// 查看
	protected abstract void view();
}
