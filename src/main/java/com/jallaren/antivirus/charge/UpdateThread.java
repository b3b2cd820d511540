/*
 * Runs the local virus database update off the main thread and reports through the processor's
 * handler. It sends 3002 before the work starts, then 3004 when VirusDbUpdater returns 0 and 3005
 * for any other code. It reads the processor's fileName, transactionInfo.ack and background flag.
 * Without a handler or transactionInfo it returns without sending anything.
 */
package com.jallaren.antivirus.charge;

import android.os.Message;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.virusdbupdate.VirusDbUpdater;

class UpdateThread extends Thread {
    final DownloadProcessor service;

    UpdateThread(DownloadProcessor mDownloadProcessor) {
        this.service = mDownloadProcessor;
    }

    @Override
    public void run() {
        Logger.logDebug("AVService", "run() Start update local AVDB.");

        if (service.handler == null || service.transactionInfo == null)
            return;

        Message msg = service.handler.obtainMessage(3002);

        service.handler.sendMessage(msg);

        VirusDbUpdater updater = new VirusDbUpdater(service.context, service.handler);
        int errCode = updater.updateVirusDb(service.fileName, service.transactionInfo.ack,
                service.background);

        if (errCode == 0)
            msg = service.handler.obtainMessage(3004);
        else
            msg = service.handler.obtainMessage(3005);

        service.handler.sendMessage(msg);
    }
}
