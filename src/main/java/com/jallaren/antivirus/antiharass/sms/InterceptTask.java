/*
 * Decides whether one incoming SMS is blocked, reports the verdict through a shared SmsResult, and
 * on a block stores a record and sends notifications. run() takes the result's monitor, computes
 * the verdict with checkBlocked, which goes through the block mode and then the public lists and
 * spam matcher, sets the flag and notifies the waiting thread. Settings, the data handler, the
 * current record and the state fields all live on the SmsFilterManager controller and are written
 * here.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.text.TextUtils;

import com.jallaren.SMSFilter;
import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.sms.receiver.SmsResult;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.call.ContactPicker;

public class InterceptTask implements Runnable {
    final SmsFilterManager controller;
 
    private boolean blocked = false;
    private String number;
    private String content;
    private SmsResult result;
    public InterceptTask(SmsFilterManager controller ,String number,String content,SmsResult result) {
        this.controller = controller;
        this.number =number;
        this.content = content;
        this.result = result;
    }  
    /**
     * The id comes from an existing entry for this number, or a new one when the lookup returns a
     * negative value; it is then stored with setTimestamp.
     */
    private TimedRecord buildRecord(String name, String phoneNumber,String msg,int block,int control) {
        controller.currentRecord = new TimedRecord();
        
        long id = controller.handler.findIdByNumber(phoneNumber);
        
        if (id < 0) {
            id = controller.handler.newId();
        }
        
        ContactPicker provider = new ContactPicker(controller.context);
        String name_contact = provider.getNameByNumber(phoneNumber);

        String strName = null;
        long time = System.currentTimeMillis();
        if (!TextUtils.isEmpty(name_contact)) {
        	controller.currentRecord.setName(name_contact);
        } else {
        	controller.currentRecord.setName(name);
        }
        Logger.logDebug(null, "name:" + name + ",address:" + phoneNumber + ",type:" + control);
        // The name kept on the record is decided here: the stored name when non-empty, otherwise
        // the given name, replacing the choice made just above.
        strName = controller.handler.getStoredName(phoneNumber);
        if (!TextUtils.isEmpty(strName)) {
        	controller.currentRecord.setName(strName);
        } else {
        	controller.currentRecord.setName(name);
        }
        
        controller.currentRecord.setAddress(phoneNumber);
        controller.currentRecord.setNote(msg);
        controller.currentRecord.setDuration(time);
        controller.currentRecord.setType(control);
        controller.currentRecord.setKind(block);
        controller.currentRecord.setTimestamp(id);
        return controller.currentRecord;
    }
    
    private boolean isSpamSms(String phoneNumber,String msgBody)
    {
    	String strMsg = SMSFilter.prepareBody(msgBody);
    	int smsType = SMSFilter.getSMSType(strMsg, SMSFilter.prepareNumber(phoneNumber));
        // Any non-zero type from SMSFilter counts as spam; only 0 lets the message through.
        if (smsType != 0){
        	return true;
        }else {
        	return false;
        }
    }
    private boolean checkBlockMode(String number,String body) {
        // Mode defaults to 0 and the spam-SMS switch to true when the settings hold no value.
        int mode = controller.settings.getInt(AntiharassPref.antiharass_block_model, 0);
        boolean bool = controller.settings.getBoolean(AntiharassPref.antiharass_block_spam_sms, true);
        
        switch (mode) {
        
        case 0: // 阻止所有黑名单
            Logger.logError(SmsFilterManager.TAG, "拦截模式为：：：至拦截黑名单");
            if(controller.handler.isInBlackList(number)){
               Logger.logError(SmsFilterManager.TAG, "该号码在黑名单中");
               return true;//黑名单中的全部拦截
            }else {
            	// A non-blacklisted number goes to the spam policy only if it is a stranger and
            	// the spam switch is on; otherwise it falls through to the final return and is
            	// allowed.
            	if(controller.handler.isStranger(number) && bool) {
            		boolean matched = checkSpamPolicy(number,body);//走广告骚扰短信匹配
            		Logger.logError(SmsFilterManager.TAG, "是陌生号");
            		return matched;
            	}
            }
            break;
        
        case 1: // 只接受白名单
        	 Logger.logError(SmsFilterManager.TAG, "拦截模式为：：：只接受白名单");
        	if (controller.handler.isInWhiteList(number)) {
        		return false; //白名单放行
            }
        	// In whitelist-only mode every number not on the whitelist is blocked, contacts
        	// included.
        	return true;
        
        case 2: // 接受白名单结合通讯录
        	Logger.logError(SmsFilterManager.TAG, "拦截模式为：：：接受白名单和通讯录");
        	if (controller.handler.isInWhiteList(number) 
        			|| controller.handler.isInContacts(number)){
        		return false;
        	}else{
        		return true;
        	}
        // An unknown mode value blocks nothing.
        default:
            break;
        }
        return false;
    }

    private boolean checkSpamPolicy(String number,String content){
    	// With VirusNotifier disabled the policy never blocks; when enabled, the public blacklist
    	// wins over the public whitelist, and only numbers on neither list reach the content
    	// matcher.
    	if (VirusNotifier.isEnabled()) {
    	    if (controller.handler.isInPublicBlacklist(number)) {//公共黑名单
    	    	Logger.logError(SmsFilterManager.TAG,  "该号码在公共黑名单中1111");
    	        return true;
    	    }else {
    	    	Logger.logError(SmsFilterManager.TAG,  "该号码不不不不在公共黑名单中1111");
    	    	Logger.logError(SmsFilterManager.TAG,  "在不在公共白名单中 == " + controller.handler.isInPublicWhitelist(number));
				if (controller.handler.isInPublicWhitelist(number)) {
					Logger.logError(SmsFilterManager.TAG,  "该号码在公共白名单中1111");
					return false;
				} else {
					Logger.logError(SmsFilterManager.TAG, "走垃圾短信匹配！");
					// the spam check always uses the task's own sender and message
					boolean bool =isSpamSms(this.number,this.content);
					if (bool) {
						// Marks the block as spam-driven; this state is later stored as the record
						// type in run().
						controller.state = 1;
					}
					Logger.logError(SmsFilterManager.TAG,  "拦截策略开  判断该号码是否是垃圾短信 = " + bool );
    	        	return bool;
    	        }
    	    }
        }else {
        	Logger.logError(SmsFilterManager.TAG, "拦截策略关 , 不用策略库判断");
        	return false;
        }
    }
    
    /**
     * An empty number is never blocked. With the blocker switched off, strangers can still be
     * blocked by the spam policy if the spam switch is on; with it on, the chosen block mode
     * decides.
     */
    public boolean checkBlocked(String number,String msgBody) {
        
    	boolean matched = false;
        boolean spamEnabled = controller.settings.getBoolean(AntiharassPref.antiharass_block_spam_sms, true);
        boolean enabled = controller.settings.getBoolean(AntiharassPref.antiharass_enable_blocker, true);
        if (!TextUtils.isEmpty(number)) {
            if (!enabled) {
            	Logger.logError(SmsFilterManager.TAG,  "拦截功能未开启");
            	if(controller.handler.isStranger(number)&&spamEnabled){
            		matched= checkSpamPolicy(number,msgBody);//走广告骚扰短信匹配
            		Logger.logError(SmsFilterManager.TAG,  "是陌生号");
            	}
            } else {
                matched =checkBlockMode(number,msgBody);
            }
        }
        return matched;
    }

    @Override
    public void run() {
        // Holding this monitor means the notify below can only reach a thread already in wait(),
        // since the waiter releases the monitor only by waiting.
        synchronized (result) {
            try {
                String number = this.number;
                String content =this.content;
    
                if (!checkBlocked(number,content)) {
                    blocked = false;
                } else {
                    blocked = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.setBlocked(blocked);
            // The waiting thread wakes but only resumes once this synchronized block ends, so the
            // record and notification work below finish before the receiver reads the verdict.
            result.notify();
            
            if (blocked) {
                try {
                    // lastState 0 becomes the record's kind and controller.state, set to 1 by a
                    // spam match, becomes its type.
                    controller.lastState = 0;
                    String name = controller.handler.lookupName(number);
                    controller.currentRecord = buildRecord(name, number,content,controller.lastState, controller.state);
                
                    // The insert counts as successful only for a positive row id; that flag is
                    // passed to the refresh broadcast.
                    boolean inserted = controller.handler.insertRecord(controller.currentRecord) > 0L;
                    // Unread counts (read flag 0) of blocked messages and calls feed the
                    // blocked-items notification.
                    int count = controller.handler.countSmsByRead(0);
                    int new_count = controller.handler.countCallsByRead(0);
                    TrafficNotifier.notifyBlocked(controller.context,  count, new_count);
                    LogEvents.record(LogEvents.antiharass_sms_block, "1");
                    LogUtil.log(LogEvents.antiharass_sms_block, "1");
                    controller.sendRefreshBroadcast(controller.context, inserted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
