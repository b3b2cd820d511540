/*
 * A criterion that FilterRules checks, made of a tag and a category bit mask.
 */
package com.jallaren.antivirus.settings;

public class FilterRule {
    public String tag;
    public int category;
}
