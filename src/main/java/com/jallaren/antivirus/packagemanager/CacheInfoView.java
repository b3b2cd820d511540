/*
 * A TextView that also implements Serializable, so it can be placed into a Bundle and read back by
 * updateCacheSize; each constructor simply passes its arguments to TextView.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class CacheInfoView extends TextView implements Serializable{

    public CacheInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CacheInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheInfoView(Context context) {
        super(context);
    }

}
