/*
 * Collects the text of the Command, Result and Desc elements from a SAX parse into the caller's
 * ContentValues under the keys command, result and desc. startElement clears the buffer,
 * characters appends to it, and endElement stores the trimmed text for those names before clearing
 * it again. Text of any other element is dropped.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class ResponseParser extends DefaultHandler2 
{
	private ContentValues resultValues;
	private StringBuffer textBuffer;

	public ResponseParser(ContentValues values) 
	{
		resultValues = values;
		textBuffer = new StringBuffer();
	}	

	/**
	 * Call this only after parsing ends, since any later callback would find a null buffer.
	 */
	public void clearText() 
	{
		textBuffer = null;
	}			

	@Override
	public void characters(char[] ch, int start, int length) 
	{
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endDocument()
	{
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Empty text is not stored, so an element such as <Result></Result> leaves the key unset
		// or at its earlier value.
		if (TextUtils.isEmpty(textBuffer) == false)
		{
			if (localName.equalsIgnoreCase("Command") == true)
			{				
				resultValues.put("command", textBuffer.toString().trim());
			}
			else if (localName.equalsIgnoreCase("Result") == true)
			{				
				resultValues.put("result", textBuffer.toString().trim());
			}
			else if (localName.equalsIgnoreCase("Desc") == true)
			{				
				resultValues.put("desc", textBuffer.toString().trim());
			}

			textBuffer.setLength(0);
		}
	}

	@Override
	public void startDocument() 
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) 
			{
		textBuffer.setLength(0);
			}	
}
