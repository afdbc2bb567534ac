package com.sytevio.wq.stub.server.areas;

import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Attendance: the server's clock (GET_SYSTIME, read by punch, outing check-in and visits as the
 * time of a record, in milliseconds as text).
 */
public class PunchArea implements Area {

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_SYSTIME"), req -> Reply.ok(String.valueOf(System.currentTimeMillis())));
	}
}
