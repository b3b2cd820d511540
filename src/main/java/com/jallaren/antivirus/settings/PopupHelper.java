/*
 * Builds and shows a 200 dp wide list popup under an anchor view, and keeps it in a static field
 * shared with BackKeyListener and DismissTask, so only the most recent popup can be reached
 * through them.
 */
package com.jallaren.antivirus.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nqmobile.antivirus20.retail.R;

public class PopupHelper {

    static PopupWindow popupWindow;

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; at density 1.5, 200 dp becomes 300.5 and then 300.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }


    public static PopupWindow showListPopup(
            Activity context,
            String[] listContent,
            AdapterView.OnItemClickListener onItemClickListener,
            View anchor,
            PopupWindow.OnDismissListener onDismissListener
    ) {
        ArrayAdapter<String> android =
                new ArrayAdapter<>(context, R.layout.simple_list_item, listContent);


        final LayoutInflater inflater = context.getLayoutInflater();
        final View actionMoreList = inflater.inflate(R.layout.action_more_list, null);
        ListView listView = (ListView) actionMoreList.findViewById(R.id.listView);
        listView.setAdapter(android);

        listView.setOnItemClickListener(onItemClickListener);
        popupWindow = new PopupWindow(actionMoreList, dpToPx(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.settings_grey_bg));
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
        // Lets the content view take focus so that its key listener receives key events.
        actionMoreList.setFocusableInTouchMode(true);
        actionMoreList.setOnKeyListener(new BackKeyListener(popupWindow));
        popupWindow.setOnDismissListener(onDismissListener);
        return popupWindow;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this on a thread that has one;
     * the popup current 250 ms later is the one dismissed.
     */
    public static void dismissDelayed() {
        new Handler().postDelayed(new DismissTask(), 250);
    }

}
