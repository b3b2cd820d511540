package com.jallaren.antivirus.blocklist;

/**
 * One DialogBox of a server reply: its position, whether it is shown, and its text.
 */
public class ConfigEntry {
    public String key;
    /**
     * count is 0 and enabled false until the parser sets them.
     */
    public int count;
    public boolean enabled;
}
