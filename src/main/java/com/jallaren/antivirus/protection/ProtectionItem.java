/*
 * Holds display data for one row of the protection list on top of the VersionInfo it extends:
 * icon, title, summary, detail and a row type. The no-argument constructor sets type 2; the
 * copying constructor leaves type at 0. The adapter draws both as regular rows.
 */
package com.jallaren.antivirus.protection;

import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.cloud.config.VersionInfo;

public class ProtectionItem extends VersionInfo
{	
    private Drawable icon;
    private String title;
    private String summary;
    private String detail;
    
    private int type;
    
    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
    
    public void setSummary(String summary)
    {
        this.summary = summary;
    }
   
    public Drawable getIcon()
    {
        return icon;
    }
    
    public void setDetail(String detail)
    {
        this.detail= detail;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getFullTitle()
    {
        // Prefixes title with the inherited channel value; a null title is appended as the text
        // "null".
        return this.getChannel() + title;
    }
    
    public String getDetail()
    {
        return detail;
    }
    
    public int getType() 
    {
    	return type;
    }
    
    public ProtectionItem() {
    	super();
    	type = 2;
    }
    
    public ProtectionItem(VersionInfo ver) {
    	super(ver);    	
    }
}
