// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LogoutRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public LogoutRequest() {
		message.putUtfString("r", "logout");
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
