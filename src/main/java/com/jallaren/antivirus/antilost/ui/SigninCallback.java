/*
 * Fetch listener for the account-info request. Only onChunk acts: it posts message 44 to the
 * sign-in handler and saves the received bytes as the backup state. The start, progress and
 * complete callbacks are empty.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Context;
import android.os.Handler;

import com.jallaren.android.http.FetchListener;

final class SigninCallback implements FetchListener{
    final Handler handler;
    final Context context;

    SigninCallback(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }
    @Override
    public void onStart(long compressedFileSize) {

    }

    @Override
    public void onProgress(long currentSize) {

    }

    @Override
    public void onChunk(int n, byte[] buf) {
        handler.obtainMessage(44).sendToTarget();
        // Decodes the whole buffer with the platform default charset.
        String backupState = new String(buf);
        AntiLostSignin.saveBackupState(context, backupState);
    }

    @Override
    public void onComplete(long realFileSize) {

    }
}
