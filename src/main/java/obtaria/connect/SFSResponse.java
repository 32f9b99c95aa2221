/*
 * Carries one reply; reset clears both fields so a pooled instance reused for the next reply keeps
 * nothing of the last.
 */
package obtaria.connect;

import com.badlogic.gdx.utils.Pool;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * One server reply: its command name and parameters. Pooled by the connector.
 */
public class SFSResponse implements Pool.Poolable {
	public String cmd;
	public ISFSObject params;

	@Override
	public void reset() {
		cmd = null;
		params = null;
	}
}
