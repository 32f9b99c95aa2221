// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Leaves the room last joined.
 */
public class LeaveRoomRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public LeaveRoomRequest() {
		message.putUtfString("r", "leave");
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
