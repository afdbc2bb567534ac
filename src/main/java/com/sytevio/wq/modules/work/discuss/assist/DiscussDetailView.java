/*
 * Runs the create, edit and read-only screens of a discussion inside SharedDiscussDetailActivity,
 * holding its views and turning user edits into request parameters. initView must run first, since
 * every later method uses the views it looks up; initData then fills them from a passed
 * DiscussData, refreshed once from the server, or with defaults for a new discussion. Edits go to
 * one of two lazily made parameter objects, chosen by newDiscuss, so setNewDiscuss and setbModify
 * must be called before data is bound. publishDiscuss and modifyDiscuss queue the chosen
 * parameters and their pictures in the local database, start AttachService and close the activity.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.imageselect.ImageListActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.EndTimeView;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.params.DiscussDataParams;
import com.sytevio.wq.data.net.work.task.PartInData;
import com.sytevio.wq.modules.assist.attach.AttachActivity;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.service.OnDismiss;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every bound row and button, and as the OnDismiss callback that
 * the visibility dialog (id 1004) triggers.
 */
public class DiscussDetailView implements OnDismiss, View.OnClickListener{

	/**
	 * Owning activity; it supplies the views, the database helper, the logged-in user and the
	 * start-for-result calls.
	 */
	private SharedDiscussDetailActivity ctx;

	private EditTextWithClear etDiscussName;
	private EditTextWithClear etDiscussDetail;
	private TextView tvAdmin;
	private TextView tvEndTime;
	private TextView tvVisible;
	private TextView tvStartTime;
	private LinearLayout llPicture;
	private TextView tvDiscussCreate;
	/**
	 * Full width and wrapped height, set on the picture container when the grid may need more than
	 * one row.
	 */
	private LinearLayout.LayoutParams twoLineParam;
	
	private TextView tvAttachCount;
	private RelativeLayout rlAttach;
	private CommonImageView ivAttach;
	
	private TextView btMore;
	private TextView btLess;
	private RelativeLayout rlMoreLess;
	private LinearLayout llPartInContent;
	
    private View endView;
	
	/**
	 * While false, onClick ignores every click, and member labels get no click handler unless
	 * newDiscuss is set.
	 */
	private boolean bModify = true;
	/**
	 * Decides whether edits are written to discussNewParams (true) or DiscussModifyParams (false).
	 */
	private boolean newDiscuss = false;
	
	/**
	 * Null for a brand-new discussion until getDiscussData creates one; replaced by the server
	 * reply in getDiscussDataFromNet.
	 */
	private DiscussData discussData;
	private DiscussDataParams discussNewParams;
	private DiscussDataParams DiscussModifyParams;
	
	private LayoutInflater inflater;

	private PictureGridView pictrueView;
	
	/**
	 * Maps each remote picture URL to its attachment id; built only in edit mode by
	 * initDiscussView and read by modifyDiscuss.
	 */
	private Map<String, String> mapFileIds;
	
	/**
	 * Made on first use by getVisableView; its checked state is set only at that moment.
	 */
	private VisableDiscussView visableView;
	
	/**
	 * Optional text that initNewDiscuss puts into the title field.
	 */
	private String fromMsg;
	
	public DiscussDetailView(SharedDiscussDetailActivity ctx, DiscussData discussData) {
		this.ctx = ctx;
		this.discussData = discussData;
	}
	
	/**
	 * Looks up every view from the activity's layout; no other method can run before this one has.
	 */
	public void initView() {
		inflater = LayoutInflater.from(this.ctx);
		rlAttach = (RelativeLayout)ctx.findViewById(R.id.rlAttach);
		tvAttachCount = (TextView)ctx.findViewById(R.id.tvAttachCount);
		ivAttach = (CommonImageView)ctx.findViewById(R.id.ivAttach);
		tvAdmin = (TextView)ctx.findViewById(R.id.tv_admin);
		etDiscussName = (EditTextWithClear)ctx.findViewById(R.id.et_discuss_name);
		tvStartTime = (TextView)ctx.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView)ctx.findViewById(R.id.tv_end_time);
		tvVisible = (TextView)ctx.findViewById(R.id.tv_visible);
		etDiscussDetail = (EditTextWithClear)ctx.findViewById(R.id.et_discuss_detail);
		btMore = (TextView)ctx.findViewById(R.id.bt_more);
		btLess = (TextView)ctx.findViewById(R.id.bt_less);
		endView = ctx.findViewById(R.id.hs_endtime);
		llPartInContent = (LinearLayout)ctx.findViewById(R.id.ll_part_in_content);
		rlMoreLess = (RelativeLayout)ctx.findViewById(R.id.rl_moreless);
		tvDiscussCreate = (TextView)ctx.findViewById(R.id.tv_discuss_create);
		llPicture = (LinearLayout)ctx.findViewById(R.id.ll_media_content);
		// The grid's add action opens the image picker with request code REQ_ALBUM; the activity
		// receives the result.
		this.pictrueView = new PictureGridView(ctx, true) {
			@Override
			public void addPicture() {
				DiscussDetailView.this.ctx.startToActivityForResult(ImageListActivity.class, SelectMediaUtils.REQ_ALBUM);	
			}
		};
		llPicture.addView(this.pictrueView);
		this.twoLineParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The view is not kept; only its callback matters. A nonzero interval is added to the
		// start time parsed from tvStartTime: with a start of 10:00, an interval of 3600000 gives
		// 11:00. The value 1 first moves that date to 23:59 of the start day, so the end becomes
		// one millisecond after 23:59. The result goes into both parameter objects.
		new EndTimeView(ctx) {
			@Override
			public void onChangeTimeByScroller(long timeInteval) {
				// An interval of 0 clears the shown end time and the eDate stored in both params.
				if(timeInteval==0){
					ViewUtils.setTextView(DiscussDetailView.this.tvEndTime, "");
					DiscussDetailView.this.getDiscussNewParams().seteDate(null);
					DiscussDetailView.this.getDiscussModifyParams().seteDate(null);
				}else{
					String startStr = DiscussDetailView.this.tvStartTime.getText().toString();
					Date date = TimeUtils.dateFromString(startStr);
					if(timeInteval==1){
						date.setHours(23);
						date.setMinutes(59);
					}
					long times = date.getTime()+timeInteval;
					ViewUtils.setTextView(DiscussDetailView.this.tvEndTime, TimeUtils.getDateFromLong(times));
					DiscussDetailView.this.getDiscussNewParams().seteDate(times);
					DiscussDetailView.this.getDiscussModifyParams().seteDate(times);
				}
			}
		};

		// Direct view references are bound here; the second call binds by id through the activity.
		// Both routes end in onClick.
		ViewUtils.bindClickListenerOnViews(this, btMore, btLess, llPartInContent);
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.ll_admin, R.id.ll_sms_admin, R.id.ll_start_time, R.id.ll_end_time,
				R.id.ll_ser_catelog, R.id.ll_part_in, R.id.bt_publish, R.id.ll_media_content);

	}

	/**
	 * The posted Runnable fills the views on a later turn of the current thread's looper, while
	 * the detail request starts at once. A later server reply redraws the views through
	 * initDiscussView. With no data and newDiscuss false, nothing is filled.
	 */
	public void initData(boolean bModify) {
		this.bModify = bModify;

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (discussData != null) {
					initDiscussView(discussData);
				} else {
					if (newDiscuss) {
						initNewDiscuss();
					}
				}
			}
		});

		if (discussData != null) {
			getDiscussDataFromNet(discussData.getdId());
		}
	}

	/**
	 * The member id is kept as the view's tag, which publishDiscuss reads back. In edit mode the
	 * principal is written only when it changes: with an existing principal "a", choosing "a"
	 * leaves the parameters alone, and choosing "b" stores "b". With no existing principal, the
	 * choice is always stored.
	 */
	public void setTvAdmin(String name, String mid) {
		ViewUtils.setTextView(tvAdmin, name);
		tvAdmin.setTag(mid);
		// update the new admin
		if (newDiscuss) {
			getDiscussNewParams().setPrin(mid);
		} else {
			if ((discussData != null) && StrUtil.notEmptyOrNull(discussData.getPrinId())) {
				if (!tvAdmin.getTag().equals(discussData.getPrinId())) {
					getDiscussModifyParams().setPrin(((String)tvAdmin.getTag()));
				}
			} else {
				getDiscussModifyParams().setPrin(((String)tvAdmin.getTag()));
			}
		}
	}

	/**
	 * Defaults a new discussion to the logged-in user as principal, the current time as start and
	 * partner visibility. The shown and stored start times come from two separate clock reads.
	 */
	private void initNewDiscuss() {
		LoginUserData user = this.ctx.getLoginUser();
		this.setTvAdmin(user.getmName(), user.getMid());
		ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(System.currentTimeMillis()));
		
		this.getDiscussNewParams().setbDate(System.currentTimeMillis());
		
		ViewUtils.setTextView(tvVisible, EnumData.VisableDiscuss.VISUAL_PARTNER.strName());
		this.getDiscussNewParams().setVb(EnumData.VisableDiscuss.VISUAL_PARTNER.order());
		
		if(StrUtil.notEmptyOrNull(getFromMsg())){
			etDiscussName.setInputText(getFromMsg());
		}
		pictrueView.setbAdd(true);
		llPicture.setLayoutParams(twoLineParam);
	}

	/**
	 * ContactUtil draws the chosen members and returns their ids and names under the keys read
	 * below. An empty selection stores empty strings, not null. In edit mode this matters:
	 * startToPartIn then preselects nothing and does not fall back to the saved members.
	 */
	public void setPartIn(ContactReturnData selectData) {
		Map<String, String> partMap = ContactUtil.setPartIn(ctx, llPartInContent, selectData);
		if(selectData.size()==0){//如果是空串，就设为空
			if(newDiscuss) {
				getDiscussNewParams().setTmans("");
				getDiscussNewParams().setTmanNames("");
			}else{
				getDiscussModifyParams().setTmans("");
				getDiscussModifyParams().setTmanNames("");
			}
		}else {
			String midStr = partMap.get("key_contact_mid");
			String nameStr = partMap.get("key_contact_name");
			if (newDiscuss) {
				getDiscussNewParams().setTmans(midStr);
				getDiscussNewParams().setTmanNames(nameStr);
			} else {
				getDiscussModifyParams().setTmans(midStr);
				getDiscussModifyParams().setTmanNames(nameStr);
			}
		}
	}

	/**
	 * Takes comma-separated names and ids, as in older data; if either is empty, the labels and
	 * the stored members are cleared. For example, "A,B" stores the two strings as given and draws
	 * two labels, A at position 0 and B at position 1.
	 */
	public void setPartIn(String name, String ids) {
		if(!StrUtil.notEmptyOrNull(name) || !StrUtil.notEmptyOrNull(ids)){
			llPartInContent.removeAllViews();
			if(newDiscuss) {
				getDiscussNewParams().setTmans("");
				getDiscussNewParams().setTmanNames("");
			}else{
				getDiscussModifyParams().setTmans("");
				getDiscussModifyParams().setTmanNames("");
			}
			return;
		}
		String[] names = name.split(",");
		if (newDiscuss) {
			getDiscussNewParams().setTmans(ids);
			getDiscussNewParams().setTmanNames(name);
		} else {
			getDiscussModifyParams().setTmans(ids);
			getDiscussModifyParams().setTmanNames(name);
		}
		if (names == null || names.length == 0)
			return;
		llPartInContent.removeAllViews();
		for (int j = 0; j < names.length; j++) {
			addMember(names[j], j);
		}

	}
	
	/**
	 * A pending visibility in the active parameter object wins over discussData's own value; with
	 * no discussData, partner visibility is checked. Later calls return the same instance without
	 * checking it again.
	 */
	public VisableDiscussView getVisableView(){
		if(visableView== null){
			visableView = new VisableDiscussView(ctx);
			if(discussData!=null){
				if(newDiscuss){
					if(getDiscussNewParams().getVb()!=null){
						visableView.setChecked(getDiscussNewParams().getVb());
					}else{
						visableView.setChecked(discussData.getVb());
					}
				}
				else{
					if(getDiscussModifyParams().getVb()!=null){
						visableView.setChecked(getDiscussModifyParams().getVb());
					}else{
						visableView.setChecked(discussData.getVb());
					}
				}
			}
			else{
				visableView.setChecked(EnumData.VisableDiscuss.VISUAL_PARTNER.order());
			}
		}
		return visableView;
	}

	/**
	 * Made on first use with the publish request type; every field starts unset until the screen
	 * writes it.
	 */
	public DiscussDataParams getDiscussNewParams() {
		if (this.discussNewParams == null) {
			this.discussNewParams = new DiscussDataParams(EnumData.RequestType.PUBLISH_DISCUSS.order());
		}
		return discussNewParams;
	}

	/**
	 * Made on first use with the edit request type; only changed or baseline fields get set.
	 */
	public DiscussDataParams getDiscussModifyParams() {
		if (this.DiscussModifyParams == null) {
			this.DiscussModifyParams = new DiscussDataParams(EnumData.RequestType.EDIT_DISCUSS.order());
		}
		return DiscussModifyParams;
	}
	/**
	 * Made on first use so publishDiscuss can fill a discussion that did not exist yet.
	 */
	public DiscussData getDiscussData(){
		if(discussData==null){
			discussData = new DiscussData();
		}
		return discussData;
	}

	/**
	 * The requester id dId+"detail" is checked in onResult so that only this request's reply is
	 * applied. On success the reply replaces discussData, is drawn and is cached in the database;
	 * an error leaves what is already shown.
	 */
	private void getDiscussDataFromNet(final String dId) {
		if (dId != null) {
			ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_OFDETAILS.order());
			params.put("dId", dId);
			UserService.getDataFromServer(false, params, new ServiceRequester(ctx, dId + "detail") {
				@Override
				public void onResult(ResultEx data) {
					if (this.getId().equals(dId + "detail") && data.isSuccess()) {
						discussData = data.getDataObject(DiscussData.class);
						if (discussData != null) {
							initDiscussView(discussData);
							DiscussDetailView.this.ctx.getDbUtil().save(discussData);
						}
					}
				}
				@Override
				public void onError(Integer tag) {
					
				}
			});
		}
	}

	/**
	 * Each view is set only when its field is present, so a missing value keeps what the view
	 * already shows. This lets the server reply refine the first fill without blanking it.
	 */
	public void initDiscussView(DiscussData dsData) {
		if (dsData == null)
			return;
		// begin init view from data
		if (StrUtil.notEmptyOrNull(dsData.getTitle()) && etDiscussName != null) {
			etDiscussName.setInputText(dsData.getTitle());
		}
		if (StrUtil.notEmptyOrNull(dsData.getContent()) && etDiscussDetail != null) {
			etDiscussDetail.setInputText(dsData.getContent());
		}
		if (dsData.geteDate() != null) {
			ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(dsData.geteDate()));
		}
		
		if(dsData.getVb()!=null){
			// An unknown number gives null, which leaves the visibility text as it is.
			EnumData.VisableDiscuss privacy = EnumData.VisableDiscuss.valueOf(dsData.getVb().intValue());
			if(privacy!=null){
				ViewUtils.setTextView(tvVisible, privacy.strName());
			}
		}
		
		if (dsData.getbDate() != null && tvStartTime!=null) {
			ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(dsData.getbDate()));
		}
		if (StrUtil.notEmptyOrNull(dsData.getPrinId())) {
			EnterpriseContact contact = ContactUtil.getContactByMid(dsData.getPrinId());
			if(contact==null){
				ViewUtils.hideView(tvAdmin);
			}else{
				ViewUtils.setTextView(tvAdmin, contact.getName());
				ViewUtils.showView(tvAdmin);
			}

		} else {
			ViewUtils.hideView(tvAdmin);
		}
		// Stores the current principal as the baseline even when it is null, so an edit saved
		// without picking a new principal sends the existing one.
		getDiscussModifyParams().setPrin(dsData.getPrinId());
		// Members are expected as a JSON array of objects, each parsed as PartInData, and its
		// index is the label's position. A non-array string or a non-object element falls back to
		// the comma-separated names and ids, which also writes them into the active parameters.
		if (dsData.gettMans() != null) {
            try {
                JSONArray arr = new JSONArray(dsData.gettMans());
                llPartInContent.removeAllViews();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    if (StrUtil.notEmptyOrNull(temp.toString())) {
                        PartInData partIn = PartInData.fromString(PartInData.class, temp.toString());
                        if (partIn != null){
                            addMember(partIn.getName(), i);
                        }
                    }
                }
            } catch (JSONException e) {
                CheckedExceptionHandler.handleException(e);
                // 兼容旧版本
                this.setPartIn(dsData.gettManNames(), dsData.gettMans());
            } catch (ClassCastException e) {
                CheckedExceptionHandler.handleException(e);
                // 兼容旧版本
                this.setPartIn(dsData.gettManNames(), dsData.gettMans());
            }

		}

		// In edit mode, seeds the edit parameters' member list from the saved members before the
		// user changes anything.
		if(this.bModify){
			modifyPart();
		}
		// Pictures come as an attachment list; only their URLs go to the grid. More than four
		// pictures, for example five, switch to the two-line layout, and in read-only mode the add
		// tile is turned off.
		List<AttachmentData> gFiles = new ArrayList<AttachmentData>();
		if (StrUtil.notEmptyOrNull(dsData.getPics())) {
			ViewUtils.showViews(ctx, R.id.ll_media_content);
			gFiles = AttachmentData.fromList(AttachmentData.class, dsData.getPics());
			ArrayList<String> tmp = new ArrayList<String>();
			for(int i=0;i<gFiles.size();i++) {
				tmp.add(gFiles.get(i).getUrl());
			}
			if (tmp.size() > 4) {
				llPicture.setLayoutParams(twoLineParam);
			}
			pictrueView.setbAdd(false);
			pictrueView.setAddedPaths(tmp);
			pictrueView.getAdapter().setItems(tmp, false);
		} else {
			ViewUtils.hideViews(ctx, R.id.ll_media_content);
		}

		// Edit mode always shows the picture area with the two-line layout and the add tile, and
		// records each existing URL's id so that modifyDiscuss can tell which remote pictures were
		// kept.
		if (this.bModify) {
			ViewUtils.showViews(ctx, R.id.ll_media_content);
			llPicture.setLayoutParams(twoLineParam);
			mapFileIds = new HashMap<String, String>();
			if (StrUtil.listNotNull(gFiles)) {
				for(int i=0;i<gFiles.size();i++) {
					mapFileIds.put(gFiles.get(i).getUrl(), gFiles.get(i).getId());
				}
			}
			pictrueView.setbAdd(true);	
		}
		
		// The raw attachment string is captured for the click handler and passed to AttachActivity
		// under "key_attach"; the parsed list only supplies the count.
		final String attach = dsData.getAttach();
		List<AttachmentData> attachs = AttachmentData.fromList(AttachmentData.class,dsData.getAttach());
		
		if(StrUtil.listNotNull(attachs)){
			rlAttach.setVisibility(View.VISIBLE);
			ivAttach.setVisibility(View.VISIBLE);
			tvAttachCount.setVisibility(View.VISIBLE);
			tvAttachCount.setText(String.valueOf(attachs.size()));
			ivAttach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ctx, AttachActivity.class);
					intent.putExtra("key_attach", attach);
					ctx.startActivity(intent);
				}
			});
		}else{
			rlAttach.setVisibility(View.GONE);
			tvAttachCount.setVisibility(View.GONE);
			ivAttach.setVisibility(View.GONE);
		}
		
		// The creation line needs a creation date, a creator id and a contact found for that id;
		// if no contact is found the method returns here, and tvDiscussCreate keeps its earlier
		// text. The date and name are set in grey bold around fixed text.
		if(dsData.getcDate()!=null&&StrUtil.notEmptyOrNull(dsData.getcId())){
			EnterpriseContact contact = ContactUtil.getContactByMid(dsData.getcId());
			if(contact==null)
				return;
			String cData = "<font color='grey'><b>"+TimeUtils.getDisplayDateShow(String.valueOf(dsData.getcDate()))+"</b>"+
					",由</font>"+
					"<font color='grey'><b>"+contact.getName()+"</b>发起</font>";
			if(tvDiscussCreate != null){
				tvDiscussCreate.setText(Html.fromHtml(cData));
			}
			ViewUtils.showView(tvDiscussCreate);
		}
	}
	
	/**
	 * Joins attachment ids with commas and skips null entries: ids 5, null, 7 give "5,7". Returns
	 * null for a null, empty or all-null list.
	 */
	public String getFileIds(List<AttachmentData> gFiles) {
		StringBuffer idBuffer = new StringBuffer();
		if(StrUtil.listNotNull(gFiles)){
			for(int i=0;i<gFiles.size();i++) {
				AttachmentData data = gFiles.get(i);
				if(data==null)
					continue;
				if(idBuffer.length()==0) idBuffer.append(data.getId());
				else idBuffer.append(",").append(data.getId());
			}
		}
		return idBuffer.length()>0?idBuffer.toString():null;
	}

	/**
	 * Reads the field discussData, not initDiscussView's argument, and both callers pass that
	 * field. It builds a comma list of member ids without the logged-in user: members a, me, b
	 * give "a,b". Any failure is logged and leaves the member list unchanged.
	 */
	private void modifyPart() {
		if (discussData.gettMans() != null) {
			StringBuffer buffer = new StringBuffer();
            try {
                JSONArray arr = new JSONArray(discussData.gettMans());
                for (int i=0;i< arr.length();i++) {
                    JSONObject temp = (JSONObject)arr.get(i);
                    if(StrUtil.notEmptyOrNull(temp.toString())){
                        PartInData partIn = PartInData.fromString(PartInData.class, temp.toString());
                        if(partIn!=null && !partIn.getMid().equals(ctx.getMid())){
                            if(buffer.length()!=0) buffer.append(",");
                            buffer.append(partIn.getMid());
                        }
                    }
                }
                getDiscussModifyParams().setTmans(buffer.toString());
            } catch (Exception e) {
                CheckedExceptionHandler.handleException(e);
            }

		}
	}

	/**
	 * Preselects members in the contact picker. A new discussion uses its stored ids when they are
	 * not empty. An edit uses the edit parameters whenever they are non-null, even when empty, and
	 * otherwise derives ids from the saved members, leaving out the logged-in user. The picker
	 * data also goes into the application instance, and 107 is the request code.
	 */
	private void startToPartIn() {
		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle(ctx.getString(R.string.title_choose_part_in));
		intentData.setAdmin(false);
		intentData.setNshowSelf(true);
		if (newDiscuss) {
			if (StrUtil.notEmptyOrNull(getDiscussNewParams().getTmans()))
				intentData.setContact(getDiscussNewParams().getTmans());
		} else {
			if(getDiscussModifyParams().getTmans() != null){
				intentData.setContact(getDiscussModifyParams().getTmans());
			}else if(discussData.gettMans()!=null){

                StringBuffer idBuffer = new StringBuffer();
                try {
                    JSONArray arr = new JSONArray(discussData.gettMans());
                    for (int i=0;i< arr.length();i++) {
                        JSONObject temp = (JSONObject)arr.get(i);
                        if(StrUtil.notEmptyOrNull(temp.toString())){
                            PartInData partIn = PartInData.fromString(PartInData.class, temp.toString());
                            if(partIn!=null && !partIn.getMid().equals(ctx.getMid())){
                                if(idBuffer.length()!=0) idBuffer.append(",");
                                idBuffer.append(partIn.getMid());
                            }
                        }
                    }
                    intentData.setContact(idBuffer.toString());
                } catch (JSONException e) {
                    CheckedExceptionHandler.handleException(e);
                } catch (ClassCastException e) {
                    CheckedExceptionHandler.handleException(e);
                }

			}
		}
		SytevioApplication.getInstance().setmAtData(intentData);
		ctx.startToActivityForResult(ContactActivity.class, intentData.getAtTitle(), intentData, 107);
	}
	
	/**
	 * Reads the tag checked in the visibility dialog and shows its name. A new discussion always
	 * stores it. An edit stores it directly when discussData has no visibility and compares it
	 * with the existing value first otherwise; in edit mode with no discussData, only the text
	 * changes.
	 */
	public void setVisableView(){
		Integer tag = getVisableView().getChecd();
		EnumData.VisableDiscuss privacy = EnumData.VisableDiscuss.valueOf(tag.intValue());
		ViewUtils.setTextView(tvVisible, privacy.strName());
		if(newDiscuss){
			getDiscussNewParams().setVb(privacy.order());
		}else{
			if(discussData!=null){
				if(discussData.getVb()!=null){
					if(discussData.getVb()!=tag){
						getDiscussModifyParams().setVb(tag);
					}
				}else{
					getDiscussModifyParams().setVb(tag);
				}
			}
		}
	}

	/**
	 * Expands the optional rows of the compact layout and swaps the more button for the less
	 * button.
	 */
	public void showMore() {
		ViewUtils.showViews(ctx, R.id.ll_start_time, R.id.ll_admin,R.id.ll_ser_catelog,
				R.id.tv_admin, R.id.ll_detail, R.id.ll_media_content);
		ViewUtils.hideView(btMore);
		ViewUtils.showView(btLess);
	}

	/**
	 * Collapses the same rows that showMore opens and swaps the buttons back.
	 */
	public void showLess() {
		ViewUtils.hideViews(ctx, R.id.ll_start_time, R.id.ll_admin,R.id.ll_ser_catelog,
				R.id.tv_admin, R.id.ll_detail, R.id.ll_media_content);
		ViewUtils.showView(btMore);
		ViewUtils.hideView(btLess);
	}

	/**
	 * Edit layout: every row is shown and the collapse toggle, publish button and notice row are
	 * hidden. The category row stays enabled only for a new discussion.
	 */
	public void showModify() {
		ViewUtils.showViews(ctx, R.id.ll_start_time, R.id.ll_admin,R.id.ll_ser_catelog, R.id.ll_part_in, R.id.ll_detail,
				R.id.ll_media_content);
		ViewUtils.hideView(rlMoreLess);
		ViewUtils.showView(tvDiscussCreate);
		if(newDiscuss){
			ctx.findViewById(R.id.ll_ser_catelog).setEnabled(true);
		}else{
			ctx.findViewById(R.id.ll_ser_catelog).setEnabled(false);
		}
		
		ViewUtils.hideViews(ctx, R.id.bt_publish);
		ViewUtils.hideViews(ctx, R.id.ll_sms_admin);
	}

	/**
	 * Read-only layout: rows are shown but the text fields and every row are disabled, and the
	 * end-time scroller is hidden.
	 */
	public void showDetail() {
		ViewUtils.showViews(ctx, R.id.ll_start_time, R.id.ll_ser_catelog, R.id.rlAttach, R.id.ll_admin, 
				R.id.ll_part_in, R.id.ll_detail, R.id.ll_media_content);
		ViewUtils.hideView(rlMoreLess);
		ViewUtils.showView(tvDiscussCreate);
		ViewUtils.hideViews(ctx, R.id.bt_publish);
		ViewUtils.showViews(ctx, R.id.ll_sms_admin);
		etDiscussName.setEnabled(false);
		etDiscussDetail.setEnabled(false);
		ctx.findViewById(R.id.bt_publish).setEnabled(false);
		ctx.findViewById(R.id.ll_admin).setEnabled(false);
		ctx.findViewById(R.id.ll_start_time).setEnabled(false);
		ctx.findViewById(R.id.ll_end_time).setEnabled(false);
		ctx.findViewById(R.id.ll_ser_catelog).setEnabled(false);
		ctx.findViewById(R.id.ll_part_in).setEnabled(false);
		ctx.findViewById(R.id.ll_media_content).setEnabled(false);
		endView.setVisibility(View.GONE);
	}

	/**
	 * Empty names add nothing. The index is the child position for the new view, capped at the
	 * current child count.
	 */
	private void addMember(String name, Integer index) {
		// Inflated without a parent so the layout params set here apply when the label is added.
		if (StrUtil.notEmptyOrNull(name)) {
			TextView tv = (TextView) inflater.inflate(R.layout.view_reused_text_member, null);
			if (tv != null) {
				tv.setText(name);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 5, 5, 5);
				llPartInContent.addView(tv, Math.min(index, llPartInContent.getChildCount()), params);
				// A label whose name matches the principal's shown name is hidden, so the
				// principal is not listed again among the members.
				if (name.equals(tvAdmin.getText().toString())) {
					tv.setVisibility(View.GONE);
				}
				// Tapping a label reopens the member picker, but only while editing or creating.
				if (bModify || newDiscuss) {
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startToPartIn();
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// In read-only mode every click is dropped, including the more and less buttons.
		if (!bModify) {
			return;
		}
		// These three checks compare view instances and are independent of the id chain below.
		if(v == llPartInContent){
			startToPartIn();		
		}

		if (v == btMore) {
			showMore();
		}

		if (v == btLess) {
			showLess();
		}
		
		// Request code 106 is for picking the principal, 107 for members, and dialog 1004 is the
		// visibility chooser.
		if (v.getId() == R.id.bt_publish) {
			publishDiscuss();
		} else if (v.getId() == R.id.ll_admin) {
			ContactIntentData intentData = new ContactIntentData();
			intentData.setAtTitle(ctx.getString(R.string.title_choose_admin));
			intentData.setAdmin(true);
			SytevioApplication.getInstance().setmAtData(intentData);
			ctx.startToActivityForResult(ContactActivity.class, intentData.getAtTitle(), intentData, 106);
		} else if (v.getId() == R.id.ll_start_time) {
			showSelectBeginTime();
		} else if (v.getId() == R.id.ll_end_time) {
			showSelectEndTime();
		} else if (v.getId() == R.id.ll_ser_catelog) {
			ctx.showDialog(1004);
		} else if (v.getId() == R.id.ll_part_in) {
			startToPartIn();
		} 
	}
	/**
	 * The dialog starts at the pending end time in the active parameters, then discussData's end
	 * time, and otherwise has no value. A picked date goes only to the active parameter object,
	 * unlike the scroller callback, which writes both.
	 */
	private void showSelectEndTime() {
		Long eData = null;
		if (newDiscuss) {
			if (getDiscussNewParams().geteDate() != null)
				eData = getDiscussNewParams().geteDate();
			else if (discussData != null)
				eData = discussData.geteDate();
		} else {
			if (getDiscussModifyParams().geteDate() != null)
				eData = getDiscussModifyParams().geteDate();
			else if (discussData != null)
				eData = discussData.geteDate();
		}
		SharedDateDialog eDateDialog = new SharedDateDialog(
				ctx, eData, ctx.getString(R.string.tv_end_time),
				new SharedDateDialog.onDateChangedListener() {
					@Override
					public void dateChanged(Long date) {
						ViewUtils.setTextView(tvEndTime, TimeUtils.getDateFromLong(date));
						if (newDiscuss) {
							getDiscussNewParams().seteDate(date);
						} else {
							getDiscussModifyParams().seteDate(date);
						}
					}
				});
		eDateDialog.showAtLocation(this.llPartInContent, Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Mirrors showSelectEndTime for the start time, with the same fallback order and a single
	 * write target.
	 */
	private void showSelectBeginTime() {
		Long bDate = null;
		if(newDiscuss){
			if(getDiscussNewParams().getbDate()!=null) bDate = getDiscussNewParams().getbDate();
			else if(discussData != null) bDate = discussData.getbDate();
		}else{
			if(getDiscussModifyParams().getbDate()!=null) bDate = getDiscussModifyParams().getbDate();
			else if(discussData != null) bDate = discussData.getbDate();
		}
		SharedDateDialog bDateDialog = new SharedDateDialog(
				ctx, bDate, ctx.getString(R.string.tv_start_time), new SharedDateDialog.onDateChangedListener() {
					@Override
					public void dateChanged(Long date) {
						ViewUtils.setTextView(tvStartTime, TimeUtils.getDateFromLong(date));
						if (newDiscuss) {
							getDiscussNewParams().setbDate(date);
						} else {
							getDiscussModifyParams().setbDate(date);
						}

					}
				});
		bDateDialog.showAtLocation(this.llPartInContent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Closes the visibility dialog and then applies its selection; the order lets setVisableView
	 * read the final checked state.
	 */
	@Override
	public void dismiss() {
		ctx.dismissDialog(1004);
		this.setVisableView();
	}

	/**
	 * A title is required. The new parameters are copied into discussData with the status set to
	 * in progress, and the "ADD" placeholder tile is removed from the picture paths. The queued
	 * send row is read back with findTop, and its gId ties each picture upload row to it, so this
	 * relies on findTop returning the row just saved. Last, the upload service is started, the
	 * saved drafts for both fields are cleared and the activity closes.
	 */
	public void publishDiscuss() {
		String discussName = this.etDiscussName.getInputText();
		if (!StrUtil.notEmptyOrNull(discussName)) {
			DialogUtil.commonShowDialog(ctx,
					ctx.getString(R.string.tip_discuss_publish_no_title)).show();
			return;
		}

		// send to server
		getDiscussNewParams().setTitle(discussName);
		if (etDiscussDetail != null) {
			getDiscussNewParams().setContent(etDiscussDetail.getInputText());
		}
		getDiscussData().setTitle(getDiscussNewParams().getTitle());
		getDiscussData().setContent(getDiscussNewParams().getContent());
		getDiscussData().setcDate(System.currentTimeMillis());
		getDiscussData().setbDate(getDiscussNewParams().getbDate());
		getDiscussData().seteDate(getDiscussNewParams().geteDate());
		getDiscussData().setcId(ctx.getMid());
		getDiscussData().setPrinId((String)tvAdmin.getTag());
		getDiscussData().settMans(getDiscussNewParams().getTmans());
		getDiscussData().settManNames(getDiscussNewParams().getTmanNames());
		getDiscussData().setVb(getDiscussNewParams().getVb());
		//设置讨论初始化为进行中状态
		getDiscussData().setStatus(EnumData.StateEnum.IN_PROGRESS.order());
		List<String> paths = new ArrayList<String>();
		paths = pictrueView.getAddedPaths();
		if (paths.contains("ADD")) {
			paths.remove("ADD");
		}

		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.PUBLISH_DISCUSS.order(),
				discussName, TimeUtils.getLongTime(), getDiscussNewParams().toString());
		ctx.getDbUtil().save(waitSendData, false);
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		if (StrUtil.listNotNull(paths) && top!=null) {
			for (int i = 0; i < paths.size(); i++) {
				WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), paths.get(i),
						EnumData.AttachType.PICTURE.value());
				ctx.getDbUtil().save(waitUpFileData, false);
			}
		}

		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);

		StrUtil.etClear("DISCUSS_NAME", getEtDiscussName().getEtReused());
		StrUtil.etClear("DISCUSS_DETAILS", getEtDiscussDetail().getEtReused());

		ctx.finish();
	}

	/**
	 * Needs a loaded discussion and a title. Unset start and end dates fall back to the saved ones
	 * so that they are still sent.
	 */
	public void modifyDiscuss() {
		if (discussData == null) {
			DialogUtil.commonShowDialog(ctx,
					ctx.getString(R.string.tip_no_discuss)).show();
			return;
		}
		String discussName = this.etDiscussName.getInputText();
		if (!StrUtil.notEmptyOrNull(discussName)) {
			DialogUtil.commonShowDialog(ctx,
					ctx.getString(R.string.tip_discuss_publish_no_title)).show();
			return;
		}
		getDiscussModifyParams().setTitle(etDiscussName.getInputText());

		getDiscussModifyParams().setContent(etDiscussDetail.getInputText());

		getDiscussModifyParams().setdId(discussData.getdId());
		if (getDiscussModifyParams().getbDate() == null) {
			getDiscussModifyParams().setbDate(discussData.getbDate());
		}
		if (getDiscussModifyParams().geteDate() == null) {
			getDiscussModifyParams().seteDate(discussData.geteDate());
		}

		// Kept remote pictures are sent as ids: paths [remote u1 with id 3, local x, remote u2
		// with id 9] give fiIds "3,9". Local paths are marked by LOCAL_URL_TAG and are skipped
		// here.
		List<String> paths = new ArrayList<String>();
		paths = pictrueView.getAddedPaths();
		StringBuffer sbIds = new StringBuffer();
		for(int i=0;i<paths.size();i++) {
			String path = paths.get(i);
			if (path.contains(GlobalConstants.LOCAL_URL_TAG)) {
				continue;
			}
			if(mapFileIds.get(path) == null) {
				continue;
			}
			if (sbIds.length() == 0) {
				sbIds.append(mapFileIds.get(path));
			} else {
				sbIds.append(",").append(mapFileIds.get(path));
			}
		}
		getDiscussModifyParams().setFiIds(sbIds.toString());
		if (paths.contains("ADD")) {
			paths.remove("ADD");
		}
		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.EDIT_DISCUSS.order(),
				discussName, TimeUtils.getLongTime(), getDiscussModifyParams().toString());
		ctx.getDbUtil().save(waitSendData, false);
		WaitSendData top = ctx.getDbUtil().findTop(WaitSendData.class);
		// Only local paths are queued for upload, against the send row that findTop returns;
		// remote ones already exist and travel through fiIds.
		if (StrUtil.listNotNull(paths) && top!=null) {
			for (int i = 0; i < paths.size(); i++) {
				String path = paths.get(i);
				if (!path.contains(GlobalConstants.LOCAL_URL_TAG)) {
					continue;
				}
				WaitUpFileData waitUpFileData = new WaitUpFileData(top.getgId(), paths.get(i),
						EnumData.AttachType.PICTURE.value());
				ctx.getDbUtil().save(waitUpFileData, false);
			}
		}
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
		ctx.finish();
	}

	public boolean isbModify() {
		return bModify;
	}

	public void setbModify(boolean bModify) {
		this.bModify = bModify;
	}

	public boolean isNewDiscuss() {
		return newDiscuss;
	}

	public void setNewDiscuss(boolean newDiscuss) {
		this.newDiscuss = newDiscuss;
	}

	public String getFromMsg() {
		return fromMsg;
	}

	public void setFromMsg(String fromMsg) {
		this.fromMsg = fromMsg;
	}

	public EditTextWithClear getEtDiscussName() {
		return etDiscussName;
	}

	public EditTextWithClear getEtDiscussDetail() {
		return etDiscussDetail;
	}

	public PictureGridView getPictrueView() {
		return pictrueView;
	}

	public void setPictrueView(PictureGridView pictrueView) {
		this.pictrueView = pictrueView;
	}
}
