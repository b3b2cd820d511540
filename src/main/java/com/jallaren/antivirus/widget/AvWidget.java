/*
 * Drives a home-screen widget showing Wi-Fi, silent-mode and auto-rotation toggles plus memory,
 * task and connecting-app counts. Each button carries a broadcast PendingIntent back to this
 * class, marked with CATEGORY_ALTERNATIVE and data "custom:<action>"; onReceive parses the number,
 * runs the matching toggle or screen, then refreshWidget builds one RemoteViews and applies it to
 * every instance. While the first-run guide is due, taps open the splash screen and the status
 * parts stay unfilled. The context field, set by onUpdate and the Wi-Fi paths, is needed by
 * scheduleWifiSettingsIntent and the location callbacks, which do nothing while it is null.
 */
package com.jallaren.antivirus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.trafficmonitor.AppListHelper;
import com.jallaren.system.Tools;
import com.nqmobile.antivirus20.retail.R;

public class AvWidget extends AppWidgetProvider implements LocationListener
{

    /**
     * Kept so a later switch-off can cancel the delayed Wi-Fi settings alarm; both are cleared
     * after cancelling.
     */
    private AlarmManager          alarmManager;
    private PendingIntent                       wifiAlarmIntent;
    /**
     * Names this provider for getAppWidgetIds and updateAppWidget, so a refresh reaches all placed
     * instances at once.
     */
    static final ComponentName                  widgetComponent          = new ComponentName("com.nqmobile.antivirus20.retail",
                                                                                 "com.jallaren.antivirus.widget.AvWidget");
    Handler                       handler                  = new AvWidgetHandler(this);
    private Context               context;

    /**
     * Every button uses request code 0, so the data URI, such as "custom:7" for the silent button,
     * is what keeps each PendingIntent separate; without distinct data the buttons would share one
     * intent.
     */
    private static PendingIntent getActionPendingIntent(Context context, int appWidgetId, int action)
    {
        Intent intent = new Intent();
        intent.setClass(context, AvWidget.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + action));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Builds the full widget view: action buttons, the launcher shortcut on the memory summary
     * and, unless the guide is pending, the toggle icons and status texts.
     */
    static RemoteViews buildWidgetViews(Context context, int appWidgetId)
    {
        // Update the widget content
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // Attach actions to buttons
        views.setOnClickPendingIntent(R.id.btn_wifi, getActionPendingIntent(context, appWidgetId, 0));
        // These codes must match the branches in onReceive: 0 Wi-Fi, 9 auto-rotation, 7 silent
        // mode, 5 optimization, 8 connecting-network screen.
        views.setOnClickPendingIntent(R.id.btn_gps, getActionPendingIntent(context, appWidgetId, 9));
        views.setOnClickPendingIntent(R.id.btn_silent, getActionPendingIntent(context, appWidgetId, 7));
        views.setOnClickPendingIntent(R.id.btn_optimization, getActionPendingIntent(context, appWidgetId, 5));
        views.setOnClickPendingIntent(R.id.img_connecting_net, getActionPendingIntent(context, appWidgetId, 8));

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, AntiVirusSplash.class);
        // Tapping the memory summary starts the splash activity directly rather than going through
        // onReceive.
        views.setOnClickPendingIntent(R.id.memory_summary, PendingIntent.getActivity(context, 0, intent,
                                                                                     PendingIntent.FLAG_UPDATE_CURRENT));

        // While the guide is pending the layout's default icons and texts stay and no system state
        // is read.
        if (!AntivirusHelper.shouldShowGuide(context))
        {
            // Update state icons
            updateToggleIcons(views, context);
            // Update status icons
            fillStatusViews(views, context);
        }

        return views;
    }

    /**
     * Nothing happens when no instance is placed, so MainService command 6 is also only sent while
     * at least one widget exists and the guide is done.
     */
    public static void refreshWidget(Context context)
    {
        // Update all widget instances
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(widgetComponent);
        if (appWidgetIds != null && appWidgetIds.length > 0)
        {
            RemoteViews views = buildWidgetViews(context, -1);
            manager.updateAppWidget(widgetComponent, views);
            if (!AntivirusHelper.shouldShowGuide(context))
            {
                context.startService(MainService.createCommandIntent(context, 6));
            }
        }
    }

    /**
     * Same as refreshWidget, but first empties the animation_bak container and refills it only
     * when enabled, so a call with false removes the animation layout.
     */
    public static void refreshWidgetWithAnimation(Context context, boolean enabled)
    {
        // Update all widget instances
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(widgetComponent);
        if (appWidgetIds != null && appWidgetIds.length > 0)
        {
            RemoteViews views = buildWidgetViews(context, -1);
            views.removeAllViews(R.id.animation_bak);
            if (enabled)
            {
                views.addView(R.id.animation_bak, new RemoteViews(context.getPackageName(), R.layout.animation_bak));
            }
            manager.updateAppWidget(widgetComponent, views);
            if (!AntivirusHelper.shouldShowGuide(context))
            {
                context.startService(MainService.createCommandIntent(context, 6));
            }
        }
    }

    private static void fillStatusViews(RemoteViews clients, Context context)
    {

        JNIInterface mJniInterface = new JNIInterface();

        clients.setTextViewText(R.id.num_connecting_net, "" + AppListHelper.getConnectingApps(context, mJniInterface).size());

        double availableMem = Tools.getAvailablePhysicalMemory(context);
        // The percentage is truncated: with 536870912 available of 2147483648 total, both in
        // bytes, it is 25 and the text reads "512 MB (25%)".
        int per = (int) (availableMem / Tools.getTotalPhysicalMemory() * 100.0);
        clients.setTextViewText(R.id.appwidget_meminfo,
                                context.getString(R.string.appwidget_meminfo,
                                                  ((long) availableMem / 1048576L) + " MB" + " (" + per + "%)"));
        clients.setTextViewText(R.id.appwidget_taskinfo, context.getString(R.string.appwidget_taskinfo,
                                                                           AntivirusHelper.getTaskCount(context)));

        // Freed only after the connecting-app list has been read through it.
        mJniInterface.freeAll();
    }

    /**
     * Does nothing while the context field is null. Enabling arms a one-shot RTC alarm that
     * broadcasts the Wi-Fi settings action after the delay in the system property
     * settings.wifi.waitingtime, 20 seconds by default; disabling cancels the kept alarm and
     * forgets it.
     */
    private void scheduleWifiSettingsIntent(boolean enable)
    {
        if (context != null)
        {
            if (enable)
            {
                final int delay = SystemProperties.getInt("settings.wifi.waitingtime", 20);
                final Intent intent = new Intent("oms.wifi.startwifisettings");
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // FLAG_CANCEL_CURRENT drops an earlier pending intent for the same broadcast, so
                // only the latest one can fire.
                wifiAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // For the default delay of 20 this is now plus 20000 ms; an RTC alarm does not
                // wake a sleeping device.
                final long triggerTime = System.currentTimeMillis() + delay * 1000;
                alarmManager.set(AlarmManager.RTC, triggerTime, wifiAlarmIntent);
            }
            else
            {
                if (alarmManager != null && wifiAlarmIntent != null)
                {
                    // A failure to cancel is ignored; the fields are cleared either way.
                    try
                    {
                        alarmManager.cancel(wifiAlarmIntent);
                    }
                    catch (Exception e)
                    {}
                }
                alarmManager = null;
                wifiAlarmIntent = null;
            }
        }
    }

    // 0 = off, 1 = on, 2 = changing or unknown
    private static int getWifiStateCode(Context context)
    {
        // Disabled and unknown both count as off, so a tap in an unknown state turns Wi-Fi on;
        // enabling and disabling count as changing.
        int wifiState = 2; // Unknown
        final WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        switch (wiFiManager.getWifiState())
        {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_ENABLING:
                wifiState = 2;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                wifiState = 0;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiState = 1;
                break;
        }
        return wifiState;
    }

    /**
     * Sets each toggle's image and on, off or mid indicator from live state: Wi-Fi from
     * getWifiStateCode, silent from the ringer mode, and the btn_gps slot from the auto-rotation
     * setting.
     */
    private static void updateToggleIcons(RemoteViews views, Context context)
    {
        switch (getWifiStateCode(context))
        {
            case 0:
                views.setImageViewResource(R.id.img_wifi, R.drawable.img_wifi_off);
                views.setImageViewResource(R.id.ind_wifi, R.drawable.appwidget_settings_ind_off_c);
                break;
            case 1:
                views.setImageViewResource(R.id.img_wifi, R.drawable.img_wifi_on);
                views.setImageViewResource(R.id.ind_wifi, R.drawable.appwidget_settings_ind_on_c);
                break;
            case 2:
                views.setImageViewResource(R.id.img_wifi, R.drawable.img_wifi_off);
                views.setImageViewResource(R.id.ind_wifi, R.drawable.appwidget_settings_ind_mid_c);
                break;
        }

        // Ringer mode
        if (getRingerMode2(context) == AudioManager.RINGER_MODE_SILENT)
        {
            // Only RINGER_MODE_SILENT shows as on; vibrate mode shows as off.
            views.setImageViewResource(R.id.img_silent, R.drawable.img_silent_on);
            views.setImageViewResource(R.id.ind_silent, R.drawable.appwidget_settings_ind_on_c);
        }
        else
        {
            views.setImageViewResource(R.id.img_silent, R.drawable.img_silent_off);
            views.setImageViewResource(R.id.ind_silent, R.drawable.appwidget_settings_ind_off_c);
        }

        // Setting values other than 0, 1 and 2 leave this slot's icons as the layout has them.
        switch (getAutoRotationSetting(context))
        {
            case 0:
                views.setImageViewResource(R.id.img_gps, R.drawable.img_airplane_off);
                views.setImageViewResource(R.id.ind_gps, R.drawable.appwidget_settings_ind_off_c);
                break;
            case 1:
                views.setImageViewResource(R.id.img_gps, R.drawable.img_airplane_on);
                views.setImageViewResource(R.id.ind_gps, R.drawable.appwidget_settings_ind_on_c);
                break;
            case 2:
                views.setImageViewResource(R.id.img_gps, R.drawable.img_airplane_off);
                views.setImageViewResource(R.id.ind_gps, R.drawable.appwidget_settings_ind_mid_c);
                break;
        }
    }

    /**
     * Returns the accelerometer_rotation system setting, or 0 when the setting does not exist.
     */
    private static int getAutoRotationSetting(Context context)
    {
        int allowed = 0;
        try
        {
            allowed = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * Storing the context first lets scheduleWifiSettingsIntent run. Only a definite on or off
     * state is flipped; while Wi-Fi is changing a tap does nothing.
     */
    private void toggleWifi(Context context)
    {
        this.context = context;
        final WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiState = getWifiStateCode(context);
        if (wifiState == 1)
        {
            wiFiManager.setWifiEnabled(false);

            Toast.makeText(context.getApplicationContext(), R.string.toggle_wifi_close, Toast.LENGTH_LONG).show();
            // Switching off cancels any delayed settings broadcast armed by an earlier switch-on.
            scheduleWifiSettingsIntent(false);
        }
        else if (wifiState == 0)
        {
            wiFiManager.setWifiEnabled(true);
            Toast.makeText(context.getApplicationContext(), R.string.toggle_wifi_open, Toast.LENGTH_LONG).show();
            scheduleWifiSettingsIntent(true);
        }
    }

    /**
     * Handles the INIT_WIFI_SETTINGS broadcast by cancelling the pending settings alarm.
     */
    private void onWifiSettingsAction(Context context)
    {
        this.context = context;
        scheduleWifiSettingsIntent(false);
    }

    /**
     * Flips AIRPLANE_MODE_ON between "0" and "1" and broadcasts the airplane-mode action with the
     * new state; any stored value other than "0" is treated as on and turned off.
     */
    private void toggleAirplaneMode(Context context)
    {
        ContentResolver cr = context.getContentResolver();

        String airplaneModeOn = Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON);

        if (airplaneModeOn.equals("0"))
        {
            Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1");
            Intent intentAirplane = new Intent("android.intent.action.AIRPLANE_MODE");
            intentAirplane.putExtra("state", true);
            context.sendBroadcast(intentAirplane);
        }
        else
        {
            Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "0");
            Intent intentAirplane = new Intent("android.intent.action.AIRPLANE_MODE");
            intentAirplane.putExtra("state", false);
            context.sendBroadcast(intentAirplane);
        }
    }

    private void onDataToggle(Context context)
    {
    }

    /**
     * NEW_TASK is set because the activity is started from a receiver context.
     */
    private void openDisplaySettings(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 0 = off, 1 = on, 2 = changing or unknown
    private static int getBluetoothStateCode(Context context)
    {
        // With no adapter the result is 0; with one, only the two states matched first map to on
        // or off and every other state counts as changing.
        int bluetoothState = 0;
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null)
        {
            switch (btAdapter.getState())
            {
                case 12:
                    bluetoothState = 1;
                    break;
                case 10:
                    bluetoothState = 0;
                    break;
                case 11:
                case 13:
                default:
                    bluetoothState = 2;
            }
        }

        return bluetoothState;
    }

    /**
     * Does nothing while airplane mode is on or while the adapter is changing state.
     */
    private void toggleBluetooth(Context context)
    {
        if (!isAirplaneModeOn(context))
        {
            int btState = getBluetoothStateCode(context);
            if (btState == 1)
            {
                Tools.setBluetoothEnabled(false);
            }
            else if (btState == 0)
            {
                Tools.setBluetoothEnabled(true);
            }
        }
    }

    /**
     * Silent becomes normal; normal or vibrate becomes silent. The widget is refreshed here, and
     * onReceive refreshes again once this returns.
     */
    private void toggleSilentMode(Context context)
    {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Toast.makeText(context.getApplicationContext(), R.string.toggle_silent_close, Toast.LENGTH_LONG).show();
        }
        else
        {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            Toast.makeText(context.getApplicationContext(), R.string.toggle_silent_open, Toast.LENGTH_LONG).show();
        }
        refreshWidget(context);

    }

    /**
     * Flips accelerometer_rotation between 0 and 1 with a toast; a missing setting reads as 0 and
     * is turned on, and any other value is written back unchanged without a toast.
     */
    private void toggleAutoRotation(Context context)
    {
        int newAllowed = 0;
        int allowed = 0;
        try
        {
            allowed = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        switch (allowed)
        {
            case 0:
                newAllowed = 1;
                Toast.makeText(context.getApplicationContext(), R.string.toggle_rotation_open, Toast.LENGTH_LONG).show();
                break;
            case 1:
                newAllowed = 0;
                Toast.makeText(context.getApplicationContext(), R.string.toggle_rotation_close, Toast.LENGTH_LONG).show();
                break;
            default:
                newAllowed = allowed;
                break;

        }

        Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", newAllowed);
        refreshWidget(context);
    }

    private static int getRingerMode2(Context context)
    {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    /**
     * A missing setting counts as 0, off; any positive value counts as on.
     */
    private boolean isAirplaneModeOn(Context context)
    {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) > 0;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Sends MainService command 7 when the last instance is removed, as onEnabled sends command 6
     * when the first is placed; both are skipped while the guide is pending.
     */
    @Override
    public void onDisabled(Context context)
    {
        if (!AntivirusHelper.shouldShowGuide(context))
        {
            context.startService(MainService.createCommandIntent(context, 7));
        }
    }

    @Override
    public void onEnabled(Context context)
    {
        if (!AntivirusHelper.shouldShowGuide(context))
        {
            context.startService(MainService.createCommandIntent(context, 6));
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {

    }

    /**
     * Sends an explicit broadcast to this provider with no category or action, so onReceive skips
     * the tap branch and only refreshes all instances.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
        if (context != null)
        {
            Intent intent = new Intent();
            intent.setClass(context, AvWidget.class);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Same refresh broadcast as onProviderDisabled, also skipped while the context field is null.
     */
    @Override
    public void onProviderEnabled(String provider)
    {
        if (context != null)
        {
            Intent intent = new Intent();
            intent.setClass(context, AvWidget.class);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Runs the base dispatch first so standard widget broadcasts reach onUpdate, onEnabled and the
     * rest, then handles button taps and the Wi-Fi settings action. Every broadcast that gets past
     * the guide check ends with a full refresh.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        // Check action
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE))
        {
            // While the guide is pending a tap only opens the splash screen, and the return skips
            // the closing refresh.
            if (AntivirusHelper.shouldShowGuide(context))
            {
                Intent guide = new Intent(context, AntiVirusSplash.class);
                guide.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(guide);
                return;
            }
            // The number is the part after "custom:", so "custom:9" yields 9; a code with no
            // branch goes straight to the refresh.
            int action = Integer.parseInt(intent.getData().getSchemeSpecificPart());
            if (action == 0)
            {
                toggleWifi(context);
            }
            else if (action == 1)
            {
                openDisplaySettings(context);
            }
            else if (action == 2)
            {
                onDataToggle(context);
            }
            else if (action == 3)
            {
                toggleAirplaneMode(context);
            }
            else if (action == 4)
            {
                toggleBluetooth(context);
            }
            else if (action == 7)
            {
                toggleSilentMode(context);
            }
            else if (action == 5)
            {
                long mCurTimeInMillis = System.currentTimeMillis();
                // The dialog opens only when unprotected tasks exist and the last kill was not
                // within 10 seconds: with lastKillTime 4000 ms ago the toast shows, with 12000 ms
                // ago the dialog opens, and a lastKillTime later than now also opens it.
                if (AntivirusHelper.getUnprotectedTasks(context).size() == 0)
                {
                    Toast.makeText(context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
                }
                else if (mCurTimeInMillis >= DialogActivity.lastKillTime
                        && mCurTimeInMillis - DialogActivity.lastKillTime <= 10000)
                {
                    Toast.makeText(context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    AntivirusHelper.showPlainDialog(context, true);
                }
            }
            else if (action == 9)
            {
                toggleAutoRotation(context);
            }
            else if (action == 8)
            {
                // NEW_TASK is needed from a receiver context; EXCLUDE_FROM_RECENTS keeps this
                // screen out of the recent list.
                Intent cnai = new Intent(context, CurrentNetAppWidget.class);
                cnai.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(cnai);
            }

        }
        // Checked for every broadcast, apart from the tap branch above.
        if ("android.intent.action.INIT_WIFI_SETTINGS".equals(intent.getAction()))
        {
            onWifiSettingsAction(context);
        }
        refreshWidget(context);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    /**
     * Stores the context for the Wi-Fi and location paths, then refreshes every instance rather
     * than only the given ids.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        this.context = context;
        refreshWidget(context);
    }
}
