/*
 * Exposes the main layout resource id as a constant.
 */
package com.jallaren.androidbackup;

public final class  LayoutIds {
    public static final int layoutId = R.layout.main;
}
