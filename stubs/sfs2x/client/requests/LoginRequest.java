// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest implements IRequest {

	private final ISFSObject message = new SFSObject();

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		message.putUtfString("r", "login");
		message.putUtfString("user", userName == null ? "" : userName);
		message.putUtfString("pass", password == null ? "" : password);
		message.putUtfString("zone", zoneName);
		message.putSFSObject("params", params == null ? new SFSObject() : params);
	}

	@Override
	public ISFSObject getMessage() {
		return message;
	}
}
