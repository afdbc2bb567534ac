package com.sytevio.wq.data.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sytevio.LruMemoryCache;
import com.sytevio.data.UtilApplication;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.bitmap.BitmapUtil;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.autoupdate.UpdateUtil;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.velnetor.tools.JrmfClient;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.TransData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.file.DocData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.co.PlugConfig;
import com.sytevio.wq.data.net.wq.notice.NoticeCategoryData;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;

/**
 * The application: the login user and his companies (kept in the device store so a later start
 * goes on with them), the current company, the user's database, picture loading, caches shared by
 * the screens, and the refresh flags one screen raises for another.
 */
public class SytevioApplication extends UtilApplication {

	private static final String KEY_LOGIN_USER = "login_user";
	private static final String KEY_CO_INFOS = "co_infos";

	private static SytevioApplication instance;

	/** The company the app works in now. */
	public static String gMCoId;
	/** Content being forwarded or shared into a chat. */
	public static TransData transData;
	/** Set when this account logged in elsewhere (push); BottomMenuActivity shows it. */
	public static boolean isLogout = false;
	/** Set when this member was removed from the current company (push). */
	public static boolean isLev = false;
	/** Whether the punch reminders were set up in this run; null when they must be set up again. */
	public static Boolean punchInited;

	private static float proSize = 1.0f;
	private static final Map<WorkEnum.RefeshKey, Boolean> rfMap = new HashMap<WorkEnum.RefeshKey, Boolean>();

	public SytevioDbUtil dbUtil;
	/** No chat screen is in front (SharedTalkActivity sets it false while one shows). */
	public boolean isBackground = true;
	public boolean isBind = false;
	public boolean isFirstInstall = false;
	public boolean bHuaweiFirst = true;

	private LoginUserData loginUser;
	private List<CompanyInfoData> cos;
	private BitmapUtil bitmapUtil;
	private BitmapUtil bitmapUtilLoadContact;
	private ContactIntentData mAtData;
	private ContactIntentData mAtDataTemp;
	private final ArrayList<String> selectedImgs = new ArrayList<String>();
	private final ArrayList<String> selectedSourceList = new ArrayList<String>();
	private LruMemoryCache<String, SelData> contactCache;
	private final List<Integer> gSendingIds = new ArrayList<Integer>();
	private final Map<String, Integer> wantToRefreshMap = new HashMap<String, Integer>();
	private final Map<String, Object> companyPlugMap = new HashMap<String, Object>();
	private PlugConfig plugConfig = new PlugConfig();
	private boolean mFileClose;
	private String mFilePath;
	private DocData docData;
	private UpdateUtil updateUtil;
	private List<NoticeCategoryData> ncCategoryInfo;
	private List<WeBoCategoryData> wbCategoryInfo;
	private boolean discussIsBackground;
	private boolean needRefreshLeft;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// a run starts from what the device stored, nothing kept from an earlier run in this process
		gMCoId = null;
		transData = null;
		isLogout = false;
		isLev = false;
		punchInited = null;
		synchronized (rfMap) {
			rfMap.clear();
		}
		WPf.setInstance(null);
		WPfMid.setInstance(null);
		WPfCommon.setInstance(null);
		ServiceRequester.getReqCache().clear();
		UserService.bFlag = true;
		// the red-packet and wallet library reaches its provider on the app's own server
		JrmfClient.init(this, UserService.getBaseUrl() + "/jrmf/");
	}

	public static SytevioApplication getInstance() {
		return instance;
	}

	/** The current company; before one is chosen in this run, the login user's company. */
	public static String getgMCoId() {
		if (gMCoId == null && instance != null) {
			LoginUserData user = instance.getLoginUser();
			if (user != null) {
				gMCoId = user.getCoId();
			}
		}
		return gMCoId;
	}

	public static void setgMCoId(String coId) {
		gMCoId = coId;
	}

	/** After a login: the "logged in elsewhere" and "left the company" notes no longer apply. */
	public static void initPush(Context context) {
		isLogout = false;
		isLev = false;
	}

	// ---- refresh flags: one screen asks another to reload when it shows next ----

	public static void addRf(WorkEnum.RefeshKey key) {
		synchronized (rfMap) {
			rfMap.put(key, Boolean.TRUE);
		}
	}

	/** Whether a reload was asked for; with remove the request is taken. */
	public static boolean wantRf(WorkEnum.RefeshKey key, boolean remove) {
		synchronized (rfMap) {
			boolean want = rfMap.containsKey(key);
			if (want && remove) {
				rfMap.remove(key);
			}
			return want;
		}
	}

	public static boolean wantRf(WorkEnum.RefeshKey key) {
		return wantRf(key, false);
	}

	public static void removeRf(WorkEnum.RefeshKey key) {
		synchronized (rfMap) {
			rfMap.remove(key);
		}
	}

	/** Font scale of the lists. */
	public static float getProSize() {
		return proSize;
	}

	public static void setProSize(float size) {
		proSize = size;
	}

	// ---- login user and companies ----

	/** The login user; after a restart the stored one. */
	public LoginUserData getLoginUser() {
		if (loginUser == null) {
			String json = WPfCommon.getInstance().get(KEY_LOGIN_USER, String.class);
			if (StrUtil.notEmptyOrNull(json)) {
				try {
					loginUser = JSON.parseObject(json, LoginUserData.class);
				} catch (Exception e) {
					loginUser = null;
				}
			}
		}
		return loginUser;
	}

	/** Keeps the login user and stores him for later starts; null logs out. */
	public void setLoginUser(LoginUserData user) {
		this.loginUser = user;
		if (user == null) {
			WPfCommon.getInstance().remove(KEY_LOGIN_USER);
		} else {
			WPfCommon.getInstance().put(KEY_LOGIN_USER, JSON.toJSONString(user));
		}
	}

	/** The companies of the login user; after a restart the stored ones. */
	public List<CompanyInfoData> getCos() {
		if (cos == null) {
			String json = WPfCommon.getInstance().get(KEY_CO_INFOS, String.class);
			if (StrUtil.notEmptyOrNull(json)) {
				try {
					cos = JSON.parseArray(json, CompanyInfoData.class);
				} catch (Exception e) {
					cos = null;
				}
			}
		}
		return cos;
	}

	public void setCos(List<CompanyInfoData> list) {
		this.cos = list == null ? null : new ArrayList<CompanyInfoData>(list);
		storeCos();
	}

	/** Same as setCos: the company list as loaded from the server, or null to forget it. */
	public void setCoInfos(List<CompanyInfoData> list) {
		setCos(list);
	}

	public void addCo(CompanyInfoData co) {
		addCo(co, -1);
	}

	/** Adds a company at index (at the end when the index is out of range). */
	public void addCo(CompanyInfoData co, int index) {
		List<CompanyInfoData> list = getCos();
		if (list == null) {
			list = new ArrayList<CompanyInfoData>();
			cos = list;
		}
		if (index >= 0 && index <= list.size()) {
			list.add(index, co);
		} else {
			list.add(co);
		}
		storeCos();
	}

	/** Removes the company with the same id; answers where it stood, -1 when it was not there. */
	public int removeCo(CompanyInfoData co) {
		List<CompanyInfoData> list = getCos();
		if (list == null || co == null) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			CompanyInfoData one = list.get(i);
			if (one.getCoId() != null && one.getCoId().equals(co.getCoId())) {
				list.remove(i);
				storeCos();
				return i;
			}
		}
		return -1;
	}

	private void storeCos() {
		if (cos == null) {
			WPfCommon.getInstance().remove(KEY_CO_INFOS);
		} else {
			WPfCommon.getInstance().put(KEY_CO_INFOS, JSON.toJSONString(cos));
		}
	}

	/** Forgets everything of the login: user, companies, database, caches (logout). */
	public void resetAppData() {
		setLoginUser(null);
		setCos(null);
		gMCoId = null;
		isLogout = false;
		isLev = false;
		punchInited = null;
		if (dbUtil != null) {
			dbUtil.removeDbUtil(dbUtil);
		}
		dbUtil = null;
		if (bitmapUtil != null) {
			bitmapUtil.clearCache();
		}
		mAtData = null;
		mAtDataTemp = null;
		selectedImgs.clear();
		selectedSourceList.clear();
		gSendingIds.clear();
		wantToRefreshMap.clear();
		companyPlugMap.clear();
		plugConfig = new PlugConfig();
		if (contactCache != null) {
			contactCache.evictAll();
		}
		synchronized (rfMap) {
			rfMap.clear();
		}
	}

	// ---- database and pictures ----

	/** The database of the login user, opened on first use; null without a login. */
	public SytevioDbUtil getDbUtil() {
		if (dbUtil == null && getLoginUser() != null) {
			dbUtil = SytevioDbUtil.create(this);
		}
		return dbUtil;
	}

	public void setDbUtil(SytevioDbUtil dbUtil) {
		this.dbUtil = dbUtil;
	}

	public BitmapUtil getBitmapUtil() {
		if (bitmapUtil == null) {
			bitmapUtil = new BitmapUtil(this);
		}
		return bitmapUtil;
	}

	public void setBitmapUtil(BitmapUtil bitmapUtil) {
		this.bitmapUtil = bitmapUtil;
	}

	/** The loader of contact heads (kept apart so a long contact list does not push out the rest). */
	public BitmapUtil getBitmapUtilLoadContact() {
		if (bitmapUtilLoadContact == null) {
			bitmapUtilLoadContact = new BitmapUtil(this);
		}
		return bitmapUtilLoadContact;
	}

	// ---- shared state of the screens ----

	public ContactIntentData getmAtData() {
		return mAtData;
	}

	public void setmAtData(ContactIntentData mAtData) {
		this.mAtData = mAtData;
	}

	public ContactIntentData getmAtDataTemp() {
		return mAtDataTemp;
	}

	public void setmAtDataTemp(ContactIntentData mAtDataTemp) {
		this.mAtDataTemp = mAtDataTemp;
	}

	public ArrayList<String> getSelectedImgs() {
		return selectedImgs;
	}

	public ArrayList<String> getSelectedSourceList() {
		return selectedSourceList;
	}

	public synchronized LruMemoryCache<String, SelData> getContactCache() {
		if (contactCache == null) {
			contactCache = new LruMemoryCache<String, SelData>(500);
		}
		return contactCache;
	}

	/** Ids of the posts being sent now. */
	public List<Integer> getgSendingIds() {
		return gSendingIds;
	}

	/** Change kinds (WorkEnum.WorkChangeTypeEnums descriptions) that want a reload. */
	public Map<String, Integer> getWantToRefreshMap() {
		return wantToRefreshMap;
	}

	public Map<String, Object> getCompanyPlugMap() {
		return companyPlugMap;
	}

	/** The company's products; the default set (PlugConfig()) until the company's plugins are known. */
	public PlugConfig getPlugConfig() {
		if (plugConfig == null) {
			plugConfig = new PlugConfig();
		}
		return plugConfig;
	}

	public void setPlugConfig(PlugConfig plugConfig) {
		this.plugConfig = plugConfig;
	}

	public void setBind(boolean bind) {
		this.isBind = bind;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBackground(boolean background) {
		this.isBackground = background;
	}

	public void setFirstInstall(boolean firstInstall) {
		this.isFirstInstall = firstInstall;
	}

	public boolean ismFileClose() {
		return mFileClose;
	}

	public void setmFileClose(boolean mFileClose) {
		this.mFileClose = mFileClose;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public DocData getDocData() {
		return docData;
	}

	public void setDocData(DocData docData) {
		this.docData = docData;
	}

	public UpdateUtil getUpdateUtil() {
		if (updateUtil == null) {
			updateUtil = new UpdateUtil();
		}
		return updateUtil;
	}

	public List<NoticeCategoryData> getNcCategoryInfo() {
		return ncCategoryInfo;
	}

	public void setNcCategoryInfo(List<NoticeCategoryData> ncCategoryInfo) {
		this.ncCategoryInfo = ncCategoryInfo;
	}

	public List<WeBoCategoryData> getWbCategoryInfo() {
		return wbCategoryInfo;
	}

	public void setWbCategoryInfo(List<WeBoCategoryData> wbCategoryInfo) {
		this.wbCategoryInfo = wbCategoryInfo;
	}

	public boolean isDiscussIsBackground() {
		return discussIsBackground;
	}

	public void setDiscussIsBackground(boolean discussIsBackground) {
		this.discussIsBackground = discussIsBackground;
	}

	public boolean isNeedRefreshLeft() {
		return needRefreshLeft;
	}

	public void setNeedRefreshLeft(boolean needRefreshLeft) {
		this.needRefreshLeft = needRefreshLeft;
	}
}
