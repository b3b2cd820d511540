/*
 * Base for collectors that keep item strings in one public Vector; subclasses define addItem.
 */
package com.jallaren.androidbackup.cloud2;

import java.util.Vector;

/**
 * collect comming item set
 */
public abstract class ItemCollector {
    public Vector items = new Vector();

    abstract void addItem(String item);
}
