/*
 * Runs a transaction whose transfer is also given a file path in the app's private files
 * directory, and whose successful reply skips the base parsing. Progress callbacks drive the
 * activity's download dialog, and a good reply closes that dialog and starts an UpdateThread.
 * setFileName must be called before the request is sent, because connectTo builds the path from
 * fileName.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

import java.io.IOException;

public class DownloadProcessor extends TransactionProcessor
{
  protected String fileName;
  protected Handler handler = new UpdateHandler(this, Looper.getMainLooper());

  public DownloadProcessor(BaseActivity paramBaseActivity, Context paramContext) {
    super(paramBaseActivity, paramContext);
  }

  private void launchUpdateThread() {
    new UpdateThread(this).start();
  }

  public void setFileName(String paramString)
  {
    this.fileName = paramString;
  }

  @Override
  protected void connectTo(String url, byte[] requestData)
    throws IOException
  {
    // getFileStreamPath resolves the bare name inside the app's private files directory. A name
    // that contains a path separator makes it throw.
    String str = this.context.getFileStreamPath(this.fileName).getCanonicalPath();
    this.connection.startUpload(url, requestData, str);
  }

  @Override
  protected void handleBody(byte[] paramArrayOfByte)
  {
    // Replaces the base handling, so parseResponse, processResponse and the ProtectionManager
    // event handling never run for this processor.
    if (this.activity != null) {
      this.activity.dismissDownloadDialog();
    }

    launchUpdateThread();
  }

  @Override
  protected void onStart(int paramInt)
  {
    // A background update (no activity) shows no dialog. This runs on the thread that starts the
    // download, the UI thread when an activity is given.
    if (this.activity == null || this.activity.isFinishing()) {
      return;
    }

    this.activity.dismissProgressDialog();
    this.activity.showDownloadDialog(this.context.getString(R.string.downloading_title), this.context.getString(R.string.downloading_message), true);
  }

  @Override
  protected void onDownloadProgress(long paramLong)
  {
    Logger.logDebug("AVService", "Current download length is " + paramLong);
    if (this.activity != null)
      this.activity.updateDownloadProgress(paramLong, this.contentLength, 1);
  }
}
