/*
 * Holds the static points-mall state and the entry points that other screens call.
 * showPurchaseDialog builds a PointsPurchaseDialog, or its virus-database subclass, for a product,
 * keeps it in pointsDialog and starts it; notifyPurchaseSuccess later reaches that same kept
 * dialog, and resetPointsMall drops it along with handler. The other methods read and write the
 * points-mall texts and the enabled flag in the software-list preferences, catching any exception
 * and falling back to a default.
 */
package com.jallaren.antivirus.store.points;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class PointsMall2 {

    /**
     * The pending points request; syncPoints sets it to syn_points and resetPointsAction sets it
     * back to None.
     */
    public static PointsOperation pointsAction;

    public static Handler handler = null;

    private static PointsPurchaseDialog pointsDialog = null;

    public static String getEntranceMessage(Context context) {
        String entranceText = "";
        String defaultMessage = context.getString(R.string.get_points_for_free);
        try {
            entranceText = PrefsManager.getInstance(). softwareListPrefs.get(ListPref.pointsmall_entrance_message,
                    defaultMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception and an empty stored value both give the localized default, so after
        // clearPointsMallText this returns the default.
        return TextUtils.isEmpty(entranceText) ? defaultMessage : entranceText;
    }

    public static void resetPointsAction() {
        pointsAction = PointsOperation.None;
    }

    public static final void showPurchaseDialog(BaseActivity parent, Context ctx,
            PointsProduct product) {
        // CycleCharges products get a PointsPurchaseDialog and PerCharges products a
        // VirusDbPaymentDialog; it is stored before start, so notifyPurchaseSuccess reaches the
        // dialog just shown.
        if (product != null) {
            ProductChargeType chargeType = product.getChargeType();
            if (chargeType.equals(ProductChargeType.CycleCharges)) {
                pointsDialog = new PointsPurchaseDialog(parent, ctx, product);
            } else if (chargeType.equals(ProductChargeType.PerCharges)) {
                pointsDialog = new VirusDbPaymentDialog(parent, ctx, product);
            }
            pointsDialog.start();
        }
    }

    public static void setPointsMallEnabled(boolean isEnable) {
        try {
            Logger.logDebug("CommonUtils",
                    "is_nqpointsmall_enable : " + (isEnable ? "true" : "false"));
            PrefsManager.getInstance(). softwareListPrefs.put(ListPref.is_nqpointsmall_enable, isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void notifyPurchaseSuccess() {
        if (pointsDialog != null) {
            pointsDialog.showPurchaseSuccess();
        }
    }

    /**
     * String.compareTo compares the versions character by character, so payment is needed only
     * when the purchased version sorts before the latest; equal strings give false.
     */
    public static boolean isPayRequired(Context context) {
        String installedVersion = MembershipUtil.getPurchasedVirusVersion(context);
        String latestVersion = MembershipUtil.getLatestVirusVersion(context);
        return installedVersion.compareTo(latestVersion) < 0;
    }

    /**
     * Returns false both when the flag was never set and when reading the preferences throws.
     */
    public static boolean isPointsMallEnabled() {
        boolean pointsMallEnabled = false;
        try {
            pointsMallEnabled = PrefsManager.getInstance(). softwareListPrefs.get(
                    ListPref.is_nqpointsmall_enable, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointsMallEnabled;
    }

    public static PointsPurchaseDialog getPurchaseDialog() {
        return pointsDialog;
    }

    /**
     * Returns "" when nothing is stored or reading throws.
     */
    public static String getPointsDescription() {
        String description = "";
        try {
            description = PrefsManager.getInstance(). softwareListPrefs.get(ListPref.pointsmall_description, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return description;
    }

    public static void clearPointsMallText() {
        try {
            PrefsManager.getInstance(). softwareListPrefs.putString(ListPref.pointsmall_entrance_message, "");
            PrefsManager.getInstance(). softwareListPrefs.putString(ListPref.pointsmall_description, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the kept dialog and handler only; pointsAction is reset separately by
     * resetPointsAction.
     */
    public static void resetPointsMall() {
        pointsDialog = null;
        handler = null;
    }
}
