// Stand-in for the SmartFoxServer 2X client API (not on Maven Central): constructors as this
// project calls them; getMessage() is the stand-in transport's own wire form.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * A request SmartFox sends: "r" names its kind, the other keys carry its fields.
 */
public interface IRequest {

	ISFSObject getMessage();
}
