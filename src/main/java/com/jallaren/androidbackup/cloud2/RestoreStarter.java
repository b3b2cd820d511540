/*
 * Background thread that prepares a restore run for RestoreManager. It marks the manager running.
 * A first pass loads the unfinished image and video records into the manager and sums their sizes,
 * plus FileOperation's stored totals, into the value passed to setStartTime. A second pass turns
 * the selected ResultInfo codes into "0"/"1" flags for sms, call log and contacts, and gathers the
 * image and video files to send; these are indexed in the manager's fileMap and converted to JSON.
 * Unless the run was cancelled meanwhile, it sends the query through startRestore and notifies 73.
 */
package com.jallaren.androidbackup.cloud2;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.backup.handler.SmsRecord;

import java.util.Vector;

class RestoreStarter extends Thread
{
  final RestoreManager manager;
  final Vector selectedTypes;

  RestoreStarter(RestoreManager m, Vector s)
  {
    manager = m;
    selectedTypes = s;
  }

  /**
   * Check the selected types and parameters of the fields, after that send protocol.
   */
  @Override
  public void run()
  {
    // Set on this worker thread; finish or cancel clear it, and the check before sending honours
    // that.
    manager.running = true;
    if (selectedTypes != null)
    {
      /* 查询此次恢复共需要下载的图片、视频总数及大小 */
      boolean image = false;
      boolean video = false;
      long fileSize = 0;
      final int selectedSize = selectedTypes.size();
      if (selectedTypes != null)
      {
        for (int j = 0; j < selectedTypes.size(); j++)
        {
          int code = ((ResultInfo)selectedTypes.get(j)).getCode();
          switch (code)
          {
            case 10001:
              // The records are kept on the manager so restoreFileList and computeSizes can use
              // them later.
              manager.imageFiles =
                FileOperation.getInstance(manager.context).getBackupFiles(
                  10001, manager.context);
              if ((manager.imageFiles != null)
                && (manager.imageFiles.size() > 0))
              {
                for (int a = 0; a < manager.imageFiles.size(); a++)
                {
                  fileSize += ((SmsRecord)manager.imageFiles.get(a)).getTime();
                  Logger
                    .logInfo(
                      "restore",
                      "m_unFinishedImageList.get(a).getSize() = "
                        + ((SmsRecord)manager.imageFiles.get(a)).getTime());
                }
              }
              // The stored total for the type is added on top of the per-record sizes.
              fileSize +=
                FileOperation.getInstance(manager.context).getTotalSizeByType(
                  10001);
              break;
            case 10002:
              manager.videoFiles =
                FileOperation.getInstance(manager.context).getBackupFiles(
                  10002, manager.context);
              if ((manager.videoFiles != null)
                && (manager.videoFiles.size() > 0))
              {
                for (int a = 0; a < manager.videoFiles.size(); a++)
                {
                  fileSize += ((SmsRecord)manager.videoFiles.get(a)).getTime();
                }
              }
              fileSize +=
                FileOperation.getInstance(manager.context).getTotalSizeByType(
                  10002);
              break;
            default:
              break;
          }
        }
        // Receives zero when neither images nor videos are selected.
        manager.notifier.setStartTime(fileSize);
      }
      // Each flag stays "1" unless its code appears in the selection.
      String contactCode = "1";
      String callogCode = "1";
      String smsCode = "1";
      Vector imageArray = null;
      Vector videoArray = null;
      ResultInfo tempResultInfo;
      String selectedValue;
      for (int j = 0; j < selectedSize; j++)
      {
        tempResultInfo = (ResultInfo)selectedTypes.get(j);
        int code = tempResultInfo.getCode();
        selectedValue = tempResultInfo.getMessage();
        switch (code)
        {
          case 10003:
            smsCode = "0";
            break;
          case 10004:
            callogCode = "0";
            break;
          case 10001:
            // Only the message "-1" selects the type; any other message leaves image false and
            // sends no image list.
            if (selectedValue.equals("-1"))
            {
              // get selected images.
              imageArray =
                FileOperation.getInstance(manager.context).getFilesByType(
                  10001);
              if (manager.imageFiles == null)
              {
                manager.imageFiles =
                  FileOperation.getInstance(manager.context).getBackupFiles(
                    10001, manager.context);
              }
              // merge it with the unfinished images.
              if ((imageArray == null) && (manager.imageFiles != null))
              {
                // When getFilesByType returns null, the held Vector itself becomes imageArray, so
                // the later addAll of videos also changes manager.imageFiles.
                imageArray = manager.imageFiles;
              }
              else if ((imageArray != null) && (manager.imageFiles != null)
                && (manager.imageFiles.size() > 0))
              {
                imageArray.addAll(manager.imageFiles);
              }
              image = true;
            }
            break;
          case 10002:
            if (selectedValue.equals("-1"))
            {
              videoArray =
                FileOperation.getInstance(manager.context).getFilesByType(
                  10002);
              if (manager.videoFiles == null)
              {
                manager.videoFiles =
                  FileOperation.getInstance(manager.context).getBackupFiles(
                    10002, manager.context);
              }
              if ((videoArray == null) && (manager.videoFiles != null))
              {
                videoArray = manager.videoFiles;
              }
              else if ((manager.videoFiles != null)
                && (manager.videoFiles.size() > 0))
              {
                videoArray.addAll(manager.videoFiles);
              }
              video = true;
            }
            break;
          case 10005:
            contactCode = "0";
            break;
          default:
            break;
        }
      }
      // Indexing happens before the lists are merged, so each record is keyed once for
      // restoreFileList to match.
      manager.indexByPath(imageArray);
      manager.indexByPath(videoArray);
      String filelist = null;
      // With both lists present, videos are appended to the image list and sent as one JSON array;
      // with neither, filelist stays null.
      if ((imageArray != null) && (videoArray != null))
      {
        imageArray.addAll(videoArray);
        filelist =
          FileOperation.getInstance(manager.context).vectorToJson(imageArray,
            2000);
      }
      else if (imageArray != null)
      {
        filelist =
          FileOperation.getInstance(manager.context).vectorToJson(imageArray,
            2000);
      }
      else if (videoArray != null)
      {
        filelist =
          FileOperation.getInstance(manager.context).vectorToJson(videoArray,
            2000);
      }
      // A cancel during scanning stops the run here, before the query is sent.
      if (!manager.running)
      {
        Logger.logError("test", "restore is cancle,return!");
        return;
      }
      // start restore.
      manager.startRestore(smsCode, callogCode, contactCode, filelist, image, video);
      manager.notifier.notifyResult(null, 73);
    } // end selectedTypes != null
  }
}
