/*
 * Turns request data into a URL and parameter map and submits an ExchangeLoader for it to a shared
 * executor, with results going out through the given Handler. The three public execute methods all
 * end in startLoader, either with the default URL or with one built from the last entry of a
 * ResultHolder. Only the most recently submitted task is remembered, so cancel reaches just that
 * one.
 */
package brilezo;

import android.os.Handler;

import com.telnerix.android.engine.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ExchangeService {
	private static final String TAG = ExchangeService.class.getSimpleName();
    private final ExecutorService executor;
    private Handler handler;
    /**
     * Overwritten by each successful submit and reset to null by cancel; a dropped or failed
     * submit leaves it unchanged.
     */
    private Future pending = null;
    private ErrorDetails urlBuilder;
    
    public ExchangeService(ExecutorService executorService, ErrorDetails errorDetails, Handler eventHandler) {
    	executor = executorService;
    	urlBuilder = errorDetails;
    	handler = eventHandler;
    }
    
    private void startLoader(String url, HashMap<String, String> params, Runnable runnable) {    	
    	ExchangeLoader loader = new ExchangeLoader(handler, url, params, runnable);
    	Logger.debug(TAG, "Service Loader Created for URL", url);
    	
    	// When the executor is shut down the request is only logged and dropped; a failing submit,
    	// such as a rejected task, is logged instead of thrown.
    	try {
			if (!executor.isShutdown()) {
				Logger.debug(TAG, "Pool Running");
				pending = executor.submit(loader);
				Logger.debug(TAG, "Loader Executed");
			}
			else {
				Logger.debug(TAG, "Pool Shutdown");
			}
		}
		catch (Exception e) {
			Logger.logException(TAG, "ZongExchange.process", e);
		}
    }
    
    /**
     * Requires data.lastEntry and its value to be non-null, since the URL key is the trimmed value
     * of that entry.
     */
    private void process(ResultHolder data, HashMap<String, String> params, Runnable callback) {
		ResultEntry action = data.lastEntry;
		String actionKey = action.getValue().trim();
		String url = urlBuilder.buildUrl(actionKey);
		HashMap<String, String> normalizedParams = new HashMap<String, String>();
		
		if (action.getType() != null) {
			normalizedParams.put("_eventId", action.getType());
		}

		ArrayList<ResultParam> rawParams = action.getEntries();
		
		// A param is forwarded only if the entry marks it as an Android param and the caller's map
		// has a non-null value under its name. Example: entry params a (Android) and b (not) with
		// map {a=1, b=2} send {a=1} plus _eventId. executeWithCallback passes null params, so only
		// _eventId is sent.
		if (rawParams != null && params != null) {
			for (ResultParam p : rawParams) {
				String name = p.getName();
				String value = null;
				
				if (p.isAndroidParam() && ((value = params.get(name)) != null) ) {
					Logger.debug(TAG, "Request Params", name, value);
					normalizedParams.put(name, value);
				}
			}
		}
		
		Logger.debug(TAG, "Request Params", normalizedParams.toString());
		startLoader(url, normalizedParams, callback);
    }
    
    public final void cancel() {
    	if (pending != null) {
			// Passing true lets a loader that is already running be interrupted.
			pending.cancel(true);
		}
    	
		pending = null;
    }
    
    public final void executeDefault(HashMap<String, String> params) {
		startLoader(urlBuilder.getDefaultUrl(), params, null);
    }
    
    public final void executeWithCallback(ResultHolder data, Runnable callback) {
		process(data, null, callback);
    }
    
    public final void executeWithParams(ResultHolder data, HashMap<String, String> params) {
    	process(data, params, null);
    }
}
