package com.jallaren.androidbackup.media;

/**
 * One backup category offered for selection: its category code (10001 photos, 10002 videos,
 * 10003 SMS and call log, 10005 contacts), its name or message and the size it needs.
 */
public class FileItem {
    private final int category;
    private final String name;
    private final long size;

    public FileItem(int category, String name, long size) {
        this.category = category;
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same category code as getCategory.
     */
    public int getType() {
        return category;
    }

    public int getCategory() {
        return category;
    }

    public long getSize() {
        return size;
    }
}
