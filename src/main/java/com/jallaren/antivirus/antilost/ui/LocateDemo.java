/*
 * Runs a location demo. On creation it registers GPS and network listeners through LocationTracker
 * and starts a LocateDemoRunnable on a new thread, and on every resume it shows a cancellable
 * progress dialog. The first location result, successful or not, removes both listeners, as
 * onDestroy also does. buildLocateUrl turns the current cell's operator codes, area code and cell
 * id into a locate URL with a check code, and records in cellUnknown whether any cell was found.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.Window;

import com.jallaren.antivirus.antilost.base.LocationResultCallback;
import com.jallaren.antivirus.antilost.base.LocationTracker;
import com.jallaren.antivirus.common.LocateUrls;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

public class LocateDemo extends Activity implements LocationResultCallback {
    ProgressDialog progressDialog;

    private TelephonyManager telephonyManager = null;

    private LocationManager locationManager = null;

    /**
     * Index 0 is the GPS tracker and index 1 the network tracker; requestLocationUpdates relies on
     * that order.
     */
    private LocationTracker[] locationListeners = null;

    /**
     * Set by buildLocateUrl: true when both lac and cid are 0, which also covers the case where no
     * cell location was returned.
     */
    Boolean cellUnknown = false;

    private final int indexOne = 1;
    private final int indexTwo = 2;

    Handler timeoutHandler = new LocateDemoHandler(this);

    /**
     * Each provider is requested in its own try block with every exception swallowed, so a missing
     * permission or disabled GPS provider still lets the network request go ahead. Updates are
     * asked for at most every 5000 ms with no minimum distance.
     */
    private void requestLocationUpdates() {
        if (locationManager != null) {
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 5000, 0, locationListeners[0]);

            } catch (java.lang.SecurityException ex) {

            } catch (IllegalArgumentException ex) {

            } catch (Exception e) {
            }

            try {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 5000, 0,
                        locationListeners[1]);
            } catch (java.lang.SecurityException ex) {

            } catch (IllegalArgumentException ex) {

            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes each tracker in its own try, so an error on one does not stop the other being
     * removed; it runs from both onLocationResult and onDestroy, so it may run twice.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {

            for (int i = 0; i < locationListeners.length; i++) {
                try {
                    locationManager.removeUpdates(locationListeners[i]);
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Builds the cell-based locate URL.
     */
    final String buildLocateUrl() {
        // Use default value.
        String mcc = "0";
        String mnc = "0";
        int lac = 0;
        int cid = 0;

        // Parse network operator to check the mcc and mnc
        String networkOperator = telephonyManager.getNetworkOperator();
        // The operator string is split after three characters: "12345" gives mcc "123" and mnc
        // "45", while a string shorter than four leaves both at "0".
        if (networkOperator != null && networkOperator.length() >= 4) {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
        }

        // Get CellId and lac
        if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA
                || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // CDMA Network
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) telephonyManager
                    .getCellLocation();
            // On CDMA the network id replaces the operator's mnc, the system id serves as lac and
            // the base station id as cid.
            if (cdmaLocation != null) {
                mnc = String.valueOf(cdmaLocation.getNetworkId());
                lac = cdmaLocation.getSystemId();
                cid = cdmaLocation.getBaseStationId();
            }

        } else {
            // GSM Network
            GsmCellLocation gsmLocation = (GsmCellLocation) telephonyManager
                    .getCellLocation();
            if (gsmLocation != null) {
                lac = gsmLocation.getLac();
                cid = gsmLocation.getCid();
            }
        }

        // The network type name only chooses between the WCDMA and GSM URLs below; the CDMA branch
        // ignores it.
        String wcdma = com.jallaren.antivirus.antilost.NetworkTypeUtil
                .getNetworkTypeName(getApplicationContext()); // get the current network type
        String query;
        String checkcode;
        if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA
                || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // CDMA
            query = mcc + "," + mnc + "," + lac + "," + cid + "," + "-60"
                    + "," + "5555" + "," + 0 + "," + 0;
            // The check code is computed over the bare comma-separated fields before the URL
            // prefix is added; CDMA appends four fixed fields after cid, GSM two zeros.
            checkcode = com.jallaren.security.CheckCodeUtil.generate(query);
            query = LocateUrls.cdmaLocateUrl + "?q=" + query + "&ck="
                    + checkcode;
        } else {
            String url;
            if (wcdma.equalsIgnoreCase("wcdma")) {
                url = LocateUrls.wcdmaLocateUrl;
            } else {
                url = LocateUrls.gsmLocateUrl;
            }
            query = mcc + "," + mnc + "," + lac + "," + cid + "," + 0 + ","
                    + 0;
            checkcode = com.jallaren.security.CheckCodeUtil.generate(query);
            query = url + "?q=" + query + "&ck="
                    + checkcode;
        }
        if ((lac == 0) && (cid == 0)) {
            cellUnknown = true;
        } else {
            cellUnknown = false;
        }

        Logger.logDebug("AntilostLog", query);
        return query;
    }

    /**
     * Builds the dialog only once and leaves showing it to onResume; cancelling it with back runs
     * LocateDemoCancelListener.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            // 生成ProgressDialog的实例
            progressDialog = new ProgressDialog(LocateDemo.this);
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog
                    .setMessage(getString(R.string.antilost_locate_demo_wait_dialog));
            // 是否采用不明确的进度条，有true/false的区别
            progressDialog.setIndeterminate(false);
            // true表示能按“回退键”取消
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new LocateDemoCancelListener(this));
        }
    }

    @Override
    public void onLocationResult(String type, boolean success,
            Location location) {
        // Any result, successful or not, stops all updates, so after the first callback neither
        // provider is asked for more.
        stopLocationUpdates();
    }

    public void onCreate(Bundle b) {
        super.onCreate(b);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The trackers must exist before requestLocationUpdates, which indexes this array.
        locationListeners = new LocationTracker[] {
                new LocationTracker(LocationManager.GPS_PROVIDER, this),
                new LocationTracker(LocationManager.NETWORK_PROVIDER, this) };

        requestLocationUpdates();

        // The runnable is started only after both update requests have been made.
        Thread thread = new Thread(new LocateDemoRunnable(this));
        thread.start();
    }

    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        showProgressDialog();
        progressDialog.show();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
