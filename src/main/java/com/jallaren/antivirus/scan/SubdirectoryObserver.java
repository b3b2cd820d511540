/*
 * Watches one directory and forwards each of its events to the owning DirectoryWatcher.
 */
package com.jallaren.antivirus.scan;

import android.os.FileObserver;

class SubdirectoryObserver extends FileObserver {
    private String rootPath;
    final DirectoryWatcher owner;

    public SubdirectoryObserver(DirectoryWatcher owner, String path, int event) {
        super(path, event);
        this.owner = owner;
        rootPath = path;
    }

    @Override
    public void onEvent(int event, String path) {
        // Prefixes the directory path, so "x.apk" under "/sdcard/a" reaches the owner as
        // "/sdcard/a/x.apk".
        owner.onEvent(event, rootPath + "/" + path);
    }
}
