/*
 * Reads the network operator string and the current cell location from TelephonyManager and
 * returns them in a CellInfo as decimal strings. Country and network codes are parsed from the
 * operator string, and any failure leaves them at 0. A GSM-style path uses the cell id and area
 * code. A CDMA path uses the base station, network and system ids, but returns null when
 * neighbouring cells are reported.
 */
package com.jallaren.antivirus.cloud.model.reply;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public class CellInfoProvider{

    private TelephonyManager telephony = null;

    public CellInfo getCellInfo(Context context) {
        int cid = 0;
        int lac = 0;
        int mnc = 0;
        int mcc = 0;
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // 获得移动国家码
            String operator = telephony.getNetworkOperator();
            // For example, operator "310260" gives mcc 310. A string shorter than three characters
            // throws, and the exception is caught with mcc left at 0.
            if (operator != null && operator.length() > 0)
                mcc = Integer.valueOf(operator.substring(0, 3));
            else
                mcc = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String operator = telephony.getNetworkOperator();
            // For example, "310260" yields mnc 26 from characters 3 and 4. A string shorter than
            // five characters throws, and mnc stays 0.
            if (operator != null && operator.length() > 0)
                // 获得移动网络号码
                mnc = Integer.valueOf(operator.substring(3, 5));
            else
                mnc = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        CellInfo cellInfo = null;
        if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
                telephony.getNetworkType() != TelephonyManager.NETWORK_TYPE_CDMA) {
            GsmCellLocation cellLocation = (GsmCellLocation) telephony.getCellLocation();

            // With no location, cid and lac stay 0, but a CellInfo is still built.
            if (cellLocation != null) {
                // 获得单元格ID
                cid = cellLocation.getCid();
                // 获得区域码
                lac = cellLocation.getLac(); //gsm
            }

            cellInfo = new CellInfo();
            cellInfo.setCid("" + cid);
            cellInfo.setLac("" + lac);
            cellInfo.setMnc("" + mnc);
            cellInfo.setMcc("" + mcc);
        }
        else {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephony.getCellLocation();
            List<NeighboringCellInfo> cellInfoList = telephony.getNeighboringCellInfo();
            // A null neighbour list counts as zero cells.
            int mNtc = cellInfoList != null ? cellInfoList.size() : 0;
            if (mNtc > 0) {
                // no cell info is reported when neighboring cells are present
            }
            else {
                CellLocation.requestLocationUpdate();
                if (cdmaCellLocation != null) {
                    // 获得单元格ID
                    cid = cdmaCellLocation.getBaseStationId();
                    // 获得区域码
                    lac = cdmaCellLocation.getNetworkId(); //NetworkId = LAC
                    // On CDMA the system id replaces the mnc taken from the operator string, while
                    // mcc keeps its operator value.
                    mnc = cdmaCellLocation.getSystemId();
                } else {
                    // With no CDMA location, mnc is reset to 0 even if the operator string
                    // supplied one.
                    mnc = 0;
                }
                cellInfo = new CellInfo();
                cellInfo.setCid("" + cid);
                cellInfo.setLac("" + lac);
                cellInfo.setMnc("" + mnc);
                cellInfo.setMcc("" + mcc);
            }
        }

        // Null only on the CDMA path when at least one neighbouring cell was listed.
        return cellInfo;
    }
}
