// Stand-in for the SmartFoxServer 2X client API (not on Maven Central).
package com.smartfoxserver.v2.exceptions;

/**
 * Thrown by an event listener that cannot handle an event.
 */
public class SFSException extends Exception {

	public SFSException(String message) {
		super(message);
	}
}
