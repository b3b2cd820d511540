/*
 * List adapter that draws each BackupStats entry of a log list as one row: a summary line, made of
 * the formatted start time and a label for the action and result, plus up to four detail lines.
 * getView reuses or inflates a row, reads the cached TextViews back from the row's ViewHolder tag,
 * and decides for each entry which detail lines to show from its type string and result code.
 * setItems replaces the list and notifies the attached view so it redraws. Each detail line puts
 * one numeric field of the entry into a localized format string.
 */
package com.jallaren.androidbackup.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.media.BackupStats;

import java.util.List;

class PrivacyLogsAdapter extends BaseAdapter {

    final PrivacyCloudLogs logs;
    /**
     * A raw list whose elements are cast to BackupStats on every read, so an element of another
     * type throws ClassCastException when its row is drawn.
     */
    private List items;
    private Context context;

    public PrivacyLogsAdapter(PrivacyCloudLogs logs2, Context paramContext, List paramList) {
        super();
        this.logs = logs2;
        this.items = paramList;
        this.context = paramContext;
    }

    /**
     * Reuses the recycled row when the list supplies one, so the findViewById lookups run only
     * once for each inflated row; getView reads back the holder stored as the row's tag.
     */
    private View inflateRow(Context paramContext, View paramView) {
        View localView = paramView;
        if (paramView == null) {
            localView = View.inflate(paramContext, LayoutRes.privacyLogItem, null);
            ViewHolder localViewHolder = new ViewHolder(this);
            localViewHolder.summaryView = ((TextView) localView.findViewById(IdRes.logSummary));
            localViewHolder.firstView = ((TextView) localView.findViewById(IdRes.logTotalBytes));
            localViewHolder.secondView = ((TextView) localView.findViewById(IdRes.logTransferred));
            localViewHolder.thirdView = ((TextView) localView.findViewById(IdRes.logTotalFiles));
            localViewHolder.fourthView = ((TextView) localView.findViewById(IdRes.logCount));
            localViewHolder.dividerView = localView.findViewById(IdRes.logDivider);
            localView.setTag(localViewHolder);
        }

        return localView;
    }

    /**
     * Builds the summary line: the start time through BackupUtils.formatDate, one space, then the
     * label chosen from the remote path and local path, for example a formatted date followed by
     * the localized backup-success text.
     */
    private CharSequence describeItem(int paramInt) {
        long l = ((BackupStats) this.items.get(paramInt)).getStartTime();
        String action = ((BackupStats) this.items.get(paramInt)).getRemotePath();
        String status = ((BackupStats) this.items.get(paramInt)).getLocalPath();
        String str1 = BackupUtils.formatDate(l);
        String str2 = new StringBuffer().append(str1).append(" ").append(actionLabel(action, status)).toString();
        return str2;
    }

    /**
     * Fills a format string resource with the given arguments through Context.getString(int,
     * Object...).
     */
    private String formatString(int paramInt, Object[] arrayOfObject) {
        String str = this.context.getString(paramInt, arrayOfObject);
        return str;
    }

    /**
     * Maps the action and status strings to one of eight labels: restore, backup, autobackup or
     * anything else, each split by whether status equals success. Because the constant is the
     * receiver of equals, a null action or status does not throw; it falls to the other-action or
     * failed branch.
     */
    private String actionLabel(String action, String status) {
        int i;

        if ("restore".equals(action)) {
            if ("success".equals(status)) {
                i = StringResources.logRestoreSuccess;
            } else {
                i = StringResources.logRestoreFailed;
            }
        } else if ("backup".equals(action)) {
            if ("success".equals(status)) {
                i = StringResources.logBackupSuccess;
            } else {
                i = StringResources.logBackupFailed;
            }
        } else if ("autobackup".equals(action)) {
            if ("success".equals(status)) {
                i = StringResources.logAutoBackupSuccess;
            } else {
                i = StringResources.logAutoBackupFailed;
            }
        } else if ("success".equals(status)) {
            i = StringResources.logOtherSuccess;
        } else {
            i = StringResources.logOtherFailed;
        }

        String str = getStringRes(i);
        return str;
    }

    private String getStringRes(int paramInt) {
        String str = this.context.getString(paramInt);
        return str;
    }

    /**
     * Puts getSpeed into logCountFormat and appends a space and the logCountUnit text; a value of
     * 120 gives the filled format, a space, then the unit string.
     */
    private CharSequence countLine(int paramInt) {
        String str1 = String.valueOf(((BackupStats) this.items.get(paramInt)).getSpeed());
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = str1;
        String str2 = formatString(StringResources.logCountFormat, arrayOfObject);
        return str2 + " " + getStringRes(StringResources.logCountUnit);
    }

    /**
     * Passes getTotalFiles through BackupUtils.formatFileSize and places the result in
     * logTotalFilesFormat.
     */
    private CharSequence dateLine(int paramInt) {
        long l = ((BackupStats) this.items.get(paramInt)).getTotalFiles();
        String str1 = BackupUtils.formatFileSize(this.context, l);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = str1;
        String str2 = formatString(StringResources.logTotalFilesFormat, arrayOfObject);
        return str2;
    }

    /**
     * Passes getTransferredBytes through formatFileSize and places the result in
     * logTransferredFormat.
     */
    private CharSequence sizeLine(int paramInt) {
        long l = ((BackupStats) this.items.get(paramInt)).getTransferredBytes();
        String str1 = BackupUtils.formatFileSize(this.context, l);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = str1;
        String str2 = formatString(StringResources.logTransferredFormat, arrayOfObject);
        return str2;
    }

    /**
     * Passes getTotalBytes through formatFileSize and places the result in logTotalBytesFormat.
     */
    private CharSequence bytesLine(int paramInt) {
        long l = ((BackupStats) this.items.get(paramInt)).getTotalBytes();
        String str1 = BackupUtils.formatFileSize(this.context, l);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = str1;
        String str2 = formatString(StringResources.logTotalBytesFormat, arrayOfObject);
        return str2;
    }

    /**
     * Replaces the whole backing list and notifies observers, so the list view asks for its rows
     * again.
     */
    public void setItems(List paramList) {
        this.items = paramList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int i = this.items.size();
        return i;
    }

    @Override
    public Object getItem(int paramInt) {
        Object localObject = this.items.get(paramInt);
        return localObject;
    }

    @Override
    public long getItemId(int paramInt) {
        // The position itself is the id, so the same entry can get a different id after setItems
        // changes the order.
        long l = paramInt;
        return l;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // The row must be inflated or reused first, because its tag holds the ViewHolder that
        // every line below writes into.
        View localView1 = inflateRow(this.context, paramView);
        ViewHolder localViewHolder = (ViewHolder) localView1.getTag();
        CharSequence localCharSequence1 = describeItem(paramInt);
        localViewHolder.summaryView.setText(localCharSequence1);
        String type = ((BackupStats) this.items.get(paramInt)).getRemotePath();
        int code = ((BackupStats) this.items.get(paramInt)).getResultCode();

        // A restore entry whose result code passes isMultipleOf100 shows all four detail lines.
        // Any other restore entry shows each line only when its field is above zero, so a value of
        // 0 hides that line.
        if ("restore".equals(type)) {
            if (BackupDatabase.isMultipleOf100(code)) {
                // Every branch sets the visibility of all four lines, since a recycled row may
                // still carry GONE or VISIBLE from the entry it showed before.
                localViewHolder.firstView.setVisibility(View.VISIBLE);
                localViewHolder.firstView.setText(bytesLine(paramInt));
                localViewHolder.secondView.setVisibility(View.VISIBLE);
                localViewHolder.secondView.setText(sizeLine(paramInt));
                localViewHolder.thirdView.setVisibility(View.VISIBLE);
                localViewHolder.thirdView.setText(dateLine(paramInt));
                localViewHolder.fourthView.setVisibility(View.VISIBLE);
                localViewHolder.fourthView.setText(countLine(paramInt));
            } else {
                if (((BackupStats) this.items.get(paramInt)).getTotalBytes() > 0L) {
                    localViewHolder.firstView.setVisibility(View.VISIBLE);
                    localViewHolder.firstView.setText(bytesLine(paramInt));
                } else {
                    localViewHolder.firstView.setVisibility(View.GONE);
                }
                if (((BackupStats) this.items.get(paramInt)).getTransferredBytes() > 0L) {
                    localViewHolder.secondView.setVisibility(View.VISIBLE);
                    localViewHolder.secondView.setText(sizeLine(paramInt));
                } else {
                    localViewHolder.secondView.setVisibility(View.GONE);
                }
                if (((BackupStats) this.items.get(paramInt)).getTotalFiles() > 0L) {
                    localViewHolder.thirdView.setVisibility(View.VISIBLE);
                    localViewHolder.thirdView.setText(dateLine(paramInt));
                } else {
                    localViewHolder.thirdView.setVisibility(View.GONE);
                }
                if (((BackupStats) this.items.get(paramInt)).getSpeed() > 0L) {
                    localViewHolder.fourthView.setVisibility(View.VISIBLE);
                    localViewHolder.fourthView.setText(countLine(paramInt));
                } else {
                    localViewHolder.fourthView.setVisibility(View.GONE);
                }
            }

        } else if (BackupDatabase.isMultipleOf100(code)) {
            // A non-restore entry is decided by the code check alone; an accepted code shows all
            // four lines, just as for a restore.
            localViewHolder.firstView.setVisibility(View.VISIBLE);
            localViewHolder.firstView.setText(bytesLine(paramInt));
            localViewHolder.secondView.setVisibility(View.VISIBLE);
            localViewHolder.secondView.setText(sizeLine(paramInt));
            localViewHolder.thirdView.setVisibility(View.VISIBLE);
            localViewHolder.thirdView.setText(dateLine(paramInt));
            localViewHolder.fourthView.setVisibility(View.VISIBLE);
            localViewHolder.fourthView.setText(countLine(paramInt));
        } else {
            // Any other non-restore entry hides the three size lines but still shows the count
            // line, even when its value is zero.
            localViewHolder.firstView.setVisibility(View.GONE);
            localViewHolder.secondView.setVisibility(View.GONE);
            localViewHolder.thirdView.setVisibility(View.GONE);
            localViewHolder.fourthView.setVisibility(View.VISIBLE);
            localViewHolder.fourthView.setText(countLine(paramInt));
        }

        return localView1;
    }
}
