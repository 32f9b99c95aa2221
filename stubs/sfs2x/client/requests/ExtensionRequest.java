// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

/**
 * A command for the server's extension: the zone's when room is null, else the room's. The
 * stand-in transport has no UDP, so useUDP requests go over the same connection.
 */
public class ExtensionRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public ExtensionRequest(String extCmd, ISFSObject params, Room room) {
		message.putUtfString("r", "ext");
		message.putUtfString("cmd", extCmd);
		message.putSFSObject("params", params == null ? new SFSObject() : params);
		message.putInt("room_id", room == null ? -1 : room.getId());
	}

	public ExtensionRequest(String extCmd, ISFSObject params, Room room, boolean useUDP) {
		this(extCmd, params, room);
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
