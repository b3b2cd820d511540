/*
 * Static helpers shared by the backup and restore code: decimal division and percentages, date and
 * byte-size text built from string resources, and Vectors of ResultInfo entries naming which data
 * types take part. A type selection is stored as an int in PreferenceStore and turned into a
 * boolean array by Config.intToBits. typesFromFlags then maps that array to ResultInfo entries,
 * each with the message "-1". getSelectedTypes reads the cloud (backup) or local (restore) int
 * according to the static PrivacyCloudPersonal.useCloud flag.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;

import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PhoneNumbers;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.ResourceIdsA;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ui.PrivacyCloudPersonal;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class BackupUtils
{

    /**
     * Divide two number
     * 
     * @param v1
     *            The divided
     * @param v2
     *            The divisor
     * @param round
     *            The scale of the quotient
     * @return the quotient
     */
    public static double divide2(double v1, double v2, int round)
    {
        // Going through Double.toString divides the decimal text of each double, not its exact
        // binary value. Example: divide2(1, 3, 2) gives 0.33, and ROUND_HALF_UP makes divide2(2,
        // 3, 2) give 0.67. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        BigDecimal bv1 = new BigDecimal(Double.toString(v1));
        BigDecimal bv2 = new BigDecimal(Double.toString(v2));
        return bv1.divide(bv2, round, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatDate(long ms)
    {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers; it uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(ms));
    }

    public static String formatSize(Context context, double size)
    {
        // firstSizeUnit and lastSizeUnit are both 2, so the clamp always picks unit index 2
        // whatever the magnitude, with seven decimals. Example: 1048576 gives 1.0000000 with
        // units[2].
        return formatSizeWithUnits(context, size, 2, 2, 7);
    }

    /**
     * Picks a unit index from the base-1024 logarithm, clamped to firstSizeUnit..lastSizeUnit, and
     * formats size divided by 1024 to that power using unit names from the ResourceIdsA.secondId
     * string array.
     */
    private static String formatSizeWithUnits(
        Context context, double size, int firstSizeUnit, int lastSizeUnit,
        int afterDecimalPoint)
    {
        String sizeString = null;
        // Negative size, a first unit outside 0..4 or negative decimals throw RuntimeException;
        // lastSizeUnit is not checked here and must stay inside the unit array.
        if (!(size < 0) && firstSizeUnit >= 0 && firstSizeUnit <= 4
            && afterDecimalPoint >= 0)
        {
            String[] units =
                context.getResources().getStringArray(ResourceIdsA.secondId);
            // Zero is handled separately because Math.log(0) is negative infinity; it prints 0
            // with the first unit.
            if (size == 0)
            {
                sizeString =
                    context.getString(StringResources.SIZE_ZERO,
                        Integer.valueOf(0), units[firstSizeUnit]);
            }
            else
            {
                // Example with formatFileSize: 5,000,000 gives a log of about 2.21, truncated to 2
                // and inside 1..4, so the value is 5,000,000 / 1,048,576, about 4.8. A size of 500
                // gives 0, which is raised to 1, so it shows 0.5.
                int i =
                    Math.min(lastSizeUnit,
                        Math.max(
                            firstSizeUnit,
                            (int)(Math.log(size) / Math.log(1024))));
                // The pattern such as %.1f is passed into the SIZE_FORMAT resource, and the
                // returned text is then used as the format for String.format, so it must still
                // contain that pattern.
                String formatStore =
                    context.getString(StringResources.SIZE_FORMAT, "%."
                        + afterDecimalPoint + "f", units[i]);
                sizeString =
                    String.format(formatStore, size / Math.pow(1024, i));
            }
        }
        else
        {
            throw new RuntimeException("size = " + size + " minUnit = "
                + firstSizeUnit + " maxUnit = " + lastSizeUnit
                + " afterDecimalPoint = " + afterDecimalPoint);
        }
        return sizeString;
    }

    public static String formatFileSize(Context context, long size)
    {
        // Byte counts are shown with one decimal and unit indexes 1 to 4, so sizes under 1024
        // still display in unit 1.
        return formatSizeWithUnits(context, size, 1, 4, 1);
    }

    /*
     * Type codes: 10001 image, 10002 video, 10003 sms, 10004 call log,
     * 10005 contact.
     */
    public static Vector getDefaultItems()
    {
        // The order is sms, call log, image, video, contact. RestoreStarter treats the message
        // "-1" on an image or video entry as selecting all files of that type.
        Vector items = new Vector();
        items.add(new ResultInfo(10003, "-1"));
        items.add(new ResultInfo(10004, "-1"));
        items.add(new ResultInfo(10001, "-1"));
        items.add(new ResultInfo(10002, "-1"));
        items.add(new ResultInfo(10005, "-1"));
        return items;
    }

    public static Vector getSelectedTypes(Context ctx)
    {
        boolean[] hasSelected;
        if (PrivacyCloudPersonal.useCloud)
        {
            hasSelected = getCloudFlags(ctx);
        }
        else
        {
            hasSelected = getLocalFlags(ctx);
        }
        return typesFromFlags(hasSelected);
    }

    /**
     * Moves matching entries out of all into a new Vector, so the caller's Vector is changed in
     * place. Example: from codes [10003, 10001, 10003] with type 10003, it returns both 10003
     * entries and leaves [10001].
     */
    public static Vector extractByType(Vector all, int type)
    {
        Vector extractList = new Vector();
        int realtype;
        for (Iterator iterator = all.iterator(); iterator.hasNext();)
        {
            ResultInfo resultInfo = (ResultInfo)iterator.next();
            realtype = resultInfo.getCode();
            if (realtype == type)
            {
                extractList.add(resultInfo);
            }
        }
        all.removeAll(extractList);
        return extractList;
    }

    /**
     * The array needs at least four elements. Output order is image, video, sms, call log,
     * contact. Example: {true, false, true, false} gives [10001, 10005].
     */
    public static Vector typesFromFlags(boolean[] hasSelected)
    {
        Vector typeArray = new Vector();
        if (hasSelected[2])
        {
            ResultInfo image = new ResultInfo(10001, "-1");
            typeArray.add(image);
        }
        if (hasSelected[3])
        {
            ResultInfo image = new ResultInfo(10002, "-1");
            typeArray.add(image);
        }
        // A single flag, index 1, selects sms and call log together.
        if (hasSelected[1])
        {
            ResultInfo sms = new ResultInfo(10003, "-1");
            ResultInfo callog = new ResultInfo(10004, "-1");
            typeArray.add(sms);
            typeArray.add(callog);
        }
        if (hasSelected[0])
        {
            ResultInfo contact = new ResultInfo(10005, "-1");
            typeArray.add(contact);
        }
        return typeArray;
    }

    /**
     * Tests the bit with value 8; ctx is not read. Example: 13 (binary 1101) returns true and 5
     * returns false.
     */
    public static boolean isTypeSelected(Context ctx, int type)
    {
        int flag = 8;
        Logger.logDebug("selected types:"+type+" res:"+(type & flag));
        return ((type & flag) == flag);
    }

    public static int percentOf(double current, double total, int max)
    {
        int percent = 0;
        // A zero total returns 0 rather than dividing. Example: 30 of 120 with max 100 gives 0.25,
        // then 25; the cast truncates, so 2 of 3 gives 66.
        if (total != 0)
        {
            double v1 = BackupUtils.divide2(current, total, 10);
            percent = (int)(v1 * max);
        }
        return percent;
    }
    
    public static Vector getContactItems(){
        Vector contactVector = new Vector();
        contactVector.add(new ResultInfo(10005, "-1"));
        return contactVector;
    }
    
    public static Vector getCloudSelectedTypes(Context ctx)
    {
        // Always reads the stored backup type, whatever useCloud says.
        return typesFromFlags(getCloudFlags(ctx));
    }
    
    public static boolean[] getCloudFlags(Context ctx)
    {
        int type = PreferenceStore.getInstance(ctx).getBackType();
        return Config.intToBits(type);
    }
    
    public static boolean[] getLocalFlags(Context ctx)
    {
        int type = PreferenceStore.getInstance(ctx).getRestoreType();
        return Config.intToBits(type);
    }
    
	  public static boolean isStorageReady(Context ctx)
	  {
	    return PhoneNumbers.isStorageReady(ctx);
	  }
}
