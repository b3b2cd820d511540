/*
 * Holds one points-behavior log record as public fields with defaults, and builds its detail field
 * from a list of apps.
 */
package com.jallaren.antivirus.store.model.behavior;

import com.jallaren.antivirus.store.billing.AppInfo;

import java.util.List;

public class PointsBehaviorInfo{
	
    public String actionCode = "0";
    
    public String sourceId = "0";
    
    public String stateCode = "0";
    
    public int count = 0;
    
    public long timestamp;
    
    public String templateName = "";
    
    public String amount = "0";
    
    public String detail = "";
    
    /**
     * 将软件列表拼接为详细信息，格式为 [id1,id2,...]
     * @param software 软件列表，为空时详细信息为空字符串
     */
    public void buildDetails(List software) {
    	StringBuffer sb = new StringBuffer();
    	if (software != null && software.size() != 0) {
    		sb.append("[");
    		for (Object app : software) {
	            AppInfo appInfo = (AppInfo) app;
	            sb.append(",").append(appInfo.getPackageName());
            }
            // Drops the comma after the opening bracket. For apps a and b the buffer goes from
            // "[,a,b" to "[a,b" and then to "[a,b]". Every element must be an AppInfo or the cast
            // throws.
            sb.delete(1, 2);
            sb.append("]");
    	}
    	detail = sb.toString();
    }
}
