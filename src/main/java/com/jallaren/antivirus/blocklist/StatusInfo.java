package com.jallaren.antivirus.blocklist;

/**
 * One notice of a server reply (a NewsBox): its type, whether to show it, its title and text.
 */
public class StatusInfo {
    /**
     * The reply's type number is kept as is.
     */
    public int type;
    public String title;
    public String content;
    public boolean showNotice;
}
