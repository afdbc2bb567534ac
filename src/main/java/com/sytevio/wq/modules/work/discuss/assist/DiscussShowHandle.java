/*
 * Resolves the composite group icons of discussions, keyed "mutil:" plus dId. showIcon remembers
 * the source DiscussData or DiscussJoinData in discussLoadMap and asks BitmapUtil to load that
 * key. getShowData turns a dId into a DiscussShowData. It looks for the stored record first, then
 * builds one from the remembered object, a chat-list row or a stored DiscussData, and canUseData
 * checks and rebuilds the per-member icon list. Status 2 marks a record with unresolved members.
 * updateShowData sets status 2 on records that contain a member and clears their bitmaps, so the
 * next load rebuilds them. clearIcon drops both the cached bitmap and the database record.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.bitmap.BitmapUtil;
import com.sytevio.utils.bitmap.DiscussShowData;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.location.assist.LocationUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiscussShowHandle {

    /**
     * Every log call here is guarded by this flag, and the flag is false.
     */
    private static boolean debug_show = false;
    /**
     * Insertion-ordered and keyed by dId. A later showIcon for the same dId replaces the earlier
     * object, and getShowData prefers this object over the database sources.
     */
    public static Map<String, BaseData> discussLoadMap = new LinkedHashMap<>();

    public static void clearIcon(String dId) {

        if (debug_show) L.i("清除多图, dId=" + dId);
        BitmapUtil bitmapUtil = SytevioApplication.getInstance().getBitmapUtil();
        if (bitmapUtil != null) {
            // This key must match getShowKey, or the cached composite would survive.
            bitmapUtil.clearCache("mutil:" + dId);
        }

        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            // Deletes by the dId column, while the other methods find records by their prefixed
            // image key.
            dbUtil.deleteByWhere(DiscussShowData.class, "dId='" + escapeSql(dId) + "'");
        }

    }

    public static Bitmap getIcon(String dId) {
        if (debug_show) L.i("获取多图bitmap, dId=" + dId);
        return SytevioApplication.getInstance().getBitmapUtil().getBitmapFromCache("mutil:" + dId);
    }

    private static String getShowKey(@NonNull String dId) {
        return "mutil:" + dId;
    }

    /**
     * The inverse of getShowKey. It removes every occurrence of the prefix.
     */
    public static String cropShowKey(@NonNull String imgKey) {
        return imgKey.replace("mutil:", "");
    }

    public static void showIcon(ImageView iv, DiscussData discussData) {
        discussLoadMap.put(discussData.getdId(), discussData);
        showIconDo(iv, discussData.getdId());
    }

    /**
     * This overload records nothing in discussLoadMap, so getShowData later has only the database
     * fallbacks for this dId.
     */
    public static void showIcon(ImageView iv, String dId) {
        showIconDo(iv, dId);
    }

    public static void showIcon(ImageView iv, DiscussJoinData joinData) {
        discussLoadMap.put(joinData.getdId(), joinData);
        showIconDo(iv, joinData.getdId());
    }

    private static void showIconDo(ImageView iv, String dId) {
        BitmapUtil bitmapUtil = SytevioApplication.getInstance().getBitmapUtil();
        bitmapUtil.load(iv, getShowKey(dId), null);
        iv.setBackgroundResource(R.drawable.discuss_icon_bg);
    }

    public static DiscussShowData getShowData(@NonNull String dId) {
        DiscussShowData showDataDo;
        // A remembered object is used when present. Otherwise only the dId is known, and both data
        // arguments become null.
        if (discussLoadMap.containsKey(dId)) {
            BaseData baseData = discussLoadMap.get(dId);
            showDataDo = getShowDataDo(baseData);
        } else {
            showDataDo = getShowDataDo(dId);
        }
        return showDataDo;
    }

    private static DiscussShowData getShowDataDo(@NonNull String dId) {
        return getShowData(dId, null, null);
    }


    private static DiscussShowData getShowDataDo(@NonNull BaseData baseData) {
        DiscussShowData showData;
        if (baseData instanceof DiscussData) {
            showData = getShowData(((DiscussData) baseData).getdId(), (DiscussData) baseData, null);
        } else if (baseData instanceof DiscussJoinData) {
            showData = getShowData(((DiscussJoinData) baseData).getdId(), null, (DiscussJoinData) baseData);
        } else {
            L.e("错误了----------" + baseData.toString());
            showData = null;
        }
        return showData;
    }

    private static DiscussShowData getShowData(@NonNull String dId, DiscussData discussData, DiscussJoinData joinData) {
        DiscussShowData showData;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        String imageUri = getShowKey(dId);
        // Records are stored under the prefixed key, not the bare dId.
        showData = dbUtil.findById(imageUri, DiscussShowData.class);
        if (showData != null) {
            if (debug_show) L.i("从本地记录获取discussShow" + imageUri);
        } else {
            // With no record, any bitmap cached under the key is dropped so an old composite is
            // not shown.
            SytevioApplication.getInstance().getBitmapUtil().clearCache(imageUri);
            if (discussData != null) {
                showData = new DiscussShowData(discussData.getdId(), discussData.getManIds(), discussData.getcId(), discussData.getgCoId());
                showData.setImgKey(getShowKey(discussData.getdId()));
                if (debug_show) L.i("从传过来的discuss生成" + imageUri);
                dbUtil.save(showData);
            } else if (joinData != null) {
                // A join record has no company of its own, so the global company id from
                // SytevioApplication is used.
                showData = new DiscussShowData(joinData.getdId(), joinData.getManIds(), joinData.getMid(),
                        SytevioApplication.getgMCoId());
                showData.setImgKey(getShowKey(showData.getdId()));
                dbUtil.save(showData);
                if (debug_show) L.i("从joindata生成" + imageUri);
            } else {

                // Falls back to the chat-list row whose business is this discussion, and uses its
                // avatar string as the member list.
                TalkListData talkListData = dbUtil.findByWhere(TalkListData.class,
                        "business_type=" + EnumDataTwo.MsgBusinessType.DISCUSS.value() + " and business_id='" + escapeSql(dId) + "'");
                if (talkListData != null) {

                    if (debug_show) L.i("从聊天记录获取头型信息" + imageUri);
                    showData = new DiscussShowData(imageUri, talkListData.getAvatar(), null, talkListData.getCoId());
                    dbUtil.save(showData, true);

                } else {
                    // The last fallback is a stored DiscussData with this id. If there is none,
                    // showData stays null.
                    DiscussData tmpData = dbUtil.findById(dId, DiscussData.class);
                    if (tmpData != null) {
                        if (debug_show) L.i("从会议列表获取头型信息" + imageUri);
                        showData = new DiscussShowData(imageUri, tmpData.getManIds(), tmpData.getcId(),
                                tmpData.getgCoId());
                        dbUtil.save(showData, true);
                    }

                }
            }

        }
        // Every path, including the stored-record path and null, goes through canUseData.
        return canUseData(showData);
    }

    private static DiscussShowData canUseData(DiscussShowData showData) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (showData != null) {
            // A record with no member ids is deleted by its image key, and null is returned.
            if (StrUtil.isEmptyOrNull(showData.getManIds())) {
                dbUtil.deleteById(DiscussShowData.class, showData.getImgKey());
                showData = null;
            } else {
                String iconStrs = showData.getIconStrs();
                iconStrs = iconStrs == null ? "" : iconStrs;
                String[] mids = showData.getManIds().split(",");
                String[] icons = iconStrs.split(",");
                String newIconStr = "";
                // "".split(",") gives [""], so one empty element means no icons at all.
                boolean cannotUsedIcons = icons.length == 1 && StrUtil.isEmptyOrNull(icons[0]);
                // The icon list is rebuilt when the counts differ, when no icons are stored, or
                // when the record is marked status 2. For example, manIds "a,b,c" with iconStrs
                // "x,y" gives 3 ≠ 2, so it is rebuilt.
                if (mids.length != icons.length || cannotUsedIcons || showData.getStatus() == 2) {
                    boolean state2 = false;
                    for (String mid : mids) {
                        // For each member, an unknown contact adds "-2" and sets state2, a contact
                        // with no logo adds "-1", and any other contact adds its logo with a
                        // thumbnail suffix. For example, an unknown a and a b with logo L give
                        // "-2,L&th=…".
                        SelData selData = ContactUtil.getCMByMid(mid, showData.getgCoId(), true, true);
                        if (selData == null) {
                            String addStr = "-2";
                            newIconStr = addStr(addStr, newIconStr);
                            state2 = true;
                        } else if (StrUtil.isEmptyOrNull(selData.getmLogo())) {
                            String addStr = "-1";
                            newIconStr = addStr(addStr, newIconStr);
                        } else {
                            String addStr = selData.getmLogo() + "&th=" + EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value();
                            newIconStr = addStr(addStr, newIconStr);
                        }
                    }
                    // Members that were unresolved and are now all found clear the cached bitmap,
                    // so the composite is drawn again.
                    if (showData.getStatus() == 2 && !state2) {
                        if (debug_show) L.e("已经下载好了，更新");
                        SytevioApplication.getInstance().getBitmapUtil().clearCache(showData.getImgKey());
                    }
                    // Status 2 stays while any member is unresolved, so the next call retries.
                    // Otherwise the status is -1.
                    if (state2) {
                        showData.setStatus(2);
                    } else {
                        showData.setStatus(-1);
                    }
                    if (debug_show) L.e(showData.getStatus() + "-------- status  --- " + showData.getImgKey());
                    showData.setIconStrs(newIconStr);
                    if (debug_show) L.i("dId = " + showData.getImgKey() + "重新整理过的iconStr = " + newIconStr);
                    showData.setIconStrs(newIconStr);
                    dbUtil.update(showData);
                }
            }
        }
        return showData;
    }


    private static String addStr(String addStr, String resuleStr) {
        // The first item is added without a leading comma. For example, "" plus "x" gives "x",
        // then "x,y".
        return StrUtil.isEmptyOrNull(resuleStr) ? addStr : resuleStr + "," + addStr;
    }

    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Saves a record only when none exists under the key. An existing record is left as it is,
     * even if the discussion's manIds have changed.
     */
    public static void buildShowData(DiscussData discussData) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            DiscussShowData tmpShowData = dbUtil.findById(getShowKey(discussData.getdId()), DiscussShowData.class);
            if (tmpShowData != null) {
                if (debug_show) L.i("已经加载完，不用再更新," + discussData.getdId());
            } else {
                DiscussShowData showData = new DiscussShowData(discussData.getdId()
                        , discussData.getManIds(), discussData.getPrinId(), discussData.getgCoId());
                showData.setImgKey(getShowKey(discussData.getdId()));
                if (debug_show) L.i("本地没有数据，直接存储," + discussData.getdId());
                dbUtil.save(showData);
            }


        }
    }

    public static void updateShowData(String mid) {
        if (debug_show) L.e("刷新群头像了");
        // A substring match, so every record whose manIds text contains this mid is selected.
        String whereSql = "manIds like '%" + escapeSql(mid) + "%'";

        if (LocationUtil.dbUtil != null) {
            // Status 2 makes canUseData rebuild these records. Clearing their bitmaps then forces
            // a new load.
            SytevioApplication.getInstance().getDbUtil().updateWhere(DiscussShowData.class, "status='2'", whereSql);
            List<DiscussShowData> discussShowDatas = LocationUtil.dbUtil.findAllByWhere(DiscussShowData.class, whereSql);
            BitmapUtil bitmapUtil = SytevioApplication.getInstance().getBitmapUtil();
            if (StrUtil.listNotNull(discussShowDatas)) {
                for (DiscussShowData tmpDis : discussShowDatas) {
                    bitmapUtil.clearCache(tmpDis.getImgKey());
                }
            }
        }
    }


}
