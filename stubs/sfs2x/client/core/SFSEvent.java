// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): only the members this
// project calls, written from its callers.
package sfs2x.client.core;

import java.util.Map;

/**
 * Event names raised by SmartFox. Arguments: CONNECTION "success"; LOGIN "user", "data";
 * LOGIN_ERROR and ROOM_JOIN_ERROR "errorMessage"; ROOM_JOIN "room"; EXTENSION_RESPONSE "cmd",
 * "params"; PUBLIC_MESSAGE "message", "data"; CONNECTION_LOST "reason".
 */
public class SFSEvent extends BaseEvent {

	public static final String CONNECTION = "connection";
	public static final String CONNECTION_LOST = "connectionLost";
	public static final String LOGIN = "login";
	public static final String LOGIN_ERROR = "loginError";
	public static final String ROOM_JOIN = "roomJoin";
	public static final String ROOM_JOIN_ERROR = "roomJoinError";
	public static final String EXTENSION_RESPONSE = "extensionResponse";
	public static final String PUBLIC_MESSAGE = "publicMessage";

	public SFSEvent(String type, Map<String, Object> arguments) {
		super(type, arguments);
	}
}
