/*
 * Fills the CC project detail layout from a CCProjectData. initProjectView writes the header, the
 * dates, the visibility, the enum-coded fields, the money figures, the resolved contacts, the
 * address and the creator line, then hands off to setUnitInfo for the per-unit name, person and
 * phone rows. Most fields are written only when present, so an absent value leaves whatever text
 * the layout already holds. The title is cleared to empty instead, and the target row is hidden.
 */
package com.sytevio.wq.modules.work.ccproject.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.modules.work.project.fragment.ProjectDetailFragment;

import java.text.DecimalFormat;

public class CCProjectDetailFragment extends ProjectDetailFragment {
	/**
	 * "0.##" prints at most two decimals and drops trailing zeros: 1200.0 gives "1200", 1234.5
	 * gives "1234.5", and 3.14159 gives "3.14".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");

	/**
	 * Inflates without attaching (attachToRoot is false) because the fragment framework adds the
	 * returned view to the container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ccproject_detail, container,
				false);
	}

	/**
	 * Returns without touching the views when the data is null, when ctx is null, or when the data
	 * is a plain ProjectData rather than a CCProjectData.
	 */
	@Override
	public void initProjectView(ProjectData pjData) {
		if (pjData == null || ctx == null || !(pjData instanceof CCProjectData))
			return;
		CCProjectData projectData = (CCProjectData) pjData;

		if (projectData.getProjectTitle() != null) {
			ViewUtils.setTextView(ctx, R.id.tv_project_title,
					projectData.getProjectTitle());
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_project_title, "");
		}

		// The target row is shown only for non-empty text. Otherwise the whole row is hidden
		// rather than left blank.
		if (projectData.getProjectTarget() != null
				&& StrUtil.notEmptyOrNull(pjData.getProjectTarget())) {
			ViewUtils.showViews(ctx, R.id.tv_project_target);
			ViewUtils.setTextView(ctx, R.id.tv_project_target,
					projectData.getProjectTarget());
		} else {
			ViewUtils.hideViews(ctx, R.id.tv_project_target);
		}

		// A missing begin date blanks its field. A missing end date below does not, and the old
		// text stays.
		if (projectData.getBeginDate() != null) {
			ViewUtils.setTextView(ctx, R.id.tv_newui_start_time,
					TimeUtils.getDateYMDFromLong(projectData
							.getBeginDate().longValue()));
		} else {
			ViewUtils.setTextView(ctx, R.id.tv_newui_start_time, "");
		}

		if (projectData.getEndDate() != null) {
			ViewUtils.setTextView(ctx, R.id.tv_newui_end_time, TimeUtils
					.getDateYMDFromLong(projectData.getEndDate().longValue()));
		}

		// The visibility code is mapped through the enum. A code that valueOf does not know
		// returns null, and the text is left unchanged.
		if (projectData.getVisibleType() != null) {
			EnumData.VisableProject privacy = EnumData.VisableProject.valueOf(projectData.getVisibleType().intValue());
			if (privacy != null)
				ViewUtils.setTextView(ctx, R.id.tv_newui_vis, privacy.strName());
		}

		// The service category shows in its own row; an unknown code leaves the row as it is.
		Integer serCatalog = projectData.getSerCatalog();
		if (serCatalog != null) {
			WorkEnum.ProjectServiceTypeEnums enumData = WorkEnum.ProjectServiceTypeEnums
					.valueOf(serCatalog.intValue());
			if (enumData != null) {
				ViewUtils.setTextView(ctx, R.id.tv_cc_ser_catelog,
						enumData.description());
			}
		}

		String plNo = projectData.getPlno();
		if (StrUtil.notEmptyOrNull(plNo)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_plco, plNo);
		}

		String coNo = projectData.getCono();
		if (StrUtil.notEmptyOrNull(coNo)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_cono, coNo);
		}

		// Appending "" turns the count into text, so 3 becomes "3".
		Integer projectCnt = projectData.getProjectCnt();
		if (projectCnt != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_projectcnt, projectCnt + "");
		}

		// Each money or area figure below goes through df. For example, a total cost of 5000.0
		// shows as "5000", and 12.345 shows as "12.35".
		Double mianji = projectData.getFloorage();
		if (mianji != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_mianji, "" + df.format(mianji));
		}

		Double zongzaojia = projectData.getTotalCost();
		if (zongzaojia != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_zongzaojia,
					df.format(zongzaojia));
		}

		Double songshen = projectData.getSubmittalCost();
		if (songshen != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_songshenzaojia,
					df.format(songshen));
		}
		
		Double shending = projectData.getApprovalCost();
		if (shending != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_shendingzaojia,
					df.format(shending));
		}
		
		Double hezeng = projectData.getDerate();
		if (hezeng != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_hezhen, df.format(hezeng));
		}
		
		Double hejian = projectData.getIncrement();
		if (hejian != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_hejian, df.format(hejian));
		}

		Double hejianlv = projectData.getIncrementRatio();
		if (hejianlv != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_hejianlv, df.format(hejianlv));
		}

		// The id is resolved to a contact name within the project's company. An id that
		// ContactUtil cannot resolve leaves the field untouched.
		String zjId = projectData.getZjId();
		if (StrUtil.notEmptyOrNull(zjId)) {
			SelData zjContact = ContactUtil.getCMByMid(zjId, projectData.getgCoId());
			if (zjContact != null)
				ViewUtils.setTextView(ctx, R.id.tv_cc_zaojia, zjContact.getmName());
		}

		String jbId = projectData.getJbId();
		if (StrUtil.notEmptyOrNull(jbId)) {
			SelData jbContact = ContactUtil.getCMByMid(jbId, projectData.getgCoId());
			if (jbContact != null)
				ViewUtils.setTextView(ctx, R.id.tv_cc_jiaoban,
						jbContact.getmName());
		}

		String proId = projectData.getProId();
		String cityId = projectData.getCityId();
		String address = projectData.getAddr();

		// The address text is written only when proId and cityId are both non-empty. The address
		// string itself is not checked here.
		if (StrUtil.notEmptyOrNull(proId) && StrUtil.notEmptyOrNull(cityId)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_address, address);
		}

		Double touzi = projectData.getTouZi();
		if (touzi != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_touzi, df.format(touzi));
		}

		Double jiananFee = projectData.getJiananFee();
		if (jiananFee != null) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jiananfee, ""
					+ df.format(jiananFee));
		}

		// Same enum lookup pattern as the service category, but using the profession enum: an
		// unknown code leaves the row unchanged.
		Integer mainPer = projectData.getProf();
		if (mainPer != null) {
			WorkEnum.ProjectProfessionTypeEnums enumData = WorkEnum.ProjectProfessionTypeEnums
					.valueOf(mainPer.intValue());
			if (enumData != null) {
				ViewUtils.setTextView(ctx, R.id.tv_cc_mainper,
						enumData.description());
			}
		}

		String weituoSx = projectData.getWeituoSx();
		if (StrUtil.notEmptyOrNull(weituoSx)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jiaobansx, weituoSx);
		}

		String zhuyi = projectData.getZhuYi();
		if (StrUtil.notEmptyOrNull(zhuyi)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_zhuyi, zhuyi);
		}

		String biaozhun = projectData.getCharge();
		if (StrUtil.notEmptyOrNull(biaozhun)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_biaozhun, biaozhun);
		}

		// Builds the creator line as HTML with two grey font spans, the display date and then the
		// creator's name. Html.fromHtml turns it into styled text. The line is set only if the
		// creator id resolves to a contact.
		if (projectData.getCreateId() != null
				&& StrUtil.notEmptyOrNull(projectData.getCreateId())) {
			SelData contact = ContactUtil.getCMByMid(projectData.getCreateId(),
					projectData.getgCoId());
			if (contact != null) {
				String cData = "<font color='#b5b5b6'>"
						+ TimeUtils.getDisplayDateShow(projectData
								.getCreateDate() + "") + "，由 </font>"
						+ "<font color='#b5b5b6'>" + contact.getmName()
						+ "发起</font>";
				TextView tv = (TextView) ctx.findViewById(R.id.tv_newui_create);
				tv.setText(Html.fromHtml(cData));
			}
		}

		// The unit rows are filled last, after every other section has been written.
		setUnitInfo(projectData);
	}

	/**
	 * Writes six unit groups (weituo, jianzhu, shigong, jianli, design and bianzhi), each made of
	 * a name, a contact person and a phone. Every value is set only when it is non-empty, so a
	 * blank value keeps the layout's existing text. The method is protected, so a subclass can
	 * override how unit data is shown.
	 */
	protected void setUnitInfo(CCProjectData projectData) {
		String weituo = projectData.getWeituo();
		String weituoPeople = projectData.getWeituoPeople();
		String weituoPhone = projectData.getWeituoPhone();

		if (StrUtil.notEmptyOrNull(weituo)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_weituo, weituo);
		}

		if (StrUtil.notEmptyOrNull(weituoPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_weituopeople, weituoPeople);
		}

		if (StrUtil.notEmptyOrNull(weituoPhone)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_weituophone, weituoPhone);
		}

		String jianzhu = projectData.getJianzhu();
		String jianzhuPeople = projectData.getJianzhuPeople();
		String jianzhuPhone = projectData.getJianzhuPhone();

		if (StrUtil.notEmptyOrNull(jianzhu)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianzhu, jianzhu);
		}

		if (StrUtil.notEmptyOrNull(jianzhuPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianzhupeople, jianzhuPeople);
		}

		if (StrUtil.notEmptyOrNull(jianzhuPhone)) {
			// This view id has an underscore before "phone", unlike the other phone ids, so it
			// must match the layout exactly if renamed.
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianzhu_phone, jianzhuPhone);
		}

		// The getters are spelled Sigong while the view ids use shigong. Both names stand as
		// written.
		String shigong = projectData.getSigong();
		String shigongPeople = projectData.getSigongPeople();
		String shigongPhone = projectData.getSigongPhone();

		if (StrUtil.notEmptyOrNull(shigong)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_shigong, shigong);
		}

		if (StrUtil.notEmptyOrNull(shigongPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_shigongpeople, shigongPeople);
		}

		if (StrUtil.notEmptyOrNull(shigongPhone)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_shigongphone, shigongPhone);
		}

		String jianli = projectData.getJianli();
		String jianliPeople = projectData.getJianliPeople();
		String jianliPhone = projectData.getJianliPhone();

		if (StrUtil.notEmptyOrNull(jianli)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianli, jianli);
		}

		if (StrUtil.notEmptyOrNull(jianliPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianlipeople, jianliPeople);
		}

		if (StrUtil.notEmptyOrNull(jianliPhone)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_jianliphone, jianliPhone);
		}

		String design = projectData.getDesign();
		String designPeople = projectData.getDesignPeople();
		String designPhone = projectData.getDesignPhone();

		if (StrUtil.notEmptyOrNull(design)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_design, design);
		}

		if (StrUtil.notEmptyOrNull(designPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_designpeople, designPeople);
		}

		if (StrUtil.notEmptyOrNull(designPhone)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_designphone, designPhone);
		}

		String bianzhi = projectData.getBianzhi();
		String bianzhiPeople = projectData.getBianzhiPeople();
		String bianzhiPhone = projectData.getBianzhiPhone();

		if (StrUtil.notEmptyOrNull(bianzhi)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_bianzhi, bianzhi);
		}

		if (StrUtil.notEmptyOrNull(bianzhiPeople)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_bianzhipeople, bianzhiPeople);
		}

		if (StrUtil.notEmptyOrNull(bianzhiPhone)) {
			ViewUtils.setTextView(ctx, R.id.tv_cc_bianzhiphone, bianzhiPhone);
		}
	}
}
