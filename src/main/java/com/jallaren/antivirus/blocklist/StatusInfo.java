package com.jallaren.antivirus.blocklist;

/**
 * One news or notice entry of a server reply.
 */
public class StatusInfo {
    public int status;
    public boolean success;
    public String url;
    public String message;
    public int type;
    public String title;
    public String content;
    public boolean showNotice;
}
