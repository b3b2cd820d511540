/*
 * SAX end-text callback that sets the group's title to the view text as given, without trimming it
 * as message text is trimmed.
 */
package brilezo;

import android.sax.EndTextElementListener;

final class ViewTextListener implements EndTextElementListener {
	private final ResultGroup response;
	
	ViewTextListener(ResultGroup data) {
		response = data;
	}
	
	@Override
	public final void end(String body) {
		response.setTitle(body);
	}
}
