/*
 * Static helpers and shared static state for automatic position reporting and daily punch rules.
 * getPosition fetches each company's position-report setting and writes flags and a company-id
 * list into WPf preferences. getAllCompanyPunchRule then reads those keys back to decide whether
 * to fetch punch rules and whether to start or stop RTService. getPunchRule finds today's punch
 * record for a company, locally or from the server, sets ruleId and calls getRuleFromNet, which
 * loads the rule and appends it to listPunchRules, saved as JSON. Other methods fill the
 * no-position and no-punch member lists from the database or the server.
 */
package com.sytevio.wq.modules.work.location.assist;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.Hks;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.work.location.data.PunchTimeData;
import com.sytevio.wq.modules.work.location.rt.RTService;
import com.sytevio.wq.modules.work.punch.PunchPositionManageActivity;
import com.sytevio.wq.modules.work.punch.data.NoPositionMan;
import com.sytevio.wq.modules.work.punch.data.NoPunchMan;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.ReportPositionData;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {

	/**
	 * Members exempt from position reporting for the current company. lookNoPosition appends to
	 * it, and noManMid is rebuilt from it.
	 */
	public static List<NoPositionMan> tmpMans = new ArrayList<NoPositionMan>();
	public static List<NoPunchMan> notPunchs = new ArrayList<NoPunchMan>(); //不需要打卡的人
	
	/**
	 * Mids from tmpMans joined as "m1|m2|", or null when the list is empty.
	 */
	public static String noManMid;
	public static SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
	private static List<CompanyInfoData> infoDatas = new ArrayList<CompanyInfoData>();
	private static List<ReportPositionData> positionDatas = new ArrayList<ReportPositionData>();
	
	public static String open;
	public static List<PunchTimeData> list = new ArrayList<PunchTimeData>();
	public static PunchRecord todayRecord;
	/**
	 * Grows with every rule getRuleFromNet finds and is not cleared here, so the saved JSON holds
	 * every rule appended so far.
	 */
	public static List<PunchRule> listPunchRules = new ArrayList<PunchRule>();
	public static PunchRule todayRule;
	/**
	 * Rule id from the last record found. getPunchRule resets it and getRuleFromNet reads it.
	 */
	public static String ruleId;
	
//	获取自动推送位置数据
	public static void getPosition(final Context ctx) {
		// the database of the member logged in now (another login closes the earlier one)
		dbUtil = SytevioApplication.getInstance().getDbUtil();
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_FUNCTION.order());
		params.setHasCoId(false);
		UserService.getDataFromServer(params, new ServiceRequester(ctx) {
			
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					positionDatas = result.getDataArray(ReportPositionData.class);
					if(StrUtil.listNotNull(positionDatas)){
						boolean positionOn = false;
						for(ReportPositionData positionData : positionDatas){
							// Only the entry for the response's current company sets the
							// activity's aOpen and aTimeType and the location preferences.
							if(positionData.getCoId().equals(result.getgCoId())){
								PunchPositionManageActivity.aOpen=positionData.getaOpen();
								PunchPositionManageActivity.aTimeType=positionData.getaTimeType();
								WPf.getInstance().put(Hks.aTimeType_locaiotn, positionData.getaTimeType());
								if(positionData.getaOpen()==1){
									WPf.getInstance().put(Hks.isoff_locaiotn, ctx.getString(R.string.location_open));
									WPf.getInstance().put(Hks.aTimeType_locaiotn, positionData.getaTimeType());
									
								}
							}
							// isPosition_coId is overwritten for every entry. The loop stops at
							// the first entry with aOpen 1, part 1 and aTimeType 1, so its values
							// are kept; otherwise it stays true once any entry has positioning on.
							if (positionData.getaOpen()==1&&positionData.getPart()==1 ) {
								positionOn = true;
								WPf.getInstance().put(Hks.isPosition_coId, true);
								if(positionData.getaTimeType()==1){
									WPf.getInstance().put(Hks.aTimeType_coId, positionData.getaTimeType());
									break;
								}else{
									WPf.getInstance().put(Hks.aTimeType_coId, positionData.getaTimeType());
								}
							}else{
							  WPf.getInstance().put(Hks.isPosition_coId, positionOn);
							}
						}
						// Collects ids of entries with part 2 or aOpen 2, for example "a|b|". If
						// no entry matches, an empty value is stored.
						String coIds = "";
						for(ReportPositionData positionData : positionDatas){
							if(positionData.getPart()==2||positionData.getaOpen()==2){
								coIds += positionData.getCoId() + "|";
								WPf.getInstance().put(Hks.StringBuffer_coId, coIds);
							}
						}
						WPf.getInstance().put(Hks.StringBuffer_coId, coIds);
						// Runs after both preference keys are written, since
						// getAllCompanyPunchRule reads them back.
						getAllCompanyPunchRule(ctx,positionDatas);
					}
				}
			}
			
		});
	} 
//		获取所有加入的非自动定位公司的打卡规则
	private static void getAllCompanyPunchRule(Context context, List<ReportPositionData> ReportPositionData) {
		boolean isPunch = WPf.getInstance().get(Hks.isPosition_coId, Boolean.class, false);
		Integer timeType = WPf.getInstance().get(Hks.aTimeType_coId, Integer.class, 1);
		// Rules are fetched only when positioning is on and the stored time type is 2. timeType
		// defaults to 1 when unset.
		if(isPunch&&timeType!=null && timeType == 2){
			String coIds = WPf.getInstance().get(Hks.StringBuffer_coId, String.class);
			infoDatas = SytevioApplication.getInstance().getCos();
			// With no company list in the application, the report entries supply the company ids;
			// otherwise companies with status "2" are skipped. Ids found in the stored coIds
			// string are left out.
			if(StrUtil.listIsNull(infoDatas)){
				for(ReportPositionData data : ReportPositionData){
					if(!StrUtil.notEmptyOrNull(coIds) || !coIds.contains(data.getCoId()))
						getPunchRule(data.getCoId());
				}
			}else{
				for (CompanyInfoData data : infoDatas) {
					if(!data.getStatus().equalsIgnoreCase("2")){
						if(!StrUtil.notEmptyOrNull(coIds) || !coIds.contains(data.getCoId()))
							getPunchRule(data.getCoId());
					}
				}
			}
		}
		if (isPunch) {
			// Any pending RTService alarm is cancelled in both branches. The service is started
			// again only when positioning is on.
			if (RTService.alarmManager != null && RTService.pendingIntent != null)
				RTService.alarmManager.cancel(RTService.pendingIntent);
			L.e("启动自动上报位置服务");
			XUtil.callRTService(context);
		} else {
			if (RTService.alarmManager != null && RTService.pendingIntent != null)
				RTService.alarmManager.cancel(RTService.pendingIntent);
		}
	}
	/**
	 * Applies the getPosition loop's rule to one entry: when aOpen and part are both 1 it stores
	 * isPosition_coId true and the entry's aTimeType. Otherwise it changes nothing.
	 */
	public static void setPunchParm(ReportPositionData positionData){
		if (positionData.getaOpen()==1&&positionData.getPart()==1 ) {
			WPf.getInstance().put(Hks.isPosition_coId, true);
			if(positionData.getaTimeType()==1)
				WPf.getInstance().put(Hks.aTimeType_coId, positionData.getaTimeType());
			else{
				WPf.getInstance().put(Hks.aTimeType_coId, positionData.getaTimeType());
			}
		}
	}
	public static void getNoPositonManDb() {
		if (dbUtil != null) {
			// The company id goes through quoteSqlText before entering the where clause. noManMid
			// keeps its old value when no rows are found.
			tmpMans = dbUtil.findAllByWhere(NoPositionMan.class, "coId='"+quoteSqlText(SytevioApplication.getgMCoId())+"'");
			if (StrUtil.listNotNull(tmpMans)) {
				noManMid = getNoPositionManStr(tmpMans);
			}
				
		} 
	}
	
	public static void lookNoPosition() {
		dbUtil = SytevioApplication.getInstance().getDbUtil();
		ServiceParams params = new ServiceParams(EnumData.RequestType.AUTOMATIC_POSITION_PEOPLE.order());
		params.setHasCoId(false);
		params.setmCoId(SytevioApplication.getgMCoId());
		params.setSize(Integer.MAX_VALUE);
		UserService.getDataFromServer(params, new ServiceRequester() {
			
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<NoPositionMan> tmpArr = result.getDataArray(NoPositionMan.class);
					if (StrUtil.listNotNull(tmpArr)) {
						dbUtil.saveAll(tmpArr);
						// Server rows are saved and appended to whatever tmpMans already holds
						// rather than replacing it.
						tmpMans.addAll(tmpArr);
						noManMid = getNoPositionManStr(tmpMans);
					} 
				} 
				
			}
		});
	}

	public static String getNoPositionManStr(List<NoPositionMan> tmpMans) {
		String noPositonManStr = "";
		if (StrUtil.listIsNull(tmpMans)) {
			noPositonManStr = null;
		}else{
			for(NoPositionMan positionMan : tmpMans){
				noPositonManStr += positionMan.getMid() + "|";
			}
		}
		return noPositonManStr;
	}
	
	/**
	 * 获取所有不打卡的人员
	 */
	public static void getNoPunchMan() {
		if (dbUtil != null) {
			// A non-empty local list ends the call. The server is asked only when there is no
			// database or it has no rows, and an empty reply keeps the old list.
			notPunchs = dbUtil.findAllByCo(NoPunchMan.class);
				if (StrUtil.listNotNull(notPunchs)) {
					return;
				}
		}
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_NOT_PUNCH_MEN.order());
		params.setHasCoId(false);
		params.setmCoId(SytevioApplication.getgMCoId());
		params.setSize(Integer.MAX_VALUE);
		UserService.getDataFromServer(params, new ServiceRequester() {
			
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<NoPunchMan> tmpArr = result.getDataArray(NoPunchMan.class);
					if (StrUtil.listNotNull(tmpArr)) {
						notPunchs = tmpArr;
					} 
				} 
				
			}
		});
	}
	
	
//	获取公司今天的打卡规则
	public static void getPunchRule(String coId){
	  	// Reset first so a rule id from an earlier company is not reused when this one has no
	  	// record.
	  	ruleId = "";
	  	todayRecord = dbUtil.findByWhere(PunchRecord.class, "recordDate="
					+ TimeUtils.getTimesMorning() + " and mid = '"
					+ quoteSqlText(SytevioApplication.getInstance().getLoginUser().getMid())
					+ "' and gCoId = '"+quoteSqlText(coId)+"'");
				
	  	// A local record with a rule id skips the request for today's detail. Otherwise
	  	// getRuleFromNet runs only if the reply carries a rule id.
	  	if (todayRecord !=null&&StrUtil.notEmptyOrNull(todayRecord.getRuId())) {
	  		ruleId = todayRecord.getRuId();
			getRuleFromNet();
	  	} else {
			
			/**
			 * 多个 公司的打卡规则的设定
			 */
			ServiceParams sparams;
			sparams = new ServiceParams(
					EnumData.RequestType.GET_TODAY_PUNCH_DETAIL.order(), SytevioApplication
							.getInstance().getLoginUser().getMid(), null,
					null);
			sparams.setmCoId(coId);
			UserService.getDataFromServer(sparams, new ServiceRequester() {
				@SuppressLint("NewApi")
				@Override
				public void onResult(ResultEx result) {
					todayRecord = result.getDataObject(PunchRecord.class);
					if(todayRecord!=null&&StrUtil.notEmptyOrNull(todayRecord.getRuId())){
						LocationUtil.ruleId = todayRecord.getRuId();
						getRuleFromNet();
					}
				}
			});
		}

	}
	
	public static void getRuleFromNet() {
		if(!StrUtil.isEmptyOrNull(ruleId)){
			// Local rules are stored with an "r" prefix, so rule id 15 is looked up as "r15".
			todayRule = dbUtil.findByWhere(PunchRule.class, "ruleId='"+quoteSqlText(getPakeageRule(ruleId))+"'");
			if(todayRule != null){
				listPunchRules.add(todayRule);
				WPf.getInstance().put(Hks.PunchRules_List, JSON.toJSONString(listPunchRules));
			}else{
				ServiceParams sparams = new ServiceParams(
						EnumData.RequestType.PUNCH_RULE_DETAIL.order(), SytevioApplication
								.getInstance().getLoginUser().getMid(), null,
						null);
				sparams.put("rId", ruleId);
				UserService.getDataFromServer(sparams, new ServiceRequester() {
						@Override
						public void onResult(ResultEx result) {
							todayRule = result.getDataObject(PunchRule.class);
							if (todayRule == null) return;
							// A server rule is marked with fromSo 1 and given the same "r" prefix
							// before it is added, matching the local form.
							todayRule.setFromSo(1);
							todayRule.setRuleId(getPakeageRule(todayRule.getRuleId()));
							listPunchRules.add(todayRule);
							WPf.getInstance().put(Hks.PunchRules_List, JSON.toJSONString(listPunchRules));
						}
						@Override
						public void onError(Integer errCode) {
							super.onError(errCode);
						}
						
				});
			}
		}
	}
	
	/**
	 * <p>
	 * 打卡规则的前面加上r字母
	 * </p>
	 */
	private static String getPakeageRule(String ruleId){
		return "r"+ruleId;
	}

	private static String quoteSqlText(Object value) {
		// Doubles single quotes for SQL text, so O'Neil becomes O''Neil. A null value becomes the
		// text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
