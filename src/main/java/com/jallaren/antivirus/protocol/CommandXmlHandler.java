package com.jallaren.antivirus.protocol;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads only the Command element of a reply and then stops the parse with StopParseException, so
 * the caller can choose the handler for the rest of the reply. The code stays 0 when the reply has
 * no Command.
 */
public class CommandXmlHandler extends DefaultHandler2 {
	private final StringBuilder text = new StringBuilder();
	private boolean inCommand = false;
	private int commandCode = 0;

	public int getCommandCode() {
		return commandCode;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) {
		// localName is compared, so the parser must be namespace-aware or it comes back empty.
		// Text is kept only while the latest start tag was Command.
		inCommand = localName.equals("Command");
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inCommand) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (inCommand && localName.equals("Command")) {
			// A code that is not a number throws NumberFormatException rather than a SAXException.
			commandCode = Integer.parseInt(text.toString().trim());
			// Ends the parse at once and leaves the rest of the reply to another handler.
			throw new StopParseException();
		}
	}
}
