package brilezo;

import android.os.Handler;

import java.util.HashMap;

/**
 * Stand-in for a part of the Zong payment SDK that is not available: the SDK's request loader. The Zong server cannot be reached, so every exchange fails:
 * the handler gets message -1 and the callback is not run.
 */
public class ExchangeLoader implements Runnable {
    private final Handler handler;

    public ExchangeLoader(Handler handler, String url, HashMap<String, String> params, Runnable callback) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.sendEmptyMessage(-1);
        }
    }
}
