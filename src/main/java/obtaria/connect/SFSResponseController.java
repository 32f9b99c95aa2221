/*
 * Buffers replies between the connection thread and the game thread, in arrival order. The caller
 * must call obtain, then remove, since obtain only peeks. Every method that touches the list locks
 * on this object.
 */
package obtaria.connect;

import java.util.LinkedList;

/**
 * The queue of server replies. The connection's thread adds to it; the current state takes the
 * oldest with obtain(), reads it, then remove() drops it and frees it back through the connector.
 */
public class SFSResponseController {

	private final ISFSConnector connector;
	private final LinkedList<SFSResponse> queue = new LinkedList<SFSResponse>();

	public SFSResponseController(ISFSConnector connector) {
		this.connector = connector;
	}

	public synchronized void add(SFSResponse response) {
		queue.add(response);
	}

	public synchronized boolean hasNext() {
		return !queue.isEmpty();
	}

	/**
	 * The oldest reply, left in the queue until remove().
	 */
	public synchronized SFSResponse obtain() {
		// Returns null when the queue is empty.
		return queue.peek();
	}

	/**
	 * The lock covers only the poll, so connector.free runs without holding this object's monitor.
	 * Calling remove on an empty queue does nothing.
	 */
	public void remove() {
		SFSResponse response;
		synchronized (this) {
			response = queue.poll();
		}
		if (response != null)
			connector.free(response);
	}
}
