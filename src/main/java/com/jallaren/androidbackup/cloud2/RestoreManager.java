/*
 * Drives one restore run against the cloud service. startTask resets state and starts a
 * RestoreStarter thread, which collects the selected types and files and calls startRestore to
 * send the query. RestoreCallback passes a successful reply to handleRestoreResult, which reports
 * sizes and queues downloads for files, contacts, sms and call logs, calling finish when nothing
 * was queued. The running flag is set by RestoreStarter and cleared by finish and cancel, and each
 * queuing step checks it first, so a cancelled run stops adding work.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PhoneNumbers;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.cloud.RestoreRequest;
import com.jallaren.androidbackup.backup.handler.SmsRecord;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RestoreManager
{

  private int pendingCount;
  private String userName;
  private Bundle resultBundle;
  private String extraInfo;

  private String cloudFileUrl;

  private Bundle restoreParams;

  /**
   * The most recent contact download; isPending(null) checks this one.
   */
  private CloudRequest currentTask;
  /**
   * Every restore request as one protocol task.
   */
  private ArrayList tasks = new ArrayList();
  /**
   * Holds only contact downloads; cancel and clearPending empty it.
   */
  private ArrayList pendingTasks = new ArrayList();
  /**
   * Keys are SmsRecord body followed by address. indexByPath fills it from the files sent in the
   * query, and restoreFileList reads it to match the files the server returns.
   */
  private Hashtable fileMap = new Hashtable();
  /**
   * Values of the "file" request parameter: "0" both images and videos, "1" neither, "2" images
   * only, "3" videos only.
   */
  private final String FLAG_BOTH = "0";
  private final String FLAG_NONE = "1";
  private final String FLAG_FIRST = "2";
  private final String FLAG_SECOND = "3";
  BackupManager notifier;
  Context context;

  RestoreManager(BackupManager m, Context c)
  {
    notifier = m;
    context = c;
  }

  /**
   * Records from FileOperation.getBackupFiles, loaded by RestoreStarter. computeSizes sums them
   * and restoreFileList queues their downloads.
   */
  Vector imageFiles;
  Vector videoFiles;

  /**
   * Set true by RestoreStarter.run and cleared by finish and cancel; every queuing method returns
   * early while it is false.
   */
  boolean running = false;

  /**
   * Queues one download from url, using an SmsRecord whose date string carries the server file id.
   * Sms and call log files go to the download directory under the names "sms" and "calllog". A
   * contact download also becomes currentTask and enters pendingTasks. Other codes queue nothing.
   */
  private void restoreItem(Bundle m, String url, String id, int type)
  {
    if (m == null)
    {
      return;
    }
    if (!running)
    {
      Logger.logError("test", "run restore is cancle,return!");
      return;
    }
    SmsRecord restoreRecorde = new SmsRecord();
    restoreRecorde.setDateString(id);
    if (type == 10003)
    {
      restoreRecorde.setType(10003);
      restoreRecorde.setAddress(FileOperation.getInstance(context)
        .getDownloadDir());
      restoreRecorde.setName("sms");
      tasks.add(new ProtocolBuilder(restoreRecorde, null, this, context)
        .buildDownload(url));
    }
    else if (type == 10004)
    {
      restoreRecorde.setType(10004);
      restoreRecorde.setAddress(FileOperation.getInstance(context)
        .getDownloadDir());
      restoreRecorde.setName("calllog");
      tasks.add(new ProtocolBuilder(restoreRecorde, null, this, context)
        .buildDownload(url));
    }
    else if (type == 10005)
    {
      restoreRecorde.setType(10005);
      currentTask = new ProtocolBuilder(restoreRecorde, null, this, context)
        .buildDownload(url);
      tasks.add(currentTask);
      pendingTasks.add(currentTask);
    }
  }

  final void startRestore(String smsFlag, String calFlag, String constFlag,
    String mediaFiles, boolean image, boolean video)
  {
    if (!running)
    {
      Logger.logError("test", "restore is cancle,return!");
      return;
    }
    // The callback carries the userName cached by startTask, not a fresh read.
    RestoreCallback o = new RestoreCallback(this, userName);
    Bundle params = new Bundle();
    String pwd = com.jallaren.androidbackup.Sha1.sha1Hex(com.jallaren.androidbackup.BackupManager
      .getUserToken());
    String secret = com.jallaren.androidbackup.BackupManager.getUserSecret();
    params.putString("password", pwd);
    params.putString("uid", secret);
    params.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
    params.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
    params.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
    params.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
    params.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
    params.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
    params.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
    params.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
    params.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
    params.putString("accessToken",
      PreferenceStore.getInstance(context).getAccessToken());
    params.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
    // Example: image true and video false send "2". RestoreStarter sets image or video only for
    // entries whose message is "-1".
    if (image && video)
    {
      params.putString("file", FLAG_BOTH);
    }
    else if (image)
    {
      params.putString("file", FLAG_FIRST);
    }
    else if (video)
    {
      params.putString("file", FLAG_SECOND);
    }
    else
    {
      params.putString("file", FLAG_NONE);
    }
    // RestoreStarter passes "0" for a selected type and "1" otherwise.
    params.putString("sms", smsFlag);
    params.putString("calllog", calFlag);
    params.putString("contact", constFlag);
    params.putString("fileList", mediaFiles);
    Logger.logDebug("put RestoreObserver data succeed");
    RequestHelper.isActive(new RestoreRequest(o, params));
  }

  /**
   * Cancels each request through RequestHelper; a null or empty list does nothing. The list itself
   * is left as is, so cancel clears it afterwards.
   */
  private void cancelTasks(ArrayList m)
  {
    CloudRequest m2;
    if ((m != null) && (m.size() > 0))
    {
      for (int i = 0; i < m.size(); i++)
      {
        m2 = (CloudRequest)m.get(i);
        RequestHelper.cancelRequest(m2);
      }
    }
  }

  /**
   * First queues the held image and video records, using their contact-name field as the download
   * address. Then it handles each server record in m: a record that matches a local one by fileMap
   * is not downloaded; instead the server date string is written to the local record and to
   * BackupDatabase, and code 41 is notified with the stored size. Unmatched records are downloaded
   * from url.
   */
  private void restoreFileList(Vector m, String url)
  {
    if (!running)
    {
      Logger.logError("test", "restoreFile restore is cancle,return!");
      return;
    }
    if (pendingCount <= 0)
    {
      if (imageFiles != null)
      {
        int m1 = imageFiles.size();
        SmsRecord restoreRecoder;
        for (int i = 0; i < m1; i++)
        {
          restoreRecoder = (SmsRecord)imageFiles.get(i);
          tasks.add(new ProtocolBuilder(restoreRecoder, null, this, context)
            .buildDownload(restoreRecoder.getContactName()));
        }
        imageFiles = null;
      }
      if (videoFiles != null)
      {
        int m1 = videoFiles.size();
        SmsRecord restoreRecoder;
        for (int i = 0; i < m1; i++)
        {
          restoreRecoder = (SmsRecord)videoFiles.get(i);
          tasks.add(new ProtocolBuilder(restoreRecoder, null, this, context)
            .buildDownload(restoreRecoder.getContactName()));
        }
        imageFiles = null;
      }

      if ((m != null) && (m.size() > 0))
      {
        int m1 = m.size();
        SmsRecord fileRestoreRecoder;
        SmsRecord backupFileRecoder;
        for (int i = 0; i < m1; i++)
        {
          fileRestoreRecoder = (SmsRecord)m.get(i);
          // With no slash in the address, lastIndexOf gives -1 and the whole address becomes the
          // name.
          fileRestoreRecoder.setName(fileRestoreRecoder.getAddress().substring(
            fileRestoreRecoder.getAddress().lastIndexOf("/") + 1));
          backupFileRecoder = (SmsRecord)fileMap.get(fileRestoreRecoder
            .getBody()
            + fileRestoreRecoder.getAddress());
          if (backupFileRecoder != null)
          {
            backupFileRecoder.setDateString(fileRestoreRecoder.getDateString());
            BackupDatabase.getInstance(context).updateFileInfo(
              backupFileRecoder.getDisplayTime(),
              fileRestoreRecoder.getDateString(),
              fileRestoreRecoder.getType() + "");
            Bundle downloadItem = new Bundle();
            // getTime is used as the byte length, the same field computeSizes sums as size.
            long fileLength = backupFileRecoder.getTime();
            downloadItem.putString("ACCOUNT",
              com.jallaren.androidbackup.BackupManager.getUserName());
            downloadItem.putLong("DOWNLOAD_SIZE",
              fileLength);
            downloadItem.putLong("FILE_SIZE", fileLength);
            downloadItem.putInt("DOWNLOAD_TYPE",
              backupFileRecoder.getType());
            notifier.notifyResult(downloadItem, 41);
          }
          else
          {
            tasks.add(new ProtocolBuilder(fileRestoreRecoder, null, this,
              context).buildDownload(url));
          }
        }
      }
    }
  }

  /**
   * Handles a reply whose code was "0"; a null Bundle does nothing.
   */
  void handleRestoreResult(Bundle response)
  {
    if (response == null)
    {
      return;
    }
    String fileCode = String.valueOf(response.get("fileResult"));
    long sdFree = PhoneNumbers.getFreeSpace();
    long totalSize = 0;
    if ("0".equals(fileCode))
    {
      // Negative report sizes count as zero. Example: reportSms 100, reportCalllog -1 and
      // reportContact 50 give 150.
      totalSize = Math.max(response.getLong("reportSms"), 0)
        + Math.max(response.getLong("reportCalllog"), 0)
        + Math.max(response.getLong("reportContact"), 0);
      long smsCount = response.getLong("smsCount");
      long logCount = response.getLong("calllogCount");
      response.putLong("REPORT_SMS_COUNT", smsCount);
      response.putLong("REPORT_CALLOG_COUNT", logCount);
      String fileListJson;
      Vector fileList;
      String FileUrl = String.valueOf(response.get("fileUrl"));
      fileListJson = String.valueOf(response.get("fileInfo"));
      // The file list is parsed from the fileInfo JSON and then narrowed by filterNewFiles before
      // sizes are counted.
      fileList =
        FileOperation.getInstance(context).parseJsonFiles(fileListJson, 2000);
      fileList =
        FileOperation.getInstance(context).filterNewFiles(fileList);
      if ((fileList == null) || (fileList.size() == 0))
      {
        long files[] = computeSizes(fileList);
        // With no new files, the server's reportFile is added as well as the held image and video
        // sizes; either way reportFile is then overwritten with the computed image plus video sum.
        totalSize += Math.max(response.getLong("reportFile"), 0)
          + files[2] + files[3];
        response.putLong("REPORT_FILE_IMAGE", files[2]);
        response.putLong("REPORT_FILE_VIDEO", files[3]);
        response.putLong("RESTORE_IMAGE_SIZE", files[0]);
        response.putLong("RESTORE_VIDEO_SIZE", files[1]);
        response.putLong("reportFile", files[2] + files[3]);
        notifier.notifyResult(response, 35);
      }
      else
      {
        long files[] = computeSizes(fileList);
        totalSize += files[2] + files[3];
        response.putLong("REPORT_FILE_IMAGE", files[2]);
        response.putLong("REPORT_FILE_VIDEO", files[3]);
        response.putLong("RESTORE_IMAGE_SIZE", files[0]);
        response.putLong("RESTORE_VIDEO_SIZE", files[1]);
        response.putLong("reportFile", files[2] + files[3]);
        notifier.notifyResult(response, 35);
      }
      // A total above free storage only notifies 71 with SDCARDSIZE; the file downloads are still
      // queued on the next line.
      if (totalSize > sdFree)
      {
        response.putLong("SDCARDSIZE", sdFree);
        notifier.notifyResult(response, 71);
      }
      restoreFileList(fileList, FileUrl);
    }
    else
    {
      totalSize = Math.max(response.getLong("reportSms"), 0)
        + Math.max(response.getLong("reportCalllog"), 0)
        + Math.max(response.getLong("reportContact"), 0);
      notifier.notifyResult(response, 35);
      if (totalSize > sdFree)
      {
        response.putLong("SDCARDSIZE", sdFree);
        notifier.notifyResult(response, 71);
      }
    }
    String contactCode =
      String.valueOf(response.get("contactResult"));
    // Contacts are restored either when the server reports them or when bit 8 of the stored
    // restore type is set.
    if ("0".equals(contactCode)
      || BackupUtils.isTypeSelected(context,
        PreferenceStore.getInstance(context).getRestoreType()))
    {
      String contactUrl =
        String.valueOf(response.get("contactUrl"));
      Logger.logDebug("first get contact download url:" + contactUrl);
      String id = String.valueOf(response.get("contactFileid"));
      restoreItem(response, contactUrl, id, 10005);
    }
    else
    {
      notifier.notifyResult(response, 39);
    }
    String smsCode = String.valueOf(response.get("smsResult"));
    if ("0".equals(smsCode))
    {
      String smsUrl = String.valueOf(response.get("smsUrl"));
      String id = String.valueOf(response.get("smsFileid"));
      restoreItem(response, smsUrl, id, 10003);
    }
    else
    {
      notifier.notifyResult(response, 37);
    }
    String callogCode =
      String.valueOf(response.get("calllogResult"));
    if ("0".equals(callogCode))
    {
      String callogUrl = String.valueOf(response.get("calllogUrl"));
      String id = String.valueOf(response.get("calllogFileid"));
      restoreItem(response, callogUrl, id, 10004);
    }
    else
    {
      notifier.notifyResult(response, 38);
    }
    // With nothing queued, the run ends here and notifies 43.
    if (tasks.size() == 0)
    {
      finish();
      notifier.notifyResult(response, 43);
    }
  }

  /**
   * Adds each non-null record under body plus address; a later record with the same key replaces
   * the earlier one.
   */
  void indexByPath(Vector files)
  {
    if (files == null)
    {
      return;
    }
    int flen = files.size();
    SmsRecord r;
    for (int i = 0; i < flen; i++)
    {
      r = (SmsRecord)files.get(i);
      if (r != null)
      {
        fileMap.put(r.getBody() + r.getAddress(), r);
      }
    }
  }

  /**
   * Returns [0] the sum of getEndTime over held images, [1] the same over held videos, [2] getTime
   * over listed plus held images, and [3] the same for videos. Any listed type other than 10001
   * counts as video. Example: one listed 10001 record with time 100, plus held images with times
   * 50 and 20 and end times 10 and 5, give [15, 0, 170, 0].
   */
  private long[] computeSizes(Vector fileList)
  {
    long images = 0L;
    long videos = 0L;
    long imagesDow = 0;
    long videosDow = 0;
    long sizes[] = new long[4];
    if (fileList != null)
    {
      int size = fileList.size();
      for (int i = 0; i < size; i++)
      {
        if (((SmsRecord)fileList.get(i)).getType() == 10001)
        {
          images += ((SmsRecord)fileList.get(i)).getTime();
        }
        else
        {
          videos += ((SmsRecord)fileList.get(i)).getTime();
        }
      }
    }
    sizes[2] = images;
    sizes[3] = videos;
    SmsRecord TemfileInfo;
    if (imageFiles != null)
    {
      int size = imageFiles.size();
      for (int i = 0; i < size; i++)
      {
        TemfileInfo = (SmsRecord)imageFiles.get(i);
        images += TemfileInfo.getTime();
        imagesDow += TemfileInfo.getEndTime();
      }
    }
    if (videoFiles != null)
    {
      int size = videoFiles.size();
      for (int i = 0; i < size; i++)
      {
        TemfileInfo = (SmsRecord)videoFiles.get(i);
        videos += TemfileInfo.getTime();
        videosDow += TemfileInfo.getEndTime();
      }
    }
    sizes[0] = imagesDow;
    sizes[1] = videosDow;
    sizes[2] = images;
    sizes[3] = videos;
    return sizes;
  }

  /**
   * Only clears running; queued requests stay in tasks.
   */
  public void finish()
  {
    Logger.logError("test", "restore is finish,set the flag to false!");
    running = false;
  }
  public void setRestoreParams(Bundle restoreParams)
  {
	this.restoreParams = restoreParams;
  }

  public void notifyStatus(Bundle data, int type)
  {
    notifier.notifyResult(data, type);
  }

  public void setCloudFileUrl(String cloudFileUrl)
  {
    this.cloudFileUrl = cloudFileUrl;
  }

  /**
   * Clears the path index, the cancel flag, the download directory and the held records, and
   * caches the user name for the callback. Then it runs RestoreStarter on a new thread, so the
   * file scan happens off the caller's thread.
   */
  public void startTask(Vector selected)
  {
    fileMap.clear();
    FileOperation.setCancelled(false);
    FileOperation.getInstance(context).clearDownloadDir();
    imageFiles = null;
    videoFiles = null;
    userName = com.jallaren.androidbackup.BackupManager.getUserName();
    new RestoreStarter(this, selected).start();
  }

  /**
   * A null task checks currentTask instead.
   */
  public boolean isPending(CloudRequest task)
  {
	  if(pendingTasks != null) {
		  if(task != null) {
			  return pendingTasks.contains(task);
		  } else {
			  return pendingTasks.contains(currentTask);
		  }
	  }
	  return false;
  }

  public ArrayList getTasks()
  {
	  return tasks;
  }
  
  public void setResultBundle(Bundle resultBundle) {
	  this.resultBundle = resultBundle;
  }

  public void setExtraInfo(String extraInfo) {
	  this.extraInfo = extraInfo;
  }

  public void restoreSelected(Vector selected)
  {
	  startTask(selected);
  }
  
  public void setCurrentTask(CloudRequest task) {
      currentTask = task;
  }

  public boolean hasPendingTasks() {
	  // True while any request is queued or the run is still marked running.
	  return tasks.size() > 0 || running;
  }
  
  /**
   * Cancels every queued request, empties both lists, resets space through PhoneNumbers and clears
   * running, so queuing methods and RestoreStarter stop early.
   */
  public void cancel() {
	  cancelTasks(tasks);
      tasks.clear();
      pendingTasks.clear();
      PhoneNumbers.resetSpace(context);
      Logger.logError("test", "restore is cancle,set flag to false!");
      running = false;
  }
  
  public void clearPending() {
	  pendingTasks.clear();
  }
  
  public Bundle getRestoreParams() {
	  return restoreParams;
  }
  
  public String getCloudFileUrl() {
	  return cloudFileUrl;
  }
  
  public Bundle getResultBundle() {
	  return resultBundle;
  }
  
  public String getExtraInfo() {
	  return extraInfo;
  }
  
  public String getUserName() {
	  return userName;
  }
}
