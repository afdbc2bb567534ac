/*
 * Searches the local database for friends and enterprise contacts and builds one flat list of
 * SelData rows. Header rows (Sheader) and "more" rows (Send) are mixed in with the results.
 * searchDo picks the queries from sKey and currentSer; with an empty sKey it shows a preview of
 * friends and contacts grouped by company, with a "more" row after each cut group. Tapping a
 * "more" row reopens this activity for that group, with its company id, title, search key and
 * type. Tapping a result opens its detail screen, and a RESULT_OK from that screen reruns the
 * search.
 */
package com.sytevio.wq.modules.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.contact.ContactDetailActivity;
import com.sytevio.wq.modules.member.adapter.MemberSerAdapter;

import java.util.List;

public class MemberSerActivity extends SharedSearchActivity<SelData> {
	
	private MemberSerAdapter adapter;
	/**
	 * Passed as the company id on the friends "more" row.
	 */
	private String fCoId = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes false to the load-more switch; each search fills the whole list in one pass.
		getPlSearch().setmListLoadMore(false);
		ViewUtils.showViews(this, R.id.ll_show);
	}
	
	@Override
	public SharedSearchAdapter<SelData> getAdapter() {
		// Created on first use; later calls return the same adapter.
		if (adapter == null) {
			adapter = new MemberSerAdapter(this);
		}
		return adapter;
	}

	@Override
	public void searchDo() {
		// Cleared first so every search rebuilds the rows from nothing.
		getSelDatas().clear();
		if (StrUtil.notEmptyOrNull(sKey)) {
			if (currentSer.value() == WorkEnum.SearchEnum.S_MEMBER.value()) {
				addMember(false);
				getAdapter().setItems(getSelDatas());
			} else if (currentSer.value() == WorkEnum.SearchEnum.S_CONTACT.value()) {
				addEnterprises(getCoIdParam());
				getAdapter().setItems(getSelDatas());
			}
		} else {
			addMember(true);
			addEnterprises(null);
			getAdapter().setItems(getSelDatas());
		}
		showHomeView(getSelDatas());
		// Runs after either branch; no headers are added when nothing matches, so an empty list
		// here means no results.
		if (StrUtil.listIsNull(getSelDatas())) {
			L.toastShort("没有搜索到任何信息");
		}
		

	}

	
	/**
	 * Does nothing unless CoConfig.want_friend is set. With more true, " LIMIT 3" is appended to
	 * the where string from GlobalUtil.getSerKey. When 3 rows come back a "more" row follows; 2
	 * rows add none. Exactly 3 matches still add a "more" row.
	 */
	private void addMember(boolean more) {
		if (CoConfig.want_friend) {
			String limitStr = "";
			if (more) {
				limitStr = " LIMIT 3";
			}
			List<MemberData> members = getDbUtil()
					.findAllByWhere(
							MemberData.class,
							GlobalUtil.getSerKey(WorkEnum.SearchEnum.S_MEMBER.value(),
									etSearch.getText().toString()) + limitStr);
			if (StrUtil.listNotNull(members)) {
				addHeader("朋友");
				int end = members.size();
				for (int i = 0; i < end; i++) {
					SelData tmpSelData = members.get(i);
					getSelDatas().add(tmpSelData);
				}
				if (more && members.size() == 3) {
					addEnd(WorkEnum.SearchEnum.S_MEMBER.value(), fCoId, "朋友");
				}

			}
		}
	}

	/**
	 * With a company id, every match goes under one header named after that company, or "其他".
	 * Without one, matches are grouped into runs of consecutive rows that share a coId. Each run
	 * shows at most 3 contacts, and its third contact adds a "more" row. Example: coIds A,A,A,A,B
	 * give header A, three A rows, more(A), header B, one B row.
	 */
	private void addEnterprises(String coId) {
		List<EnterpriseContact> contacts = getDbUtil().findAllByWhere(EnterpriseContact.class,
				GlobalUtil.getSerKey(WorkEnum.SearchEnum.S_CONTACT.value(), etSearch.getText().toString(), coId));
		if (!StrUtil.listIsNull(contacts)) {

			if (StrUtil.notEmptyOrNull(coId)) {
				CompanyInfoData coInfo = ContactUtil.getCoInfoByCoId(coId);
				String title = "其他";
				if (coInfo != null) {
					title = coInfo.getCoName();
				}
				addHeader(title);
				getSelDatas().addAll(contacts);
			} else {
				String lastCoId = null;
				CompanyInfoData coInfo;
				int coBegin = 0;
				EnterpriseContact tmpContact;
				String currentCoId;
				for (int i = 0; i < contacts.size(); i++) {
					tmpContact = contacts.get(i);
					if (tmpContact != null) {
						currentCoId = tmpContact.getCoId();
						// The first run's header is added only when company info is found; later
						// runs fall back to "其他".
						if (lastCoId == null) {
							coBegin = i;
							lastCoId = tmpContact.getCoId();
							coInfo = ContactUtil.getCoInfoByCoId(lastCoId);
							if (coInfo != null) {
								addHeader(coInfo.getCoName());
							}
						}
						if (lastCoId.equalsIgnoreCase(currentCoId)) {
							// i - coBegin is the row's offset within its run, so offsets 0 to 2
							// are shown and offset 2 triggers the "more" row.
							if (i - coBegin <= 2) {
								getSelDatas().add(tmpContact);
								if ((i - coBegin) == 2) {
									coInfo = ContactUtil.getCoInfoByCoId(currentCoId);
									addEnd(WorkEnum.SearchEnum.S_CONTACT.value(), currentCoId, coInfo != null ? coInfo.getCoName() : "其他");
								}
							}
						} else {
							coBegin = i;
							coInfo = ContactUtil.getCoInfoByCoId(currentCoId);
							addHeader(coInfo != null ? coInfo.getCoName() : "其他");
							getSelDatas().add(tmpContact);
						}
						lastCoId = currentCoId;
					}
				}
			}
		}
	}

	/**
	 * Builds a "more" row flagged Send, carrying the type, company id and title that onItemClick
	 * forwards to the next search screen.
	 */
	protected void addEnd(int type, String coId, String title) {
		SelData ememberData = new SelData();
		ememberData.setSend(true);
		ememberData.setgCoId(coId);
		ememberData.setStitle(title);
		ememberData.setsType(type);
		getSelDatas().add(ememberData);

	}

	protected void addHeader(String title) {
		SelData memberData = new SelData();
		memberData.setStitle(title);
		memberData.setSheader(true);
		getSelDatas().add(getSelDatas().size(), memberData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseData selData = (BaseData) parent.getItemAtPosition(position);
		// Header rows ignore taps. The Send check comes before the type checks, so "more" rows
		// always open a new search.
		if (!selData.isSheader()) {
			if (selData.isSend()) {
				hideKeyboard();
				Intent newIntent = new Intent(this, MemberSerActivity.class);
				newIntent.putExtra("title", selData.getStitle());
				newIntent.putExtra("param_coid", selData.getgCoId());
				newIntent.putExtra("search_key", lastText);
				newIntent.putExtra("search_type", selData.getsType());
				startActivity(newIntent);
			} else if (selData instanceof EnterpriseContact) {
				Intent newIntent = new Intent(this, ContactDetailActivity.class);
				newIntent.putExtra("contact", (EnterpriseContact) selData);
				newIntent.putExtra("param_coid", selData.getgCoId());
				// Request codes 100 and 101 are the ones onActivityResult reacts to.
				startActivityForResult(newIntent, 100);
				
			} else if (selData instanceof MemberData) {
				Intent newIntent = new Intent(this, MemberDetailActivity.class);
				newIntent.putExtra("KEY_BASE_DATA", (MemberData) selData);
				startActivityForResult(newIntent, 101);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; the search is rerun so edits made on the detail screen show in
		// the list.
		if (resultCode == -1 && (requestCode == 100 || requestCode == 101)) {
			searchDo();
		}
	}

}
