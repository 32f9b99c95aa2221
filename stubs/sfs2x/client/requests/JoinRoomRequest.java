// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Joins a room given by name (String) or id (Integer). The stand-in server keeps each user in one
 * room at a time, so joining leaves the room joined before whatever roomIdToLeave says, and
 * asSpectator makes no difference there.
 */
public class JoinRoomRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public JoinRoomRequest(Object id, String pass, Integer roomIdToLeave, boolean asSpectator) {
		message.putUtfString("r", "join");
		if (id instanceof Integer)
			message.putInt("room_id", (Integer) id);
		else
			message.putUtfString("room", String.valueOf(id));
		message.putUtfString("pass", pass == null ? "" : pass);
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
