/*
 * Defines the contract between screens and the game server. Calls that take an OnResponseListener
 * report their own outcome through success or error. send, sendUDP and the chat call report
 * nothing directly: replies arrive through the single registered dispatch listener, and chat lines
 * through the chat listener. Each dispatched SFSResponse must be handed back through free once
 * read.
 */
package obtaria.connect;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * The game's link to the game server. Every screen sends through it; replies reach the
 * registered dispatch listener as SFSResponse objects, which go back through free() once handled.
 */
public interface ISFSConnector {

	/**
	 * Receives every server reply, on the connection's thread.
	 */
	public interface OnResponseDispatchListener {
		void dispatch(SFSResponse response);
	}

	/**
	 * The outcome of connect, login or join room.
	 */
	public interface OnResponseListener {
		void success();

		void error();
	}

	/**
	 * A chat line from another player in the room.
	 */
	public interface OnChatListener {
		void response(String message, String sender);
	}

	void connect(String host, int port, OnResponseListener listener);

	void disconnect();

	void killConnection();

	void login(String userName, String password, ISFSObject params, String zone, OnResponseListener listener);

	void logout();

	/**
	 * roomToLeave is an Integer, so it can be null, unlike the primitive flags.
	 */
	void joinRoom(Object id, String pass, Integer roomToLeave, boolean asSpectator, OnResponseListener listener);

	void leaveRoom(OnResponseListener listener);

	/**
	 * Sends an extension command, to the zone when toZone, else to the room last joined.
	 */
	void send(String extCmd, ISFSObject params, boolean toZone);

	/**
	 * Takes the same arguments as send; getNetworkProtocol tells which transport is in use.
	 */
	void sendUDP(String extCmd, ISFSObject params, boolean toZone);

	void sendChatMessage(String message, String name);

	void registerResponseDispatchListener(OnResponseDispatchListener listener);

	void registerChatListener(OnChatListener listener);

	/**
	 * Gives a handled response back to the connector's pool.
	 */
	void free(SFSResponse response);

	/**
	 * 0 for TCP, anything else for UDP.
	 */
	int getNetworkProtocol();

	int getPingTime();

	/**
	 * deltaT is the frame time, matching CoverFlow.update's parameter.
	 */
	void updateUDPController(float deltaT);

	void resetUDPController();
}
