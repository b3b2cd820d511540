/*
 * Installs a downloaded virus database file: updateVirusDb encodes it into the engine's update
 * file, records the new path and version in preferences and, when no scan is running, asks the
 * engine to load it. The manual flag and handler kept here are read by VirusDbUpdateCallback, so
 * the flag is set before loadVirusDb starts the engine update.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.scan.ScanEngineManager;
import com.jallaren.antivirus.scan.ScanEngine;
import com.jallaren.antivirus.scan.VirusDbPaths;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.codec.ByteEncoder;
import com.jallaren.fileio.FileUtil;

public class VirusDbUpdater
{

    Context mContext;
    Handler mHandler;
    boolean manual;

    public VirusDbUpdater(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
    }

    private int loadVirusDb(Context c, String path, String ver)
    {
        VirusDbUpdateCallback listener = new VirusDbUpdateCallback(this, c);
        // The handler-backed observer is installed before the update call so it is in place when
        // the engine begins.
        ScanEngineManager.getInstance(c).setObserver(new UpdateScanListener(mHandler));
        int ret = ScanEngineManager.getInstance(c).updateVirusDbWithListener(listener, path, ver);

        return ret;

    }

    public int updateVirusDb(String path, String ver, boolean manual)
    {
        int result = 0;
        this.manual = manual;
        String sourcePath = path;
        String dstDb = VirusDbPaths.getUpdateFile(mContext);
        String sourceDb = mContext.getFilesDir() + "/" + sourcePath;
        try
        {
            // The source is deleted only after encoding returns; if encoding throws, the file
            // stays in the files directory and the result is -1.
            ByteEncoder.encodeFile(sourceDb, dstDb);
            FileUtil.deleteFileByPath(sourceDb);
            // The stored current version is used as the pattern here, and only a non-matching ver
            // is recorded and loaded.
            if (!ver.matches(PrefsAccessor.getStringWithDefault(mContext, MainPref.virusDBVer, "2014042401")))
            {
                PrefsAccessor.putString(mContext, MainPref.newVirusDBPath, dstDb);
                PrefsAccessor.putString(mContext, MainPref.newVirusDBVer, ver);
                // load the new database right away only when the engine is idle
                if (ScanEngine.getRunningCount() == 0)
                {
                    result = loadVirusDb(mContext, dstDb, ver);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            result = -1;
        }
        return result;

    }

}
