/*
 * Sends an analytics event picked by the "ga_key" extra, where 1 tracks a launch event and 2
 * starts the charge processor and tracks an install event. Each start replaces the timer with a
 * new one that runs StopServiceTask 60 seconds after the latest start. Other keys only reset that
 * timer.
 */
package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.q;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.Logger;

import java.util.Timer;

public class GAService extends Service {
    private static int timeoutMillis;
    private Context appContext;
    private Timer timer = null;

    public static Intent createIntent(Context context, int gaKey) {
        Intent intent = new Intent(context, GAService.class);
        intent.putExtra("ga_key", gaKey);
        return intent;
    }

    /**
     * Uses the application context saved in onCreate, so it must not be called before onCreate.
     */
    private void trackEvent(String event) {
        aj.a(this.appContext).a("UA-XXXXXXXX-X").a(event);
        q.a().c();
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("CustomReceiver", "GAService onDestroy()");
        this.timer = null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Cancelling the old timer keeps an earlier stop task from firing, so only the latest
        // 60-second deadline applies.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        timeoutMillis = 60000;
        this.timer.schedule(new StopServiceTask(this), timeoutMillis);
        // A null intent still gets the timer but sends no event.
        if (intent != null) {
            switch (intent.getIntExtra("ga_key", 0)) {
                case 1:
                    trackEvent("launch_event16");
                    break;
                case 2:
                    ChargeManager.startProcessor40(null, getApplicationContext());
                    trackEvent("install_event16");
                    break;
            }
        }
        // 1 is START_STICKY, so the system may restart the service with a null intent.
        return 1;
    }
}
