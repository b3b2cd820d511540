/*
 * Background task that sends one system uninstall request per package in the virus-tip activity's
 * pendingPackages list, in list order.
 */
package com.jallaren.antivirus.cloud.view;

import java.util.ArrayList;
import java.util.Iterator;

class UninstallRunnable implements Runnable
{
    final CloudMonitorVirusTip virusTip;
    
    UninstallRunnable(CloudMonitorVirusTip cloudmonitorvirustip)
    {
        super();
        virusTip = cloudmonitorvirustip;
    }

    @Override
	public void run()
    {
        ArrayList arraylist = virusTip.pendingPackages;
        String s;
        // The uninstall call sits in the loop's update clause, so each package is read in the body
        // and then uninstalled before hasNext is checked again.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); virusTip.uninstallApp(s, virusTip.getBaseContext()))
            s = (String)iterator.next();

    }
}
