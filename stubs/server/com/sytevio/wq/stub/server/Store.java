package com.sytevio.wq.stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.areas.LoginArea;

/**
 * The server's data, in memory: accounts, companies with their members, stored files, and a table
 * space per company where the areas keep their records (rows are JSON objects under an id).
 */
public class Store {

	/** Ids are never given twice in one process, not even by two servers one after the other. */
	private static long nextId = 1000;

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	/** coId -> mid -> membership. */
	private final Map<String, Map<String, Member>> members = new LinkedHashMap<String, Map<String, Member>>();
	/** coId -> table -> id -> row. */
	private final Map<String, Map<String, Map<String, JSONObject>>> tables = new LinkedHashMap<String, Map<String, Map<String, JSONObject>>>();
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

	public static class Account {
		public String mid;
		public String loginNo;
		/** MD5(password), as registration and password changes send it; LOGIN sends MD5 of this. */
		public String pwdMd5;
		public String mName;
		public String mLogo;
		public String mNo;
		public String email;
		/** The company the member works in now. */
		public String coId;
		public Integer isModifypwd = 1;
		public String mobileId;
		public Long loginDate;
		/** Push client id and type last reported. */
		public String mFlag;
		public String pushType;
		/** Open ids of the WeChat and QQ sign-ins bound to the account. */
		public String wxOpenId;
		public String qqOpenId;
		/** Token the payment screens hand to the payment provider. */
		public String payToken;
		/** Profile: sex (EnumData.GenderEnum), signature, city id, short number, member number changes made. */
		public Integer sex;
		public String mSign;
		public String cityId;
		public String shortCode;
		public int mNoCount;
	}

	public static class Company {
		public String coId;
		public String coName;
		public String coNo;
		public String coLogo;
		public String fullName;
		/** Member id of the super admin. */
		public String smid;
		public String cityId;
		/** Company number changes made; when the company was created (server time). */
		public int coNoCount;
		public long createTime = System.currentTimeMillis();
	}

	public static class Member {
		public String mid;
		public String coId;
		/** EnumData.RoleStatusEnum value. */
		public int roleId = 1;
		/** EnumData.JoinStatusEnum value: "1" joined, "2" applying. */
		public String status = "1";
		/** Why the member asked to join (applying members). */
		public String reason;
	}

	public static class StoredFile {
		public String id;
		public String key;
		public String name;
		public String mime;
		public byte[] bytes;

		/** The server-relative url the app downloads it by. */
		public String url() {
			return "/wq/file?id=" + id;
		}
	}

	public String newId() {
		synchronized (Store.class) {
			return String.valueOf(nextId++);
		}
	}

	/** A member id as the app expects it: 32 hex characters, never all digits in practice. */
	public String newMemberId() {
		return md5("member" + newId());
	}

	/** Lowercase hex MD5 of the UTF-8 text (the app's MD5Util.md32). */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			String hex = new BigInteger(1, d).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- accounts and companies ----

	/**
	 * Creates an account that logs in with the phone number and password; with a company name it
	 * also creates that company with the account as its super admin and current company.
	 */
	public synchronized Account createAccount(String phone, String password, String name, String coName) {
		Account a = new Account();
		a.mid = newMemberId();
		a.loginNo = phone;
		a.pwdMd5 = md5(password);
		a.mName = name;
		a.mNo = phone;
		accounts.put(a.mid, a);
		if (coName != null && coName.length() > 0) {
			Company c = createCompany(coName, a.mid);
			a.coId = c.coId;
		}
		return a;
	}

	public synchronized Company createCompany(String coName, String adminMid) {
		Company c = new Company();
		c.coId = newId();
		c.coName = coName;
		c.fullName = coName;
		c.coNo = c.coId;
		c.smid = adminMid;
		companies.put(c.coId, c);
		Member m = join(c.coId, adminMid);
		m.roleId = 3;
		LoginArea.addPlugs(this, c.coId);
		return c;
	}

	/** Adds the member to the company (joined, employee). */
	public synchronized Member join(String coId, String mid) {
		Map<String, Member> ms = members.get(coId);
		if (ms == null) {
			ms = new LinkedHashMap<String, Member>();
			members.put(coId, ms);
		}
		Member m = ms.get(mid);
		if (m == null) {
			m = new Member();
			m.mid = mid;
			m.coId = coId;
			ms.put(mid, m);
		}
		return m;
	}

	public synchronized void leave(String coId, String mid) {
		Map<String, Member> ms = members.get(coId);
		if (ms != null) {
			ms.remove(mid);
		}
	}

	/** Removes a company with its members and tables (a disbanded company). */
	public synchronized void removeCompany(String coId) {
		companies.remove(coId);
		members.remove(coId);
		tables.remove(coId);
	}

	public synchronized Account account(String mid) {
		return mid == null ? null : accounts.get(mid);
	}

	/** The account with this phone number, member number or email. */
	public synchronized Account accountByLogin(String loginNo) {
		if (loginNo == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (loginNo.equals(a.loginNo) || loginNo.equals(a.mNo) || loginNo.equalsIgnoreCase(String.valueOf(a.email))) {
				return a;
			}
		}
		return null;
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	public synchronized Company company(String coId) {
		return coId == null ? null : companies.get(coId);
	}

	public synchronized boolean isMember(String coId, String mid) {
		Member m = member(coId, mid);
		return m != null && "1".equals(m.status);
	}

	public synchronized Member member(String coId, String mid) {
		Map<String, Member> ms = members.get(coId);
		return ms == null ? null : ms.get(mid);
	}

	/** The members of a company, in joining order. */
	public synchronized List<Member> members(String coId) {
		Map<String, Member> ms = members.get(coId);
		return ms == null ? new ArrayList<Member>() : new ArrayList<Member>(ms.values());
	}

	/** The companies the member belongs to (joined or applying). */
	public synchronized List<Member> memberships(String mid) {
		List<Member> list = new ArrayList<Member>();
		for (Map<String, Member> ms : members.values()) {
			Member m = ms.get(mid);
			if (m != null) {
				list.add(m);
			}
		}
		return list;
	}

	/** Creates an account for a phone number with the password hash the app sends (MD5(password)). */
	public synchronized Account register(String phone, String pwdMd5, String name) {
		Account a = new Account();
		a.mid = newMemberId();
		a.loginNo = phone;
		a.pwdMd5 = pwdMd5;
		a.mName = name;
		a.mNo = phone;
		accounts.put(a.mid, a);
		return a;
	}

	public synchronized List<Company> companies() {
		return new ArrayList<Company>(companies.values());
	}

	// ---- verification codes (the SMS gateway's part) ----

	private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private final Map<String, Integer> smsCounts = new LinkedHashMap<String, Integer>();
	private final java.util.Set<String> verified = new java.util.HashSet<String>();

	/** Makes a new 6-digit code for the phone ("sent" by SMS); null when 5 were sent already. */
	public synchronized String sendCode(String phone) {
		int n = smsCounts.containsKey(phone) ? smsCounts.get(phone) : 0;
		if (n >= 5) {
			return null;
		}
		smsCounts.put(phone, n + 1);
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		smsCodes.put(phone, code);
		verified.remove(phone);
		return code;
	}

	/** The last code sent to the phone (what the phone's owner would read). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Checks the code; a right one marks the phone verified for the next step. */
	public synchronized boolean checkCode(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		smsCodes.remove(phone);
		verified.add(phone);
		return true;
	}

	/** Whether the phone passed a code check; taking it ends the verification. */
	public synchronized boolean takeVerified(String phone) {
		return verified.remove(phone);
	}

	// ---- per-company tables ----

	/** The rows of one table of one company (id -> row), created empty on first use. */
	public synchronized Map<String, JSONObject> table(String coId, String name) {
		Map<String, Map<String, JSONObject>> t = tables.get(coId);
		if (t == null) {
			t = new LinkedHashMap<String, Map<String, JSONObject>>();
			tables.put(coId, t);
		}
		Map<String, JSONObject> rows = t.get(name);
		if (rows == null) {
			rows = new LinkedHashMap<String, JSONObject>();
			t.put(name, rows);
		}
		return rows;
	}

	// ---- files ----

	public synchronized StoredFile saveFile(String key, String name, String mime, byte[] bytes) {
		StoredFile f = new StoredFile();
		f.id = newId();
		f.key = key;
		f.name = name;
		f.mime = mime;
		f.bytes = bytes;
		files.put(f.id, f);
		return f;
	}

	public synchronized StoredFile file(String id) {
		return id == null ? null : files.get(id);
	}
}
