/*
 * Keeps one native ScanFunc engine for the whole app, loads it with database paths, the temp
 * directory and the extensions to scan, and uses it to check files and apply downloaded virus
 * databases. Callers reach it through getInstance. refreshEngine and updateVirusDbWithListener
 * load or update the engine while holding both the instance monitor and the static LOCK. checkFile
 * then asks the current engine for a verdict. The observer is kept in a field so that each newly
 * created ScanFunc receives it, and it is also pushed to the engine already loaded.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.jallaren.antivirus.common.SystemInfo;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.fileio.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Holds the shared native scan engine instance and updates its virus database.
 */
public class ScanEngineManager {
    /**
     * Static monitor taken inside the instance monitor by refreshEngine and
     * updateVirusDbWithListener.
     */
    private static Object LOCK = new Object();
    /**
     * Only meaningful while scanFunc is non-null, which isEngineReady also checks.
     */
    private boolean engineReady = false;
    private static ScanEngineManager instance = null;
    private ScanProgressListener observer;
    private ScanFunc scanFunc;
    private Context appContext;
    /**
     * Preference store that holds the installed and pending database versions and the pending
     * database path.
     */
    private PreferenceStore virusDb;

    private ScanEngineManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
        virusDb = PrefsManager.getInstance(this.appContext).imconfigPrefs;
    }

    public static synchronized ScanEngineManager getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new ScanEngineManager(context);
        }
        return instance;
    }

    final boolean isEngineReady() {
        return scanFunc != null && engineReady;
    }

    /**
     * Releases the native engine before loading so two instances never coexist; engineReady is set
     * on success and cleared on failure.
     */
    private synchronized int reloadEngine() {
        releaseEngine();
        int loadResult = loadEngine();
        engineReady = loadResult == 0;
        return loadResult;
    }

    private synchronized int loadEngine() {

        try {
            // An IOException here is only printed, and loading goes on with whatever database
            // files exist.
            VirusDbPaths.initDatabases(appContext);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // init engine and load databases
        scanFunc = new ScanFunc(observer);
        String os = SystemInfo.getOsName(appContext);
        String dbPaths = VirusDbPaths.getDbPaths(appContext);
        String extraDbPaths = VirusDbPaths.getExtraDbPaths(appContext);
        // Pipe-separated extensions passed to the engine with the database and temp paths.
        String legalExts = ".dex|.so|.jar|.apk|.zip";
        String tempPath = VirusDbPaths.getTmpZipDir(appContext);
        int level = 0;

        int loadResult = scanFunc.avEngineLoad(dbPaths,
                extraDbPaths, legalExts, tempPath, os, level);

        if (loadResult == 0) {
            StatFs st = new StatFs(VirusDbPaths.getTmpZipDir(appContext));
            long sectorPerCluster = st.getBlockSize();
            long nFreeClusters = st.getAvailableBlocks();
            // Passes free bytes minus a 256 KB reserve and total bytes of the temp zip directory;
            // 1000 free blocks of 4096 bytes gives 3,833,856. Both products are computed as long
            // and capped at the int range on large volumes.
            scanFunc.avEngineSetTempDirInfo(
                    (int) Math.min((nFreeClusters * sectorPerCluster) - 256 * 1024, Integer.MAX_VALUE),
                    (int) Math.min(st.getBlockCount() * sectorPerCluster, Integer.MAX_VALUE));
        }
        return loadResult;
    }

    private synchronized void releaseEngine() {
        if (scanFunc != null) {
            // Nulling the field afterwards makes isEngineReady false and makes checkFile return
            // null until the next load.
            scanFunc.avEngineEnd(0);
            scanFunc = null;
        }
    }

    /**
     * Checks a file with the scan engine.
     *
     * @return virus name, or null if nothing was found
     */
    public synchronized String checkFile(String zipName, String fileToCheck,
                                         String fileNameToCheck, boolean checkArchievedOnly,
                                         boolean checkNonArchivedOnly) {
        String virusName = null;
        if (scanFunc != null) {
            int level = 0;
            // Builds the engine's level mask: bit 1 unless archived-only, then 4 for
            // non-archived-only or else 2. With both flags false the mask is 3, archived-only
            // gives 2, and non-archived-only gives 5.
            level |= checkArchievedOnly ? 0 : 1;
            level |= checkNonArchivedOnly ? 4 : 2;
            int result = scanFunc.avEngineCheckFile(zipName, fileToCheck, fileNameToCheck, level);
            // A positive result means a detection. The name is read in a second call, and the
            // synchronized method keeps other synchronized checks from running between the two
            // calls.
            if (result > 0) {
                virusName = scanFunc.avEngineVirusName();
            }
        }
        return virusName;
    }

    /**
     * Not synchronized; it only clears the stored observer and detaches it from the current
     * engine, if any.
     */
    public void clearObserver() {
        observer = null;
        if (scanFunc != null) {
            scanFunc.setIScanFuncObserver(null);
        }
    }

    public void setObserver(ScanProgressListener observer) {
        this.observer = observer;
        if (scanFunc != null) {
            scanFunc.setIScanFuncObserver(observer);
        }
    }

    public synchronized int updateVirusDbWithListener(ScanListener updateListener,
                                         String updateURL, String newVersion) {
        synchronized (LOCK) {
            int updateResult = updateVirusDb(updateURL, newVersion);
            // The listener may be null; it hears the database result first, and the reload result
            // only if the update succeeded.
            if (updateListener != null) updateListener.onDbUpdated(updateResult);
            if (updateResult == 0) {
                updateResult = reloadEngine();
                if (updateListener != null) updateListener.onEngineLoaded(updateResult);
            }
            // The observer is dropped after every update attempt, whether or not it succeeded.
            clearObserver();
            LOCK.notify();
            return updateResult;
        }

    }

    private int updateVirusDb(String newDb, String newVersion) {
        int updateResult;

        // With no engine, it loads one and then applies the database. With an engine, it applies
        // the database, and on failure reloads and retries once.
        if (scanFunc == null) {
            updateResult = loadEngine();
            if (updateResult == 0) {
                updateResult = scanFunc.avEngineUpdateDB(newDb);
            }
        } else {
            updateResult = scanFunc.avEngineUpdateDB(newDb);
            if (updateResult != 0) {
                updateResult = reloadEngine();
                if (updateResult == 0)
                {
                    updateResult = scanFunc.avEngineUpdateDB(newDb);
                }
            }
        }

        // Only a successful update records the new version string; each outcome writes its own log
        // code.
        if (updateResult == 0) {
            PrefsManager.getInstance(appContext).imconfigPrefs
                    .putString(MainPref.virusDBVer, newVersion);
            LogWriter.write(121, "", appContext.getFilesDir().getPath());
        } else {
            LogWriter.write(122, "", appContext.getFilesDir().getPath());
        }
        // The downloaded database file is deleted whatever the result.
        FileUtil.deleteFileByPath(newDb);

        return updateResult;
    }

    public synchronized boolean refreshEngine() {
        synchronized (LOCK) {
            boolean isConfigReady = true;
            String version = virusDb.getString(MainPref.virusDBVer, "2014042401");
            String newVersion = virusDb.getValue(MainPref.newVirusDBVer);
            String newDB = virusDb.getValue(MainPref.newVirusDBPath);
            // The update path runs only when the stored version does not match the pending one,
            // the pending version is not empty, and the pending file exists; otherwise the engine
            // is loaded only if it is not ready.
            if (!version.matches(newVersion) &&
                    !TextUtils.isEmpty(newVersion) &&
                    new File(newDB).exists()) {
                if (updateVirusDb(newDB, newVersion) == 0) {
                    // After a successful update the engine is released and loaded again, so it
                    // runs with the new database.
                    releaseEngine();
                    if (loadEngine() == 0) {  // reload engine
                        engineReady = true;
                        isConfigReady = true;
                    } else {
                        engineReady = false;
                        isConfigReady = false;
                    }
                } else {
                    isConfigReady = false;
                }
            } else if (!isEngineReady()) {
                if (loadEngine() == 0) {
                    engineReady = true;
                    isConfigReady = true;
                } else {
                    isConfigReady = false;
                }
            }

            LOCK.notify();
            return isConfigReady;

        }
    }

    public String getVirusDescription() {
        // Asks the current engine; returns null when no engine is loaded.
        return scanFunc != null ? scanFunc.avEngineVirusDescription() : null;
    }

    public String getVirusNickName() {
        return scanFunc != null ? scanFunc.avEngineVirusNickName() : null;
    }
}
