package com.sytevio.wq.stub.server;

/**
 * One area of the server (login and companies, contacts, talk, ...): registers its request types.
 * Implementations live in package com.sytevio.wq.stub.server.areas, have a public no-argument
 * constructor and are found there by StubServer.
 */
public interface Area {

	void register(StubServer server);
}
