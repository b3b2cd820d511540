package com.jallaren.antivirus.antilost.protocol;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * An anti-theft reply: each element's text under its own name (Command, Cmd, NextConnectTime...)
 * and one CommandItem for each Item element, whose id attribute is its command id.
 */
public class ParsedResponse extends DefaultHandler2 {
	private final ContentValues values = new ContentValues();
	private final List<CommandItem> items = new ArrayList<CommandItem>();
	private final StringBuffer text = new StringBuffer();
	private int itemId = -1;

	public ContentValues getValues() {
		return values;
	}

	public List getItems() {
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) {
		// Text is reset at each start tag, so a parent's text before its first child is dropped.
		text.setLength(0);
		if (localName.equals("Item")) {
			// A missing or non-numeric id attribute throws and aborts the whole parse.
			itemId = Integer.parseInt(atts.getValue("id").trim());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		String value = text.toString().trim();
		text.setLength(0);
		if (localName.equals("Item")) {
			items.add(new CommandItem(value, itemId));
		} else if (value.length() > 0) {
			// Empty elements are skipped, and a repeated name keeps only its last value.
			values.put(localName, value);
		}
	}
}
