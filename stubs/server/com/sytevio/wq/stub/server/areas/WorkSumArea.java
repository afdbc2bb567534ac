package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Work statistics, counted from what the other areas keep in the company's tables: weibo posts
 * ({@code "webo"}: mid), tasks ({@code "task"}, TaskArea's rows: cId, prinId, tmans, status, eDate, deleted), projects
 * ({@code "project"}, ProjectArea's rows: cId, prinId, mans, status, eDate, deleted), meetings
 * ({@code "discuss"}: title, cTime) and check-ins ({@code "checkin"}, CheckInArea's rows). A table no area fills yet counts zero.
 */
public class WorkSumArea implements Area {

	static final String WEBO = "webo", TASK = "task", PROJECT = "project";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("TASK_SUM"), req -> counts(req, TASK));
		server.on(StubServer.type("PROJECT_SUM"), req -> counts(req, PROJECT));
		server.on(StubServer.type("WEBO_SUM"), this::weboSum);
		server.on(StubServer.type("CO_SUM"), this::coSum);
	}

	/** The rows of a table, without the deleted ones. */
	static Collection<JSONObject> rows(Req req, String coId, String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.table(coId, table).values()) {
			if (!row.getBooleanValue("deleted")) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Whether the member created, leads or takes part in the task or project. */
	static boolean involves(JSONObject row, String mid) {
		String mans = row.containsKey("tmans") ? row.getString("tmans") : row.getString("mans");
		return mid.equals(row.getString("cId")) || mid.equals(row.getString("createId"))
				|| mid.equals(row.getString("prinId"))
				|| (mans != null && ("," + mans.replaceAll("[\\[\\]\" ]", "") + ",").contains("," + mid + ","));
	}

	static int status(JSONObject row, String table) {
		Integer s = row.getInteger("status");
		return s == null ? 0 : s;
	}

	/** Finished: a task done or checked (TaskStatusEnum 3, 7), a project complete (2). */
	static boolean finished(JSONObject row, String table) {
		int s = status(row, table);
		return TASK.equals(table) ? s == 3 || s == 7 : s == 2;
	}

	/** Overdue: so marked (task -1, project 6), or past its end and not finished. */
	static boolean overdue(JSONObject row, String table, long now) {
		int s = status(row, table);
		Long end = row.containsKey("eDate") ? row.getLong("eDate") : row.getLong("endDate");
		return s == (TASK.equals(table) ? -1 : 6) || (!finished(row, table) && end != null && end > 0 && end < now);
	}

	/** The sender's tasks or projects as WorkSumCntData: norCnt, finCnt, outCnt. */
	Reply counts(Req req, String table) {
		String coId = req.coId();
		String mid = req.account().mid;
		long now = System.currentTimeMillis();
		int nor = 0, fin = 0, out = 0;
		for (JSONObject row : rows(req, coId, table)) {
			if (involves(row, mid)) {
				if (finished(row, table)) {
					fin++;
				} else if (overdue(row, table, now)) {
					out++;
				} else {
					nor++;
				}
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("norCnt", nor);
		o.put("finCnt", fin);
		o.put("outCnt", out);
		return Reply.ok(o);
	}

	/** Rows per member (by the field naming who wrote or leads them), most first. */
	static Map<String, Integer> perMember(Collection<JSONObject> rows, String... fields) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject row : rows) {
			for (String f : fields) {
				String mid = row.getString(f);
				if (mid != null) {
					counts.put(mid, counts.containsKey(mid) ? counts.get(mid) + 1 : 1);
					break;
				}
			}
		}
		return sorted(counts);
	}

	static Map<String, Integer> sorted(Map<String, Integer> counts) {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		Map<String, Integer> sorted = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> e : list) {
			sorted.put(e.getKey(), e.getValue());
		}
		return sorted;
	}

	static String top(Map<String, Integer> counts) {
		return counts.isEmpty() ? null : counts.keySet().iterator().next();
	}

	/** The company's weibo posters as WorkSumWeboData (mid, msgCnt), most posts first. */
	Reply weboSum(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : perMember(rows(req, req.coId(), WEBO), "mid").entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("mid", e.getKey());
			o.put("msgCnt", e.getValue());
			list.add(o);
		}
		return Reply.list(list, list.size());
	}

	/** The company's WorkCoSumData. */
	Reply coSum(Req req) {
		String coId = req.coId();
		Store.Company c = req.store.company(coId);
		List<JSONObject> finishedTasks = new ArrayList<JSONObject>();
		for (JSONObject t : rows(req, coId, TASK)) {
			if (finished(t, TASK)) {
				finishedTasks.add(t);
			}
		}
		List<JSONObject> finishedProjects = new ArrayList<JSONObject>();
		for (JSONObject p : rows(req, coId, PROJECT)) {
			if (finished(p, PROJECT)) {
				finishedProjects.add(p);
			}
		}
		Map<String, Integer> webo = perMember(rows(req, coId, WEBO), "mid");
		Map<String, Integer> tasks = perMember(finishedTasks, "prinId", "cId");
		Map<String, Integer> projects = perMember(finishedProjects, "prinId", "cId", "createId");
		int employees = 0;
		int active = 0;
		Map<String, Integer> all = new LinkedHashMap<String, Integer>();
		for (Store.Member m : req.store.members(coId)) {
			if ("1".equals(m.status)) {
				employees++;
				int n = count(webo, m.mid) + count(tasks, m.mid) + count(projects, m.mid);
				if (n > 0) {
					active++;
					all.put(m.mid, n);
				}
			}
		}
		JSONObject latest = null;
		for (JSONObject d : rows(req, coId, CompanyArea.DISCUSS_TABLE)) {
			if (latest == null || d.getLongValue("cTime") >= latest.getLongValue("cTime")) {
				latest = d;
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("company_id", Long.valueOf(coId));
		o.put("employee_count", employees);
		o.put("reg_date", c.createTime);
		o.put("active_radio", employees == 0 ? 0f : (float) active / employees);
		o.put("active_employee_mid", top(sorted(all)));
		o.put("weibo_count", rows(req, coId, WEBO).size());
		o.put("active_weibo_mid", top(webo));
		o.put("discuss_count", rows(req, coId, CompanyArea.DISCUSS_TABLE).size());
		o.put("active_discuss_title", latest == null ? null : latest.getString("title"));
		o.put("finish_task_count", finishedTasks.size());
		o.put("active_task_mid", top(tasks));
		o.put("finish_project_count", finishedProjects.size());
		o.put("active_project_mid", top(projects));
		o.put("sign_count", rows(req, coId, CheckInArea.CHECKINS).size());
		return Reply.ok(o);
	}

	static int count(Map<String, Integer> counts, String mid) {
		return counts.containsKey(mid) ? counts.get(mid) : 0;
	}
}
