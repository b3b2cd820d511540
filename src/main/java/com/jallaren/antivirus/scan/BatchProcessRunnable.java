/*
 * Background job that walks the batch dialog's item list, removes each entry, and then posts one
 * message to the dialog's handler to signal that the loop has ended.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

class BatchProcessRunnable
  implements Runnable
{
  final BatchProcessClickListener owner;

  BatchProcessRunnable(BatchProcessClickListener argOwner)
  {
    this.owner = argOwner;
  }

  public void run() {
    for (int i = 0; i < this.owner.dialog.dialogItems.size(); ++i) {
      AppItem specialNode = (AppItem)this.owner.dialog.dialogItems.get(i);
      if (specialNode == null)
        continue;
      // Null entries were skipped above. Type 0 items are deleted as files by path, and any other
      // type is uninstalled by package name.
      if (specialNode.type == 0)
	ScanResult.deleteVirusFile(specialNode.fullPath);
      else
	ScanResult.uninstallVirusPackage(specialNode.packageName, this.owner.dialog);
    }

    Message localMessage = new Message();

    this.owner.dialog.handler.sendMessage(localMessage);
  }
}
