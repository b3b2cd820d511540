package com.jallaren.antivirus;

import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.cloud.model.reply.ReplyXmlTags;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.util.DeviceInfo;

import java.util.Calendar;

/**
 * 云数据更新任务
 * 
 */
public class CloudPassageTask implements ScheduleTask {
    final ScheduleTaskManager manager;

    public CloudPassageTask(ScheduleTaskManager manager) {
        this.manager = manager;
    }

    /**
     * Six days: 24*60*60*1000*6 = 518400000 ms.
     */
    public final Long intervalMs = 24l * 60l * 60l * 1000l * 6l;

    private void doCloudPassage() {
        if (DeviceInfo.isNetworkAvailable(manager.context)) {
            Logger.logDebug("ScheduleTaskManager", "DIALY_CHECK doCloudPassage");

            // build params
            String id = String.valueOf(0);
            AppConfig requestParams = new AppConfig();
            requestParams.setType(ReplyXmlTags.performanceFileName);
            requestParams.setModel(ReplyXmlTags.urlPerformanceFileName);
            String p_libversion = PrefsManager.getInstance(manager.context).settingPrefs.getString(
                    ProtectionPref.p_lib_version, "2014010301");
            String f_libversion = PrefsManager.getInstance(manager.context).settingPrefs.getString(
                    ProtectionPref.f_lib_version, "2014030401");
            String furls_version = PrefsManager.getInstance(manager.context).settingPrefs.getString(
                    ProtectionPref.furls_version, "2013012101");

            requestParams.setLevel(p_libversion);
            requestParams.setMode(f_libversion);
            requestParams.setTag(furls_version);
            requestParams.setSignature(id);
            // This overwrites the type set above with an empty string.
            requestParams.setType("");
            requestParams.setFlag("");
            
            CloudUploadManager.requestParams = requestParams;
            try {
                CloudUploadManager.getInstance(manager.context).start3(
                        null, 13,
                        new CloudPassageHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getType() {
        return 12;
    }

    public void recordPassageTimes() {
        // set last_cloud_passage_time to now and next time one interval later
        long now = System.currentTimeMillis();
        manager.settings.putLong(GeneralPref.last_cloud_passage_time, now);
        manager.settings
                .putLong(GeneralPref.next_cloud_passage_time, now + intervalMs);
    }

    @Override
    public long getNextRunTime() {
        long curTime = System.currentTimeMillis();
        long nextTime = AppSettings.getLongValue(manager.context, GeneralPref.next_cloud_passage_time);
        long lastTime = AppSettings.getLongValue(manager.context, GeneralPref.last_cloud_passage_time);

        // A current time before the last recorded run means the clock moved back, so the task
        // retries in two minutes.
        if ((lastTime > 0) && (curTime < lastTime)) {
            // clock moved back: retry two minutes from now
            nextTime = System.currentTimeMillis() + 2 * 60 * 1000;
        } else {
            // Zero means it never ran; it is then scheduled one interval from now.
            if (nextTime == 0) {
                recordPassageTimes();
            }
            nextTime = AppSettings.getLongValue(manager.context,GeneralPref.next_cloud_passage_time);
        }

        return nextTime;
    }

    @Override
    public boolean onTime() {
        Calendar next = Calendar.getInstance();

        // The next run is set one day ahead before the request starts, and a success later moves
        // it out to the six-day interval.
        AppSettings.setLongSetting(manager.context, GeneralPref.last_cloud_passage_time, next.getTimeInMillis());
        next.add(Calendar.DAY_OF_YEAR, 1);
        AppSettings.setLongSetting(manager.context, GeneralPref.next_cloud_passage_time, next.getTimeInMillis());
        Logger.logDebug("CloudPassageTask",
                "onTime next="
                        + manager.settings
                                .getLong(GeneralPref.next_cloud_passage_time));
        doCloudPassage();
        return true;
    }

}
