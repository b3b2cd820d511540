/*
 * SAX start-element callback that builds a ResultParam from the name, value and isAndroidParameter
 * attributes and attaches it to the current entry.
 */
package brilezo;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ParamStartListener implements StartElementListener {
	private final ResultGroup response;
	
    ParamStartListener(ResultGroup data) {
    	response = data;
    }
    
	@Override
	public final void start(Attributes attrs) {
		ResultParam param = new ResultParam();
		String name = attrs.getValue("name");
		String value = attrs.getValue("value");
		String isAndroidParam = attrs.getValue("isAndroidParameter");
		
		param.setName(name);
		param.setValue(value);
		param.setAndroidParam(isAndroidParam);

		// Relies on document order: the param goes into the last entry that ActionStartListener
		// added, and an empty item list gives index -1 and throws.
		int lastIndex = response.getItems().size() - 1;
		response.getItems().get(lastIndex).getEntries().add(param);
	}
}
