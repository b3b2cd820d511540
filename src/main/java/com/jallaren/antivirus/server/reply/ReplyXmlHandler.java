/*
 * Collects the text of known reply elements into a caller-supplied ContentValues, keyed by element
 * name. characters appends to one shared buffer; startElement clears it at each known tag so
 * endElement sees only that element's text, stores it trimmed, and clears it again. Message
 * elements are numbered Message1, Message2 and so on, and endDocument records their total as
 * MessageCount, which ReplyProcessor.dispatchMessages reads back.
 */
package com.jallaren.antivirus.server.reply;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class ReplyXmlHandler extends DefaultHandler2 {
    /**
     * Holds the text since the last clear; a parser may deliver one element's text over several
     * characters calls, so the text is appended rather than assigned.
     */
    private StringBuffer buffer;
    private ContentValues values;
    /**
     * Counts the Message elements seen so far and also serves as the suffix of the latest Message
     * key.
     */
    private int count = 0;

    public ReplyXmlHandler(ContentValues values) {
        this.values = values;
        this.buffer = new StringBuffer();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        // Written even when zero, so MessageCount is present after every complete parse.
        values.put("MessageCount", Integer.toString(count));
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // A repeated element overwrites its earlier value because put replaces the key; only
        // Message avoids this through numbering.
        if (localName.equals("Protocol")) {
            values.put("Protocol", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("Command")) {
            values.put("Command", buffer.toString().trim());

            buffer.setLength(0);
        } else if (localName.equals("SessionId")) {
            values.put("SessionId", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("Balance")) {
            values.put("Balance", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("UID")) {
            values.put("UID", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("Level")) {
            values.put("Level", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("Status")) {
            values.put("Status", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("Expired")) {
            values.put("Expired", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("NextPayDay")) {
            values.put("NextPayDay", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("LevelName")) {
            values.put("LevelName", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("SecretSpaceUsable")) {
            values.put("SecretSpaceUsable", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("SmsFilterUsable")) {
            values.put("SmsFilterUsable", buffer.toString().trim());
            buffer.setLength(0);
        } else if (localName.equals("ErrorCode")) {
            // ErrorCode and AdtnUploadFreq are recognised but not stored; their text is only
            // discarded.
            buffer.setLength(0);
        } else if (localName.equals("AdtnUploadFreq")) {
            buffer.setLength(0);
        } else if (localName.equals("Message")) {
            // Incremented before put, so numbering starts at 1, matching the Message + (i + 1)
            // keys that dispatchMessages reads.
            count++;
            values.put("Message" + count, buffer.toString().trim());
            buffer.setLength(0);
        }
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes atts) {
        // Reply does nothing, and each other listed tag empties the buffer so its text starts
        // fresh. Unlisted tags leave the buffer alone, so <Status>a<b>c</b></Status> stores "ac"
        // as Status.
        if (localName.equals("Reply")) {
        } else if (localName.equals("Protocol")) {
            buffer.setLength(0);
        } else if (localName.equals("Command")) {
            buffer.setLength(0);
        } else if (localName.equals("SessionId")) {
            buffer.setLength(0);
        } else if (localName.equals("Balance")) {
            buffer.setLength(0);
        } else if (localName.equals("UID")) {
            buffer.setLength(0);
        } else if (localName.equals("Level")) {
            buffer.setLength(0);
        } else if (localName.equals("Status")) {
            buffer.setLength(0);
        } else if (localName.equals("Expired")) {
            buffer.setLength(0);
        } else if (localName.equals("NextPayDay")) {
            buffer.setLength(0);
        } else if (localName.equals("LevelName")) {
            buffer.setLength(0);
        } else if (localName.equals("SecretSpaceUsable")) {
            buffer.setLength(0);
        } else if (localName.equals("SmsFilterUsable")) {
            buffer.setLength(0);
        } else if (localName.equals("AuthInfo")) {
            buffer.setLength(0);
        } else if (localName.equals("ErrorInfo")) {
            buffer.setLength(0);
        } else if (localName.equals("SystemMsg")) {
            buffer.setLength(0);
        } else if (localName.equals("SystemMessages")) {
            buffer.setLength(0);
        } else if (localName.equals("Message")) {
            buffer.setLength(0);
        }
    }
}
