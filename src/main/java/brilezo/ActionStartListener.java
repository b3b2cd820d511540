/*
 * SAX start-element callback that appends a new ResultEntry to the shared ResultGroup for each
 * element it is registered on, filled from that element's attributes.
 */
package brilezo;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class ActionStartListener implements StartElementListener {
	private final ResultGroup response;
	
	ActionStartListener(ResultGroup data) {
		response = data;
	}
	
	@Override
	public final void start(Attributes attributes) {
		ResultEntry entry = new ResultEntry();
		// The type attribute becomes the entry's key and eventId becomes its type; an absent
		// attribute yields null.
		String action = attributes.getValue("type");
		String value = attributes.getValue("url");
		String type = attributes.getValue("eventId");
		
		entry.setKey(action);
		entry.setValue(value);
		entry.setType(type);
		// An empty list is set here because ParamStartListener appends to the latest entry's list
		// and ExchangeService.process iterates it.
		entry.setEntries(new ArrayList<ResultParam>());
		response.getItems().add(entry);
	}
}
