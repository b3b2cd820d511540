package com.jallaren.antivirus.protocol;

import org.xml.sax.SAXException;

/**
 * Thrown by a handler that has read all it needs, to end the parse early; callers catch it apart
 * from real parse errors.
 */
public class StopParseException extends SAXException {
	public StopParseException() {
		// The fixed message lets logs tell an early stop apart from a real error.
		super("parse stopped");
	}
}
