/*
 * Activity showing the anti-lost demo list through DemoAdapter, plus an upgrade-to-member button.
 * It opens at the list item named by the SlidePanelIndex extra. Its package-private final methods
 * start the locate demo (after a GPS/IMSI check), the camera demo, and the alarm demo through a
 * reminder dialog that hands this activity to its button listeners. DemoAdapter also receives this
 * activity, and the scroll and item-click callbacks do nothing.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class AntiLostComic extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private ListView demoListView;
    private DemoAdapter demoAdapter;
    private View upgradeView;

    final void checkPayment() {
        // The demo goes ahead when GPS is on or the IMSI has at least two characters; only when
        // both fail does a dialog offer location settings instead of starting LocateDemo.
        if (!DeviceInfo.isGpsEnabled(this) && AntivirusHelper.getImsi(this).length() < 2) {
            AlertDialog.Builder builder = DialogUtil.createBuilder(this);
            builder.setTitle(R.string.text_antilost_remote_locate_try);
            builder.setMessage(R.string.text_antilost_opengps_query_1);
            builder.setPositiveButton(R.string.text_antilost_guide_opengps_button,
                new ComicLocationSettingsListener(this));
            builder.setNegativeButton(R.string.label_cancel, new ComicDialogNeutralListener(this));
            builder.show();
        } else {
            startActivity(new Intent(this, LocateDemo.class));
        }
        // The locate-demo event is recorded and logged whichever branch ran, even if the dialog is
        // cancelled.
        LogEvents.record(LogEvents.LOCATE_DEMO);
        LogUtil.log(LogEvents.LOCATE_DEMO);
    }

    final void showDemoRemindDialog() {
        // The positive button's listener gets this activity; sendLocateCommand is the method that
        // sends the alarm-demo command.
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle(R.string.antilost_alarm_demo_remind_title);
        builder.setMessage(R.string.antilost_alarm_demo_remind_message);
        builder.setPositiveButton(R.string.antilost_alarm_demo_remind_postive_button,
            new ComicServiceCommandListener(this));
        builder.setNegativeButton(R.string.label_cancel, new ComicLogListener(this));
        builder.show();
    }

    /** The camera demo: the photo a lock takes of whoever holds the phone. */
    final void onSecondHeaderClick() {
        startActivity(new Intent(this, AntilostCameraDemo.class));
    }

    final void sendLocateCommand() {
        // Command 39 carries AntiLostCommand 12 for MainService; the event is recorded and logged
        // right after the service is asked to start, then ActivityHolder shows message key "1512".
        Intent in = MainService.createCommandIntent(this, 39);
        in.putExtra("AntiLostCommand", 12);
        startService(in);
        LogEvents.record(LogEvents.ALARM_DEMO);
        LogUtil.log(LogEvents.ALARM_DEMO);
        ActivityHolder.showMessage(this, "1512");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the first demo item, when the caller gives no index.
        int slidePanIndex = getIntent().getIntExtra("SlidePanelIndex", 0);
        // Must come before setContentView, or Android throws when the title feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antilost_demo);
        ((TextView) findViewById(R.id.activity_name)).setText(R.string.comic_user_guide);
        demoListView = (ListView) findViewById(R.id.demo_listview);
        demoAdapter = new DemoAdapter(this, this);
        demoListView.setAdapter(demoAdapter);
        demoListView.setSelection(slidePanIndex);
        demoListView.setDivider(null);
        upgradeView = findViewById(R.id.upgradetomember);
        // Hidden only for members whose user type is not member; non-members and user-type members
        // still see it.
        if (MembershipUtil.isMember(this) && !MembershipUtil.isUserTypeMember(this)) {
            upgradeView.setVisibility(View.GONE);
        }
        // The listener is attached even when the view is hidden.
        upgradeView.setOnClickListener(new ComicClickListener(this));
    }

    /**
     * These three callbacks exist only to meet the implemented interfaces.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
