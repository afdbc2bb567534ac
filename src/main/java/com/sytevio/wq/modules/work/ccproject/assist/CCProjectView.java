/*
 * Drives the create, edit and detail form for one CC project inside a SharedProjectActivity. It
 * binds the form's widgets and fills them from a CCProjectData: first from the object given to the
 * constructor, then from a fresh copy fetched by project id. Every value is mirrored into one of
 * two lazily built CCProjectDataParams requests. The newProject flag picks the publish params;
 * otherwise, when bModify is set, the setters write the modify params. The public setters take
 * values chosen elsewhere: principal, zj, jb, service catalog, profession, address and units.
 * initView must run before initData, because the populating code uses the bound widget fields
 * without null checks. publishProject or modifyProject copies the text inputs into the matching
 * params and sends them. On success it updates the project data, records a message-list entry and
 * finishes the activity with a result intent.
 */
package com.sytevio.wq.modules.work.ccproject.assist;

import static com.sytevio.utils.StrUtil.notEmptyOrNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.EndDateView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.UnitData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.param.CCProjectDataParams;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.setting.modify.ModifyProvinceActivity;
import com.sytevio.wq.modules.work.project.SharedProjectActivity;
import com.sytevio.wq.modules.work.project.assist.ProjectView;
import com.sytevio.wq.modules.work.project.assist.ProjectVisableView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CCProjectView extends ProjectView {

	/**
	 * Free-text inputs. setBaseInfo writes loaded values into them, and their text is read back
	 * only when publishProject or modifyProject runs.
	 */
	private EditTextWithClear etProjectName, etTouzi, etWeituosx, etMainZhiyi, etBiaozhun, etCoNo, etPlNo, etJiananFee;
	
	private EditTextWithClear etProjectCnt, etMianji, etZongzaojia, etSongshen, etShending, etHezhen, etHejian, etHejianlv;
	
	/**
	 * Labels for picked values. tvAdmin, tvZj and tvJb also keep the picked member id in their
	 * view tag.
	 */
	private TextView tvStartTime, tvEndTime, tvVisible, tvAdmin;

	private TextView tvZj, tvJb;

	/**
	 * Created on the first getVisableView call, so its initial check is seeded only once.
	 */
	private ProjectVisableView visableView;

	/**
	 * The hs_endtime container, which holds the end-date scroller and is hidden by showDetail.
	 */
	private View endView;
	
	/**
	 * Publish request, built lazily by getProjectNewParams. It is written in new mode and sent by
	 * publishProject.
	 */
	private CCProjectDataParams projectNewParams;

	/**
	 * Edit request, built lazily by getProjectModifyParams. successModify sets it back to null, so
	 * the next edit starts from an empty request.
	 */
	private CCProjectDataParams projectModifyParams;

	/**
	 * Same object as the constructor argument, kept with its CCProjectData type. It is null for a
	 * brand-new project until getProjectData creates one.
	 */
	private CCProjectData projectData;
	
	/**
	 * Formats loaded numbers with at most two decimals and no trailing zeros or grouping. For
	 * example, 12.0 becomes "12", 3.14159 becomes "3.14" and 1234.5 becomes "1234.5".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");

	public CCProjectView(SharedProjectActivity ctx, CCProjectData projectData) {
		super(ctx, projectData, false);
		this.projectData = projectData;
	}

	@Override
	public void initView() {
		etProjectName = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_name);
		etTouzi = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_touzi);
		etWeituosx = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_weituo);
		etMainZhiyi = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_zhuyi);
		etBiaozhun = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_biaozhun);
		etCoNo = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_cono);
		etPlNo = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_plno);
		etJiananFee = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_jiananfee);
		etProjectCnt = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_projectcnt);
		etMianji = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_mianji);
		etZongzaojia = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_zongzaojia);
		etSongshen = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_songshen);
		etShending = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_shending);
		etHezhen = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_hezhen);
		etHejian = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_hejian);
		etHejianlv = (EditTextWithClear) ctx.findViewById(R.id.et_cc_project_hejianlv);
		
		tvAdmin = (TextView) ctx.findViewById(R.id.tv_cc_project_admin);
		tvStartTime = (TextView) ctx.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) ctx.findViewById(R.id.tv_end_time);
		tvVisible = (TextView) ctx.findViewById(R.id.tv_project_visible);
		endView = ctx.findViewById(R.id.hs_endtime);
		tvZj = (TextView) ctx.findViewById(R.id.tv_cc_project_zhaojia);
		tvJb = (TextView) ctx.findViewById(R.id.tv_cc_project_jiaoban);

		// Computes the default end date from whatever text tvStartTime holds right now. This
		// happens before the population that initData posts has run.
		projectEndTime();
		new EndDateView(ctx, 4, false) {

			@Override
			public void onChangeTimeByScroller(long timeInteval) {

				// The offset is added to the start label's day value. An offset of 86400000 ms
				// (one day) yields the day after the start.
				String startStr = tvStartTime.getText().toString();
				long times = TimeUtils.getYMDTimeLong(startStr) + timeInteval;
				// An offset of 0 clears the label and stores 0. publishProject and modifyProject
				// both omit "eDate" when the end is 0.
				if (timeInteval == 0) {
					times = 0;
					ViewUtils.setTextView(tvEndTime, "");
				} else {
					ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(times));
				}
				// Outside new mode the modify params take the value even when bModify is false.
				if (newProject)
					getProjectNewParams().setProjectEndDate(times);
				else
					getProjectModifyParams().setProjectEndDate(times);
			}
		};

		// Routes every picker row, the visibility row and the publish button to this.onClick.
		// showModify later rebinds only the two date rows.
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.ll_cc_ser_catelog, R.id.ll_cc_admin, R.id.ll_start_time,
				R.id.ll_end_time, R.id.ll_cc_zhaojia, R.id.ll_cc_jiaoban, R.id.ll_cc_address, R.id.ll_cc_mainper,
				R.id.ll_cc_weituodanwei, R.id.ll_cc_jianzhu, R.id.ll_cc_shigong, R.id.ll_cc_jianli, R.id.ll_cc_design,
				R.id.ll_cc_bianzhi, R.id.bt_publish, R.id.ll_cc_visual);
	}

	/*
	 * 设置负责人
	 */
	public void setTvAdmin(String name, String mid) {
		// The member id goes into the tag, which the edit branch below compares against the loaded
		// principal.
		ViewUtils.setTextView(tvAdmin, name);
		tvAdmin.setTag(mid);
		if (newProject) {
			getProjectNewParams().setPrin(mid);
		} else {
			if (bModify) {
				// 从服务器获取数据,则特别判断一下
				if (projectData != null && StrUtil.notEmptyOrNull(projectData.getPrinId()))
				{
					// In edit mode every pick goes into the modify params; picking the principal of
					// the project given to the constructor again puts that one back. New mode always
					// sets it. Outside both modes only the label and tag
					// change.
					if (!tvAdmin.getTag().equals(projectData.getPrinId()))
						getProjectModifyParams().setPrin((String) tvAdmin.getTag());
					else
						getProjectModifyParams().setPrin(projectData.getPrinId());
				}
				else 
					getProjectModifyParams().setPrin((String) tvAdmin.getTag());
			}
		}
	}

	/**
	 * Fills the zj row's name and id. The new/edit routing is the same as in setTvAdmin.
	 */
	public void setZj(String name, String mid) {
		ViewUtils.setTextView(tvZj, name);
		tvZj.setTag(mid);
		if (newProject) {
			getProjectNewParams().setZjId(mid);
		} else {
			if (bModify) {
				// 从服务器获取数据,则特别判断一下
				if (projectData != null && StrUtil.notEmptyOrNull(projectData.getZjId()))
				{
					// Same rule as the principal: every pick is recorded, and picking the
					// constructor's value again puts that one back.
					if (!tvZj.getTag().equals(projectData.getZjId()))
						getProjectModifyParams().setZjId((String) tvZj.getTag());
					else
						getProjectModifyParams().setZjId(projectData.getZjId());
				}
				else 
					getProjectModifyParams().setZjId((String) tvZj.getTag());
			}
		}
	}

	/**
	 * Fills the jb row's name and id, with the same routing and same-value rule as setZj.
	 */
	public void setJb(String name, String mid) {
		ViewUtils.setTextView(tvJb, name);
		tvJb.setTag(mid);
		if (newProject) {
			getProjectNewParams().setJbId(mid);
		} else {
			if (bModify) {
				// 从服务器获取数据,则特别判断一下
				if (projectData != null && StrUtil.notEmptyOrNull(projectData.getJbId()))
				{
					if (!tvJb.getTag().equals(projectData.getJbId()))
						getProjectModifyParams().setJbId((String) tvJb.getTag());
					else
						getProjectModifyParams().setJbId(projectData.getJbId());
				}
				else 
					getProjectModifyParams().setJbId((String) tvJb.getTag());
			}
		}

	}

	/**
	 * Stores the code as a decimal string, so 3 becomes "3", in the params of the current mode and
	 * then shows the enum's description. A code the enum does not know leaves the label empty.
	 * Outside new and edit modes only the label changes.
	 */
	public void setSerCatalog(int serCatalog) {

		if (newProject) {
			getProjectNewParams().setSerCatalog(serCatalog + "");
		} else {
			if (bModify) {
				getProjectModifyParams().setSerCatalog(serCatalog + "");
			}
		}
		WorkEnum.ProjectServiceTypeEnums enumData = WorkEnum.ProjectServiceTypeEnums.valueOf(serCatalog);
		if (enumData != null)
			ViewUtils.setTextView(ctx, R.id.tv_cc_ser_catelog, enumData.description());
		else
			ViewUtils.setTextView(ctx, R.id.tv_cc_ser_catelog, "");

	}

	/**
	 * Same scheme as setSerCatalog, applied to the main profession code stored with setProf.
	 */
	public void setMainPer(int mainPer) {
		if (newProject) {
			getProjectNewParams().setProf(mainPer + "");
		} else {
			if (bModify) {
				getProjectModifyParams().setProf(mainPer + "");
			}
		}
		WorkEnum.ProjectProfessionTypeEnums enumData = WorkEnum.ProjectProfessionTypeEnums.valueOf(mainPer);
		if (enumData != null)
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_mainper, enumData.description());
		else
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_mainper, "");
	}

	/*
	 * 设置地址
	 */
	public void setAddress(String cid, String pid, String address, String addressDetail) {
		// Only the province id, city id and detail text reach the params. The display name in
		// address is used for the label alone.
		if (newProject) {
			getProjectNewParams().setProId(pid);
			getProjectNewParams().setCityId(cid);
			getProjectNewParams().setAddr(addressDetail);
		} else {
			if (bModify) {
				getProjectModifyParams().setProId(pid);
				getProjectModifyParams().setCityId(cid);
				getProjectModifyParams().setAddr(addressDetail);
			}
		}

		
		// Nulls become empty strings, so the label is always both parts joined by a space.
		// setBaseInfo passes a null name, which gives a space followed by the detail. All-null
		// input gives a label of a single space.
		String addrStr = address == null ? "" : address; 
		String detailStr = addressDetail == null ? "" : addressDetail;
		ViewUtils.setTextView(ctx, R.id.tv_cc_project_address, addrStr + " " + detailStr);
	}

	/*
	 * 设置不同的类型，不同的值,往不同的地方进行添加
	 */
	public void setUnitInfo(String name, String people, String phone, int key) {
		// The key picks which of the six units to write. The codes 305 to 310 are the same request
		// codes onClick uses for the unit rows. Each case writes name, contact person and phone
		// into the params of the current mode, and the name into its label. Any other key does
		// nothing.
		switch (key) {
		case 305:
			if (newProject) {
				getProjectNewParams().setWeituo(name);
				getProjectNewParams().setWeituoPeople(people);
				getProjectNewParams().setWeituoPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setWeituo(name);
					getProjectModifyParams().setWeituoPeople(people);
					getProjectModifyParams().setWeituoPhone(phone);
				}
			}

			ViewUtils.setTextView(ctx, R.id.tv_cc_project_weituodw, name);
			break;
		case 306:
			if (newProject) {
				getProjectNewParams().setJianzhu(name);
				getProjectNewParams().setJianzhuPeople(people);
				getProjectNewParams().setJianzhuPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setJianzhu(name);
					getProjectModifyParams().setJianzhuPeople(people);
					getProjectModifyParams().setJianzhuPhone(phone);
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianzhu, name);
			break;
		case 307:
			if (newProject) {
				getProjectNewParams().setSigong(name);
				getProjectNewParams().setSigongPeople(people);
				getProjectNewParams().setSigongPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setSigong(name);
					getProjectModifyParams().setSigongPeople(people);
					getProjectModifyParams().setSigongPhone(phone);
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_shigong, name);
			break;
		case 308:
			if (newProject) {
				getProjectNewParams().setJianli(name);
				getProjectNewParams().setJianliPeople(people);
				getProjectNewParams().setJianliPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setJianli(name);
					getProjectModifyParams().setJianliPeople(people);
					getProjectModifyParams().setJianliPhone(phone);
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianli, name);
			break;
		case 309:
			if (newProject) {
				getProjectNewParams().setDesign(name);
				getProjectNewParams().setDesignPeople(people);
				getProjectNewParams().setDesignPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setDesign(name);
					getProjectModifyParams().setDesignPeople(people);
					getProjectModifyParams().setDesignPhone(phone);
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_design, name);
			break;
		case 310:
			if (newProject) {
				getProjectNewParams().setBianzhi(name);
				getProjectNewParams().setBianzhiPeople(people);
				getProjectNewParams().setBianzhiPhone(phone);
			} else {
				if (bModify) {
					getProjectModifyParams().setBianzhi(name);
					getProjectModifyParams().setBianzhiPeople(people);
					getProjectModifyParams().setBianzhiPhone(phone);
				}
			}
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_bianzhi, name);
			break;
		default:
			break;
		}
	}

	@Override
	public CCProjectData getProjectData() {
		// Creates an empty CCProjectData on first use, so the success paths always have an object
		// to fill, even for a new project.
		if (projectData == null)
			projectData = new CCProjectData();
		return projectData;
	}

	@Override
	public CCProjectDataParams getProjectNewParams() {
		// Built once with the publish request type and hasCoId set. The details request, by
		// contrast, clears hasCoId and names a company explicitly.
		if (projectNewParams == null) {
			projectNewParams = new CCProjectDataParams(EnumData.RequestType.CC_PROJECT_PUBLISH.order());
			projectNewParams.setHasCoId(true);
		}
		return projectNewParams;
	}

	@Override
	public CCProjectDataParams getProjectModifyParams() {
		// Built with the edit request type. Unlike the publish params, hasCoId is not set here.
		if (projectModifyParams == null)
			projectModifyParams = new CCProjectDataParams(EnumData.RequestType.CC_PROJECT_EDIT.order());

		return projectModifyParams;
	}

	private void projectEndTime() {

		// The parsed start date is used as the base value.
		String startStr = tvStartTime.getText().toString();
		Date date = TimeUtils.dateFromString(startStr);
		// 默认结束时间为开始后六天
		long times = date.getTime() + 518400000L;
		ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(times));
		getProjectNewParams().setProjectEndDate(times);
	}

	@Override
	public void initData(boolean bModify) {

		// Must be set before the posted runnable runs, because setters it reaches, such as
		// setSerCatalog and setTvAdmin, route by this flag.
		this.bModify = bModify;

		// new Handler() binds to the calling thread's looper, so population waits until the
		// current message finishes. With no project data and newProject false, the runnable fills
		// nothing.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				if (null != projectData) {
					initProjectView(projectData);
				} else {
					if (newProject)
						initNewProject();
				}
			}
		});

		// The details request starts right away. Its answer later repopulates the form through
		// initProjectView, overwriting what the posted runnable showed.
		if (projectData != null) {
			getProjectDataFromNet(projectData.getProjectId());
		}

	}

	/*
	 * 初始化一个新的项目
	 */
	private void initNewProject() {
		// 项目开始时间
		ViewUtils.setTextView(tvStartTime, TimeUtils.getDateYDM());
		// The begin date in the publish params is today's day value, matching the label set just
		// above.
		getProjectNewParams().setProjectBeginDate(TimeUtils.getYMDTimeLong());
		// 项目负责人
		SelData admin = ContactUtil.getCMByMid(ctx.getMid(), SytevioApplication.getgMCoId());
		if (admin != null) {
			ViewUtils.setTextView(tvAdmin, admin.getmName());
			getProjectNewParams().setPrin(admin.getsId());
		}
		// 可见性项目
		ViewUtils.setTextView(tvVisible, EnumData.VisableProject.VISUAL_PARTNER.strName());
		// The default visibility is VISUAL_PARTNER, the same value getVisableView checks when no
		// project exists.
		getProjectNewParams().setProjectVisible(EnumData.VisableProject.VISUAL_PARTNER.order());

	}

	private void getProjectDataFromNet(final String pjId) {
		// A null id sends nothing.
		if (pjId != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.CC_PROJECT_DETAILS.order());
			params.put("pjId", pjId);
			// Instead of the default company id, the request carries the project's own company via
			// setmCoId.
			params.setHasCoId(false);
			params.setmCoId(projectData.getgCoId());
			// The requester id pjId + "temp" is compared in onResult, so only this request's
			// answer is applied. An unsuccessful result or an empty data object leaves the form
			// unchanged.
			UserService.getDataFromServer(false, params, new ServiceRequester(ctx, pjId + "temp") {

				@Override
				public void onResult(ResultEx data) {
					if (getId().equals(pjId + "temp")) {
						if (data.isSuccess()) {
							CCProjectData tmpData = data.getDataObject(CCProjectData.class);
							if (tmpData != null) {
								initProjectView(tmpData);
							}
						}
					}
				}

				// Does nothing, so a failed fetch keeps the values filled from the constructor's
				// data.
				@Override
				public void onError(Integer statusCode) {
				}
			});
		}
	}

	/**
	 * Shared by the constructor's data and the fetched copy. A null argument is ignored.
	 */
	public void initProjectView(CCProjectData projectData) {
		if (null != projectData) {
			setBaseInfo(projectData);
			// Unlike the fields in setBaseInfo, an empty charge leaves both the input and the
			// modify params untouched rather than clearing them.
			String biaozhun = projectData.getCharge();
			if (notEmptyOrNull(biaozhun)) {
				etBiaozhun.setInputText(biaozhun);
				getProjectModifyParams().setCharge(biaozhun);
			}
			setUnitInfo(projectData);
		}
	}
	
	/**
	 * Writes each loaded field into its widget and the same value into the modify params, so an
	 * edit that leaves a field alone still sends its loaded value. Empty or null fields clear the
	 * widget and store null. Setters reached through setSerCatalog, setTvAdmin and setAddress
	 * write the params only in new or edit mode.
	 */
	protected void setBaseInfo(CCProjectData projectData)
	{

		// 项目名称
		if (notEmptyOrNull(projectData.getProjectTitle()) && etProjectName != null) {
			etProjectName.setInputText(projectData.getProjectTitle());
			getProjectModifyParams().setProjectTitle(projectData.getProjectTitle());
		} else {
			etProjectName.setInputText("");
			// An empty title is stored as "" rather than null, unlike the other fields.
			getProjectModifyParams().setProjectTitle("");
		}
		// 可见性
		if (projectData.getVisibleType() != null) {
			// A code the enum does not know clears the label but leaves the modify params
			// unchanged.
			EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(projectData.getVisibleType());
			if (privacy != null) {
				ViewUtils.setTextView(tvVisible, privacy.strName());
				getProjectModifyParams().setProjectVisible(privacy.order());
			} else {
				ViewUtils.setTextView(tvVisible, "");
			}
		} else {
			ViewUtils.setTextView(tvVisible, "");
			getProjectModifyParams().setProjectVisible(null);
		}
		// 开始时间
		if (projectData.getBeginDate() != null && tvStartTime != null) {
			ViewUtils.setTextView(tvStartTime, TimeUtils.getDateYMDFromLong(projectData.getBeginDate()));
			getProjectModifyParams().setProjectBeginDate(projectData.getBeginDate());
		} else {
			ViewUtils.setTextView(tvStartTime, "");
			getProjectModifyParams().setProjectBeginDate(null);
		}
		// 结束时间
		if (projectData.getEndDate() != null) {
			ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(projectData.getEndDate()));
			getProjectModifyParams().setProjectEndDate(projectData.getEndDate());
		} else {
			ViewUtils.setTextView(tvEndTime, "");
			getProjectModifyParams().setProjectEndDate(null);
		}
		// 服务目录
		Integer serCatalog = projectData.getSerCatalog();
		if (serCatalog != null) {
			// Goes through setSerCatalog, which touches the modify params only when bModify is
			// set.
			setSerCatalog(serCatalog);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_ser_catelog, "");
			getProjectModifyParams().setSerCatalog(null);
		}
		// 负责人
		String adminStr = projectData.getPrinId();
		if (notEmptyOrNull(adminStr)) {
			// The principal is looked up in the project's company. If no member is found, neither
			// the label nor the params change. An empty id goes through setTvAdmin("", "")
			// instead.
			SelData contact = ContactUtil.getCMByMid(adminStr, projectData.getgCoId());
			if (contact != null) {
				setTvAdmin(contact.getmName(), adminStr);
			}
		} else {
			setTvAdmin("", "");
		}

		// 建设项目批复、计划文号
		String plNo = projectData.getPlno();
		if (notEmptyOrNull(plNo)) {
			etPlNo.setInputText(plNo);
			getProjectModifyParams().setPlno(plNo);
		} else {
			etPlNo.setInputText("");
			getProjectModifyParams().setPlno(null);
		}

		// 施工图审查编号
		String coNo = projectData.getCono();
		if (notEmptyOrNull(coNo)) {
			etCoNo.setInputText(coNo);
			getProjectModifyParams().setCono(coNo);
		} else {
			etCoNo.setInputText("");
			getProjectModifyParams().setCono(null);
		}
		
		// 设计交付物
		Integer projectCnt = projectData.getProjectCnt();
		if (projectCnt != null) {
			etProjectCnt.setInputText(projectCnt + "");
			getProjectModifyParams().setProjectCnt(projectCnt + "");
		} else {
			etProjectCnt.setInputText("");
			getProjectModifyParams().setProjectCnt(null);
		}
		
		// 建筑面积
		Double mianji = projectData.getFloorage();
		if (mianji != null) {
			// Stores the same formatted string the input shows. For example, 1200.50 becomes
			// "1200.5" in both places.
			String tmpStr = df.format(mianji);
			etMianji.setInputText(tmpStr);
			getProjectModifyParams().setFloorage(tmpStr);
		} else {
			etMianji.setInputText("");
			getProjectModifyParams().setFloorage(null);
		}
		
		// 总造价
		Double zaongzaojia = projectData.getTotalCost();
		if (zaongzaojia != null) {
			String zaojiaString = df.format(zaongzaojia);
			etZongzaojia.setInputText(zaojiaString);
			getProjectModifyParams().setTotalCost(zaojiaString);
		} else {
			etZongzaojia.setInputText("");
			getProjectModifyParams().setTotalCost(null);
		}
		
		// 送审价
		Double songshen = projectData.getSubmittalCost();
		if (songshen != null) {
			String sonString = df.format(songshen);
			etSongshen.setInputText(sonString);
			getProjectModifyParams().setSubmittalCost(sonString);
		} else {
			etSongshen.setInputText("");
			getProjectModifyParams().setSubmittalCost(null);
		}
		
		// 审定价
		Double shending = projectData.getApprovalCost();
		if (shending != null) {
			String tmpStr = df.format(shending);
			etShending.setInputText(tmpStr);
			getProjectModifyParams().setApprovalCost(tmpStr);
		} else {
			etShending.setInputText("");
			getProjectModifyParams().setApprovalCost(null);
		}
		
		// 核真
		Double hezhen = projectData.getDerate();
		if (hezhen != null) {
			String tmpStr = df.format(hezhen);
			etHezhen.setInputText(tmpStr);
			getProjectModifyParams().setDerate(tmpStr);
		} else {
			etHezhen.setInputText("");
			getProjectModifyParams().setDerate(null);
		}
		
		// 核减
		Double hejian = projectData.getIncrement();
		if (hejian != null) {
			String tmpStr = df.format(hejian);
			etHejian.setInputText(tmpStr);
			getProjectModifyParams().setIncrement(tmpStr);
		} else {
			etHejian.setInputText("");
			getProjectModifyParams().setIncrement(null);
		}
		
		// 核减率
		Double hejianlv = projectData.getIncrementRatio();
		if (hejianlv != null) {
			String tmpStr = df.format(hejianlv);
			etHejianlv.setInputText(tmpStr);
			getProjectModifyParams().setIncrementRatio(tmpStr);
		} else {
			etHejianlv.setInputText("");
			getProjectModifyParams().setIncrementRatio(null);
		}
		
		String zjId = projectData.getZjId();
		if (notEmptyOrNull(zjId)) {
			// Unlike the principal, zj and jb names are looked up in the current company. The id
			// is stored even when no name is found, and the label then keeps its previous text.
			SelData zjContact = ContactUtil.getCMByMid(zjId, SytevioApplication.getgMCoId());
			if (zjContact != null) {
				ViewUtils.setTextView(ctx, R.id.tv_cc_project_zhaojia, zjContact.getmName());
			}
			getProjectModifyParams().setZjId(zjId);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_zhaojia, "");
			getProjectModifyParams().setZjId(null);
		}
		
		// 交办
		String jbId = projectData.getJbId();
		if (notEmptyOrNull(jbId)) {
			SelData jbContact = ContactUtil.getCMByMid(jbId, SytevioApplication.getgMCoId());
			if (jbContact != null) {
				ViewUtils.setTextView(ctx, R.id.tv_cc_project_jiaoban, jbContact.getmName());
			}
			getProjectModifyParams().setJbId(jbId);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jiaoban, "");
			getProjectModifyParams().setJbId(null);
		}
		
		// 地址
		String proId = projectData.getProId();
		String cityId = projectData.getCityId();
		String address = projectData.getAddr();
		// The address is used only when both the province and city ids are present. Otherwise
		// setAddress(null, null, null, null) sets the label to a single space and, in new or edit
		// mode, nulls the ids.
		if (notEmptyOrNull(proId) && notEmptyOrNull(cityId)) {
			setAddress(cityId, proId, null, address);
		} else {
			setAddress(null, null, null, null);
		}

		// 投资
		Double touzi = projectData.getTouZi();
		if (touzi != null) {
			etTouzi.setInputText(df.format(touzi));
			// Formats the value a second time; it yields the same string as the input shows.
			getProjectModifyParams().setTouZi(df.format(touzi));
		} else {
			etTouzi.setInputText("");
			getProjectModifyParams().setTouZi(null);
		}
		// 含建安费
		Double jiananFee = projectData.getJiananFee();
		if (jiananFee != null) {
			etJiananFee.setInputText(df.format(jiananFee));
			getProjectModifyParams().setJiananFee(df.format(jiananFee));
		} else {
			etJiananFee.setInputText("");
			getProjectModifyParams().setJiananFee(null);
		}
		
		// 主专业
		Integer mainPer = projectData.getProf();
		if (mainPer != null) {
			// Unlike setMainPer, an unknown code leaves the label as it was but still stores the
			// code.
			WorkEnum.ProjectProfessionTypeEnums enumData = WorkEnum.ProjectProfessionTypeEnums.valueOf(mainPer);
			if (enumData != null)
				ViewUtils.setTextView(ctx, R.id.tv_cc_project_mainper, enumData.description());
			getProjectModifyParams().setProf(mainPer + "");
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_mainper, "");
			getProjectModifyParams().setProf(null);
		}
		// 委托事项
		String weituoSx = projectData.getWeituoSx();
		if (notEmptyOrNull(weituoSx)) {
			etWeituosx.setInputText(weituoSx);
			getProjectModifyParams().setWeituoSx(weituoSx);
		} else {
			etWeituosx.setInputText("");
			getProjectModifyParams().setWeituoSx(null);
		}
		// 主要指标
		String zhuyi = projectData.getZhuYi();
		if (notEmptyOrNull(zhuyi)) {
			etMainZhiyi.setInputText(zhuyi);
			getProjectModifyParams().setZhuYi(zhuyi);
		} else {
			etMainZhiyi.setInputText("");
			getProjectModifyParams().setZhuYi(null);
		}

	}

	/*
	 * 设置项目的各单位信息
	 */
	protected void setUnitInfo(CCProjectData projectData) {
		// 委托单位
		String weituo = projectData.getWeituo();
		// For each unit, a UnitData snapshot is kept for onClick to hand to the unit picker. Name,
		// person and phone are also written to the modify params separately, with empty values
		// stored as null.
		String weituoPeople = projectData.getWeituoPeople();
		String weituoPhone = projectData.getWeituoPhone();
		weituoData = new UnitData(weituo, weituoPeople, weituoPhone);
		if (notEmptyOrNull(weituo)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_weituodw, weituo);
			getProjectModifyParams().setWeituo(weituo);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_weituodw, "");
			getProjectModifyParams().setWeituo(null);
		}
		if (notEmptyOrNull(weituoPeople)) {
			getProjectModifyParams().setWeituoPeople(weituoPeople);
		} else {
			getProjectModifyParams().setWeituoPeople(null);
		}
		if (notEmptyOrNull(weituoPhone)) {
			getProjectModifyParams().setWeituoPhone(weituoPhone);
		} else {
			getProjectModifyParams().setWeituoPhone(null);
		}

		// 建设单位
		String jianzhu = projectData.getJianzhu();
		String jianzhuPeople = projectData.getJianzhuPeople();
		String jianzhuPhone = projectData.getJianzhuPhone();
		jianzhuData = new UnitData(jianzhu, jianzhuPeople, jianzhuPhone);
		if (notEmptyOrNull(jianzhu)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianzhu, jianzhu);
			getProjectModifyParams().setJianzhu(jianzhu);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianzhu, "");
			getProjectModifyParams().setJianzhu(null);
		}
		if (notEmptyOrNull(jianzhuPeople)) {
			getProjectModifyParams().setJianzhuPeople(jianzhuPeople);
		} else {
			getProjectModifyParams().setJianzhuPeople(null);
		}
		if (notEmptyOrNull(jianzhuPhone)) {
			getProjectModifyParams().setJianzhuPhone(jianzhuPhone);
		} else {
			getProjectModifyParams().setJianzhuPhone(null);
		}

		// 施工单位
		String shigong = projectData.getSigong();
		String shigongPeople = projectData.getSigongPeople();
		String shigongPhone = projectData.getSigongPhone();
		shigongData = new UnitData(shigong, shigongPeople, shigongPhone);
		if (notEmptyOrNull(shigong)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_shigong, shigong);
			getProjectModifyParams().setSigong(shigong);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_shigong, "");
			getProjectModifyParams().setSigong(null);
		}
		if (notEmptyOrNull(shigongPeople)) {
			getProjectModifyParams().setSigongPeople(shigongPeople);
		} else {
			getProjectModifyParams().setSigongPeople(null);
		}
		if (notEmptyOrNull(shigongPhone)) {
			getProjectModifyParams().setSigongPhone(shigongPhone);
		} else {
			getProjectModifyParams().setSigongPhone(null);
		}

		// 监理单位
		String jianli = projectData.getJianli();
		String jianliPeople = projectData.getJianliPeople();
		String jianliPhone = projectData.getJianliPhone();
		jianliData = new UnitData(jianli, jianliPeople, jianliPhone);
		if (notEmptyOrNull(jianli)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianli, jianli);
			getProjectModifyParams().setJianli(jianli);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_jianli, "");
			getProjectModifyParams().setJianli(null);
		}
		if (notEmptyOrNull(jianliPeople)) {
			getProjectModifyParams().setJianliPeople(jianliPeople);
		} else {
			getProjectModifyParams().setJianliPeople(null);
		}
		if (notEmptyOrNull(jianliPhone)) {
			getProjectModifyParams().setJianliPhone(jianliPhone);
		} else {
			getProjectModifyParams().setJianliPhone(null);
		}

		// 设计单位
		String design = projectData.getDesign();
		String designPeople = projectData.getDesignPeople();
		String designPhone = projectData.getDesignPhone();
		designData = new UnitData(design, designPeople, designPhone);
		if (notEmptyOrNull(design)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_design, design);
			getProjectModifyParams().setDesign(design);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_design, "");
			getProjectModifyParams().setDesign(null);
		}
		if (notEmptyOrNull(designPeople)) {
			getProjectModifyParams().setDesignPeople(designPeople);
		} else {
			getProjectModifyParams().setDesignPeople(null);
		}
		if (notEmptyOrNull(designPhone)) {
			getProjectModifyParams().setDesignPhone(designPhone);
		} else {
			getProjectModifyParams().setDesignPhone(null);
		}

		// 编制单位
		String bianzhi = projectData.getBianzhi();
		String bianzhiPeople = projectData.getBianzhiPeople();
		String bianzhiPhone = projectData.getBianzhiPhone();
		bianzhiData = new UnitData(bianzhi, bianzhiPeople, bianzhiPhone);
		if (notEmptyOrNull(bianzhi)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_bianzhi, bianzhi);
			getProjectModifyParams().setBianzhi(bianzhi);
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_cc_project_bianzhi, "");
			getProjectModifyParams().setBianzhi(null);
		}
		if (notEmptyOrNull(bianzhiPeople)) {
			getProjectModifyParams().setBianzhiPeople(bianzhiPeople);
		} else {
			getProjectModifyParams().setBianzhiPeople(null);
		}
		if (notEmptyOrNull(bianzhiPhone)) {
			getProjectModifyParams().setBianzhiPhone(bianzhiPhone);
		} else {
			getProjectModifyParams().setBianzhiPhone(null);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The picker request codes (300, 106, 301, 302, 104, 304 and
		// 305–310) and dialog id 1004 tell which result comes back. The codes 305–310 are the keys
		// that setUnitInfo(name, people, phone, key) switches on. Each unit row also passes its
		// label string and current UnitData snapshot.
		if (v.getId() == R.id.bt_publish)
			publishProject();
		else if (v.getId() == R.id.ll_cc_visual)
			ctx.showDialog(1004);

		else if (v.getId() == R.id.ll_start_time)
			showSelectBeginTime();
		else if (v.getId() == R.id.ll_end_time)
			showSelectEndTime();
		else if (v.getId() == R.id.ll_cc_ser_catelog)
			ctx.startToActivityForResult(CCProjectServiceActivity.class, 300);
		else if (v.getId() == R.id.ll_cc_admin)
			ContactUtil.chooseAdmin(ctx, null, 106,
					SytevioApplication.getgMCoId());
		else if (v.getId() == R.id.ll_cc_zhaojia)
			ContactUtil.chooseAdmin(ctx, null, 301,
					SytevioApplication.getgMCoId());
		else if (v.getId() == R.id.ll_cc_jiaoban)
			ContactUtil.chooseAdmin(ctx, null, 302,
					SytevioApplication.getgMCoId());
		else if (v.getId() == R.id.ll_cc_address) {
			// The address picker receives a title and the "ccproject_detail_address" entry set to
			// "want".
			Map<String, String> addressMap = new HashMap<String, String>();
			addressMap.put("title", ctx.getString(R.string.setting_userinfo_province));
			addressMap.put("ccproject_detail_address", "want");
			ctx.startToActivityForResult(ModifyProvinceActivity.class, addressMap,
					104);
		} else if (v.getId() == R.id.ll_cc_mainper)
			ctx.startToActivityForResult(CCProjectProfessionTypeActivity.class,
					304);

		else if (v.getId() == R.id.ll_cc_weituodanwei)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_weituo),
					weituoData, 305);
		else if (v.getId() == R.id.ll_cc_jianzhu)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_jianzhu),
					jianzhuData, 306);
		else if (v.getId() == R.id.ll_cc_shigong)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_shigong),
					shigongData, 307);
		else if (v.getId() == R.id.ll_cc_jianli)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_jianli),
					jianliData, 308);
		else if (v.getId() == R.id.ll_cc_design)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_design),
					designData, 309);
		else if (v.getId() == R.id.ll_cc_bianzhi)
			ctx.startToActivityForResult(CCProjectUnitActivity.class, ctx.getString(R.string.cc_project_bianzhi),
					bianzhiData, 310);
	}

	// 选择结束日期
	private void showSelectEndTime() {
		// Hides the soft keyboard so it does not stay over the date dialog.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_end_time).getWindowToken(), 0);

		// The initial date comes from the params of the current mode, then the loaded project's
		// end date, else null. A 0 stored by the scroller is not null, so the dialog receives 0.
		Long eData = null;
		if (newProject) {
			if (getProjectNewParams().getProjectEndDate() != null) {
				eData = getProjectNewParams().getProjectEndDate();
			} else if (projectData != null) {
				eData = projectData.getEndDate();
			}
		} else {
			if (getProjectModifyParams().getProjectEndDate() != null) {
				eData = getProjectModifyParams().getProjectEndDate();
			} else if (projectData != null) {
				eData = projectData.getEndDate();
			}
		}

		SharedDateDialog eDateDialog = new SharedDateDialog(ctx, false, eData, ctx.getString(R.string.tv_end_time),
				new SharedDateDialog.onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {
						// The chosen date goes to the label and to the params of the current mode.
						// Outside new mode it goes to the modify params even when bModify is
						// false.
						ViewUtils.setTextView(tvEndTime, TimeUtils.getDateYMDFromLong(date));
						if (newProject) {
							getProjectNewParams().setProjectEndDate(date);
						} else {
							getProjectModifyParams().setProjectEndDate(date);
						}

					}
				});
		eDateDialog.show();
	}

	// 选择开始日期
	private void showSelectBeginTime() {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ctx.findViewById(R.id.ll_start_time).getWindowToken(), 0);

		// Same lookup order as the end date: the current mode's params, then the loaded begin
		// date, else null.
		Long bDate = null;
		if (newProject) {
			if (getProjectNewParams().getProjectBeginDate() != null) {
				bDate = getProjectNewParams().getProjectBeginDate();
			} else if (projectData != null) {
				bDate = projectData.getBeginDate();
			}
		} else {
			if (getProjectModifyParams().getProjectBeginDate() != null) {
				bDate = getProjectModifyParams().getProjectBeginDate();
			} else if (projectData != null) {
				bDate = projectData.getBeginDate();
			}
		}

		SharedDateDialog bDateDialog = new SharedDateDialog(ctx, false, bDate, ctx.getString(R.string.tv_start_time),
				new SharedDateDialog.onDateChangedListener() {

					@Override
					public void dateChanged(Long date) {
						ViewUtils.setTextView(tvStartTime, TimeUtils.getDateYMDFromLong(date));
						if (newProject) {
							getProjectNewParams().setProjectBeginDate(date);
						} else {
							getProjectModifyParams().setProjectBeginDate(date);
						}

					}
				});
		bDateDialog.show();

	}

	@Override
	public void dismiss() {
		// Dialog 1004 is the one onClick opens for visibility. It is closed before setVisableView
		// reads the checked choice and applies it.
		ctx.dismissDialog(1004);
		setVisableView();
	}

	@Override
	public ProjectVisableView getVisableView() {

		// Built once. The initial check comes from the current mode's params, then the project's
		// visibility, and falls back to VISUAL_PARTNER when there is no project.
		if (visableView == null) {
			visableView = new ProjectVisableView(ctx);
			visableView.setDismiss(this);
			if (projectData != null) {
				if (newProject) {
					if (getProjectNewParams().getProjectVisible() != null) {
						visableView.setChecked(getProjectNewParams().getProjectVisible());
					} else
						visableView.setChecked(projectData.getVisibleType());
				} else {
					if (getProjectModifyParams().getProjectVisible() != null) {
						visableView.setChecked(getProjectModifyParams().getProjectVisible());
					} else
						visableView.setChecked(projectData.getVisibleType());
				}

			} else
				visableView.setChecked(EnumData.VisableProject.VISUAL_PARTNER.order());
		}

		return visableView;

	}

	@Override
	public void setVisableView() {

		// In edit mode every choice is recorded when the project already had a visibility, so
		// picking the original again puts it back. A project with no visibility records nothing here.
		Integer tag = getVisableView().getChecd();
		// New mode stores privacy.order(), while edit mode stores the raw checked tag.
		EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(tag);
		ViewUtils.setTextView(tvVisible, privacy.strName());
		if (newProject)
			getProjectNewParams().setProjectVisible(privacy.order());
		else {
			if (projectData != null && projectData.getVisibleType() != null) {
				getProjectModifyParams().setProjectVisible(tag);
			}
		}

	}

	@Override
	protected void publishProjectWqListDo(ProjectData projectData) {
		// Builds a message-list entry: publish type, project id, title, fixed content text,
		// principal id as both mid and avatar, current time and current company.
		TalkListData mData = new TalkListData();
		mData.setType(EnumData.RequestType.CC_PROJECT_PUBLISH.order());
		mData.setBusiness_id(projectData.getProjectId());
		mData.setTitle(projectData.getProjectTitle());
		mData.setContent("启动了项目");
		mData.setMid(projectData.getPrinId());
		mData.setAvatar(projectData.getPrinId());
		mData.setTime(TimeUtils.getLongTime());
		mData.setgCoId(SytevioApplication.getgMCoId());

		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());

		DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		// Saved locally only when a DbUtil exists and the project id is non-empty.
		// BaseUtils.upadteTalkListOne runs in either case.
		if (null != dbUtil && notEmptyOrNull(mData.getBusiness_id())) {
			dbUtil.save(mData, false);
		}
		BaseUtils.upadteTalkListOne(mData);
	}

	@Override
	protected void editProjectWqListDo(ProjectData projectData) {
		// Same shape as the publish entry but with the edit type and text. It is not saved to the
		// database and goes to XUtil.upadteTalkList instead.
		TalkListData mData = new TalkListData();
		mData.setType(EnumData.RequestType.CC_PROJECT_EDIT.order());
		mData.setBusiness_id(projectData.getProjectId());
		mData.setTitle(projectData.getProjectTitle());
		mData.setContent("编辑了项目");
		mData.setMid(projectData.getPrinId());
		mData.setAvatar(projectData.getPrinId());
		mData.setTime(TimeUtils.getLongTime());
		mData.setgCoId(SytevioApplication.getgMCoId());

		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());

		XUtil.upadteTalkList(mData);
	}

	/*
	 * 发布项目
	 */
	@Override
	public void publishProject() {
		// A title is required. Without one, a dialog is shown and nothing is sent.
		final String projectName = etProjectName.getInputText();
		if (notEmptyOrNull(projectName)) {
			getProjectNewParams().setProjectTitle(projectName);
			// These seven fields are copied only when non-empty. An empty input leaves any earlier
			// value in the publish params.
			if (etBiaozhun != null && notEmptyOrNull(etBiaozhun.getInputText()))
				getProjectNewParams().setCharge(etBiaozhun.getInputText());
			if (etMainZhiyi != null && notEmptyOrNull(etMainZhiyi.getInputText()))
				getProjectNewParams().setZhuYi(etMainZhiyi.getInputText());
			if (etTouzi != null && notEmptyOrNull(etTouzi.getInputText()))
				getProjectNewParams().setTouZi(etTouzi.getInputText());
			if (etWeituosx != null && notEmptyOrNull(etWeituosx.getInputText()))
				getProjectNewParams().setWeituoSx(etWeituosx.getInputText());
			if (etCoNo != null && notEmptyOrNull(etCoNo.getInputText()))
				getProjectNewParams().setCono(etCoNo.getInputText());
			if (etPlNo != null && notEmptyOrNull(etPlNo.getInputText()))
				getProjectNewParams().setPlno(etPlNo.getInputText());

			if (etJiananFee != null && notEmptyOrNull(etJiananFee.getInputText()))
				getProjectNewParams().setJiananFee(etJiananFee.getInputText());

			// These three fields store null when their input is empty.
			if (etProjectCnt != null) {
				String projectCnt = etProjectCnt.getInputText();
				if (StrUtil.notEmptyOrNull(projectCnt))
					getProjectNewParams().setProjectCnt(projectCnt);
				else
					getProjectNewParams().setProjectCnt(null);
			}
			
			if (etMianji != null) {
				String mianji = etMianji.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setFloorage(mianji);
				else
					getProjectNewParams().setFloorage(null);
			}
			
			if (etZongzaojia != null) {
				String zongzhaojia = etZongzaojia.getInputText();
				if (StrUtil.notEmptyOrNull(zongzhaojia))
					getProjectNewParams().setTotalCost(zongzhaojia);
				else
					getProjectNewParams().setTotalCost(null);
			}
			
			// These five fields are copied only when non-empty.
			if (etSongshen != null) {
				String mianji = etSongshen.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setSubmittalCost(mianji);
			}
			
			if (etShending != null) {
				String mianji = etShending.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setApprovalCost(mianji);
			}
			
			if (etHezhen != null) {
				String mianji = etHezhen.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setDerate(mianji);
			}
			
			if (etHejian != null) {
				String mianji = etHejian.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setIncrement(mianji);
			}
			
			if (etHejianlv != null) {
				String mianji = etHejianlv.getInputText();
				if (StrUtil.notEmptyOrNull(mianji))
					getProjectNewParams().setIncrementRatio(mianji);
			}
			
			// Begin and end are sent as "bDate" and "eDate" strings of their long values. An end
			// of 0 omits "eDate".
			getProjectNewParams().put("bDate", getProjectNewParams().getProjectBeginDate().toString());
			if (getProjectNewParams().getProjectEndDate() != 0) {
				getProjectNewParams().put("eDate", getProjectNewParams().getProjectEndDate().toString());
			}
			// The title serves as the requester id and is compared in onResult to match the answer
			// to this send.
			UserService.getDataFromServer(true, getProjectNewParams(), new ServiceRequester(ctx, projectName) {

				@Override
				public void onResult(ResultEx data) {
					if (getId().equals(projectName)) {
						if (data.isSuccess()) {
							L.toastShort(R.string.tip_publish_success);

							ProjectData tmpData = data.getDataObject(ProjectData.class);
							// The new project id from the response must be stored before
							// successPublish builds the result and message entry from
							// getProjectData.
							getProjectData().setProjectId(tmpData.getProjectId());
							successPublish();
						} else {
							DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_publish_fail)).show();
						}
					}
				}
			});

		} else {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_project_publish_no_title)).show();
		}

	}

	private void successPublish() {
		// Copies the publish params onto the project data, with the end date passed through
		// TimeUtils.getYMDTimeLong. Creator and principal both get ctx.getMid().
		getProjectData().setCreateId(ctx.getMid());
		getProjectData().setPrinId(ctx.getMid());
		getProjectData().setVisibleType(getProjectNewParams().getProjectVisible());
		getProjectData().setBeginDate(getProjectNewParams().getProjectBeginDate());
		getProjectData().setEndDate(TimeUtils.getYMDTimeLong(getProjectNewParams().getProjectEndDate()));
		getProjectData().setProjectTitle(getProjectNewParams().getProjectTitle());
		getProjectData().setProjectTarget(getProjectNewParams().getProjectTarget());
		getProjectData().setStatus(PROJECT_PUBLISH_STATUS);

		// The message entry is built from the data filled above, so it must come after those
		// setters.
		publishProjectWqListDo(getProjectData());

		Intent newIntent = new Intent();
		// The result goes out under "new_project" with refresh key PROJECT, whereas successModify
		// adds CCPROJECT.
		newIntent.putExtra("new_project", getProjectData());
		ctx.setResult(Activity.RESULT_OK, newIntent);
		SytevioApplication.addRf(WorkEnum.RefeshKey.PROJECT);
		ctx.finish();
	}

	/*
	 * 显示修改
	 */
	@Override
	public void showModify() {
		// Only the two date rows get the click listener again, and the publish button is hidden.
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.ll_start_time, R.id.ll_end_time);
		ViewUtils.hideViews(ctx, R.id.bt_publish);
	}

	public void showDetail() {
		// Read-only layout: shows the detail sections, hides publish and disables the title input
		// and the start, end and service-catalog rows.
		ViewUtils.showViews(ctx, R.id.ll_start_time, R.id.ll_ser_catelog, R.id.ll_part_in, R.id.ll_detail,
				R.id.ll_media_content);
		ViewUtils.hideViews(ctx, R.id.bt_publish);
		etProjectName.setEnabled(false);
		ctx.findViewById(R.id.ll_start_time).setEnabled(false);
		ctx.findViewById(R.id.ll_end_time).setEnabled(false);
		ctx.findViewById(R.id.ll_ser_catelog).setEnabled(false);
		// Hides the end-date scroller container, so the end date cannot be changed here.
		endView.setVisibility(View.GONE);
	}

	/*
	 * 修改项目
	 */
	@Override
	public void modifyProject() {

		final String projectName = etProjectName.getInputText();

		if (notEmptyOrNull(projectName)) {
			// The title is stored before the project check, so it stays in the params even when no
			// project is loaded.
			getProjectModifyParams().setProjectTitle(etProjectName.getInputText());
			// Editing needs a loaded project, because its id goes into the request.
			if (projectData == null) {
				DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_no_project)).show();
			} else {
				getProjectModifyParams().setProjectId(projectData.getProjectId());
				
				// Each input here stores its text when non-empty and null when empty. Clearing an
				// input therefore clears that field in the request, unlike the publish path for
				// most fields.
				if (etBiaozhun != null) { // 招标项目,信息较多
					if (notEmptyOrNull(etBiaozhun.getInputText()))
						getProjectModifyParams().setCharge(etBiaozhun.getInputText());
					else
						getProjectModifyParams().setCharge(null);
				}
				if (etMainZhiyi != null) {
					if (notEmptyOrNull(etMainZhiyi.getInputText()))
						getProjectModifyParams().setZhuYi(etMainZhiyi.getInputText());
					else
						getProjectModifyParams().setZhuYi(null);
				}
				if (etTouzi != null) {
					if (notEmptyOrNull(etTouzi.getInputText()))
						getProjectModifyParams().setTouZi(etTouzi.getInputText());
					else
						getProjectModifyParams().setTouZi(null);
				}
				if (etWeituosx != null) {
					if (notEmptyOrNull(etWeituosx.getInputText()))
						getProjectModifyParams().setWeituoSx(etWeituosx.getInputText());
					else
						getProjectModifyParams().setWeituoSx(null);
				}

				if (etCoNo != null) {
					if (notEmptyOrNull(etCoNo.getInputText()))
						getProjectModifyParams().setCono(etCoNo.getInputText());
					else
						getProjectModifyParams().setCono(null);
				}

				if (etPlNo != null) {
					if (notEmptyOrNull(etPlNo.getInputText()))
						getProjectModifyParams().setPlno(etPlNo.getInputText());
					else
						getProjectModifyParams().setPlno(null);
				}
				if (etJiananFee != null) {
					if (notEmptyOrNull(etJiananFee.getInputText()))
						getProjectModifyParams().setJiananFee(etJiananFee.getInputText());
					else
						getProjectModifyParams().setJiananFee(null);
				}
				if (etProjectCnt != null) {
					String projectCnt = etProjectCnt.getInputText();
					if (StrUtil.notEmptyOrNull(projectCnt))
						getProjectModifyParams().setProjectCnt(projectCnt);
					else
						getProjectModifyParams().setProjectCnt(null);
				}
				// 建筑面积
				if (etMianji != null) {
					String mianji = etMianji.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setFloorage(mianji);
					else
						getProjectModifyParams().setFloorage(null);
				}
				// 总造价
				if (etZongzaojia != null) {
					String zongzhaojia = etZongzaojia.getInputText();
					if (StrUtil.notEmptyOrNull(zongzhaojia))
						getProjectModifyParams().setTotalCost(zongzhaojia);
					else
						getProjectModifyParams().setTotalCost(null);
				}
				// 送审价
				if (etSongshen != null) {
					String mianji = etSongshen.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setSubmittalCost(mianji);
					else
						getProjectModifyParams().setSubmittalCost(null);
				}
				// 审定价
				if (etShending != null) {
					String mianji = etShending.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setApprovalCost(mianji);
					else
						getProjectModifyParams().setApprovalCost(null);
				}
				// 核真
				if (etHezhen != null) {
					String mianji = etHezhen.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setDerate(mianji);
					else
						getProjectModifyParams().setDerate(null);
				}
				
				// 核减
				if (etHejian != null) {
					String mianji = etHejian.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setIncrement(mianji);
					else
						getProjectModifyParams().setIncrement(null);
				}
				
				// 核减率
				if (etHejianlv != null) {
					String mianji = etHejianlv.getInputText();
					if (StrUtil.notEmptyOrNull(mianji))
						getProjectModifyParams().setIncrementRatio(mianji);
					else
						getProjectModifyParams().setIncrementRatio(null);
				}
				
				// "bDate" is sent only when a begin date is present.
				if (getProjectModifyParams().getProjectBeginDate() != null)
					getProjectModifyParams().put("bDate", getProjectModifyParams().getProjectBeginDate().toString());
				// Same rule as on publish: an end of 0 sends no "eDate"; neither does a missing end.
				if (getProjectModifyParams().getProjectEndDate() != null
						&& getProjectModifyParams().getProjectEndDate() != 0) {
					getProjectModifyParams().put("eDate", getProjectModifyParams().getProjectEndDate().toString());
				}
				// The requester id is the title plus "modify", compared in onResult before the
				// result is applied.
				UserService.getDataFromServer(true, getProjectModifyParams(), new ServiceRequester(ctx, projectName
						+ "modify") {

					@Override
					public void onResult(ResultEx data) {
						if (getId().equals(projectName + "modify")) {
							if (data.isSuccess()) {
								successModify();
							} else
								DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.tip_publish_fail)).show();
						}
					}
				});
			}
		} else {
			DialogUtil.commonShowDialog(ctx, ctx.getString(R.string.discuss_publish_no_title)).show();
		}
	}

	private void successModify() {
		// Copies edited values back onto the project data: the title if non-empty, target and
		// begin if present, and the end if non-zero. Visibility is copied as is, so it is null
		// when never set in the modify params.
		if (notEmptyOrNull(getProjectModifyParams().getProjectTitle()))
			getProjectData().setProjectTitle(getProjectModifyParams().getProjectTitle());
		if (getProjectModifyParams().getProjectTarget() != null)
			getProjectData().setProjectTarget(getProjectModifyParams().getProjectTarget());
		if (getProjectModifyParams().getProjectBeginDate() != null)
			getProjectData().setBeginDate(getProjectModifyParams().getProjectBeginDate());
		if (getProjectModifyParams().getProjectEndDate() != null && getProjectModifyParams().getProjectEndDate() != 0)
			getProjectData().setEndDate(getProjectModifyParams().getProjectEndDate());
		getProjectData().setStatus(PROJECT_PUBLISH_STATUS);
		getProjectData().setVisibleType(getProjectModifyParams().getProjectVisible());
		
		// The message entry is built after the copies above, so it shows the edited title and
		// principal.
		editProjectWqListDo(getProjectData());
		
		SytevioApplication.addRf(WorkEnum.RefeshKey.CCPROJECT);
		// Clearing the modify params makes getProjectModifyParams build a new, empty request for
		// any later edit.
		projectModifyParams = null;

		Intent newIntent = new Intent();
		newIntent.putExtra("modify_project", getProjectData());
		ctx.setResult(Activity.RESULT_OK, newIntent);
		ctx.finish();
	}

	/**
	 * Plain accessors for the inherited flags. Changing them does not repopulate the form; it only
	 * changes where later setter calls write.
	 */
	@Override
	public boolean isbModify() {
		return bModify;
	}

	@Override
	public void setbModify(boolean bModify) {
		this.bModify = bModify;
	}

	@Override
	public boolean isNewProject() {
		return newProject;
	}

	@Override
	public void setNewProject(boolean newProject) {
		this.newProject = newProject;
	}

	/**
	 * UnitData snapshots set by setUnitInfo(CCProjectData) and handed to the unit picker by
	 * onClick. They stay null until a project is loaded, and the keyed setUnitInfo does not update
	 * them.
	 */
	private UnitData weituoData, jianzhuData, shigongData, jianliData, designData, bianzhiData;
}
