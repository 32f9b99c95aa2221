/*
 * Wraps a SmartFox client and turns its events into the game's callbacks. Each kind of pending
 * request (connect, login, join room) keeps one listener field. dispatch takes that listener,
 * clears the field and then calls it, so a listener is used for at most one reply. Extension
 * responses and login errors go through queue, which fills a pooled SFSResponse and hands it to
 * the dispatch listener, and the game returns it with free. queue expects
 * registerResponseDispatchListener to have been called before the first server response.
 */
package com.s69.gamebai.doithuong.desktop;

import com.badlogic.gdx.utils.Pool;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;

/**
 * The desktop connector: what AndroidClient does over TCP, without the Android main looper and
 * without UDP (Config.USE_UDP is false), so sendUDP is a plain send.
 */
public class DesktopClient implements ISFSConnector, IEventListener {

	private final SmartFox _sfsClient;
	private final GameBai _parent;
	private OnResponseDispatchListener _queueListener;
	private OnResponseListener _connectListener, _loginListener, _joinRoomListener;
	private OnChatListener _chatListener;
	private Room _room;

	/**
	 * Obtain and free are synchronized on the pool, so queue and free may run on different
	 * threads.
	 */
	private final Pool<SFSResponse> responsePool = new Pool<SFSResponse>() {
		@Override
		protected SFSResponse newObject() {
			return new SFSResponse();
		}
	};

	public DesktopClient(GameBai parent) {
		_parent = parent;
		_sfsClient = new SmartFox(Config.DEBUG);
		// Only these eight event types reach dispatch; any other event is not handled.
		String[] events = { SFSEvent.CONNECTION, SFSEvent.CONNECTION_LOST, SFSEvent.LOGIN, SFSEvent.LOGIN_ERROR,
				SFSEvent.ROOM_JOIN, SFSEvent.ROOM_JOIN_ERROR, SFSEvent.EXTENSION_RESPONSE, SFSEvent.PUBLIC_MESSAGE };
		for (String event : events)
			_sfsClient.addEventListener(event, this);
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		String type = event.getType();
		Object arg;
		if (type.equals(SFSEvent.CONNECTION)) {
			OnResponseListener l = _connectListener;
			_connectListener = null;
			if (l != null) {
				// The success argument tells a completed connection apart from a failed attempt.
				if ((Boolean) event.getArguments().get("success"))
					l.success();
				else
					l.error();
			}
		} else if (type.equals(SFSEvent.CONNECTION_LOST)) {
			_parent.reportError("Game bị mất kết nối, vui lòng kiểm tra kết nối mạng!");
		} else if (type.equals(SFSEvent.LOGIN)) {
			arg = event.getArguments().get("data");
			// When the login reply carries a new login name, it replaces Data.USER_NAME; otherwise
			// Data.CHANGE_QUICK_NAME_LOGIN is set.
			if (arg instanceof ISFSObject && ((ISFSObject) arg).containsKey("$FS_NEW_LOGIN_NAME"))
				Data.USER_NAME = ((ISFSObject) arg).getUtfString("$FS_NEW_LOGIN_NAME");
			else
				Data.CHANGE_QUICK_NAME_LOGIN = true;
			OnResponseListener l = _loginListener;
			_loginListener = null;
			if (l != null)
				l.success();
		} else if (type.equals(SFSEvent.LOGIN_ERROR)) {
			OnResponseListener l = _loginListener;
			_loginListener = null;
			if (l != null) {
				// After the listener's error call, the server's error message is also queued as a
				// login_error response, under the key data.
				l.error();
				ISFSObject params = SFSObject.newInstance();
				params.putUtfString("data", String.valueOf(event.getArguments().get("errorMessage")));
				queue("login_error", params);
			}
		} else if (type.equals(SFSEvent.ROOM_JOIN)) {
			// The joined room becomes the target of room-level extension requests and chat
			// messages.
			_room = (Room) event.getArguments().get("room");
			OnResponseListener l = _joinRoomListener;
			_joinRoomListener = null;
			if (l != null)
				l.success();
		} else if (type.equals(SFSEvent.ROOM_JOIN_ERROR)) {
			OnResponseListener l = _joinRoomListener;
			_joinRoomListener = null;
			if (l != null)
				l.error();
		} else if (type.equals(SFSEvent.EXTENSION_RESPONSE)) {
			if (Config.DEBUG)
				System.out.println("TCP Response:: " + event.getArguments().get("cmd"));
			// The command name and its params object become one queued response, and params is
			// passed on as the server sent it.
			queue(event.getArguments().get("cmd").toString(), (ISFSObject) event.getArguments().get("params"));
		} else if (type.equals(SFSEvent.PUBLIC_MESSAGE)) {
			String message = (String) event.getArguments().get("message");
			String sender = ((ISFSObject) event.getArguments().get("data")).getUtfString("send_name");
			// A public message without a send_name, or one that arrives before a chat listener is
			// registered, is dropped.
			if (sender != null && message != null && _chatListener != null)
				_chatListener.response(message, sender);
		}
	}

	private void queue(String cmd, ISFSObject params) {
		SFSResponse response;
		synchronized (responsePool) {
			response = responsePool.obtain();
		}
		response.cmd = cmd;
		response.params = params;
		_queueListener.dispatch(response);
	}

	@Override
	public void connect(final String host, final int port, OnResponseListener listener) {
		_connectListener = listener;
		// SmartFox's connect runs on a new thread so the caller returns at once; the result
		// arrives later as a CONNECTION event.
		new Thread(new Runnable() {
			@Override
			public void run() {
				_sfsClient.connect(host, port);
			}
		}).start();
	}

	@Override
	public void disconnect() {
		if (_sfsClient.isConnected())
			_sfsClient.disconnect();
	}

	@Override
	public void killConnection() {
	}

	@Override
	public void login(String userName, String password, ISFSObject params, String zone, OnResponseListener listener) {
		_loginListener = listener;
		// Any user object left from an earlier session is cleared before the new login is sent.
		if (_sfsClient.getMySelf() != null)
			_sfsClient.setMySelf(null);
		_sfsClient.send(new LoginRequest(userName, password, zone, params));
	}

	@Override
	public void logout() {
		_sfsClient.send(new LogoutRequest());
	}

	@Override
	public void joinRoom(Object id, String pass, Integer roomToLeave, boolean asSpectator, OnResponseListener listener) {
		_joinRoomListener = listener;
		_sfsClient.send(new JoinRoomRequest(id, pass, roomToLeave, asSpectator));
	}

	@Override
	public void leaveRoom(OnResponseListener listener) {
		_sfsClient.send(new LeaveRoomRequest());
	}

	@Override
	public void send(String extCmd, ISFSObject params, boolean toZone) {
		if (Config.DEBUG)
			System.out.println("Client request:: " + extCmd);
		// With toZone set, the request is sent with a null room, which addresses the zone's
		// extension; otherwise it targets the last joined room. The params are cast to SFSObject,
		// so they must be of that class.
		_sfsClient.send(new ExtensionRequest(extCmd, (SFSObject) params, toZone ? null : _room));
	}

	@Override
	public void sendUDP(String requestCmd, ISFSObject params, boolean toZone) {
		send(requestCmd, params, toZone);
	}

	@Override
	public void sendChatMessage(String message, String name) {
		ISFSObject data = new SFSObject();
		data.putUtfString("send_name", name);
		// send_name is the field that dispatch reads back from incoming public messages to name
		// the sender.
		data.putUtfString("send_from", "incomming-msg");
		_sfsClient.send(new PublicMessageRequest(message, data, _room));
	}

	@Override
	public void registerResponseDispatchListener(OnResponseDispatchListener listener) {
		_queueListener = listener;
	}

	@Override
	public void registerChatListener(OnChatListener listener) {
		_chatListener = listener;
	}

	@Override
	public void free(SFSResponse response) {
		synchronized (responsePool) {
			responsePool.free(response);
		}
	}

	@Override
	public void updateUDPController(float deltaT) {
	}

	@Override
	public void resetUDPController() {
	}

	@Override
	public int getNetworkProtocol() {
		return 0;
	}

	@Override
	public int getPingTime() {
		return 0;
	}
}
