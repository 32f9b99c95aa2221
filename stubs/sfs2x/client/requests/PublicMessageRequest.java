// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

/**
 * A chat line for the others in a room (the room last joined when room is null).
 */
public class PublicMessageRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public PublicMessageRequest(String text, ISFSObject params, Room room) {
		message.putUtfString("r", "pub");
		message.putUtfString("message", text);
		message.putSFSObject("params", params == null ? new SFSObject() : params);
		message.putInt("room_id", room == null ? -1 : room.getId());
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
