/*
 * Shows the entry screen for the protection features: four rows for account, link, payment and
 * buy-URL protection, each opening its own screen through a listener class that holds this
 * activity. The more button, the hardware menu key and the options menu each offer settings and
 * feedback. The popup path shares menuItems, moreButton and itemClickListener with
 * MoreButtonClickListener and MenuItemClickListener, which read these package-private fields
 * directly. Each resume registers the activity with ActivityHolder, records the visit and passes
 * "2500" to showMessage; each pause releases the activity.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.softsetting.NetProtectActivity;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

public class ProtectionMainActivity extends Activity implements PopupWindow.OnDismissListener 
{	
    private View linkView = null;
    private View accountView = null;

    private View paymentView = null;
    private View payUrlView = null;
    /**
     * Listeners are built during field initialization, before onCreate. Each keeps this activity
     * for its context and for startActivity.
     */
    private View.OnClickListener linkClickListener = new LinkClickListener(this);
    private View.OnClickListener accountClickListener = new AccountClickListener2(this);

    private View.OnClickListener paymentClickListener = new PaymentClickListener(this);
    private View.OnClickListener payUrlClickListener = new BuyUrlClickListener(this);
	/**
	 * Package-private so the more button listener can hand it to the popup; it maps popup
	 * positions to settings and feedback.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);    

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.protection_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		TextView title = (TextView) findViewById(R.id.activity_name);
		title.setText(R.string.webblock_title);        
        
        // Every row layout reuses the same child ids for image and title, so these lookups are
        // scoped to the row view rather than the activity.
        accountView = findViewById(R.id.protection_main_account);
        accountView.setOnClickListener(accountClickListener);
        linkView = findViewById(R.id.protection_main_link);
        linkView.setOnClickListener(linkClickListener);
        paymentView = findViewById(R.id.protection_main_payment);
        paymentView.setOnClickListener(paymentClickListener);
        payUrlView = findViewById(R.id.protection_main_payurl);
        payUrlView.setOnClickListener(payUrlClickListener);

        ((ImageView)(linkView.findViewById(R.id.protection_main_line_img))).setImageResource(R.drawable.icon_protection_link);
        ((ImageView)(accountView.findViewById(R.id.protection_main_line_img))).setImageResource(R.drawable.icon_protection_account);
        ((ImageView)(paymentView.findViewById(R.id.protection_main_line_img))).setImageResource(R.drawable.icon_protection_payment);
        ((ImageView)(payUrlView.findViewById(R.id.protection_main_line_img))).setImageResource(R.drawable.icon_protection_buyurl);

        ((TextView)(linkView.findViewById(R.id.protection_main_line_title))).setText(R.string.link_protection_list_title);
        ((TextView)(accountView.findViewById(R.id.protection_main_line_title))).setText(R.string.account_protection_title);
        ((TextView)(paymentView.findViewById(R.id.protection_main_line_title))).setText(R.string.payment_protection_title);
        ((TextView)(payUrlView.findViewById(R.id.protection_main_line_title))).setText(R.string.payurl_protection_title);
        
 		// This order fixes the positions MenuItemClickListener switches on: 0 for settings, 1 for
 		// feedback.
 		menuItems = new String[2];
		menuItems[0] = getString(R.string.label_setting);
		menuItems[1] = getString(R.string.label_advice_feedback);        

		// Must be set here before any popup can open, since onDismiss and onKeyDown both use it.
		moreButton = (ImageView)findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new MoreButtonClickListener(this));        
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {   
        super.onCreateOptionsMenu(menu);
        // Items from this menu are handled by id in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.protection_main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() 
    {   
        super.onDestroy();
    }

    @Override
    public void onDismiss() 
    {
    	// Called when the popup closes; it restores the unpressed background set by
    	// MoreButtonClickListener or onKeyDown.
    	moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
    }
    
    String[] menuItems;
    ImageView moreButton;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {        
        // Once onCreate has built menuItems, the menu key opens the same popup as the more button
        // and consumes the key. Other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU && menuItems != null) 
        {            
			moreButton.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
			
			PopupHelper.showListPopup(this, menuItems, itemClickListener, moreButton, this);    
        	return true;            
        }         
        return super.onKeyDown(keyCode, event);
    }    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);

		Intent intent;
		// Unknown item ids return false so the framework keeps handling them; handled ids return
		// true.
		switch (item.getItemId()) {
		case R.id.protection_main_menuitem_setting:
			intent = new Intent(this, NetProtectActivity.class);
			startActivity(intent);
			break;
		case R.id.protection_main_menuitem_feedback:
			AntivirusHelper.openFeedback((Context) this);
			break;
		default:
			return false;
		}
		return true;
	}


    
    @Override
    public void onPause() {   
        super.onPause();
        
        // Undoes the ActivityHolder.setActivity call made in onResume.
        ActivityHolder.releaseActivity(this);
    }

    @Override
    public void onResume() {   
        super.onResume();
        
        ActivityHolder.setActivity(this);
        // The visit is recorded both through LogEvents.record and through LogUtil.log.
        LogEvents.record(LogEvents.PROTECTION_MAIN);
        LogUtil.log(LogEvents.PROTECTION_MAIN);
        ActivityHolder.showMessage(this, "2500");

    }

    @Override
    public void onStop() {   
        super.onStop();
          
    }
}
