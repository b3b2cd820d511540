/*
 * Supplies the seven pages of the anti-lost comic demo to an adapter-backed view. Each page comes
 * from one inflated item layout whose parts are shown, hidden and filled according to the
 * position. Views are recycled through a MainViewHolder stored as the view's tag, so the subviews
 * are looked up only once per inflated view. Positions 0 to 5 show a background picture, a title,
 * a page number and intro text inside the slide panel, and positions 0 to 2 give the lower button
 * a listener. Position 6 replaces the slide panel with a full-frame picture whose look and button
 * depend on the user's membership.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallaren.antivirus.backup.RecoveryLinkHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.nqmobile.antivirus20.retail.R;

class DemoAdapter extends BaseAdapter {
    final AntiLostComic comic;

    private LayoutInflater inflater;
    /**
     * Fixed page count. getView has a case only for positions 0 to 6, so raising this number needs
     * a matching new case, or the extra positions would show whatever a recycled view last held.
     */
    private final int demoCount = 7;
    private Context context;

    public DemoAdapter(AntiLostComic comic, Context c) {
        super();

        this.comic = comic;
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return demoCount;
    }

    @Override
    public Object getItem(int location) {
        // Items carry no data of their own; the position serves as both the item and its id.
        return location;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        MainViewHolder viewHolder;
        // A null view means nothing can be recycled. A fresh page is inflated, its subviews are
        // looked up once, and they are cached in a holder that is set as the view's tag.
        if (view == null) {
            // Passing null as the root means the item layout's root layout parameters are not
            // resolved against the list's parent here.
            view = inflater.inflate(R.layout.antilost_demo_item, null);
            viewHolder = new MainViewHolder(this);
            viewHolder.firstLayout = (LinearLayout)view.findViewById(R.id.comic);
            viewHolder.secondLayout = (LinearLayout)view
                    .findViewById(R.id.demo_button);

            viewHolder.subtitleText = (TextView)view
                    .findViewById(R.id.demo_text_title);
            viewHolder.statusText = (TextView)view.findViewById(R.id.demo_text_num);
            viewHolder.titleText = (TextView)view.findViewById(R.id.demo_text);
            viewHolder.viewFlipper = (ViewFlipper)view
                    .findViewById(R.id.view_flipper);
            viewHolder.thirdLayout = (LinearLayout) view
                    .findViewById(R.id.empty);
            viewHolder.frameLayout = (FrameLayout) view
                    .findViewById(R.id.comic_protection);
            viewHolder.imageButton = (ImageButton) view
                    .findViewById(R.id.dome_click);
            viewHolder.relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.antilost_slidepanel_main);

            view.setTag(viewHolder);
        }
        else {
            // A recycled view comes back with its holder and with the visibility, text, flipper
            // state and listeners set for whichever position used it last. Each case must
            // therefore set every part its page depends on.
            viewHolder = (MainViewHolder)view.getTag();
        }

        switch (pos) {
        case 0:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo1);

            // The recovery URL from RecoveryLinkHelper is filled into the intro string as a format
            // argument. The result is HTML and is parsed with Html.fromHtml below.
            String s = comic.getString(R.string.antilost_demo0_introduce,
                    RecoveryLinkHelper.buildRecoveryUrl(comic));
            viewHolder.secondLayout.setVisibility(View.VISIBLE);
            // Pages 0 to 3 start the flipper animation and pages 4 and 5 stop it. Because views
            // are recycled, these cases set the state explicitly rather than relying on the
            // default.
            viewHolder.viewFlipper.startFlipping();
            viewHolder.subtitleText
                    .setText(R.string.antilost_main_alarm);
            viewHolder.statusText.setText(R.string.antilost_demo_num0);
            viewHolder.titleText.setText(Html.fromHtml(s));
            // LinkMovementMethod makes the links in the parsed HTML respond to taps. Without it,
            // the links would be drawn but would not open.
            viewHolder.titleText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setVisibility(View.VISIBLE);
            // thirdLayout is visible on pages 0 to 4; page 5 alone sets it to GONE.
            viewHolder.thirdLayout.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            // A new listener is attached every time page 0 is bound. It routes the button tap
            // through the adapter to the comic activity.
            viewHolder.secondLayout.setOnClickListener(new DemoItemButtonListener(this));
            break;

        case 1:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo3);
            viewHolder.secondLayout.setVisibility(View.VISIBLE);

            s = comic.getString(R.string.antilost_demo4_introduce);
            viewHolder.titleText.setText(Html.fromHtml(s));
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.viewFlipper.startFlipping();
            viewHolder.titleText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.thirdLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(R.string.antilost_demo_num1);
            viewHolder.subtitleText
                    .setText(R.string.antilost_demo_title4);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            // Page 1 gives its button a different listener class from page 0's. Page 2 uses yet
            // another, and pages 3 to 5 attach none.
            viewHolder.secondLayout.setOnClickListener(new HeaderFirstClickListener(this));

            break;
        case 2:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo2);

            s = comic.getString(R.string.antilost_demo1_introduce);
            viewHolder.secondLayout.setVisibility(View.VISIBLE);
            viewHolder.viewFlipper.startFlipping();
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(Html.fromHtml(s));
            viewHolder.titleText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            viewHolder.thirdLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(R.string.antilost_demo_num2);
            viewHolder.subtitleText
                    .setText(R.string.antilost_demo_title1);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.secondLayout.setOnClickListener(new HeaderSecondClickListener(this));
            break;
        case 3:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo4);

            s = comic.getString(R.string.antilost_demo2_introduce);
            // Page 3 hides the button row with GONE, so the row takes up no space. Pages 4 and 5
            // use INVISIBLE, which keeps the row's space in the layout.
            viewHolder.secondLayout.setVisibility(View.GONE);
            viewHolder.viewFlipper.startFlipping();
            viewHolder.titleText.setText(Html.fromHtml(s));
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            viewHolder.thirdLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(R.string.antilost_demo_num3);
            viewHolder.subtitleText
                    .setText(R.string.antilost_demo_title2);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            break;
        case 4:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo5);

            s = comic.getString(R.string.antilost_demo3_introduce);
            viewHolder.titleText.setText(Html.fromHtml(s));
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.viewFlipper.stopFlipping();
            viewHolder.titleText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            viewHolder.thirdLayout.setVisibility(View.VISIBLE);
            viewHolder.secondLayout.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText(R.string.antilost_demo_num4);
            viewHolder.subtitleText
                    .setText(R.string.antilost_demo_title3);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            break;
        case 5:
            viewHolder.firstLayout
                    .setBackgroundResource(R.drawable.demo6);

            // Unlike pages 0 to 4, page 5 sets its intro as a plain string without Html.fromHtml.
            // Any markup in that string is shown as written.
            viewHolder.titleText
                    .setText(comic
                            .getString(R.string.antilost_demo5_introduce));
            viewHolder.subtitleText
                    .setText(comic
                            .getString(R.string.antilost_demo_title5));
            viewHolder.statusText.setText(R.string.antilost_demo_num5);
            viewHolder.viewFlipper.stopFlipping();
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.secondLayout.setVisibility(View.INVISIBLE);
            viewHolder.thirdLayout.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.frameLayout.setVisibility(View.GONE);
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            break;
        case 6:
            // The last page hides the whole slide panel and shows the full-frame picture instead.
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.frameLayout.setVisibility(View.VISIBLE);
            // The button's own background is a blank image, so what shows is the frame's picture
            // underneath it.
            viewHolder.imageButton
                    .setBackgroundResource(R.drawable.blank_image);
            // Non-members, and users who pass isUserTypeMember, get the plain picture with a
            // clickable button. Only a member who fails isUserTypeMember gets the member picture,
            // with the button removed. Example: isMember true and isUserTypeMember false fails
            // both tests and takes the else branch.
            if (!MembershipUtil.isMember(comic)
                    || MembershipUtil.isUserTypeMember(this.context)) {
                viewHolder.frameLayout
                        .setBackgroundResource(R.drawable.demo7);
                viewHolder.imageButton
                        .setOnClickListener(new ReportLogClickListener(this));
            } else {
                viewHolder.frameLayout
                        .setBackgroundResource(R.drawable.demo7_member);
                viewHolder.imageButton.setVisibility(View.GONE);
            }
            break;

        }
        return view;
    }
}
