/*
 * Posted by DirectoryWatcher.onEvent on the first CLOSE_WRITE for a path; when run, it starts a
 * background scan of that path.
 */
package com.jallaren.antivirus.scan;

class RescheduledFileScanTask implements Runnable {
    final String path;
    final DirectoryWatcher owner;

    RescheduledFileScanTask(DirectoryWatcher owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void run() {
        owner.scanFileAsync(path);
    }
}
