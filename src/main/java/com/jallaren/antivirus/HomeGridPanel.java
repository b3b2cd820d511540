/*
 * Slide-panel page that shows feature shortcuts as a grid. createItem builds the cells in a fixed
 * order, with one cell gated on the API level and one on network readiness, and the list goes to a
 * GridAdapter attached to the grid view. Each host resume drops cells by matching their labels
 * against localized strings, based on VirusNotifier, the hide-secret-box setting and root state.
 * No step adds cells back, so a removed cell stays gone until onCreate runs again. Releasing back
 * scrolls the scrollbar to index 1 instead of leaving.
 */
package com.jallaren.antivirus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.jallaren.antivirus.billing.DeviceInfo;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.ui.slidepanel.BasePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid panel of feature shortcuts, built in onCreate and pruned in onHostResume.
 */
public class HomeGridPanel extends BasePanel
{
    @Override
    protected void onHostDestroy()
    {
        // Base teardown runs first. The adapter is then dropped and detached, and gridView is
        // nulled only after setAdapter(null), because that call needs it.
        super.onHostDestroy();

        adapter = null;
        gridView.setAdapter(null);
        gridView = null;
    }

    @Override
    protected void onPageShown()
    {

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gridView = (GridView) activity.findViewById(R.id.gridview);

        // Raw list: the loops in onHostResume cast it to ArrayList<GridItem>, so only GridItem
        // values belong in it.
        items = new ArrayList();

        // The anti-harassment cell (case 9) exists only before KitKat, and when present it is the
        // first cell.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            items.add(createItem(9));// 增加对短信和电话的拦截
        }
        // Add order is display order: cases 7, 5, 6, 2, 1 and 4, then optionally 8. Cases 0 and 3
        // are not requested here.
        items.add(createItem(7));// 网络流量

        items.add(createItem(5));// 隐私通话
        items.add(createItem(6));// 私密保险箱
        items.add(createItem(2));// 软件管理
        items.add(createItem(1));// 包管理器
        items.add(createItem(4)); // root软件管理器

        // The payment item appears only when DeviceInfo reports the network ready at creation
        // time.
        if(DeviceInfo.isNetworkReady(this.activity))
        {
        	items.add(createItem(8));//手机支付，华付宝
        }
        
        // Items are fixed at creation, and onHostResume removes some of them later.
        adapter = new GridAdapter(activity);
        adapter.setItems(items);

        gridView.setAdapter(adapter);

    }

    /**
     * Builds one cell for a fixed index, with its localized label and its pressed and normal
     * drawables. Any index other than 0 through 9 returns null. Labels matter beyond display,
     * because onHostResume identifies cells by label.
     */
    private GridItem createItem(int i)
    {
        GridItem item = null;
        switch (i) {

        case 0:
            item = new ProtectionItem(this, activity.getString(R.string.internet_protection),
                    R.drawable.home_icon_traffic_sel, R.drawable.home_icon_traffic);
            break;
        case 1:
            item = new PackageManagerItem(
                    this,
                    activity.getString(R.string.package_manager_sdcard_pkg_manager),
                    R.drawable.packagemanagersel,
                    R.drawable.packagemanagericon);
            break;
        case 2:
            item = new SoftwareManageItem(this, activity.getString(R.string.software_manage),
                    R.drawable.softwaremanagersel, R.drawable.softwaremanagericon);
            break;
        case 3:
            item = new AutobootManagerItem(
                    this,
                    activity.getString(R.string.autoboot_manager_image_txt),
                    R.drawable.autobootmanagersel,
                    R.drawable.autobootmanagericon);
            break;
        case 4:
            // Cases 4 through 8 build classes named as click listeners, but the assignment to item
            // requires them to be GridItem subclasses.
            item = new PackageManageClickListener(this,
                    activity.getString(R.string.rom_software_manage),
                    R.drawable.romsoftmanagersel, R.drawable.romsoftmanagericon);
            break;
        case 5:
            item = new PrivacyCallClickListener(this,
                    activity.getString(R.string.privacy_call_title),
                    R.drawable.privacycallsel, R.drawable.privacycallicon);
            break;
        case 6:
            item = new SecretBoxClickListener(this,
                    activity.getString(R.string.secret_box_image_txt),
                    R.drawable.simibaohuiconsel, R.drawable.simibaohuicon);
            break;
        case 7:
            item = new NetTrafficClickListener(this,
                    activity.getString(R.string.home_trafic_monitor),
                    R.drawable.traficmonitosel, R.drawable.traficmonitoicon);
            break;
        case 8:
            item = new PaymentClickListener(this, activity.getString(R.string.huafubao),
                    R.drawable.mobile_payment_press, R.drawable.mobile_payment);
            break;
        case 9:
            item = new AntiHarassItem(this, activity.getString(R.string.antiharass),
                    R.drawable.home_icon_antiharass_sel, R.drawable.home_icon_antiharass);
            break;

        }
        return item;
    }

    @Override
    protected void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onHostPause()
    {
        super.onHostPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // back key scrolls to panel 1
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            slidePanelScrollbar.setSelectedIndex(1);
            // Returns true so the release is reported as handled; any other key goes to the base
            // class.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Scrollbar passed in by the constructor; this panel uses it only to jump to index 1 on back.
     */
    private SlidePanelScrollbar slidePanelScrollbar = null;

    public HomeGridPanel(BaseActivity context, SlidePanelScrollbar slide)
    {
        super(context);
        slidePanelScrollbar = slide;
    }

    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Cells chosen in onCreate. onHostResume only removes from this list and never adds to it.
     */
    private ArrayList items;

    @Override
    protected void onHostResume()
    {
        super.onHostResume();
        // When VirusNotifier is disabled, the privacy call cell is removed on this resume.
        boolean isToastOpen = VirusNotifier.isEnabled();
        // Collects the cells to remove and is never cleared, so each later removeAll repeats the
        // earlier removals, which has no effect on cells already gone.
        List list = new ArrayList();
        items.addAll(list);
        
        if(!isToastOpen){
        	// Matches go into the separate list because removing from items inside the for-each
        	// loop would throw ConcurrentModificationException. Labels are read from the same
        	// string resource createItem used.
        	for (GridItem item : (ArrayList<GridItem>) items) {
                if (activity.getString(R.string.privacy_call_title).equals(item.getLabel())) {
                    list.add(item);
                }
            }
        	items.removeAll(list);
        }
        /** 隐藏私密保险箱 */

        boolean hideSecretBox = AppSettings.getHideSecretBox(activity);
        // Secret box is hidden only if the setting is on and the com.jallaren.ps package is found,
        // and only this branch notifies the adapter.
        if (hideSecretBox) {
        	if(FileSizeFormatter.getPackageInfo(activity, "com.jallaren.ps")!=null){		
        		for (GridItem item : (ArrayList<GridItem>) items) {
        			if (activity.getString(R.string.secret_box_image_txt).equals(item.getLabel())) {
        				list.add(item);
        			}
        		}
        		items.removeAll(list);
        		adapter.notifyDataSetChanged();
        	}
        }
        // On a device that CloudUploadManager reports as not rooted, the ROM software manager cell
        // from case 4 is removed.
        boolean isRooted = CloudUploadManager.isRooted();
        if (!isRooted) {
            for (GridItem item : (ArrayList<GridItem>) items) {
                if (activity.getString(R.string.rom_software_manage).equals(item.getLabel())) {
                    list.add(item);
                }
            }
            items.removeAll(list);
        }
    }

}
