/*
 * Runnable that applies a downloaded update in three parts. It loads the encrypted list file named
 * by the config label into the black/white list database. It then refreshes the trash SMS database
 * from the files named by the config number and email. Finally it records versions and the next
 * update time in preferences. Whatever happens, run's finally block schedules the next update and
 * reports the result to every SmsBlacklistCallback added before run starts.
 */
package com.jallaren.antivirus.antiharass.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jallaren.SMSFilter;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.antiharass.db.dao.BlackWhiteListDao;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.cc.NqCrypto;
import com.jallaren.datetime.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SmsBlacklistTask implements Runnable {
	
	private Context context;
	private ExtendedContact config;
	private boolean manualUpdate = false;
	/**
	 * Holds SmsBlacklistCallback objects in an untyped list; run casts each element back.
	 */
	private List listeners;
	
	public SmsBlacklistTask(Context context, ExtendedContact config, boolean manual) {
		this.context = context;
		this.config = config;
		this.manualUpdate = manual;
		listeners = new ArrayList();
	}
	
	public void addListener(SmsBlacklistCallback cb) {
		if (listeners != null && cb != null) {
			listeners.add(cb);
		}
	}

	/**
	 * Reads the whole private file into memory, decrypts and uncompresses it, decodes it as UTF-8
	 * and parses the entries. Flags 0 replaces any row with the same address by the new entry,
	 * flags 1 only deletes that address, and any other value is skipped. A read or decode failure
	 * returns without touching the database. A failure on one entry is printed and the loop
	 * continues.
	 */
	private void loadListFile(String inFile) {
		String result = "";
		try {
			FileInputStream fis = context.openFileInput(inFile);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int ch;
			try {
				while ((ch = fis.read()) != -1) {
					bos.write((byte) ch);
				}
				fis.close();
			} catch (IOException e) {
				return;
			}
			byte[] buffer1Arr = bos.toByteArray();
			Logger.logDebug("ResourceUpdateThread", new String(buffer1Arr));
			byte[] bRes = NqCrypto.NqDecryptAndUncompress(buffer1Arr);

			try {
				result = new String(bRes, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return;
			}
		} catch (FileNotFoundException e1) {
			return;
		}

		ArrayList list = ListParser.parse(result);
		if (list != null && list.size() > 0) {
	    	BlackWhiteListDao dao = new BlackWhiteListDao(context);
	    	for (int i=0; i < list.size(); i++) {
	        	BlackWhiteList bw = (BlackWhiteList)list.get(i);
	        	if (bw.getFlags() == 0) {
	        		try {
	        			dao.deleteByAddress(bw.getAddress());
	        			dao.insert(bw);	
	        		}
	        		catch (Exception ex) {
	        			ex.printStackTrace();
	        		}
	        	}
	        	else if (bw.getFlags() == 1) {
	        		try {
	        			dao.deleteByAddress(bw.getAddress());	
	        		}
	        		catch (Exception ex) {
	        			ex.printStackTrace();
	        		}	        		
	        	}
	    	}    	
	    	dao.close();
    	}
	}
	
    /**
     * Stores now as the last update time. The next time is now plus the config title in minutes,
     * or seven days when the title is empty; for example, title "90" at 10:00 gives 11:30. A
     * non-numeric title throws NumberFormatException after the last-time write, so the later
     * preferences and the reschedule are skipped.
     */
    private void updateNextTime(){
        try {
            PrefsManager prefs = PrefsManager.getInstance();
            Calendar calendar = Calendar.getInstance();
            prefs.antiharassPrefs.putString(AntiharassPref.member_spam_db_update_last_time, DateUtil.toCompactDateTime(calendar));

            if (TextUtils.isEmpty(config.getTitle()))
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            else
                calendar.add(Calendar.MINUTE, Integer.parseInt(config.getTitle()));
            prefs.antiharassPrefs.putString(AntiharassPref.member_spam_db_update_next_time, DateUtil.toCompactDateTime(calendar));
            ScheduleTaskManager.getInstance(context).reschedule(10);

            calendar = Calendar.getInstance();
            prefs.antiharassPrefs.putString(AntiharassPref.spam_db_update_current_time, DateUtil.toCompactDateTime(calendar));
            
            prefs.antiharassPrefs.putBoolean(AntiharassPref.is_never_update_spam_db, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
    	// 1 means failure; it becomes 0 only after every step in the try block has finished.
    	int result = 1;
        try {
        	PrefsManager prefs = PrefsManager.getInstance();
        	String fileName = config.getLabel();
        	if (!TextUtils.isEmpty(fileName)) {
        		loadListFile(fileName);
        		// The file is deleted and the version preference written even when loadListFile
        		// returned early on an error.
        		context.deleteFile(fileName);
        		prefs.antiharassPrefs.putString(
        				AntiharassPref.public_blackWhiteList_version, 
        				config.getNickname());
        	}
        	//For trash sms db
            if(!TextUtils.isEmpty(config.getNumber())) {
                // Holding SMSFilter.lock serializes this update with any other code synchronizing
                // on the same lock.
                synchronized (SMSFilter.lock) {
                    final int changeCnt = SMSFilter.updateFromFile(                    
                            SMSFilter.getFilePath(config.getNumber()), 
                            SMSFilter.getFilePath(config.getEmail())
                    );
                    Log.d( "ResourceUpdateThread", "update trash Sms db reuslt is :" + changeCnt );
                }
                context.deleteFile("TrashSMSDB");
                prefs.antiharassPrefs.putString(AntiharassPref.trash_sms_version, config.getCompany());
            }
            result = 0;
        } catch(Exception e) {
            e.printStackTrace();
        }
        finally {
        	//Schedule the next spam db update
        	updateNextTime();
        	for(int i= 0; i < listeners.size(); i++) {
        		SmsBlacklistCallback cb = (SmsBlacklistCallback) listeners.get(i);
        		if (cb != null) {
        			cb.onUpdateResult(result, config, manualUpdate);
        		}        			
        	}
       }
    }
}
