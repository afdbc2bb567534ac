package com.sytevio.wq.stub.server;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** One answer: ret (negative = error code), msg, the payload object and, for lists, total. */
public class Reply {

	public final int ret;
	public final String msg;
	public final Object object;
	public final String total;

	public Reply(int ret, String msg, Object object, String total) {
		this.ret = ret;
		this.msg = msg;
		this.object = object;
		this.total = total;
	}

	public static Reply ok() {
		return new Reply(0, null, null, null);
	}

	/** Success with a payload: a bean/JSONObject, a list, or a plain value sent as text. */
	public static Reply ok(Object object) {
		return new Reply(0, null, object, null);
	}

	public static Reply list(List<?> rows, int total) {
		return new Reply(0, null, rows, String.valueOf(total));
	}

	public static Reply error(int code, String msg) {
		return new Reply(code, msg, null, null);
	}

	/** Thrown by handlers to answer with an error at once. */
	public static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final Reply reply;

		public Failure(int code, String msg) {
			super(msg);
			this.reply = error(code, msg);
		}
	}

	public String toJson() {
		JSONObject o = new JSONObject(true);
		o.put("ret", ret);
		if (msg != null) {
			o.put("msg", msg);
		}
		if (object != null) {
			o.put("object", object instanceof CharSequence || object instanceof Number || object instanceof Boolean
					? String.valueOf(object) : JSON.toJSON(object));
		}
		if (total != null) {
			o.put("total", total);
		}
		return o.toJSONString();
	}
}
