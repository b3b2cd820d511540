/*
 * Gets the CrashHandler singleton at process start and initializes it with the application
 * context.
 */
package com.jallaren.antivirus;

import android.app.Application;

public class CrashApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }
}
