/*
 * Binds Java to a native scanning engine. The static block loads the shared library when the class
 * is first initialized, so it is present before any native method here can be called. The native
 * methods drive the engine, and the engine calls back into the Handle methods. Those methods
 * forward progress to the single ScanProgressListener held in mObserver, and any callback arriving
 * while it is null is dropped.
 */
package com.jallaren.antivirus.scan;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;

public class ScanFunc {

	public static native float    nativeVersion();
	public native int isAvEngineLoad(int nFlag);
	public native int avEngineLoad(String FlieDirPath, String TempDirPath, String LogDirPath, String CfgFileName,	String logFileName, int nLogLevel);
    public native String avEngineVirusName();
    public native String avEngineVirusNickName();
    public native String avEngineVirusDescription();
    public native int avEngineGetCertInfo(String certInfoFileName);
    public native int avEngineCheckFile(String filePath, String certInfoFileName, String version, int flag);
    public native int avEngineMergeDB(String szDestDir, String szSrcDir);
    public native int avEngineUpdateDB(String szFilePath);
    public native int avEngineSetTempDirInfo(int bClear, int nLang);
    public native int avEngineEnd(int nFlag) ;
    public native int avRefreshFileMap(int nFlag);
    
    /**
     * Shared by every callback and replaceable at any time through the constructor or
     * setIScanFuncObserver; null means callbacks are ignored.
     */
    ScanProgressListener mObserver = null;

	public ScanFunc(ScanProgressListener listener) {
    	mObserver = listener;
    }
    
    static {
    	AntivirusHelper.loadNativeLibrary("libnetqinantivirus.so");
    }
    
    public void setIScanFuncObserver(ScanProgressListener observer) {
    	mObserver = observer;
    }   

	public int GetCertInfo(String certPath) {
		Logger.logDebug("ScanFunc", "certPath:" + certPath);
		return 0;
	}
    
    // Callbacks below are invoked from the native engine.
    public void HandleUpdateDBProgress(int nTotal, int nCur, int nLastSize)
    {
    	if (mObserver != null) {
    		mObserver.onUpdate(nTotal, nCur);
    	}
    }
    
    public void HandleUpdateDBCount(int nCount)
    {
    	if (mObserver != null) {
    		mObserver.onStep(nCount);
    	}
    }
    
    /**
     * Each callback checks for null itself, so the engine may call it before any listener is set.
     */
    public void HandleScanSubFile(String szFileName)
    {
    	if (mObserver != null) {
    		mObserver.onFile(szFileName);
    	}
    }
    
    public void HandleDecompressedSubFile(String szFileName)
    {
    	if (mObserver != null) {
    		mObserver.onVirus(szFileName);
    	}
    }

}
