/*
 * Builds and shows a popup of action items placed above or below an anchor view, with an arrow
 * image pointing at the anchor's centre. Callers queue ActionItem objects with addAction, may pick
 * an alignment, and then call show2. show2 measures the inflated root layout against the anchor's
 * screen rectangle to choose the placement. It then positions the visible arrow, picks a window
 * animation style, inflates one view per queued item into the tracks container, shows the window
 * and starts the rail animation. The popupWindow, anchorView and windowManager fields are
 * inherited from PopupWindowHelper, since they are not declared here.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * A popup menu anchored to a view.  It shows a track of action items, which are
 * inflated with the popup's LayoutInflater, and an arrow pointing at the anchor.
 */
public class ActionPopupMenu extends PopupWindowHelper {
    /**
     * Index where the first item view goes in tracks. ViewGroup.addView needs an index no larger
     * than the child count, so the tracks layout must already hold at least one child, which stays
     * ahead of the items.
     */
    private static final int INSERT_AT_HEAD = 1;
    
    private final View rootView;
    private final ImageView arrowUp;
    private final ImageView arrowDown;
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Played on the tracks container each time show2 runs while animate is true; its interpolator
     * is a RailInterpolator built with this popup.
     */
    private final Animation railAnimation;

    private ViewGroup tracks;


    /**
     * Values for alignment. applyAnimationStyle maps each one to a left, right or centre window
     * animation, and ANIMATION_AUTO picks the side from where the arrow lands on screen.
     */
    private static final int ANIMATION_GROW_FROM_LEFT = 1;
    private static final int ANIMATION_GROW_FROM_RIGHT = 2;
    private static final int ANIMATION_GROW_FROM_CENTER = 3;
    private static final int ANIMATION_AUTO = 4;
    private int alignment;
    private boolean animate;

    /**
     * Items queued by addAction are turned into views only when show2 runs; every element is cast
     * to ActionItem.
     */
    private ArrayList items = new ArrayList();

    public ActionPopupMenu(View anchor) {
        super(anchor);
        this.context = anchor.getContext();
        inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root has no layout params until show2 gives it
        // WRAP_CONTENT ones before measuring.
        rootView =
            (ViewGroup)inflater.inflate(R.layout.quickaction, null);
        
        // Both arrows are looked up once; moveArrow shows one and hides the other on every show.
        arrowDown = (ImageView)rootView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView)rootView.findViewById(R.id.arrow_up);

        setContentView(rootView);
        railAnimation = AnimationUtils
            .loadAnimation(anchor.getContext(), R.anim.rail);

        Interpolator i = new RailInterpolator(this);
        railAnimation.setInterpolator(i);

        tracks = (ViewGroup)rootView.findViewById(R.id.tracks);

        // The defaults choose the animation side automatically and run the rail animation on show.
        alignment = ANIMATION_AUTO;
        animate = true;
    }

    /**
     * Returns a view that represents a Quick Action item.
     * 
     * @param title The title of the item.
     * @param icon The item's icon.
     * @param action The code that is executed when the item is clicked.
     * @return a view that represents a Quick Action item.
     */
    private View createItemView(String title, Drawable icon, View.OnClickListener action) {
        LinearLayout container =
            (LinearLayout)inflater.inflate(R.layout.action_item, null);
            
        ImageView img = (ImageView)container.findViewById(R.id.icon);
        TextView text = (TextView)container.findViewById(R.id.title);
        
        // A null icon or title is hidden with GONE so it takes no space, and a null action leaves
        // the row without a click listener.
        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }
        
        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        if (action != null) {
            container.setOnClickListener(action);
        }
        
        return container;
    }
    
    /**
     * Move the arrow image in Quick Action, can vertical move and horizontal move.
     * 
     * @param variable               Container id.
     * @param requestedX             The x offset of anchor.
     */
    private void moveArrow(int variable, int requestedX) {
        // The arrow_up id shows the up arrow, which show2 asks for when the popup sits below the
        // anchor; any other id shows the down arrow.
        View showArrow =
            (variable == R.id.arrow_up) ? arrowUp : arrowDown;
        View hideArrow =
            (variable == R.id.arrow_up) ? arrowDown : arrowUp;
        
        // The width is read from arrowUp for both arrows and is only set after rootView has been
        // measured, which show2 does before calling here.
        final int arrowWidth = arrowUp.getMeasuredWidth();
        
        showArrow.setVisibility(View.VISIBLE);
        
        ViewGroup.MarginLayoutParams param =
            (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
        
        // Centres the arrow on requestedX: an anchor centre at 300 and a 20-pixel arrow give a
        // left margin of 290.
        param.leftMargin = requestedX - arrowWidth / 2;
        
        // INVISIBLE rather than GONE keeps the hidden arrow's space reserved in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }
    
    /**
     * onTop picks a PopUp style (popup above the anchor) and otherwise a PopDown style; alignment
     * decides the side.
     */
    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // The same left edge that moveArrow gives the arrow, used to choose the side in auto mode.
        int xPos = requestedX - arrowUp.getMeasuredWidth() / 2;
        
        switch (alignment) {
        case ANIMATION_GROW_FROM_LEFT:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            break;
                
        case ANIMATION_GROW_FROM_RIGHT:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
            break;
                
        case ANIMATION_GROW_FROM_CENTER:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            break;

        case ANIMATION_AUTO:
            // Auto mode splits the screen into quarters. On a 480-pixel screen, an arrow edge up
            // to 120 grows from the left, 121 to 359 from the centre, and 360 or more from the
            // right.
            if (xPos <= screenWidth/4) {
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            } else if (xPos > screenWidth/4 && xPos < (screenWidth/4)*3)
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            else {
                popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
            }

            break;
        }
    }

    /**
     * Adds the action items to the track view.
     */
    private void addItems() {
        // track
        int insertPos = INSERT_AT_HEAD;

        // Each item gets a new view, made focusable and clickable. insertPos then advances so the
        // views keep the order in which items were added.
        for (int i=0; i<items.size(); i++) {
            
            String title = ((ActionItem)items.get((i))).getTitle();
            Drawable icon = ((ActionItem)items.get((i))).getIcon();

            View container = createItemView(title, icon, ((ActionItem)items.get(i)).getClickListener());
            
            container.setFocusable(true);
            container.setClickable(true);
            
            tracks.addView(container, insertPos);
            insertPos++;
        }
    }

    /**
     * Expects one of the ANIMATION_ constants; any other value matches no case in
     * applyAnimationStyle, so no animation style is set.
     */
    public void setAlignment(int align) {
        alignment = align;
    }

    /**
     * Only queues the item; it is drawn by the next show2.
     */
    public void addAction(ActionItem action) {
        items.add(action);
    }

    public void show2() {
        
        show();

        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        
        final Rect anchorRect = 
            new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                                                                                                + anchorView.getHeight());

        // The root must have layout params and be measured before its size can be used for
        // placement.
        rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final int rootWidth = rootView.getMeasuredWidth();
        final int rootHeight = rootView.getMeasuredHeight();

        final int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // The popup is always centred horizontally: a 480-pixel screen and a 300-pixel popup give
        // an xPos of 90. Only the arrow follows the anchor.
        final int xPos = (screenWidth - rootWidth) / 2;
        // By default the popup goes above the anchor, with its top edge rootHeight pixels above
        // the anchor's top.
        int yPos = anchorRect.top - rootHeight;

        boolean onTop = true;

        // display on bottom
        if (rootHeight > anchorRect.top) {
            yPos = anchorRect.bottom;
            onTop = false;
        }

        int requestedX = anchorRect.centerX();

        moveArrow(onTop ? R.id.arrow_down : R.id.arrow_up, requestedX);

        applyAnimationStyle(screenWidth, requestedX, onTop);

        addItems();
        
        // With NO_GRAVITY, xPos and yPos are offsets from the screen's top-left corner.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);

        if (animate) {
            tracks.startAnimation(railAnimation);
        }

    }
}
