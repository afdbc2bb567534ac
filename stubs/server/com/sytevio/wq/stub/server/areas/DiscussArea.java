package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Meetings (会议): the meetings of a company with their members, admin (prinId), status, tags and
 * join requests; the replies said in a meeting (text, location, link, red packet and uploaded
 * files) and the meeting's files; announcements (通告) and who has read them.
 * <p>
 * Tables per company: {@code discuss} (dId, title, content, prinId, cId, mans: member ids, status,
 * addMan, cDate, remind: mid -> 1/2, tag: mid -> classifyId), {@code discuss_reply} (rpId, dId,
 * mid, content, files, msgType, readId, ...), {@code discuss_read} (readId, dId, title, content,
 * files, mid, readers), {@code discuss_tag} (classifyId, classifyName, mid), {@code discuss_join}
 * (jId, dId, mid, status, jReason, rReason) and {@code discuss_file} (uploads: id, url, name, type,
 * fileSize, playTime). Settings, member changes, join requests, finish, restart and delete are for
 * the meeting's admin; others are refused with a message. A new meeting and each reply are pushed to
 * the other members ({@link TalkArea#push}), muted for those who muted the meeting.
 */
public class DiscussArea implements Area {

	public static final String DISCUSS = "discuss";
	public static final String REPLY = "discuss_reply";
	public static final String READ = "discuss_read";
	public static final String TAG = "discuss_tag";
	public static final String JOIN = "discuss_join";
	/** Uploaded files of any area by stored file id (also read by the notice and folder areas). */
	public static final String UPFILE = "discuss_file";

	/** EnumData.DiscussStatusEnum */
	static final int NORMAL = 2, COMPLETE = 3;
	/** EnumData.DiscussJoinEnum */
	static final int JOINED = 1, CHECKING = 2, COULD_APPLY = 3;
	/** EnumData.DiscussCheckEnum */
	static final int WAITING = 1, AGREE = 2, DISAGREE = 3;
	/** DiscussProgress.DiscussMsgType.READ */
	static final int MSG_READ = 3;
	static final String ERR_NO_RIGHT = "只有会议管理员可以操作";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("PUBLISH_DISCUSS"), this::publish);
		server.on(StubServer.type("EDIT_DISCUSS"), this::edit);
		server.on(StubServer.type("DISCUSS_OFLIST"), this::list);
		server.on(StubServer.type("DISCUSS_OFDETAILS"), this::detail);
		server.on(StubServer.type("MINI_DETAILS_DISCUSS"), this::detail);
		server.on(StubServer.type("SEARCH_DISCUSS"), this::search);
		server.on(StubServer.type("DISCUSS_MODIFY_SINGLE"), this::modifySingle);
		server.on(StubServer.type("DISCUSS_NOTICE"), this::remind);
		server.on(StubServer.type("DISCUSS_ADD_MEM"), this::addMembers);
		server.on(StubServer.type("DISCUSS_DELETE_MEM"), this::removeMembers);
		server.on(StubServer.type("DISCUSS_TRANS_ADMIN"), this::transAdmin);
		server.on(StubServer.type("DISCUSS_EXIT"), this::exit);
		server.on(StubServer.type("DEL_DISCUSS"), this::delete);
		server.on(StubServer.type("FINISH_DISCUSS"), req -> status(req, COMPLETE));
		server.on(StubServer.type("RESTART_DISCUSS"), req -> status(req, NORMAL));
		server.on(StubServer.type("JOIN_DISCUSS"), this::join);
		server.on(StubServer.type("JOIN_LIST_DISCUSS"), this::joinList);
		server.on(StubServer.type("DISPOSE_DISCUSS"), this::dispose);
		server.on(StubServer.type("DISCUSS_TAG"), this::tags);
		server.on(StubServer.type("ADD_DISCUSS_TAG"), this::addTag);
		server.on(StubServer.type("EDIT_DISCUSS_TAG"), this::editTag);
		server.on(StubServer.type("DEL_DISCUSS_TAG"), this::deleteTag);
		server.on(StubServer.type("SELECT_DISCUSS_TAG"), this::selectTag);
		server.on(StubServer.type("REPLY_DISCUSS"), this::reply);
		server.on(StubServer.type("DISCUSS_REPLYOFLIST"), this::replies);
		server.on(StubServer.type("DEL_DISCUSSREPLY"), this::deleteReply);
		server.on(StubServer.type("DISCUSS_FILES_LIST"), this::meetingFiles);
		server.on(StubServer.type("DISCUSS_READ_ADD"), this::readAdd);
		server.on(StubServer.type("DISCUSS_TONGGAO"), this::readForward);
		server.on(StubServer.type("DISCUSS_READ_DETAILS"), this::readDetail);
		server.on(StubServer.type("DISCUSS_READED_MEMBERS"), this::readers);
		server.on(StubServer.type("DISCUSS_READED_HISTORY"), this::readHistory);
		for (String up : new String[] { "DISCUSS_UP_FILE", "DISCUSS_UP_VIDEO", "DISCUSS_UP_VOICE", "DISCUSS_UPLOAD_FILE" }) {
			server.on(StubServer.type(up), DiscussArea::upload);
		}
	}

	// ---- shared helpers (also used by the notice and folder areas) ----

	/** The company of the request; a company id sent as "null" or empty means the member's own. */
	static String coId(Req req) {
		String co = req.str("mCoId");
		if (co == null || co.length() == 0 || "null".equals(co) || co.startsWith("-")) {
			req.params.remove("mCoId");
		}
		return req.coId();
	}

	static long longOf(String s, long def) {
		try {
			return s == null || s.length() == 0 ? def : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				if (p.trim().length() > 0 && !out.contains(p.trim())) {
					out.add(p.trim());
				}
			}
		}
		return out;
	}

	/** Rows sorted by their numeric id, newest first. */
	static List<JSONObject> newestFirst(java.util.Collection<JSONObject> rows, final String idKey) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows);
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(longOf(b.getString(idKey), 0), longOf(a.getString(idKey), 0));
			}
		});
		return list;
	}

	/** An uploaded file answered as AttachmentData and kept (by its id) for the request it goes with. */
	static Reply upload(Req req) {
		String coId = coId(req);
		JSONObject up = FileArea.upFile(req);
		Store.StoredFile f = req.files.get(0);
		Integer type = req.integer("fileType");
		up.put("type", type != null ? type : typeOf(f.mime));
		up.put("fileSize", String.valueOf(f.bytes.length / 1024));
		if (req.integer("playTime") != null) {
			up.put("playTime", req.integer("playTime"));
		}
		req.store.table(coId, UPFILE).put(f.id, up);
		return Reply.ok(up);
	}

	/** AttachType of a content type: 1 picture, 2 voice, 3 video, 4 other file. */
	static int typeOf(String mime) {
		String m = mime == null ? "" : mime;
		return m.startsWith("image") ? 1 : m.startsWith("audio") ? 2 : m.startsWith("video") ? 3 : 4;
	}

	/** The uploaded files named by fiIds, as a list of AttachmentData. */
	static JSONArray files(Req req, String coId, String fiIds) {
		JSONArray out = new JSONArray();
		for (String id : split(fiIds)) {
			JSONObject up = req.store.table(coId, UPFILE).get(id);
			if (up == null) {
				Store.StoredFile f = req.store.file(id);
				if (f == null) {
					continue;
				}
				up = new JSONObject(true);
				up.put("id", f.id);
				up.put("url", f.url());
				up.put("name", f.name);
				up.put("type", typeOf(f.mime));
				up.put("fileSize", String.valueOf(f.bytes.length / 1024));
			}
			out.add(up.clone());
		}
		return out;
	}

	static String name(Store store, String mid) {
		Store.Account a = store.account(mid);
		return a == null ? mid : a.mName;
	}

	/** Pushes a meeting event to its members but the sender (the talk list row and the chat take it). */
	static void pushToMembers(Req req, String coId, JSONObject d, String type, JSONObject message, String text) {
		String me = req.account().mid;
		for (String mid : mans(d)) {
			if (!mid.equals(me)) {
				TalkArea.push(req.store, null, mid, TalkArea.pushType(type), message.toJSONString(),
						TalkArea.warn(coId, 1, text, d.getJSONObject("remind").getInteger(mid)), null);
			}
		}
	}

	// ---- meetings ----

	Map<String, JSONObject> meetings(Req req, String coId) {
		return req.store.table(coId, DISCUSS);
	}

	/** The meeting named by dId, or an error. */
	JSONObject meeting(Req req, String coId) {
		JSONObject d = meetings(req, coId).get(req.str("dId"));
		if (d == null) {
			throw new Reply.Failure(-651, "会议不存在或已被删除");
		}
		return d;
	}

	static List<String> mans(JSONObject d) {
		List<String> mids = new ArrayList<String>();
		for (Object o : d.getJSONArray("mans")) {
			mids.add(String.valueOf(o));
		}
		return mids;
	}

	static boolean isMember(JSONObject d, String mid) {
		return mans(d).contains(mid);
	}

	/** The admin of the meeting, or a company admin. */
	static boolean isAdmin(Req req, String coId, JSONObject d, String mid) {
		Store.Member m = req.store.member(coId, mid);
		return mid.equals(d.getString("prinId")) || (m != null && m.roleId > 1);
	}

	void checkAdmin(Req req, String coId, JSONObject d) {
		if (!req.account().mid.equals(d.getString("prinId"))) {
			throw new Reply.Failure(-653, ERR_NO_RIGHT);
		}
	}

	void checkMember(JSONObject d, String mid) {
		if (!isMember(d, mid)) {
			throw new Reply.Failure(-657, "你已不是该会议的成员");
		}
	}

	/** The meeting as DiscussData, seen by the member. */
	JSONObject view(Req req, String coId, JSONObject d, String viewer) {
		JSONObject o = new JSONObject(true);
		o.put("dId", d.getString("dId"));
		o.put("title", d.getString("title"));
		o.put("content", d.getString("content"));
		o.put("prinId", d.getString("prinId"));
		o.put("cId", d.getString("cId"));
		List<String> mids = mans(d);
		StringBuilder ids = new StringBuilder();
		JSONArray tMans = new JSONArray();
		for (String mid : mids) {
			ids.append(ids.length() > 0 ? "," : "").append(mid);
			JSONObject p = new JSONObject(true);
			p.put("mid", mid);
			p.put("name", name(req.store, mid));
			tMans.add(p);
		}
		o.put("manIds", ids.toString());
		o.put("tMans", tMans.toJSONString());
		o.put("status", d.getInteger("status"));
		o.put("addMan", d.getInteger("addMan"));
		o.put("cDate", d.getLong("cDate"));
		Integer remind = d.getJSONObject("remind").getInteger(viewer);
		o.put("remind", remind == null ? 1 : remind);
		int join = mids.contains(viewer) ? JOINED : COULD_APPLY;
		for (JSONObject j : req.store.table(coId, JOIN).values()) {
			if (join != JOINED && d.getString("dId").equals(j.getString("dId")) && viewer.equals(j.getString("mid"))
					&& j.getIntValue("status") == WAITING) {
				join = CHECKING;
			}
		}
		o.put("joinStatus", join);
		Store.Company c = req.store.company(coId);
		o.put("coName", c == null ? null : c.coName);
		o.put("gCoId", coId);
		return o;
	}

	Reply publish(Req req) {
		String coId = coId(req);
		String me = req.account().mid;
		JSONObject d = new JSONObject(true);
		d.put("dId", req.store.newId());
		d.put("title", req.str("title"));
		d.put("content", req.str("content"));
		d.put("prinId", me);
		d.put("cId", me);
		Set<String> mids = new LinkedHashSet<String>();
		mids.add(me);
		mids.addAll(split(req.str("tmans")));
		for (String dp : split(req.str("tdps"))) {
			JSONObject dep = req.store.table(coId, "department").get(dp);
			if (dep != null && dep.getJSONArray("mids") != null) {
				for (Object mid : dep.getJSONArray("mids")) {
					mids.add(String.valueOf(mid));
				}
			}
		}
		for (String mid : mids) {
			if (!req.store.isMember(coId, mid)) {
				throw new Reply.Failure(-213, name(req.store, mid) + "不是本企业的成员");
			}
		}
		d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		d.put("status", NORMAL);
		d.put("addMan", 1);
		d.put("cDate", System.currentTimeMillis());
		d.put("remind", new JSONObject());
		d.put("tag", new JSONObject());
		meetings(req, coId).put(d.getString("dId"), d);
		for (String mid : mids) {
			if (!mid.equals(me)) {
				TalkArea.push(req.store, null, mid, TalkArea.pushType("PUBLISH_DISCUSS"), view(req, coId, d, mid).toJSONString(),
						TalkArea.warn(coId, 1, name(req.store, me) + "发起了会议", null), StubServer.type("DISCUSS_OFLIST"));
			}
		}
		return Reply.ok(view(req, coId, d, me));
	}

	Reply edit(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkAdmin(req, coId, d);
		if (req.str("title") != null) {
			d.put("title", req.str("title"));
		}
		if (req.str("content") != null) {
			d.put("content", req.str("content"));
		}
		if (req.str("tmans") != null) {
			Set<String> mids = new LinkedHashSet<String>();
			mids.add(d.getString("prinId"));
			mids.addAll(split(req.str("tmans")));
			d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		}
		return Reply.ok(view(req, coId, d, req.account().mid));
	}

	/** Whether the meeting is in the tree group the list asks for (dcType with classifyId/departmentCode). */
	boolean inGroup(Req req, String coId, JSONObject d, String me) {
		String dcType = req.str("dcType");
		String classifyId = req.str("classifyId");
		String depCode = req.str("departmentCode");
		if ("1".equals(dcType) && classifyId != null) {
			return classifyId.equals(d.getJSONObject("tag").getString(me));
		} else if ("3".equals(dcType) && classifyId != null) {
			return classifyId.equals(d.getString("prinId"));
		} else if ("2".equals(dcType) && (depCode != null || classifyId != null)) {
			JSONObject dep = departmentOf(req, coId, d.getString("prinId"));
			return dep != null && (dep.getString("departmentId").equals(classifyId) || String.valueOf(dep.getString("code")).equals(depCode));
		}
		return true;
	}

	static JSONObject departmentOf(Req req, String coId, String mid) {
		for (JSONObject dep : req.store.table(coId, "department").values()) {
			JSONArray mids = dep.getJSONArray("mids");
			if (mids != null && mids.contains(mid)) {
				return dep;
			}
		}
		return null;
	}

	/** The member's meetings of a status, newest first; prevId asks for newer ones, nextId for older. */
	Reply list(Req req) {
		String coId = coId(req);
		String me = req.account().mid;
		int status = (int) longOf(req.str("dstatus"), NORMAL);
		long prevId = longOf(req.str("prevId"), -1), nextId = longOf(req.str("nextId"), -1);
		int size = req.size(15);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : newestFirst(meetings(req, coId).values(), "dId")) {
			long id = d.getLongValue("dId");
			if (!isMember(d, me) || d.getIntValue("status") != status || !inGroup(req, coId, d, me)
					|| (prevId >= 0 && id <= prevId) || (nextId >= 0 && id >= nextId)) {
				continue;
			}
			out.add(view(req, coId, d, me));
		}
		if (prevId >= 0) {
			Collections.reverse(out);
		}
		return Reply.list(new ArrayList<JSONObject>(out.subList(0, Math.min(size, out.size()))), out.size());
	}

	Reply detail(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		return Reply.ok(view(req, coId, d, me));
	}

	/** Meetings of the company whose title or member names hold the keyword, newest first. */
	Reply search(Req req) {
		String coId = coId(req);
		String me = req.account().mid;
		String kw = req.str("keyword") == null ? "" : req.str("keyword");
		long nextId = longOf(req.str("nextId"), -1);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : newestFirst(meetings(req, coId).values(), "dId")) {
			if (nextId >= 0 && d.getLongValue("dId") >= nextId) {
				continue;
			}
			JSONObject v = view(req, coId, d, me);
			boolean hit = String.valueOf(d.getString("title")).contains(kw);
			for (String mid : mans(d)) {
				hit |= String.valueOf(name(req.store, mid)).contains(kw);
			}
			if (kw.length() > 0 && hit) {
				out.add(v);
			}
		}
		int size = req.size(15);
		return Reply.list(new ArrayList<JSONObject>(out.subList(0, Math.min(size, out.size()))), out.size());
	}

	Reply modifySingle(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkAdmin(req, coId, d);
		String field = req.str("edName");
		if ("title".equals(field) || "content".equals(field)) {
			d.put(field, req.str(field));
		} else if ("addMan".equals(field)) {
			d.put("addMan", req.integer("addMan"));
		} else {
			throw new Reply.Failure(-10, "不能修改的字段: " + field);
		}
		return Reply.ok(view(req, coId, d, req.account().mid));
	}

	/** Mute (2) or sound (1) of the meeting for the member. */
	Reply remind(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		d.getJSONObject("remind").put(me, req.integer("remind"));
		return Reply.ok(view(req, coId, d, me));
	}

	Reply addMembers(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		if (!(me.equals(d.getString("prinId")) || (d.getIntValue("addMan") == 1 && isMember(d, me)))) {
			throw new Reply.Failure(-653, "会议不允许成员邀请他人");
		}
		List<String> mids = mans(d);
		for (String mid : split(req.str("tmans"))) {
			if (!req.store.isMember(coId, mid)) {
				throw new Reply.Failure(-213, name(req.store, mid) + "不是本企业的成员");
			}
			if (!mids.contains(mid)) {
				mids.add(mid);
			}
		}
		d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		return Reply.ok(view(req, coId, d, me));
	}

	Reply removeMembers(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkAdmin(req, coId, d);
		List<String> mids = mans(d);
		for (String mid : split(req.str("tmans"))) {
			if (mid.equals(d.getString("prinId"))) {
				throw new Reply.Failure(-10, "不能移除会议管理员");
			}
			mids.remove(mid);
		}
		d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		return Reply.ok(view(req, coId, d, req.account().mid));
	}

	Reply transAdmin(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkAdmin(req, coId, d);
		String prin = req.str("prin");
		if (!isMember(d, prin)) {
			throw new Reply.Failure(-10, "新管理员须是会议成员");
		}
		d.put("prinId", prin);
		return Reply.ok(view(req, coId, d, req.account().mid));
	}

	Reply exit(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		if (me.equals(d.getString("prinId"))) {
			throw new Reply.Failure(-10, "会议管理员不能退出，请先转让管理员");
		}
		List<String> mids = mans(d);
		mids.remove(me);
		d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		return Reply.ok();
	}

	Reply delete(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		if (!isAdmin(req, coId, d, req.account().mid)) {
			throw new Reply.Failure(-653, ERR_NO_RIGHT);
		}
		meetings(req, coId).remove(d.getString("dId"));
		return Reply.ok();
	}

	Reply status(Req req, int status) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkAdmin(req, coId, d);
		d.put("status", status);
		return Reply.ok(view(req, coId, d, req.account().mid));
	}

	// ---- join requests ----

	Reply join(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		if (isMember(d, me)) {
			throw new Reply.Failure(-10, "你已是该会议的成员");
		}
		JSONObject j = new JSONObject(true);
		j.put("jId", req.store.newId());
		j.put("dId", d.getString("dId"));
		j.put("mid", me);
		j.put("status", WAITING);
		j.put("jReason", req.str("joinReason"));
		req.store.table(coId, JOIN).put(j.getString("jId"), j);
		return Reply.ok(j);
	}

	/** Join requests of the meetings the member is admin of, newest first. */
	Reply joinList(Req req) {
		String coId = coId(req);
		String me = req.account().mid;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject j : newestFirst(req.store.table(coId, JOIN).values(), "jId")) {
			JSONObject d = meetings(req, coId).get(j.getString("dId"));
			if (d != null && me.equals(d.getString("prinId"))) {
				JSONObject o = (JSONObject) j.clone();
				JSONObject v = view(req, coId, d, me);
				o.put("title", v.getString("title"));
				o.put("manIds", v.getString("manIds"));
				out.add(o);
			}
		}
		return Reply.list(out, out.size());
	}

	Reply dispose(Req req) {
		String coId = coId(req);
		JSONObject j = req.store.table(coId, JOIN).get(req.str("joinId"));
		if (j == null) {
			throw new Reply.Failure(-10, "申请不存在");
		}
		JSONObject d = meetings(req, coId).get(j.getString("dId"));
		if (d == null) {
			throw new Reply.Failure(-651, "会议不存在或已被删除");
		}
		checkAdmin(req, coId, d);
		if (j.getIntValue("status") != WAITING) {
			throw new Reply.Failure(-10, "该申请已处理");
		}
		int status = req.integer("dstatus");
		j.put("status", status);
		if (status == AGREE) {
			List<String> mids = mans(d);
			if (!mids.contains(j.getString("mid"))) {
				mids.add(j.getString("mid"));
			}
			d.put("mans", new JSONArray(new ArrayList<Object>(mids)));
		} else {
			j.put("rReason", req.str("refuseReason"));
		}
		return Reply.ok(j);
	}

	// ---- tags (each member's own) and the tree groups ----

	/** Groups of the member's meetings of a status: 1 own tags, 2 departments of the admins, 3 admins. */
	Reply tags(Req req) {
		String coId = coId(req);
		String me = req.account().mid;
		int status = (int) longOf(req.str("dstatus"), NORMAL);
		String dcType = req.str("dcType") == null ? "1" : req.str("dcType");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject d : meetings(req, coId).values()) {
			if (isMember(d, me) && d.getIntValue("status") == status) {
				mine.add(d);
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		if ("1".equals(dcType)) {
			for (JSONObject t : req.store.table(coId, TAG).values()) {
				if (me.equals(t.getString("mid"))) {
					int n = 0;
					for (JSONObject d : mine) {
						n += t.getString("classifyId").equals(d.getJSONObject("tag").getString(me)) ? 1 : 0;
					}
					out.add(tag(t, coId, n));
				}
			}
		} else {
			Map<String, JSONObject> groups = new java.util.LinkedHashMap<String, JSONObject>();
			for (JSONObject d : mine) {
				String id, name, code;
				if ("3".equals(dcType)) {
					id = d.getString("prinId");
					name = name(req.store, id);
					code = id;
				} else {
					JSONObject dep = departmentOf(req, coId, d.getString("prinId"));
					if (dep == null) {
						continue;
					}
					id = dep.getString("departmentId");
					name = dep.getString("departmentName");
					code = dep.getString("code") != null && dep.getString("code").contains("|") ? dep.getString("code") : id;
				}
				JSONObject g = groups.get(id);
				if (g == null) {
					g = new JSONObject(true);
					g.put("classifyId", id);
					g.put("classifyName", name);
					g.put("code", code);
					g.put("coId", Integer.valueOf(coId));
					g.put("total", "0");
					groups.put(id, g);
				}
				g.put("total", String.valueOf(Integer.parseInt(g.getString("total")) + 1));
			}
			out.addAll(groups.values());
		}
		return Reply.list(out, out.size());
	}

	static JSONObject tag(JSONObject t, String coId, int total) {
		JSONObject o = new JSONObject(true);
		o.put("classifyId", t.getString("classifyId"));
		o.put("classifyName", t.getString("classifyName"));
		o.put("code", t.getString("classifyId"));
		o.put("coId", Integer.valueOf(coId));
		o.put("total", String.valueOf(total));
		return o;
	}

	JSONObject myTag(Req req, String coId) {
		JSONObject t = req.store.table(coId, TAG).get(req.str("classifyId"));
		if (t == null || !req.account().mid.equals(t.getString("mid"))) {
			throw new Reply.Failure(-10, "标签不存在");
		}
		return t;
	}

	static String tagName(Req req) {
		String n = req.str("classifyName");
		if (n == null || n.trim().length() == 0) {
			throw new Reply.Failure(-10, "请输入标签名称");
		}
		return n.trim();
	}

	Reply addTag(Req req) {
		String coId = coId(req);
		JSONObject t = new JSONObject(true);
		t.put("classifyId", req.store.newId());
		t.put("classifyName", tagName(req));
		t.put("mid", req.account().mid);
		req.store.table(coId, TAG).put(t.getString("classifyId"), t);
		return Reply.ok(tag(t, coId, 0));
	}

	Reply editTag(Req req) {
		String coId = coId(req);
		JSONObject t = myTag(req, coId);
		t.put("classifyName", tagName(req));
		return Reply.ok(tag(t, coId, 0));
	}

	Reply deleteTag(Req req) {
		String coId = coId(req);
		JSONObject t = myTag(req, coId);
		String me = req.account().mid;
		req.store.table(coId, TAG).remove(t.getString("classifyId"));
		for (JSONObject d : meetings(req, coId).values()) {
			if (t.getString("classifyId").equals(d.getJSONObject("tag").getString(me))) {
				d.getJSONObject("tag").remove(me);
			}
		}
		return Reply.ok();
	}

	Reply selectTag(Req req) {
		String coId = coId(req);
		JSONObject t = myTag(req, coId);
		JSONObject d = meeting(req, coId);
		checkMember(d, req.account().mid);
		d.getJSONObject("tag").put(req.account().mid, t.getString("classifyId"));
		return Reply.ok();
	}

	// ---- replies ----

	JSONObject newReply(Req req, String coId, JSONObject d, String mid) {
		JSONObject r = new JSONObject(true);
		r.put("rpId", req.store.newId());
		r.put("dId", d.getString("dId"));
		r.put("mid", mid);
		r.put("cDate", System.currentTimeMillis());
		r.put("type", 1);
		r.put("gCoId", coId);
		return r;
	}

	/** A reply said in the meeting: text (with mentions), location, link, red packet or uploaded files. */
	Reply reply(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		JSONObject local = req.str("progress") == null ? new JSONObject() : JSON.parseObject(req.str("progress"));
		JSONObject r = newReply(req, coId, d, me);
		String content = req.str("realContent") != null ? req.str("realContent") : req.str("content");
		r.put("content", content);
		r.put("locusContent", req.str("locusContent"));
		r.put("link", req.str("link"));
		r.put("universal", req.str("universal"));
		r.put("msgType", req.integer("msgType"));
		r.put("playTime", req.integer("playTime"));
		JSONArray files = files(req, coId, req.str("fiIds"));
		if (files.isEmpty() && req.str("fiUrls") != null) {
			JSONArray localFiles = local.getJSONArray("files") != null ? local.getJSONArray("files")
					: JSON.parseArray(String.valueOf(local.getString("files")));
			for (int i = 0; localFiles != null && i < localFiles.size(); i++) {
				JSONObject f = localFiles.getJSONObject(i);
				f.put("url", req.str("fiUrls"));
				f.remove("loaclUrl");
				files.add(f);
			}
		}
		if (files.isEmpty() && isBlank(content) && isBlank(r.getString("locusContent")) && isBlank(r.getString("link"))
				&& isBlank(r.getString("universal"))) {
			throw new Reply.Failure(-10, "回复内容不能为空");
		}
		if (!files.isEmpty()) {
			r.put("files", files.toJSONString());
		}
		req.store.table(coId, REPLY).put(r.getString("rpId"), r);
		pushToMembers(req, coId, d, "REPLY_DISCUSS", reply(r), name(req.store, me) + ":" + (files.isEmpty() && content != null ? content : "[文件]"));
		return Reply.ok(reply(r));
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A stored reply as DiscussProgress (pictures and voice also under their own keys). */
	static JSONObject reply(JSONObject r) {
		JSONObject o = (JSONObject) r.clone();
		String files = r.getString("files");
		if (files != null) {
			JSONArray pics = new JSONArray(), voice = new JSONArray();
			for (Object f : JSON.parseArray(files)) {
				int t = ((JSONObject) f).getIntValue("type");
				if (t == 1) {
					pics.add(f);
				} else if (t == 2) {
					voice.add(f);
				}
			}
			o.put("pics", pics.toJSONString());
			o.put("voice", voice.toJSONString());
		}
		return o;
	}

	/**
	 * Replies of a meeting: without ids or with prevId the newest (older than prevId) first; with
	 * nextId the ones after it, oldest first. A keyword filters the text.
	 */
	Reply replies(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkMember(d, req.account().mid);
		long prevId = longOf(req.str("prevId"), -1), nextId = longOf(req.str("nextId"), -1);
		String kw = req.str("keyword");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : newestFirst(req.store.table(coId, REPLY).values(), "rpId")) {
			long id = r.getLongValue("rpId");
			if (!d.getString("dId").equals(r.getString("dId")) || (prevId >= 0 && id >= prevId)
					|| (nextId >= 0 && id <= nextId)
					|| (kw != null && !String.valueOf(r.getString("content")).contains(kw))) {
				continue;
			}
			out.add(reply(r));
		}
		if (nextId >= 0) {
			Collections.reverse(out);
		}
		int size = req.size(15);
		return Reply.list(new ArrayList<JSONObject>(out.subList(0, Math.min(size, out.size()))), out.size());
	}

	/** The files said in the meeting (of its replies), newest first, as AttachmentData. */
	Reply meetingFiles(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkMember(d, req.account().mid);
		List<Object> out = new ArrayList<Object>();
		for (JSONObject r : newestFirst(req.store.table(coId, REPLY).values(), "rpId")) {
			if (d.getString("dId").equals(r.getString("dId")) && r.getString("files") != null) {
				out.addAll(JSON.parseArray(r.getString("files")));
			}
		}
		return Reply.list(out, out.size());
	}

	/** Deletes a reply: its sender or the meeting's admin. */
	Reply deleteReply(Req req) {
		String coId = coId(req);
		JSONObject r = req.store.table(coId, REPLY).get(req.str("rpId"));
		if (r == null) {
			throw new Reply.Failure(-10, "消息不存在");
		}
		JSONObject d = meetings(req, coId).get(r.getString("dId"));
		String me = req.account().mid;
		if (!me.equals(r.getString("mid")) && (d == null || !me.equals(d.getString("prinId")))) {
			throw new Reply.Failure(-653, "只能删除自己的消息");
		}
		req.store.table(coId, REPLY).remove(r.getString("rpId"));
		return Reply.ok();
	}

	// ---- announcements ----

	/** A new announcement: kept with its files and said in the meeting as a read-type reply. */
	Reply readAdd(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		if (isBlank(req.str("title"))) {
			throw new Reply.Failure(-10, "请输入标题");
		}
		JSONObject a = new JSONObject(true);
		a.put("readId", Integer.valueOf(req.store.newId()));
		a.put("dId", d.getString("dId"));
		a.put("title", req.str("title"));
		a.put("content", req.str("content"));
		a.put("files", files(req, coId, req.str("fiIds")).toJSONString());
		a.put("mid", me);
		a.put("readers", new JSONArray());
		req.store.table(coId, READ).put(a.getString("readId"), a);
		JSONObject r = readReply(req, coId, d, me, a);
		JSONObject o = new JSONObject(true);
		o.put("readId", a.getInteger("readId"));
		o.put("rpId", r.getString("rpId"));
		return Reply.ok(o);
	}

	JSONObject readReply(Req req, String coId, JSONObject d, String mid, JSONObject a) {
		JSONObject r = newReply(req, coId, d, mid);
		r.put("content", a.getString("title"));
		r.put("msgType", MSG_READ);
		r.put("readId", a.getInteger("readId"));
		req.store.table(coId, REPLY).put(r.getString("rpId"), r);
		return r;
	}

	JSONObject announcement(Req req, String coId) {
		JSONObject a = req.store.table(coId, READ).get(req.str("readId"));
		if (a == null) {
			throw new Reply.Failure(-10, "通告不存在");
		}
		return a;
	}

	/** Forwards an announcement into another meeting (dId) the member is in. */
	Reply readForward(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		String me = req.account().mid;
		checkMember(d, me);
		JSONObject r = readReply(req, coId, d, me, announcement(req, coId));
		return Reply.ok(reply(r));
	}

	/** The member reads the announcement (marked read once); answers it with its files. */
	Reply readDetail(Req req) {
		String coId = coId(req);
		JSONObject a = announcement(req, coId);
		String me = req.account().mid;
		if (!a.getJSONArray("readers").contains(me)) {
			a.getJSONArray("readers").add(me);
		}
		JSONObject o = (JSONObject) a.clone();
		o.remove("readers");
		return Reply.ok(o);
	}

	Reply readers(Req req) {
		String coId = coId(req);
		return Reply.ok(announcement(req, coId).getJSONArray("readers").toJSONString());
	}

	/** The announcements said in the meeting, newest first. */
	Reply readHistory(Req req) {
		String coId = coId(req);
		JSONObject d = meeting(req, coId);
		checkMember(d, req.account().mid);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : newestFirst(req.store.table(coId, REPLY).values(), "rpId")) {
			if (d.getString("dId").equals(r.getString("dId")) && r.getIntValue("msgType") == MSG_READ) {
				out.add(reply(r));
			}
		}
		return Reply.list(out, out.size());
	}
}
