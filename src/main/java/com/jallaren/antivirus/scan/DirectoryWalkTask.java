/*
 * Walks a directory tree on its own thread, depth first, and makes one SubdirectoryObserver per
 * directory, the start directory included. The stack comes from DirectoryWatcher.startWatching
 * holding only the root path. The observers go into the watcher's shared subObservers list, and
 * each forwards its events to the watcher. Once the stack is empty the observers are started
 * together, unless stopWatching has dropped the list in the meantime.
 */
package com.jallaren.antivirus.scan;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

class DirectoryWalkTask implements Runnable {
    final Stack dirStack;
    final DirectoryWatcher owner;
    /** The list this walk fills; stopWatching drops it from the owner, under its lock. */
    final List observers;

    DirectoryWalkTask(DirectoryWatcher owner, Stack dirStack) {
        this.owner = owner;
        this.dirStack = dirStack;
        this.observers = owner.subObservers;
    }

    public void run() {
        try {
            // Popping from the top makes the walk depth first; each subdirectory found is pushed
            // here and handled in a later pass of this loop.
            while (!dirStack.isEmpty()) {
                String dirName = (String) dirStack.pop();
                if (dirName != null) {
                    synchronized (observers) {
                        observers.add(new SubdirectoryObserver(owner, dirName, owner.eventMask));
                    }

                    File dir = new File(dirName);
                    // listFiles returns null for an unreadable or non-directory path, so such a
                    // directory keeps its observer but adds no children.
                    File[] dirs = dir.listFiles();

                    if (dirs != null) {
                        for (int i = 0; i < dirs.length; i++) {
                            File file = dirs[i];
                            if (file != null && file.isDirectory() 
                                && !file.getName().equals(".")
                                && !file.getName().equals("..")) {
                                String path = file.getPath();
                                if (path != null) dirStack.push(path); 
                            }
                        }
                    }
                }
            }

            // Observers start only after the whole walk ends, so events during a long walk are not
            // reported; none start once stopWatching has dropped this walk's list.
            synchronized (observers) {
                if (owner.subObservers == observers) {
                    for (Iterator it = observers.iterator(); it.hasNext(); ) {
                        SubdirectoryObserver dirObserver = (SubdirectoryObserver)it.next();
                        if (dirObserver != null) {
                            dirObserver.startWatching();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
