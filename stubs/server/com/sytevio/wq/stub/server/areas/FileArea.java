package com.sytevio.wq.stub.server.areas;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Plain file uploads: the file is stored (StubServer keeps every uploaded part) and answered as an
 * UpFileData (id, url, name, type); the user and company pictures also become their logo.
 * Downloads are GET /wq/file?id=N (StubServer).
 */
public class FileArea implements Area {

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("FILE_UPLOAD"), this::upload);
		server.on(StubServer.type("UPLOAD_USER_PIC"), this::userPic);
		server.on(StubServer.type("UPLOAD_ENTERPRISE_PIC"), this::companyPic);
	}

	/** The UpFileData of the first uploaded file; an error when none came. */
	public static JSONObject upFile(Req req) {
		if (req.files == null || req.files.isEmpty()) {
			throw new Reply.Failure(-10, "没有上传文件");
		}
		Store.StoredFile f = req.files.get(0);
		JSONObject o = new JSONObject(true);
		o.put("id", f.id);
		o.put("url", f.url());
		o.put("name", f.name);
		o.put("type", req.integer("fileType"));
		o.put("fileSize", f.bytes.length);
		return o;
	}

	Reply upload(Req req) {
		req.account();
		return Reply.ok(upFile(req));
	}

	Reply userPic(Req req) {
		Store.Account a = req.account();
		JSONObject up = upFile(req);
		a.mLogo = up.getString("url");
		return Reply.ok(up);
	}

	Reply companyPic(Req req) {
		String coId = req.coId();
		JSONObject up = upFile(req);
		req.store.company(coId).coLogo = up.getString("url");
		return Reply.ok(up);
	}
}
