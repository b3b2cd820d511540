package com.jallaren.antivirus.server.reply;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Collects an update offer (reply command 6) into the caller's ContentValues. The AppUpdate
 * element carries the file in attributes (src, FileName, FileLength, Necessary, display), stored
 * as AppUpdateSrc, AppUpdateFileName, AppUpdateFileLength, AppUpdateNecessary and display; the
 * texts of Prompt, mt, st, content and NextConnectTime are stored under their own names.
 */
public class AppUpdateXmlHandler extends DefaultHandler2 {
    private static final String[] TEXT_KEYS = { "Prompt", "mt", "st", "content", "NextConnectTime" };

    private final ContentValues values;
    private final StringBuffer buffer = new StringBuffer();

    public AppUpdateXmlHandler(ContentValues values) {
        this.values = values;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes atts) {
        buffer.setLength(0);
        if (localName.equals("AppUpdate")) {
            putAttribute(atts, "src", "AppUpdateSrc");
            putAttribute(atts, "FileName", "AppUpdateFileName");
            putAttribute(atts, "FileLength", "AppUpdateFileLength");
            putAttribute(atts, "Necessary", "AppUpdateNecessary");
            putAttribute(atts, "display", "display");
        }
    }

    private void putAttribute(Attributes atts, String attribute, String key) {
        String value = atts.getValue(attribute);
        if (value != null) {
            values.put(key, value.trim());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        for (String key : TEXT_KEYS) {
            if (localName.equals(key)) {
                values.put(key, buffer.toString().trim());
            }
        }
        buffer.setLength(0);
    }
}
