package com.sytevio.wq.component.utils.request;

import java.io.Serializable;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The server's answer to one request: {@code ret} (negative = error code), {@code msg}, the payload
 * kept as text ({@code object}: a JSON object, a JSON array or a plain value), {@code total} for
 * lists, and the company the answer belongs to.
 */
public class ResultEx implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer ret;
	private String msg;
	private String object;
	private String total;
	private String gCoId;

	public ResultEx() {
	}

	public ResultEx(Integer ret, String msg) {
		this.ret = ret;
		this.msg = msg;
	}

	/**
	 * Reads one reply of the server. A reply that is not JSON or has no numeric {@code ret} is
	 * answered with the client codes of EnumData.ErrorCodeType.
	 */
	public static ResultEx parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return new ResultEx(-10001, null);
		}
		JSONObject obj;
		try {
			obj = JSON.parseObject(text);
		} catch (Exception e) {
			return new ResultEx(-10002, null);
		}
		if (obj == null) {
			return new ResultEx(-10002, null);
		}
		Object r = obj.get("ret");
		if (r == null) {
			return new ResultEx(-10003, null);
		}
		ResultEx res = new ResultEx();
		try {
			res.ret = Integer.valueOf(String.valueOf(r));
		} catch (NumberFormatException e) {
			return new ResultEx(-10004, null);
		}
		res.msg = obj.getString("msg");
		Object o = obj.get("object");
		if (o != null) {
			res.object = o instanceof String ? (String) o : JSON.toJSONString(o);
		}
		res.total = obj.getString("total");
		res.gCoId = obj.getString("gCoId");
		return res;
	}

	public boolean isSuccess() {
		return ret == null || ret >= 0;
	}

	public <T> T getDataObject(Class<T> cls) {
		if (object == null || object.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(object, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/** The data as a list of cls (a list of one of its supertypes takes it too); bad text gives null. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<T> getDataArray(Class<? extends T> cls) {
		if (object == null || object.length() == 0) {
			return null;
		}
		try {
			return (List<T>) JSON.parseArray(object, (Class) cls);
		} catch (Exception e) {
			return null;
		}
	}

	public Integer getRet() {
		return ret;
	}

	public void setRet(Integer ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getgCoId() {
		return gCoId;
	}

	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
