/*
 * Android implementation of ISFSConnector that wraps a SmartFox client. The constructor registers
 * this object for connection, login, room, extension and chat events. dispatch sends each event to
 * a handler. A handler either completes the one-shot listener stored by connect, login or
 * joinRoom, or wraps an extension reply in a pooled SFSResponse and passes it to the registered
 * dispatch listener. Once the server reports UDP ready, sendUDP numbers each request and keeps it
 * in a 27-slot ring so it can be resent when an ack shows a gap. registerResponseDispatchListener
 * must be called before any extension response or login error arrives.
 */
package com.s69.gamebai.doithuong;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.utils.Pool;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.BitSet;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;

public class AndroidClient implements ISFSConnector, IEventListener {

	private OnResponseDispatchListener _queueListener;
	private OnResponseListener _connectListener;
	private SmartFox _sfsClient;
	private OnChatListener _chatListener;
	private OnResponseListener _loginListener;
	private OnResponseListener _joinRoomListener;
	private Room _room;
	private GameBai _parent;

	/**
	 * Running counter for outgoing UDP requests. sendUDP stamps it into each request as
	 * client_request_id and uses it modulo MAX_BUFFER as the ring slot.
	 */
	private int UDP_SERVER_ID;
	private int UDP_CLIENT_ID;

	// class UDP controller
	private int recentID;
	private float ackTime;
	private float pingTime;
	private float testTime;

	/**
	 * Ring size. The ack layout uses 27 slot bits plus 5 start-position bits, which fills
	 * MAX_ACK's 32 bits. Five bits hold values 0–31, which covers slots 0–26.
	 */
	private final int MAX_BUFFER;
	/**
	 * Number of recent server ids kept marked in ack. Ids LENGTH_BUFFER or more behind the newest
	 * are cleared.
	 */
	private final int LENGTH_BUFFER;
	private final int MAX_ACK;

	/**
	 * Slot n holds the latest request whose id % MAX_BUFFER == n. Ids 3 and 30 both map to slot 3,
	 * so the older one is replaced and returned to requestPool.
	 */
	private UDPRequest[] UDPRequestBuffer;
	private BitSet ack;

	private float ACK_DURATION;
	private float PING_DURATION;
	private float TEST_CONNECTION_DURATION;

	private boolean initUDP;
	private boolean testConnection;
	private Handler handler;

	private Pool<UDPRequest> requestPool;
	private Pool<SFSResponse> responsePool;

	/**
	 * Pooled pair of a client request id and its request, kept so it can be resent on a reported
	 * loss.
	 */
	class UDPRequest implements Pool.Poolable {
		public int id;
		public IRequest request;

		@Override
		public void reset() {
			request = null;
			id = 0;
		}
	}

	public AndroidClient(GameBai parent) {
		MAX_BUFFER = 27;
		LENGTH_BUFFER = 16;
		MAX_ACK = 32;
		ACK_DURATION = 1.0f;
		PING_DURATION = 15.0f;
		TEST_CONNECTION_DURATION = 30.0f;
		// Handler on the main looper, used by updateUDPController to run its connectivity task on
		// the main thread.
		handler = new Handler(Looper.getMainLooper());

		_parent = parent;

		UDP_SERVER_ID = 0;
		UDP_CLIENT_ID = 0;

		recentID = 0;
		ackTime = -1.0f;
		pingTime = -1.0f;
		UDPRequestBuffer = new UDPRequest[MAX_BUFFER];
		ack = new BitSet();

		initUDP = false;
		testConnection = false;

		requestPool = new Pool<UDPRequest>() {

			@Override
			protected UDPRequest newObject() {
				return new UDPRequest();
			}

		};

		responsePool = new Pool<SFSResponse>() {

			@Override
			protected SFSResponse newObject() {
				return new SFSResponse();
			}

		};

		// Reconnection attempts use a 30-second window. Every event type that dispatch handles
		// through an SFSEvent constant is registered with this same listener.
		_sfsClient = new SmartFox(obtaria.game.core.Config.DEBUG);
		_sfsClient.setReconnectionSeconds(30);
		_sfsClient.setUseBlueBox(false);

		_sfsClient.addEventListener(SFSEvent.CONNECTION, this);
		_sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);

		_sfsClient.addEventListener(SFSEvent.LOGIN, this);
		_sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);

		_sfsClient.addEventListener(SFSEvent.ROOM_JOIN, this);
		_sfsClient.addEventListener(SFSEvent.ROOM_JOIN_ERROR, this);

		_sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);

		_sfsClient.addEventListener(SFSEvent.PUBLIC_MESSAGE, this);

	}

	/*
	 * 
	 * CALLBACK FUNCTIONS FROM SFS
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void dispatch(final BaseEvent event) throws SFSException {

		// Type names are matched ignoring case. "udpInit" and "pingPong" are custom event types
		// not registered in the constructor.
		if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
			onConnected(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)) {
			onLostConnection(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN)) {
			onLogin(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)) {
			onErrorLogin(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN)) {
			onRoomJoin(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN_ERROR)) {
			onRoomJoinError(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
			onExtensionResponse(event);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.PUBLIC_MESSAGE)) {
			onChatMessageResponse(event);
		} else if (event.getType().equalsIgnoreCase("udpInit")) {
			onUDPSocketConnect(event);
		} else if (event.getType().equalsIgnoreCase("pingPong")) {
			onPingPongRespone(event);
		}

	}

	private void onPingPongRespone(BaseEvent event) {

	}

	/*
	 * CONNECT - LOGIN - LOGOUT - JOIN ROOM - LEAVE ROOM
	 */
	@Override
	public void connect(final String host, final int port, OnResponseListener listener) {
		_connectListener = listener;
		// The connect call runs on its own thread so the caller is not blocked. The result arrives
		// later as a CONNECTION event handled by onConnected.
		new Thread(new Runnable() {

			@Override
			public void run() {
				_sfsClient.connect(host, port);
			}
		}).start();

	}

	@Override
	public void disconnect() {
		if (_sfsClient.isConnected()) {
			_sfsClient.disconnect();
		}
	}

	@Override
	public void login(String userName, String password, ISFSObject params, String zone, OnResponseListener listener) {
		_loginListener = listener;
		// Drops any user the client still holds before the new login request is sent.
		if (_sfsClient.getMySelf() != null)
			_sfsClient.setMySelf(null);
		_sfsClient.send(new LoginRequest(userName, password, zone, params));
	}

	@Override
	public void joinRoom(Object id, String pass, Integer roomToLeave, boolean asSpectator, OnResponseListener listener) {
		_joinRoomListener = listener;
		_sfsClient.send(new JoinRoomRequest(id, pass, roomToLeave, asSpectator));
	}

	@Override
	public void send(String extCmd, ISFSObject params, boolean toZone) {
		if (obtaria.game.core.Config.DEBUG) {
			System.out.println("Client request:: " + extCmd);
		}

		// A null room makes this a zone-level extension request. Otherwise it targets the room
		// stored by the last onRoomJoin. params must really be an SFSObject, or the cast throws.
		if (toZone) // zone-level request
		{
			_sfsClient.send(new ExtensionRequest(extCmd, (SFSObject) params,
					null));
		} else {
			_sfsClient
					.send(new ExtensionRequest(extCmd, (SFSObject) params, _room));
		}
	}

	@Override
	public void sendChatMessage(String message, String name) {
		// send_name is the field onChatMessageResponse reads back to name the sender.
		ISFSObject request = new SFSObject();
		request.putUtfString("send_name", name);
		request.putUtfString("send_from", "incomming-msg");
		_sfsClient.send(new PublicMessageRequest(message, request, _room));
	}

	/*
	 * REGISTER- LISTENERS
	 */
	@Override
	public void registerResponseDispatchListener(OnResponseDispatchListener listener) {
		_queueListener = listener;

	}

	@Override
	public void registerChatListener(OnChatListener listener) {
		_chatListener = listener;

	}

	/*
	 * HANDLE CALLBACK
	 */
	private void onConnected(BaseEvent event) {
		boolean success = (Boolean) event.getArguments().get("success");
		if (_connectListener != null) {
			// The listener is released only on success. After an error it stays set until the next
			// connect replaces it.
			if (success) {
				_connectListener.success();
				_connectListener = null;
			} else {
				_connectListener.error();
			}
		}
	}

	private void onUDPSocketConnect(BaseEvent event) {
		// Login completion is signalled either here or in onLogin. Both null the listener after
		// calling it, so whichever comes first runs success once.
		initUDP = Boolean.valueOf(event.getArguments().get("success").toString());
		if (obtaria.game.core.Config.DEBUG) {
			System.out.println("init UDP:: " + initUDP);
		}

		if (_loginListener != null) {
			_loginListener.success();
			_loginListener = null;
		}
	}

	private void onLostConnection(BaseEvent event) {
		_parent.reportError("Game bị mất kết nối, vui lòng kiểm tra kết nối mạng!");
	}

	@SuppressWarnings("static-access")
	private void onLogin(BaseEvent event) {

		try {
			// Any failure reading the data, such as a missing or non-SFSObject value, is
			// swallowed, and login still completes below.
			SFSObject data = (SFSObject) event.getArguments().get("data");
			if (data.containsKey("$FS_NEW_LOGIN_NAME")) {
				Data.USER_NAME = data.getUtfString("$FS_NEW_LOGIN_NAME");

			} else {
				Data.CHANGE_QUICK_NAME_LOGIN = true;
			}
		} catch (Exception e) {

		}

		if (_loginListener != null) {
			_loginListener.success();
			_loginListener = null;
		}

	}

	private void onErrorLogin(BaseEvent event) {
		if (_loginListener != null) {
			_loginListener.error();
			_loginListener = null;

			// The error text goes under "data" in a "login_error" response, so it reaches the same
			// dispatch listener as server commands.
			String data = event.getArguments().get("errorMessage").toString();
			ISFSObject params = SFSObject.newInstance();
			params.putUtfString("data", data);
			SFSResponse response = null;
			// Every obtain and free on responsePool shown here holds its monitor, including the
			// public free method.
			synchronized (responsePool) {
				response = responsePool.obtain();
				response.cmd = "login_error";
				response.params = params;
			}

			_queueListener.dispatch(response);

		}
	}

	private void onRoomJoin(BaseEvent event) {
		_room = (Room) event.getArguments().get("room");
		if (_joinRoomListener != null) {
			_joinRoomListener.success();
			_joinRoomListener = null;
		}
	}

	private void onRoomJoinError(BaseEvent event) {
		if (_joinRoomListener != null) {
			_joinRoomListener.error();
			_joinRoomListener = null;
		}
	}

	private void onExtensionResponse(BaseEvent event) {
		String cmd = event.getArguments().get("cmd").toString();
		SFSObject params = (SFSObject) event.getArguments().get("params");
		if (cmd.equals("ack")) {
			// The server's ack is a 32-bit mask. Bits 0–26 mark received slots, and bits 27–31
			// hold the start slot. Example: bits 27 and 29 set give startPos 1+4 = 5.
			long ackValue = params.getLong("ack");
			BitSet startBit = new BitSet();
			BitSet ackBit = convert(ackValue);
			startBit.set(0, ackBit.get(27));
			startBit.set(1, ackBit.get(28));
			startBit.set(2, ackBit.get(29));
			startBit.set(3, ackBit.get(30));
			startBit.set(4, ackBit.get(31));

			int startPos = (int) convert(startBit);
			if (obtaria.game.core.Config.DEBUG) {
				System.out.println("ack response:: " + ackBit + " - startPos:: " + startPos);
			}
			if (startPos < 0 || startPos >= MAX_BUFFER || UDPRequestBuffer[startPos] == null) {
				return;
			}
			// The slot number becomes the full id stored there. Example: slot 5 holds id 32. Every
			// id from 32 up to UDP_CLIENT_ID - 1 whose slot bit (id % 27) is clear is resent.
			startPos = UDPRequestBuffer[startPos].id;
			for (int i = startPos; i < UDP_CLIENT_ID; i++) {
				int index = i % MAX_BUFFER;
				if (!ackBit.get(index)) {
					if (obtaria.game.core.Config.DEBUG) {
						System.out.println("lost packet:: " + index);
					}
					if (UDPRequestBuffer[index] != null && UDPRequestBuffer[index].request != null) {
						_sfsClient.send(UDPRequestBuffer[index].request);
					}
				}
			}
		} else if (cmd.startsWith("udp")) {
			int serverID = params.getInt("server_request_id");
			if (obtaria.game.core.Config.DEBUG) {
				System.out.println("Set ack:: " + (serverID % MAX_BUFFER));
			}

			// Retrieve new ack serverId
			synchronized (ack) {
				if (serverID >= 0) {
					ack.set(serverID % MAX_BUFFER);
				}
				// Only a server id at or beyond recentID moves the window. Example: recentID 18,
				// serverID 20. Bit 20 is set, and slots (20-16)%27 = 4 and 3 are cleared. The
				// negative-remainder check skips ids below LENGTH_BUFFER.
				if (recentID <= serverID) {
					for (int i = 0; i < serverID - recentID; i++) {
						if ((serverID - LENGTH_BUFFER - i) % MAX_BUFFER >= 0) {
							ack.clear((serverID - LENGTH_BUFFER - i)
									% MAX_BUFFER);
						}
					}

					// Store the start position in the last five bits of ack
					int startPos = 0;
					// Start slot is (serverID + 1 - 16) % 27 when positive, otherwise 0. For
					// serverID 20 it is 5, written as bits 27 and 29 set and bits 28, 30 and 31
					// cleared.
					if (((serverID + 1) - LENGTH_BUFFER) % MAX_BUFFER > 0) {
						startPos = ((serverID + 1) - LENGTH_BUFFER)
								% MAX_BUFFER;
					}
					BitSet startBit = convert(startPos);
					for (int i = MAX_BUFFER; i < MAX_ACK; i++) {
						if (startBit.get(i - MAX_BUFFER)) {
							ack.set(i);
						} else {
							ack.clear(i);
						}
					}
					recentID = serverID;
				}

				if (obtaria.game.core.Config.DEBUG) {
					System.out.println("ACK:: " + ack);
				}
			}

			if (ackTime < 0.0f) {
				ackTime = 0.0f;
			}
			SFSResponse response = null;
			synchronized (responsePool) {
				response = responsePool.obtain();
				// Strips the udp_ prefix so listeners get the same command name as the TCP form,
				// e.g. udp_move becomes move.
				response.cmd = cmd.replaceFirst("udp_", "");
				response.params = params;
			}

			// UDP responses, like TCP responses, go straight to _queueListener.
			_queueListener.dispatch(response);
		} else {
			if (obtaria.game.core.Config.DEBUG) {
				System.out.println("TCP Response:: " + cmd);
			}
			SFSResponse response = null;
			synchronized (responsePool) {
				response = responsePool.obtain();
				response.cmd = cmd;
				response.params = params;
			}
			_queueListener.dispatch(response);
		}
	}

	private void onChatMessageResponse(BaseEvent event) {
		String message = (String) event.getArguments().get("message");
		String sender = ((ISFSObject) event.getArguments().get("data"))
				.getUtfString("send_name");
		if ((sender != null) && (message != null)) {
			// _chatListener must be registered before a public message with both a sender and text
			// arrives.
			_chatListener.response(message, sender);
		}
	}

	@Override
	public void logout() {
		_sfsClient.send(new LogoutRequest());
	}

	@Override
	public void leaveRoom(OnResponseListener listener) {
		_sfsClient.send(new LeaveRoomRequest());
	}

	@Override
	public void free(SFSResponse response) {
		synchronized (responsePool) {
			responsePool.free(response);
		}
	}

	@Override
	public synchronized void sendUDP(String requestCmd, ISFSObject params, boolean toZone) {
		if (initUDP) {
			if (obtaria.game.core.Config.DEBUG) {
				System.out.println("SendUDP:: " + requestCmd + " - ClientID:: " + UDP_CLIENT_ID + " / ServerID:: " + UDP_SERVER_ID);
			}
			SFSObject p = (SFSObject) params;
			p.putInt("client_request_id", UDP_CLIENT_ID);
			IRequest request = new ExtensionRequest(requestCmd, p, _room, true);
			UDPRequest udpRequest = requestPool.obtain();
			udpRequest.id = UDP_CLIENT_ID;
			udpRequest.request = request;

			if (UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER] != null) {
				requestPool.free(UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER]);
			}

			UDPRequestBuffer[UDP_CLIENT_ID % MAX_BUFFER] = udpRequest;
			UDP_CLIENT_ID++;
			// The id is advanced before sending, so the ack loop's upper bound UDP_CLIENT_ID
			// already includes this request.
			_sfsClient.send(request);
		} else {
			send(requestCmd, params, toZone);
		}
	}

	@Override
	public void updateUDPController(float deltaT) {
		if (testConnection) {
			testTime += deltaT;
			// Runs only while checkInternetConnection(true) is in effect. It fires once per 30
			// seconds of accumulated deltaT and then restarts the count.
			if (testTime >= TEST_CONNECTION_DURATION) {
				testTime = 0;
				// Posted to the main looper, where AsyncTask.execute is expected to be called.
				handler.post(new Runnable() {
					@Override
					public void run() {
						URLExistAsyncTask task = new URLExistAsyncTask(_parent);
						String URL = "http://www.google.com";
						task.execute(URL);
					}
				});
			}
		}

	}

	@Override
	public void resetUDPController() {
	}

	/**
	 * Sets bit i for each 1 bit of value, e.g. 5 → {0, 2}. The unsigned shift ends the loop even
	 * for negative values.
	 */
	private BitSet convert(long value) {
		BitSet bits = new BitSet();
		int index = 0;
		while (value != 0L) {
			if (value % 2L != 0) {
				bits.set(index);
			}
			++index;
			value = value >>> 1;
		}
		return bits;
	}

	/**
	 * Inverse of the long form: sums 2^i for each set bit below length(), e.g. {0, 2} → 5.
	 */
	private long convert(BitSet bits) {
		long value = 0L;
		for (int i = 0; i < bits.length(); ++i) {
			value += bits.get(i) ? (1L << i) : 0L;
		}
		return value;
	}

	@Override
	public int getNetworkProtocol() {
		return 0;
	}

	public void checkInternetConnection(boolean execute) {
		testConnection = execute;
		// Restarting the timer makes the first check come a full interval after enabling.
		testTime = 0;

	}

	@Override
	public int getPingTime() {
		return 0;
	}

	@Override
	public void killConnection() {

	}
}
