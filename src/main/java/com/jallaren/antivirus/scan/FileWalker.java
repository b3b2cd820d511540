/*
 * Walks a directory tree lazily through a single pending queue. scanPath clears the queue and
 * seeds it from the root's children. Each next() call pops the head, and if that entry is a
 * directory it expands the directory's children to the front of the queue before returning it. The
 * walk therefore goes depth-first and returns both files and directories. countFiles is a separate
 * static breadth-first count that never touches the queue.
 */
package com.jallaren.antivirus.scan;

import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

public class FileWalker {
  private Vector pendingFiles = new Vector();

  /**
   * Counts non-directory files under rootPath. When checkSuffix is true, only names ending in .apk
   * in any case are counted. Unlistable directories add nothing, and a missing root or a root that
   * is a file gives 0.
   */
  public static int countFiles(String rootPath, boolean checkSuffix) {
    LinkedList queue = new LinkedList();
    int numFiles = 0;
    queue.add(new File(rootPath));
    while (queue.isEmpty() == false) {
      File dir = (File) queue.remove(0);
      File[] files = dir.listFiles();
      if (files == null) {
	continue;
      }
      for (int i = 0; i < files.length; i++) {
	if (files[i].isDirectory()) {
	  queue.add(files[i]);
	} else {
	  if (checkSuffix) {
	    String lowercaseFn = files[i].getName().toLowerCase();
	    if (lowercaseFn.endsWith(".apk")) {
	      numFiles = numFiles + 1;
	    }
	  } else numFiles = numFiles + 1;
	}
      }
    }
    return numFiles;
  }

  /**
   * Children get depth node.depth + 1. Files are pushed to the front, and directories go in just
   * after the files added so far. For example, the listing a, D, b becomes b, a, D ahead of the
   * existing queue, so files from one listing come out before its subdirectories.
   */
  private void enqueueDirectory(FileEntry node) {
    try {
      File dir = new File(node.path);
      File[] files = dir.listFiles();
      int lastFileIndex = 0;
      if (files == null) {
	return;
      }
      for (int i = 0; i < files.length; i++) {
	if (files[i].isDirectory() == false) {
	  FileEntry fileEntry = new FileEntry(files[i]
	    .getAbsolutePath(), false, node.depth + 1);
	  this.pendingFiles.insertElementAt(fileEntry, 0);
	  lastFileIndex++;
	} else if (files[i].isDirectory()) {
	  FileEntry fileDirEntry = new FileEntry(files[i]
	    .getAbsolutePath(), true, node.depth + 1);
	  this.pendingFiles.insertElementAt(fileDirEntry, lastFileIndex);
	}
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Hook run after each directory expansion in next(). It is empty here.
   */
  public void onStep()
  {
  }

  public void scanPath(String _rootPath)
  {
    // Clearing first discards entries left over from an earlier walk.
    this.pendingFiles.removeAllElements();
    try {
      File dir = new File(_rootPath);
      File[] files = dir.listFiles();
      if (files == null) {
	return;
      }
      String fileFullPath;
      for (int i = 0; i < files.length; i++) {
	if (files[i].isDirectory()) {
	  fileFullPath = files[i].getAbsolutePath();
	  FileEntry dirEntry = new FileEntry(fileFullPath, true, 0);
	  // Top-level directories are expanded at once and are never returned by next(); only their
	  // contents are.
	  enqueueDirectory(dirEntry);
        } else {
	  FileEntry node = new FileEntry(files[i].getAbsolutePath(),false, 0);
	  this.pendingFiles.insertElementAt(node, 0);
	}
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FileEntry next() {
    FileEntry nextFileEntry = null;
    if (this.pendingFiles.size() != 0) {
      nextFileEntry = (FileEntry) this.pendingFiles.elementAt(0);
      // Because the head is removed before expansion, the directory's children land at the head
      // and are returned next.
      this.pendingFiles.remove(0);
      if (nextFileEntry.isDirectory) {
	enqueueDirectory(nextFileEntry);
	onStep();
      }
    }
    return nextFileEntry;
  }

  public boolean hasNext() {
    return (!(this.pendingFiles.isEmpty()));
  }

  FileWalker()
  {
  }
}
