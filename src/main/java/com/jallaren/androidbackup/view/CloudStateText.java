/*
 * Text-only quota display. It shows a loading message while remote backup is enabled, or hides
 * itself otherwise. Once registerListener attaches it to CloudOperationHelper as a SyncCallback,
 * an update replaces the text with free and total space in GB and either failure callback shows a
 * failure message. The text size comes from a styled attribute read in the constructor.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.StyleableIds;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.SyncCallback;

import java.math.BigDecimal;

public class CloudStateText extends RelativeLayout
implements SyncCallback
{
  private TextView textView;
  private View container;
  private final String cloudId;

  public CloudStateText(Context context)
  {
    this(context, null);
  }

  public CloudStateText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CloudStateText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The attributes are read before initViews but released only after the text size is applied,
    // so recycle must stay last.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CloudStateText);

    initViews(context);

    this.cloudId = BackupManager.getUserName();

    updateVisibility();

    // Defaults to 1 when the attribute is unset. Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size
    // is in scaled pixels.
    int textSize = typedArray.getInt(StyleableIds.CloudStateText_textSize, 1);

    this.textView.setTextSize(2, textSize);

    typedArray.recycle();
  }

  /**
   * Double.toString keeps the short decimal form, so that form rather than the exact binary value
   * is divided. Mode 4 is ROUND_HALF_UP: 10737418240 / 1073741824 at scale 1 gives 10.0, and
   * 1610612736 gives 1.5.
   */
  private static double divideToDouble(double d1, double d2, int scale) {
    BigDecimal b1 = new BigDecimal(Double.toString(d1));
    BigDecimal b2 = new BigDecimal(Double.toString(d2));

    return b1.divide(b2, scale, 4).doubleValue();
  }

  private void initViews(Context context)
  {
    LayoutInflater.from(context).inflate(LayoutRes.cloud_state_text, this, true);

    this.textView = ((TextView)findViewById(IdRes.usage_text));

    this.container = findViewById(IdRes.state_container);
  }

  private void updateVisibility() {
    if (BackupManager.isRemoteEnabled()) {
      this.container.setVisibility(View.VISIBLE);
      this.textView.setText(StringResources.cloud_state_loading);
    } else {
      // The text view is hidden too; later updates change its text but not its visibility.
      this.container.setVisibility(View.GONE);
      this.textView.setVisibility(View.GONE);
    }
  }

  private void showErrorText() {
    this.container.setVisibility(View.GONE);
    this.textView.setText(StringResources.cloud_state_failed);
  }

  private void hideContainer() {
    this.container.setVisibility(View.GONE);
  }

  @Override
  public void onNetworkFailure()
  {
    showErrorText();
  }

  public void showUsage(long usage, long limited, long usageRate) {
    usage = usage < 0L ? -usage : usage;
    limited = limited < 0L ? -limited : limited;

    // Free space is computed in long and widened to double for the division, e.g. 15 GiB limit
    // minus 5 GiB usage gives 10.0.
    long free = limited - usage;

    String label = getResources().getString(StringResources.storage_usage_format, new Object[] { Double.valueOf(divideToDouble(free, 1073741824.0D, 1)),
        Double.valueOf(divideToDouble(limited, 1073741824.0D, 1)) });

    this.textView.setText(label);
  }

  @Override
  public void onUpdate(long limited, long usage, long usageRate, long timestamp)
  {
    // On success the container is hidden and the usage text is written.
    hideContainer();
    showUsage(usage, limited, usageRate);
  }

  @Override
  public void onServerFailure()
  {
    showErrorText();
  }

  @Override
  public String getAccount() {
    return this.cloudId;
  }

  public void registerListener() {
    CloudOperationHelper.getInstance(getContext()).attachQuotaCallback(this);
  }
}
