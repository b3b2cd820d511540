package com.jallaren.antivirus.antiharass.model;

/**
 * A contact item with a display name.
 * 
 */
public class ContactItem extends ListItemBase {
  private String displayName;

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }
}
