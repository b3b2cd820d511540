/*
 * SAX end-text callback that stores the trimmed element text as the extra of the ResultEntry added
 * most recently to the shared group.
 */
package brilezo;

import android.sax.EndTextElementListener;

final class MessageEndListener implements EndTextElementListener {
	private final ResultGroup response;
	
	MessageEndListener(ResultGroup data) {
		response = data;
	}
	
	@Override
	public final void end(String body) {
		// Assumes an entry was already added; with an empty list the index is -1 and get throws.
		int lastIndex = response.getItems().size() - 1;
		ResultEntry entry = response.getItems().get(lastIndex);
		entry.setExtra(body.trim());
	}
}
