/*
 * Posted by DirectoryWatcher.onEvent for a path that already has a pending scan; when run, it
 * starts a background scan of that path.
 */
package com.jallaren.antivirus.scan;

class DelayedFileScanTask implements Runnable {
    final String path;
    final DirectoryWatcher owner;

    DelayedFileScanTask(DirectoryWatcher owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void run() {
        owner.scanFileAsync(path);
    }
}
