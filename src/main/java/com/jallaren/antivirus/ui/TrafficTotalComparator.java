/*
 * Orders connection records by total traffic, meaning sent plus received bytes, with the largest
 * first.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;

import java.util.Comparator;

class TrafficTotalComparator implements Comparator
{
	final ConnectingAppAdapter adapter;
	
	TrafficTotalComparator( ConnectingAppAdapter adapter )
	{
		this.adapter = adapter;
	}
	
	public int compareTotalTraffic( AppTrafficRecord record1, AppTrafficRecord record2 )
	{
		int result = 0;
		
		if( ( record1.sentBytes + record1.receivedBytes ) < ( record2.sentBytes + record2.receivedBytes ) )
		{
			// The sign is reversed: with totals of 100 and 300 this returns 1, which puts the
			// 300-byte record first.
			result = 1;
		}
		else if( ( record1.sentBytes + record1.receivedBytes ) == ( record2.sentBytes + record2.receivedBytes ) )
		{
			result = 0;
		}
		else
		{
			result = -1;
		}
		
		return result;
	}
	
    @Override
    public int compare(Object object1, Object object2)
    {
    	// Both arguments are cast, so the sorted list must hold only AppTrafficRecord objects.
    	return compareTotalTraffic( (AppTrafficRecord)object1, (AppTrafficRecord)object2 );
    }
}
