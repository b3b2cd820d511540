/*
 * Parses a UTF-8 XML stream rooted at ZgRespond into a ResultGroup using Android's SAX element
 * tree. Each actions/action element starts a new entry, its message text and params/param children
 * fill that entry, and the view text becomes the group's title. All listeners share one
 * ResultGroup and depend on document order, because the message and param handlers work on the
 * last entry added.
 */
package brilezo;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.telnerix.android.engine.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class ResponseParser {
	private static final String TAG = ResponseParser.class.getSimpleName();

	public static ResultGroup parse(InputStream in) throws IOException, SAXException {
		ResultGroup response = new ResultGroup();
		// The list must exist before parsing, since every listener adds to it or indexes into it.
		response.setItems(new ArrayList<ResultEntry>());

		RootElement root = new RootElement("ZgRespond");
		Element actions = root.getChild("actions");
		Element view = root.getChild("view");
		Element action = actions.getChild("action");
		Element message = action.getChild("message");
		Element params = action.getChild("params");
		Element param = params.getChild("param");
		
		action.setStartElementListener(new ActionStartListener(response));
		message.setEndTextElementListener(new MessageEndListener(response));
		param.setStartElementListener(new ParamStartListener(response));
		view.setEndTextElementListener(new ViewTextListener(response));

		// Both kinds of parse failure are logged and rethrown unchanged, so a failed parse returns
		// no partial group.
		try {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (IOException e) {
			Logger.error(TAG, "Parse IOException");
			throw e;
		} catch (SAXException e) {
			Logger.error(TAG, "Parse SAXException");
			throw e;
		}
		
		return response;
	}
}
