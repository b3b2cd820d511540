/*
 * TextView that fits its whole text to the view width on every layout, truncating at the end,
 * middle or start according to ellipsizeMode. On the first layout after resetText it caches
 * getText() as the original. Later layouts ellipsize that cached original again, so a text that is
 * already shortened is never shortened further.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView
{
    /**
     * Once set, this cache takes precedence over any later setText until resetText clears it.
     */
    CharSequence originalText = null;
    int ellipsizeMode = 0;
    
	public EllipsizeTextView(Context context) {
		super(context);
	}
	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public EllipsizeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Call this before giving the view new text; otherwise the next layout puts the previously
     * cached text back.
     */
    public void resetText()
    {
        originalText = null ;
    }
    
    /** 0 truncates at the end, 1 in the middle, anything else at the start. */
    public void setEllipsizeMode(int mode)
    {
        this.ellipsizeMode = mode ;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The full view width is used as the available space.
        float width = getWidth();
        
        // Caching only when null means the setText below, which may lay the view out again,
        // re-ellipsizes the same full text.
        if(originalText == null)
        {
            originalText = getText();
        }
        
        TextPaint tp = getPaint();
        CharSequence text = null ;
        
        if(ellipsizeMode == 0)
        {
            text = TextUtils.ellipsize(originalText, tp, width, TextUtils.TruncateAt.END);
        }
        else if(ellipsizeMode == 1)
        {
            text = TextUtils.ellipsize(originalText, tp, width, TextUtils.TruncateAt.MIDDLE);
        }
        else
        {
            text = TextUtils.ellipsize(originalText, tp, width, TextUtils.TruncateAt.START);
        }
        
        setText(text);
    }
}
