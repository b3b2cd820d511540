/*
 * Holds one queued path for FileWalker, with its directory flag and nesting depth.
 */
package com.jallaren.antivirus.scan;

class FileEntry {
  public int depth = 0;

  public boolean isDirectory = false;

  public String path = "";

  FileEntry(String fullPath, boolean isDir, int levelIndex) {
    this.isDirectory = isDir;
    this.path = fullPath;
    this.depth = levelIndex;
  }
}
