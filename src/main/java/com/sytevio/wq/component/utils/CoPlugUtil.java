/*
 * Reads, caches and refreshes per-company plugin records kept in the local database through
 * SytevioDbUtil. Lookups build where clauses from company ids and plug numbers, passing every
 * value through quoteValue first. getCompanyPlugAll skips the server when a non-forced call finds
 * local visible rows. Otherwise it replaces the stored rows with the server list, reapplies
 * visibility and sort overrides from CompanyPlugDataEx, and hands a PlugConfig of feature flags
 * and URL plugins to the application. Two other requests store boolean switches in WPfMid, some
 * under keys suffixed with the company id.
 */
package com.sytevio.wq.component.utils;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.wq.co.CompanyPlugData;
import com.sytevio.wq.data.net.wq.co.CompanyPlugDataEx;
import com.sytevio.wq.data.net.wq.co.PlugConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CoPlugUtil {

    /**
     * 当前企业显示的插件，按排序号和参数ID排序
     *
     * @return
     */
    public static List<CompanyPlugData> getCompanyPlugs() {
        // Only the current company's rows with showPlug = 1 are returned, ordered first by
        // sortNumber and then by paramId; the result is null when the database helper is missing.
        return getCompanyPlugs("coId='" + quoteValue(SytevioApplication.getgMCoId())
                + "' and showPlug = 1", "sortNumber ASC,paramId ASC");
    }

    public static boolean isPlugShow(String plugNo) {
        // Returns true only when at least one row matches the current company, the plug number and
        // showPlug = 1; with no database helper the flag stays false.
        CompanyPlugData tmp = null;
        boolean flag = false;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            tmp = dbUtil.findByWhere(CompanyPlugData.class, "coId='"
                    + quoteValue(SytevioApplication.getgMCoId()) + "' and showPlug = 1 and plugNo = '"
                    + quoteValue(plugNo) + "'");
        }
        if (tmp != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * 由参数ID排列
     *
     * @param coId
     * @return
     */
    public static List<CompanyPlugData> getCompanyPlugs(String coId) {
        // Unlike the no-argument overload, this one does not filter on showPlug, so hidden plugins
        // are included.
        return getCompanyPlugs("coId='" + quoteValue(coId) + "'", "paramId ASC");
    }

    /**
     * Doubles each single quote so a value cannot end the quoted literal it is placed in, e.g.
     * O'Neil becomes O''Neil; a null value stays null.
     */
    private static String quoteValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取所有公司参数
     *
     * @param where
     * @param orderBy
     * @return
     */
    public static List<CompanyPlugData> getCompanyPlugs(String where, String orderBy) {
        List<CompanyPlugData> plugDatas = null;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        // The where and orderBy text are passed through unchanged, so callers must quote their own
        // values as the overloads above do.
        if (dbUtil != null) {
            plugDatas = dbUtil.findAllByWhereOrderByNoCo(
                    CompanyPlugData.class, where, orderBy);
            if (StrUtil.listIsNull(plugDatas)) {
            }
        }
        return plugDatas;
    }

    /**
     * Reads the list cached under "company_plug" and keeps all of it if any entry's coId matches
     * the current company ignoring case. For example, a cached list for companies A and B is
     * returned whole while the current company is B, and null is returned while it is C.
     */
    private static List<CompanyPlugData> getFromPerfer() {
        List<CompanyPlugData> plugDatas = WPf.getInstance().getList("company_plug",
                CompanyPlugData.class);
        if (plugDatas != null) {
            boolean haveCurrent = false;
            for (CompanyPlugData companyPlugData : plugDatas) {
                if (companyPlugData.getCoId().equalsIgnoreCase(
                        SytevioApplication.getgMCoId())) {
                    haveCurrent = true;
                }
            }
            if (!haveCurrent) {
                plugDatas = null;
            }
        }
        return plugDatas;
    }

    public static void getCompanyPlugAll(boolean force) {
        // Same as a call with isWantWorkRefresh false, so no work-page refresh event is posted.
        getCompanyPlugAll(force, false);
    }

    /**
     * 所有公司参数
     *
     * @param force
     */
    public static void getCompanyPlugAll(boolean force, boolean isWantWorkRefresh) {
        // On a non-forced call, any local visible plugin for the current company ends the method
        // before a request is made; a forced call always goes to the server.
        if (!force) {
            List<CompanyPlugData> plugDatas = getCompanyPlugs();
            if (StrUtil.listNotNull(plugDatas)) {
                if (L.D) {
                    L.i("本地有插件，不是强制获取，不获取");
                }
                return;
            } else {
                if (L.D) {
                    L.i("本地没有本企业的插件，需要获取");
                }
            }
        }

        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.COMPANY_PLUG_ALL.order());
        // All work on the response happens in onResult, and nothing at all is done when the result
        // is not a success.
        UserService.getDataFromServer(serviceParams, new ServiceRequester(
                EnumData.RequestType.COMPANY_PLUG_ALL.order() + "") {
            @Override
            public void onResult(ResultEx result) {
                List<CompanyPlugData> tmpDatas;
                if (result.isSuccess()) {
                    // The table is cleared before the response is parsed, so a successful response
                    // with no rows leaves no stored plugins at all.
                    SytevioApplication.getInstance().getDbUtil()
                            .clear(CompanyPlugData.class);
                    tmpDatas = result.getDataArray(CompanyPlugData.class);
                    if (StrUtil.listNotNull(tmpDatas)) {
                        // Written under the same "company_plug" key that getFromPerfer reads back.
                        WPf.getInstance().put("company_plug", tmpDatas);
                        SytevioApplication.getInstance().getDbUtil()
                                .saveAll(tmpDatas, false);
                        // Runs after saveAll so each freshly saved row can be found and given its
                        // showPlug and sortNumber from the matching CompanyPlugDataEx row.
                        for (CompanyPlugData tmp : tmpDatas) {
                            CoPlugUtil.upadtePlugData(tmp);
                        }
                    }

                    // Also called when the list is empty, but initPlugs ignores an empty list, so
                    // the previous PlugConfig stays in place.
                    CoPlugUtil.initPlugs(tmpDatas, SytevioApplication.getgMCoId());

                    // The refresh event is posted only after a successful response and only when
                    // the caller asked for it.
                    if (isWantWorkRefresh) {//更新工作页刷新
                        EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WORK_REFRESH.getValue()));
                    }

                }
            }
        });
    }

    /**
     * Finds the stored plugin and its CompanyPlugDataEx row by coId and plugNo, and updates only
     * when both exist. If either is missing the stored row keeps the server values.
     */
    public static void upadtePlugData(CompanyPlugData plug) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            CompanyPlugData tmp = dbUtil.findByWhere(CompanyPlugData.class, "coId = '" + quoteValue(plug.getCoId()) + "' and plugNo = "
                    + "'" + quoteValue(plug.getPlugNo()) + "'");
            CompanyPlugDataEx ex = dbUtil.findByWhere(CompanyPlugDataEx.class, "coId = '" + quoteValue(plug.getCoId()) + "' and plugNo = "
                    + "'" + quoteValue(plug.getPlugNo()) + "'");
            if (tmp != null && ex != null) {
                tmp.setShowPlug(ex.getShowPlug());
                tmp.setSortNumber(ex.getSortNumber());
                dbUtil.update(tmp);
            }
        }
    }

    /**
     * 红包、钱包开关和考勤点赞、时间、排名开关
     */
    public static void getCompanyPlugAllOther() {
        // Sent without a coId parameter, unlike getCompanyPunchOther.
        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.COMPANY_PLUG_ALL_OTHER.order());
        UserService.getDataFromServer(serviceParams, new ServiceRequester(
                EnumData.RequestType.COMPANY_PLUG_ALL_OTHER.order() + "") {
            @Override
            public void onResult(ResultEx result) {
                List<CompanyPlugData> tmpDatas;
                if (result.isSuccess()) {
                    tmpDatas = result.getDataArray(CompanyPlugData.class);
                    // Both switches start false, so any successful response without a "red_packet"
                    // or "my_wallet" entry turns them off. For example, a response holding only
                    // "my_wallet" stores key_hb_open false and key_qb_open true.
                    boolean bHb = false;
                    boolean bQb = false;
                    if (StrUtil.listNotNull(tmpDatas)) {
                        if (StrUtil.listNotNull(tmpDatas)) {
                            for (CompanyPlugData tmp : tmpDatas) {
                                if (tmp.getPlugNo().equals("red_packet")) {
                                    bHb = true;
                                }
                                if (tmp.getPlugNo().equals("my_wallet")) {
                                    bQb = true;
                                }
                                // These entries only ever write true, under the prefix plus the
                                // entry's coId. For coId "c1" the key is "key_sz_open" + "c1";
                                // when the entry is absent nothing is written, so an earlier true
                                // stays stored.
                                if (tmp.getPlugNo().equals("close_atte_praise")) {
                                    boolean bSz = true;
                                    WPfMid.getInstance().put("key_sz_open" + tmp.getCoId(), bSz);
                                    L.e("key_sz_open" + tmp.getCoId() + '-' + bSz);
                                }
                                if (tmp.getPlugNo().equals("close_atte_time")) {
                                    boolean bSt = true;
                                    WPfMid.getInstance().put("key_st_open" + tmp.getCoId(), bSt);
                                    L.e("key_st_open" + tmp.getCoId() + '-' + bSt);
                                }
                                if (tmp.getPlugNo().equals("close_atte_rank")) {
                                    boolean bSr = true;
                                    WPfMid.getInstance().put("key_sr_open" + tmp.getCoId(), bSr);
                                    L.e("key_sr_open" + tmp.getCoId() + '-' + bSr);
                                }
                            }
                        }
                    }
                    // These two keys carry no company id, and they are written only when the
                    // request succeeds.
                    WPfMid.getInstance().put("key_hb_open", bHb);
                    L.e("key_hb_open" + '-' + bHb);
                    WPfMid.getInstance().put("key_qb_open", bQb);
                    L.e("key_qb_open" + '-' + bQb);
                }
            }
        });

    }

    /**
     * Uses the same request type as getCompanyPlugAllOther but adds coId when it is non-empty. It
     * handles only the three close_atte entries, so key_hb_open and key_qb_open are left
     * unchanged.
     */
    public static void getCompanyPunchOther(String coId) {
        ServiceParams serviceParams = new ServiceParams(
                EnumData.RequestType.COMPANY_PLUG_ALL_OTHER.order());
        if (StrUtil.notEmptyOrNull(coId)) {
            serviceParams.put("coId", coId);
        }
        UserService.getDataFromServer(serviceParams, new ServiceRequester(
                EnumData.RequestType.COMPANY_PLUG_ALL_OTHER.order() + "") {
            @Override
            public void onResult(ResultEx result) {
                List<CompanyPlugData> tmpDatas;
                if (result.isSuccess()) {
                    tmpDatas = result.getDataArray(CompanyPlugData.class);
                    if (StrUtil.listNotNull(tmpDatas)) {
                        if (StrUtil.listNotNull(tmpDatas)) {
                            for (CompanyPlugData tmp : tmpDatas) {
                                if (tmp.getPlugNo().equals("close_atte_praise")) {
                                    boolean bSz = true;
                                    WPfMid.getInstance().put("key_sz_open" + tmp.getCoId(), bSz);
                                    L.e("key_sz_open" + tmp.getCoId() + '-' + bSz);
                                }
                                if (tmp.getPlugNo().equals("close_atte_time")) {
                                    boolean bSt = true;
                                    WPfMid.getInstance().put("key_st_open" + tmp.getCoId(), bSt);
                                    L.e("key_st_open" + tmp.getCoId() + '-' + bSt);
                                }
                                if (tmp.getPlugNo().equals("close_atte_rank")) {
                                    boolean bSr = true;
                                    WPfMid.getInstance().put("key_sr_open" + tmp.getCoId(), bSr);
                                    L.e("key_sr_open" + tmp.getCoId() + '-' + bSr);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 初始化插件
     *
     * @param tmpDatas
     * @param coId
     */
    public static void initPlugs(List<CompanyPlugData> tmpDatas, String coId) {
        // An empty list returns at once without touching the application's current PlugConfig.
        if (StrUtil.listNotNull(tmpDatas)) {
            ArrayList<CompanyPlugData> urlPlugs = new ArrayList<CompanyPlugData>();
            // A fresh config is built on each call, and each recognised plugNo of the given
            // company sets its flag to true on it.
            PlugConfig config = new PlugConfig(false);
            for (CompanyPlugData tmp : tmpDatas) {
                // The company match ignores case, while the plugNo comparisons below are
                // case-sensitive; a plugNo not in the chain sets no flag.
                if (tmp.getCoId().equalsIgnoreCase(coId)) {
                    if (tmp.getPlugNo().equals("weibo")) {
                        config.setWeibo(true);
                    } else if (tmp.getPlugNo()
                            .equals("meeting")) {
                        config.setMeeting(true);
                    } else if (tmp.getPlugNo().equals("task")) {
                        config.setTask(true);
                    } else if (tmp.getPlugNo()
                            .equals("project")) {
                        config.setProject(true);
                    }
                    else if (tmp.getPlugNo().equals("sign")) {
                        config.setSign(true);
                    } else if (tmp.getPlugNo().equals("file")) {
                        config.setFile(true);
                    } else if (tmp.getPlugNo().equals(
                            "cost_project")) {
                        config.setCost_project(true);
                    } else if (tmp.getPlugNo().equals(
                            "create_company")) {
                        config.setCreate_company(true);
                    } else if (tmp.getPlugNo().equals(
                            "track")) {
                        config.setTrack(true);
                    } else if (tmp.getPlugNo().equals(
                            "guanhuai")) {
                        config.setGuanhuai(true);
                    } else if (tmp.getPlugNo().equals(
                            "notice")) {
                        config.setNotice(true);
                    } else if (tmp.getPlugNo().equals(
                            "approve")) {
                        config.setApprove(true);
                    } else if (tmp.getPlugNo().equals(
                            "customer_visit")) {
                        config.setCustomer_visit(true);
                    } else if (tmp.getPlugNo().equals(
                            "customer")) {
                        config.setCustomer(true);
                    } else if (tmp.getPlugNo().equals(
                            "stats")) {
                        config.setStats(true);
                    }
                    // This check is separate from the plugNo chain, so a row can both set a
                    // feature flag and be added to the URL plugin list.
                    if (tmp.getPlugType().intValue() == EnumData.CompanyPlugEnum.URL.value().intValue()) {
                        urlPlugs.add(tmp);
                    }
                }
            }
            config.setUrl_plug(urlPlugs);
            // Replaces the application's previous config as a whole rather than merging with it.
            SytevioApplication.getInstance().setPlugConfig(config);
        }
    }
}
