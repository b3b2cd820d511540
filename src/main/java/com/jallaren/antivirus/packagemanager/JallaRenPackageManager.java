/*
 * Runs package operations on a rooted device through shell commands. These cover uninstalling and
 * reinstalling through su and pm, copying packages into romapp or nonromapp under BACKUP_DIR,
 * moving an apk into /system/app after remounting /system writable, deleting system packages, and
 * sizing folders with du. File work goes through RootShell with a busybox binary in the app's
 * files folder. pm commands go through runRootCommand, which turns pm's printed result into a
 * code. Output that must be read back is redirected to b.txt or a.txt in BACKUP_DIR. PackageParser
 * and an AssetManager pointed at the apk supply names, labels and icons.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jallaren.util.CertificateReader;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.fileio.FileUtil;
import com.jallaren.shell.RootShell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JallaRenPackageManager {

	/**
	 * Resolved once at class load from the external storage path. The b.txt and a.txt output files
	 * are also written here, so the folder must exist before sizes or owners are read.
	 */
	public static final String BACKUP_DIR = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/jallaren/backup";
	/**
	 * Matched as line prefixes in runRootCommand: index 0 maps to -1, index 1 to 0, and indexes 2
	 * and 3 to 255.
	 */
	private static final String[] RESULT_MESSAGES = new String[] {
		"Failure", "Success", "Permission denied", "not allowed to su"
	};
	
	private static JallaRenPackageManager INSTANCE = new JallaRenPackageManager();
	private JallaRenPackageManager() {} // singletonize it
	
	/**
	 * Uninstalls the package first and ignores that result, then copies the apk to a temp path,
	 * installs it with pm install -r and deletes the temp copy. apkPath must parse, since
	 * getPackageName reads the parse result directly. When the install gives 0 and copyLocalData
	 * is set, copyAppData's code is returned instead.
	 */
	public static int reinstallPackage(final Context context, final String apkPath, final boolean copyLocalData) {
		runRootCommand("pm uninstall " + shellQuote(getPackageName(apkPath)));
		final String installPath = prepareInstallPath(context, apkPath);
		final int exitCode = runRootCommand("pm install -r " + shellQuote(installPath));
		removeDir(installPath);
		return (exitCode == 0 && copyLocalData) ? copyAppData(apkPath) : exitCode;
	}
	
	/**
	 * Deletes, in one batch, the apk and odex sharing path's base name and the folder beside them
	 * named after the package. For /sdcard/b/x.apk of package com.a these are x.apk, x.odex and
	 * /sdcard/b/com.a. The apk must still parse, because its package name builds the third path.
	 */
	public static int deleteBackupFiles(final String path) {
		//the apk and odex backups share the base name of the given path
		final String backupApkPath = trimExtension(path) + "apk";
		final String backupOdexPath = trimExtension(path) + "odex";
		
		PackageParser pParser = new PackageParser();
		File oFile = new File(path);
        DisplayMetrics oMetrics = new DisplayMetrics();
        oMetrics.setToDefaults();
        final PackageParser.Package oPkg = parse(pParser, new File(path));
        
        final String delLibCmdline = 
        	String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -r -f %s", shellQuote(oFile.getParent() + "/" + oPkg.packageName));
        

        final String[] commands = {
        	String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", shellQuote(backupApkPath)),
        	String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", shellQuote(backupOdexPath)),
        	delLibCmdline
        };
        
        return RootShell.runCommandBatch(commands);
	}
	
	/**
	 * Copies an installed package into romapp when isSysApk is true, else into nonromapp. isSysApk
	 * is unboxed, so null throws.
	 */
	public static int backupPackage(final String pkgName, final String srcPath, Boolean isSysApk) {
		return restorePackage(pkgName, srcPath, isSysApk ? (BACKUP_DIR + "/romapp") : (BACKUP_DIR + "/nonromapp"));
	}

	/**
	 * Owner and group go to busybox as one dot-joined argument, e.g. 1000.1000.
	 */
	private static int chownRecursive(final String path, final String username, final String group) {
		
		final String command = String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox chown -R %s %s", shellQuote(username + "." + group), shellQuote(path));
		return RootShell.runCommand(command);
	}
	
	/**
	 * Sums the package's data folder and libPath in bytes; a missing path adds nothing.
	 */
	public static long getPackageSize(final String pkgName, final String libPath) {
		
		return getSizeOfPaths(new String[] { "/data/data/" + pkgName, libPath });
	}
	
	/**
	 * Runs one du -s over every existing path and writes its output to b.txt. It adds the first
	 * column of each line as kilobytes and scales the total to bytes: lines "12 /data/data/com.a"
	 * and "8 /lib" give (12 + 8) * 1024 = 20480. A null array, no existing path or a nonzero du
	 * exit gives 0. A read or parse error keeps the sum reached so far.
	 */
	public static long getSizeOfPaths(final String[] paths) {
		
		if (paths == null) {
			return 0;
		}
		
        String commandLine = "/data/data/com.nqmobile.antivirus20.retail/files/busybox du -s ";
        boolean pathAvailable = false;
        
        for (String pathName : paths) {
        
	        File file = new File(pathName);
	        if (file.exists()) {
	        	commandLine += shellQuote(file.getAbsolutePath()) + " ";
	        	pathAvailable = true;
	        }
        }
        
        if (!pathAvailable) {
        	return 0;
        }
        
        int ret = RootShell.runCommand(commandLine + "> " + JallaRenPackageManager.BACKUP_DIR + "/b.txt");
    	if (ret != 0) {
    		return 0;
    	}
    	
    	long size = 0;
    	try {
    		File outputTxt = new File(JallaRenPackageManager.BACKUP_DIR + "/b.txt");
    		DataInputStream outputStream = new DataInputStream(new FileInputStream(outputTxt));
    		while (outputStream.available() > 0) {
    			String line = outputStream.readLine();
    			if (line.length() > 0) {
    				//du prints the size in KB as the first column
    				final String[] cols = line.split("\\s+"); 
        			size += Long.parseLong(cols[0]);
        			
    			}
    		}
    		outputStream.close();
    		outputTxt.delete();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return size * 1024;
	}
	
	/**
	 * Parses the apk and reads its label through an AssetManager pointed at that file. A zero
	 * label id falls back to the package name. A missing file or a failed parse gives null.
	 */
	public static String getAppLabel(String path, Context context) {
		
		final String resPkgPath = path;
		String appName = null;
		
		File apkFile = new File(resPkgPath);
        if (null != apkFile && !apkFile.exists()) {
            //a missing file is reported by the parser below
        }

        PackageParser pParser = new PackageParser();
        DisplayMetrics oMetrics = new DisplayMetrics();
        oMetrics.setToDefaults();
        PackageParser.Package oPkg = null;
        try { 
        	oPkg = pParser.parsePackage(apkFile, 0);
        } catch (Exception e) {
        	if (e instanceof FileNotFoundException) { 
        		return appName;
        	}
        	e.printStackTrace();
        }

        if (null != oPkg) {
        	AssetManager assMag = new AssetManager();
        	assMag.addAssetPath(resPkgPath);
        	// The caller's configuration lets the label resolve for the current locale.
        	Resources res = new Resources(assMag, oMetrics, context.getResources().getConfiguration());

            if (0 != oPkg.applicationInfo.labelRes) {

	            	appName = res.getString(oPkg.applicationInfo.labelRes);
	            	
	         } else {
	        	 	appName = oPkg.packageName;
	         }
        }
        
        return appName;
	}
	
	/**
	 * Only asks the system uninstaller to remove pkgName; no result comes back here.
	 */
	public static void startUninstallActivity(final Context context, String pkgName) {
		
		Uri packageUri = Uri.fromParts("package", pkgName, null);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
	}

	/**
	 * True only when external storage is mounted and both romapp and nonromapp exist.
	 */
	public static boolean hasBackupDirs() {
		
		if (JallaRenPackageManager.isSdCardMounted()) {
    		File file = new File(JallaRenPackageManager.BACKUP_DIR + "/romapp");
    		boolean exist = file.exists();
    		
    		file = new File(JallaRenPackageManager.BACKUP_DIR + "/nonromapp");
    		return (exist && file.exists());
    		
    		
    	} else {
    		return false;
    	}
	}
	
	/**
	 * Checks only for <pkgName>.apk in the chosen folder; a missing odex or data copy does not
	 * make this false.
	 */
	public static boolean backupExists(final String pkgName, boolean isSysApk) {
		final String pkgPath = isSysApk ? (BACKUP_DIR + "/romapp/" + pkgName + ".apk") :
			(BACKUP_DIR + "/nonromapp/" + pkgName + ".apk");
	
		File packageDir = new File(pkgPath);
		return packageDir.exists();
	}
	
	/**
	 * Gives runRootCommand's mapping of pm's output: 0, -1 or 255, or su's own exit status when no
	 * known line is read.
	 */
	public static int uninstall(final String pkgName) {
		
		final int exitCode = JallaRenPackageManager.runRootCommand("pm uninstall " + shellQuote(pkgName));  
		
		return exitCode;
	}

	/**
	 * Without root, returns -1. It remounts /system read-write and returns the mount's code if
	 * that fails. It then deletes the apk, the odex if present, and /data/data/pkgName, stopping
	 * at the first nonzero code. The apk and odex paths are srcApkPath with its last three
	 * characters replaced.
	 */
	public static int removeSystemPackage(final String srcApkPath, final String pkgName) {
	
		if (!CloudUploadManager.isRooted()) {
			return -1;
		}
		
		// The block device and yaffs2 type are fixed in the command, so the remount works only
		// where /system matches them.
		int exitCode = RootShell.runCommand("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system");
		
		if (exitCode == 0) {
			final String backupApkPath = trimExtension(srcApkPath) + "apk";
			final String backupOdexPath = trimExtension(srcApkPath) + "odex";
			final String dir = "/data/data/" + pkgName;
			
			exitCode = RootShell.runCommand(
            		String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", shellQuote(backupApkPath)));
			if (exitCode == 0) {
				if (new File(backupOdexPath).exists()) {
					exitCode = RootShell.runCommand(
		            		String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", shellQuote(backupOdexPath)));
					if (exitCode != 0) {
						return exitCode;
					}
				}
				exitCode = RootShell.runCommand(
						String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -r -f %s", shellQuote(dir)));
			}
		}
		
		return exitCode;
	}
	
	/**
	 * Copies from the installed location into backupPackageDir: <pkgName>.apk, <pkgName>.odex when
	 * one exists, and the data folder. Without root it returns -1, and a failed apk or odex copy
	 * returns that code. Otherwise it returns the code from removing the copied lib folder, or 0
	 * when there is none. The data copy's own result is not checked.
	 */
	private static int restorePackage(final String pkgName, final String srcApkPath, final String backupPackageDir) {
		
		if (!CloudUploadManager.isRooted()) {
			return -1;
		}
        
        int exitCode = -1;
			
			//copy apk and odex file to the backup dir.
			final String backupApkPath = trimExtension(srcApkPath) + "apk";
			final String backupOdexPath = trimExtension(srcApkPath) + "odex";
			exitCode = copyFileOrDir(backupApkPath, backupPackageDir + "/" + pkgName + ".apk");
			if (exitCode == 0) {
				
				if (new File(backupOdexPath).exists()) {
					exitCode = copyFileOrDir(backupOdexPath, backupPackageDir + "/" + pkgName + ".odex");
					if (exitCode != 0) return exitCode;
				}
				
				if (new File("/data/data/" + pkgName).exists()) {
					// cp -r places the folder itself inside backupPackageDir, giving
					// backupPackageDir/<pkgName>, which the lib path below depends on.
					copyFileOrDir("/data/data/" + pkgName, backupPackageDir);
				}
				
				// The copied lib folder is removed, leaving the backup without native libraries.
				final String libDir = backupPackageDir + "/" + pkgName +  "/lib";
		        if (new File(libDir).exists()) {
		        	 exitCode = RootShell.runCommand(
		        		String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -r -f %s", shellQuote(libDir)));
		        }
			}	
		
		return exitCode;
	}
	
	/**
	 * Without root, returns -1. After remounting /system read-write, it copies the odex if present
	 * and then the apk into /system/app, first deleting any same-named file there. It then unpacks
	 * the apk's lib entries, flattens them into /data/data/<package>/lib, deletes the unpacked
	 * copy, and sets that folder to owner 1000.1000 and mode 755. With copyLocalData, the data
	 * folder beside the apk is copied last. A nonzero code from a checked step stops the chain and
	 * is returned. The pre-copy deletes and the per-file lib copies are not checked.
	 */
	public static int moveToSystem(final String srcApkPath, final boolean copyLocalData) {
		
		if (!CloudUploadManager.isRooted()) {
			return -1;
		}
		
		//remount system partition, and then copy the src apk file to the system dir.
        int exitCode = RootShell.runCommand("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system");
        if (exitCode == 0) {
			//copy odex and apk file to system dir.
			File odex = new File(trimExtension(srcApkPath) + "odex");
			if (odex.exists()) {
				File des = new File("/system/app/" + odex.getName());
				if (des.exists()) {   //already exists, then delete it.
					RootShell.runCommand(String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", 
							shellQuote(des.getAbsolutePath())));
				}
				exitCode = copyFileOrDir(trimExtension(srcApkPath) + "odex", "/system/app");
				if (exitCode != 0) {
					return exitCode;
				}
			}
			
			// This check uses srcApkPath's file name while the copy below uses the trimmed path
			// plus apk. Both name the same file when srcApkPath ends in .apk.
			File des = new File("/system/app/" + new File(srcApkPath).getName());
			if (des.exists()) {
				RootShell.runCommand(String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -f %s", 
						shellQuote(des.getAbsolutePath())));
			}
			
			exitCode = copyFileOrDir(trimExtension(srcApkPath) + "apk", "/system/app");
			if (exitCode == 0) {
				
				// The package name read from the apk picks the /data/data folder that receives the
				// libraries.
				final String localDir = "/data/data/" + getPackageName(srcApkPath);
				final String localLibDir = localDir + "/lib";
				// The apk's lib entries extracted under BACKUP_DIR are read from here and then
				// deleted.
				final String backupLibDir = BACKUP_DIR + "/lib";
				
		        CertificateReader.extractEntries(srcApkPath, BACKUP_DIR, "lib/.+");
				// Every file under any subfolder lands directly in localLibDir, so
				// lib/armeabi/libx.so becomes localLibDir/libx.so. Same-named files from different
				// subfolders overwrite each other in listing order.
				copyLibsRecursively(backupLibDir, localLibDir);
				//delete the extracted lib dir
				RootShell.runCommand(
		           	String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -r -f %s", shellQuote(backupLibDir)));
				exitCode = chownRecursive(localLibDir, "1000", "1000");
				if (exitCode == 0) {
					
					exitCode = chmodRecursive(localLibDir);
					if (exitCode == 0 && copyLocalData) {
						//copy the app's data folder stored next to the apk to the local data dir
						exitCode = copyAppData(srcApkPath);
					}
				 }
			}
        }
        
        return exitCode;
	}
	
	/**
	 * Copies the apk as root to /data/local/tmp/temp.apk and applies chmod 666 so any user, pm
	 * included, can read it. If that file is then not visible, it deletes any old
	 * /sdcard/jallaren/backup/temp.apk and copies there instead. An IOException is printed and the
	 * path is still returned. If srcPath is not a regular file, it returns null. The fixed name
	 * means overlapping calls share one temp file.
	 */
	private static String prepareInstallPath(final Context context, final String srcPath) {

        final String TEMP_PATH_FORMAT = "/data/local/tmp/%s.apk";

        final String cmd_chmod = "chmod 666 ";

        File apkPath = new File(srcPath);
        String tempfile = null;

        if (apkPath.isFile())
        {
        	tempfile = "temp";
            tempfile = String.format(TEMP_PATH_FORMAT, tempfile);

            RootShell.runCommand(String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox cp -f %s %s", shellQuote(srcPath), shellQuote(tempfile)));
            RootShell.runCommand(cmd_chmod + shellQuote(tempfile));

            File tempf = new File(tempfile);

            if (!tempf.exists())
            {
                try {
                    //fall back to the sd card
                    tempfile = "/sdcard/jallaren/backup/temp.apk";
                    tempf = new File("/sdcard/jallaren/backup/temp.apk");
                    if (tempf.exists())
                    {
                        tempf.delete();
                    }
                    FileUtil.copyFile(context, srcPath, tempfile);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        return tempfile;
	}
	
	/**
	 * True only for MEDIA_MOUNTED; storage mounted read-only reports another state and gives
	 * false.
	 */
	public static boolean isSdCardMounted() {
		
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	
	/**
	 * A missing file or failed parse gives null. Otherwise it returns three elements: label, icon
	 * Drawable, and package name. The icon is null when the id is zero, the resource is missing or
	 * memory runs out. A zero or missing label resource falls back to the package name.
	 */
	public static Object[] loadPackageInfo(final String resPkgPath, Context context) {
		
		Object[] pkgInfo = null;
		
		File apkFile = new File(resPkgPath);
		
        if (null != apkFile && apkFile.exists()) {
        	
            PackageParser pParser = new PackageParser();
            DisplayMetrics oMetrics = new DisplayMetrics();
            oMetrics.setToDefaults();
            
            AssetManager assMag = new AssetManager();
        	assMag.addAssetPath(resPkgPath);
            
            
            PackageParser.Package oPkg = null;
            try {
                oPkg = pParser.parsePackage(apkFile, 0);
                
            } catch (Exception e) {
            	e.printStackTrace();
            	return pkgInfo;
            }
            
            if (null == oPkg) return pkgInfo;
            
            pkgInfo = new Object[3];
            Resources res = null;
            res = new Resources(assMag, oMetrics, context.getResources().getConfiguration());
            
            try {
	            	if (0 != oPkg.applicationInfo.labelRes) {
	            		pkgInfo[0] = res.getString(oPkg.applicationInfo.labelRes);
		            } else {
		            	pkgInfo[0] = oPkg.packageName;	
		            }
	         } catch (Resources.NotFoundException e){
	        	 	Logger.logError("JallaRenPackageManager", e.toString());
	        	 	pkgInfo[0] = oPkg.packageName;
	         }
             
             try {
            	 if (0 != oPkg.applicationInfo.icon) {
                     pkgInfo[1] = res.getDrawable(oPkg.applicationInfo.icon);
                 }
             } catch (OutOfMemoryError e) {
            	 	 Logger.logError("JallaRenPackageManager", e.toString());
            	 	 pkgInfo[1] = null;
             } catch (Resources.NotFoundException e) {
            	 	 Logger.logError("JallaRenPackageManager", e.toString());
            	 	 pkgInfo[1] = null;
             }
             
             pkgInfo[2] = oPkg.packageName;
        }
        
        return pkgInfo;
	}
	
	/**
	 * mkdir -p also creates BACKUP_DIR when needed and succeeds on folders that already exist.
	 */
	public static int createBackupDirs() {
		 final String commands = "/data/data/com.nqmobile.antivirus20.retail/files/busybox mkdir -p " + BACKUP_DIR + "/romapp"; 
		 final String commands2 = "/data/data/com.nqmobile.antivirus20.retail/files/busybox mkdir -p " + BACKUP_DIR + "/nonromapp"; 
		 return RootShell.runCommands(commands, commands2);
	}

	
	/**
	 * A regular file gets cp -f; anything else gets cp -r -f. A path the app cannot stat takes the
	 * -r branch, which cp accepts for a file too. Returns the shell exit code.
	 */
	private static int copyFileOrDir(final String fromPath, final String toPath) {
		
		final File fromFile = new File(fromPath);
		final String copyCmdline = fromFile.isFile() ?
				String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox cp -f %s %s", shellQuote(fromPath), shellQuote(toPath)) :
				String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox cp -r -f %s %s", shellQuote(fromPath), shellQuote(toPath));
		return RootShell.runCommand(copyCmdline);
	}
	
	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), so the shell sees one literal word. For example, it's becomes 'it'\''s', and
	 * null becomes 'null'.
	 */
	private static String shellQuote(final String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Drops the last three characters, so a .apk path keeps its dot: /a/b.apk becomes /a/b. and
	 * callers append apk or odex. Input shorter than three characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String trimExtension(final String dotAPKPath) {
		return dotAPKPath.substring(0, dotAPKPath.length() - 3);
	}
	
	private static void copyLibsRecursively(final String from, final String to) {
		
		File fromFile = new File(from);
		File[] nestedLibs = fromFile.listFiles();
		
		// listFiles gives null when from is not a readable folder, which ends that branch quietly.
		if (nestedLibs == null) {
			return;
		}
		
		for (File f: nestedLibs) {
			if (f.isFile()) {
				copyFileOrDir(f.getAbsolutePath(), to);
			} else if (f.isDirectory()) {
				copyLibsRecursively(f.getAbsolutePath(), to);
			}
		}
	}
	
	/**
	 * The parsed package, or null when the file cannot be parsed.
	 */
	private static PackageParser.Package parse(PackageParser parser, File apkFile) {
		// Only PackageParserException becomes null; any other exception reaches the caller.
		try {
			return parser.parsePackage(apkFile, 0);
		} catch (PackageParser.PackageParserException e) {
			return null;
		}
	}
	
	public static boolean isValidApk(String path) {
		
		File apkFile = new File(path);
        PackageParser pParser = new PackageParser();
        DisplayMetrics oMetrics = new DisplayMetrics();
        oMetrics.setToDefaults();
        PackageParser.Package oPkg = parse(pParser, apkFile);
        
        // True exactly when the file parses as a package.
        return oPkg != null;
	}
	
	public static String getPackageName(String apkPath) {
		
		File apkFile = new File(apkPath);
        PackageParser pParser = new PackageParser();
        DisplayMetrics oMetrics = new DisplayMetrics();
        oMetrics.setToDefaults();
        PackageParser.Package oPkg = parse(pParser, apkFile);
        // The file must parse: otherwise parse returns null and this line throws
        // NullPointerException.
        return oPkg.packageName;
	}
	
	//runs the command through su and maps the pm output to an exit code
	public static int runRootCommand(String command) {

		// Starts su with stderr merged into stdout, writes the command and exit, and reads output
		// lines while a ProcessWaiter waits for su. The first line starting with Failure gives -1,
		// Success gives 0, and Permission denied or not allowed to su gives 255. For example,
		// "Failure [X]" gives -1. If su ends before any such line is read, its own exit status is
		// returned. An IOException gives 255.
		CommandResult result = new CommandResult();
		result.exitCode = 0;
		// running starts true so the loop below waits for the waiter thread instead of ending at
		// once.
		result.running = true;

		Process process;
		ProcessBuilder processBuilder;
		try {
			processBuilder = new ProcessBuilder().command("su")
					.redirectErrorStream(true);

			process = processBuilder.start();
			try {
				DataInputStream output = new DataInputStream(
						process.getInputStream());
				DataOutputStream input = new DataOutputStream(
						process.getOutputStream());

		        input.writeBytes(command + "\n");
		        // exit makes su end after the command, which lets the waiter thread return.
		        input.writeBytes("exit\n");

		        input.flush();

		        ProcessWaiter waiter = new ProcessWaiter(process, result);
		        waiter.start();

				// Polls available() instead of blocking, so the loop can see running cleared; it
				// spins while no output is pending.
				while (result.running) {
					if (output.available() > 0) {
						String tempString = output.readLine();
						Logger.logDebug("runPmCommand", "output:" + tempString);
						if (tempString.indexOf(RESULT_MESSAGES[0]) == 0) {
							synchronized (waiter) {
								result.exitCode = -1;
								// break leaves the while loop, so the first matching line decides
								// the code and later output is not read.
								break;
							}
						}
						if (tempString.indexOf(RESULT_MESSAGES[1]) == 0) {
							synchronized (waiter) {
								result.exitCode = 0;
								break;
							}
						}
						if ((tempString.indexOf(RESULT_MESSAGES[2]) == 0)
								|| (tempString.indexOf(RESULT_MESSAGES[3]) == 0)) {
							synchronized (waiter) {
								result.exitCode = 255;
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				result.exitCode = 255;
			} finally {
				// Also ends su when a line matched before it exited.
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.exitCode = 255;
		}

		return result.exitCode;
	}
	
	/**
	 * Sets mode 755 on path and everything under it.
	 */
	private static int chmodRecursive(final String path) {
		
		return RootShell.runCommand(String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox chmod -R 755 %s", shellQuote(path)));
	}
	
	private static void removeDir(final String path) {

		 // rm -r -f succeeds on a missing path, and the exit code is dropped.
		 final String cmd = String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox rm -r -f %s", shellQuote(path));
		 RootShell.runCommand(cmd);
	}
	
	/**
	 * Copies the data directory kept beside the apk into /data/data, then gives it the uid found
	 * for the package and takes read and write access away from group and others. Returns 0 when
	 * there is no such directory.
	 */
	private static int copyAppData(final String srcApkPath) {
		
		File apkFile = new File(srcApkPath);
		int sdbackupSucc = 0;
		String pkgName = getPackageName(srcApkPath);
		// The uid is read from the current owner of /data/data/<pkgName>, so the package must
		// already have that folder.
		String newUid = getOwnerUid(pkgName);
        final File dataDir = new File(apkFile.getParent() + "/" + pkgName);
        if (dataDir.exists()) {
        	// cp -r places the folder at /data/data/<pkgName>: for /sdcard/x/y.apk of package
        	// com.a, /sdcard/x/com.a is copied. Only this copy's code is returned; the chown and
        	// chmod results are ignored.
        	sdbackupSucc = copyFileOrDir(apkFile.getParent() + "/" + pkgName, "/data/data");
        	if (sdbackupSucc == 0) { 
		        chownRecursive("/data/data/" + pkgName, newUid, newUid);
	        	// X adds execute only to folders and to files already executable by someone, so
	        	// folders stay enterable for the owner.
	        	RootShell.runCommand(String.format("/data/data/com.nqmobile.antivirus20.retail/files/busybox chmod -R u+rwX,go-rw %s", shellQuote("/data/data/" + pkgName)));
        	}
        }
        
        return sdbackupSucc;
	}

	//reads the owner of the package's data dir from "ls -l" and maps it to a numeric uid
	private static String getOwnerUid(String path) {
		
		// ls runs as root with output in a.txt, and only its first line is read.
		RootShell.runCommand("ls -l -d " + shellQuote("/data/data/" + path) + " > " + BACKUP_DIR + "/a.txt");
		File txt = new File(BACKUP_DIR + "/a.txt");
		String oldPermissions = null;
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(txt));
			oldPermissions = dis.readLine();
			dis.close();
			txt.delete();
			
			// Needs at least four columns. The scan takes the first column equal to the one before
			// it, normally owner and group: "drwxr-x--x app_42 app_42 2048 com.a" yields app_42 at
			// index 2.
			final String[] cols = oldPermissions.split("\\s+");
			if (cols.length < 4) {
				return null;
			}
			
			String name = null;
			for (int i = 2; i < cols.length; i++) {
				if (cols[i].equals(cols[i - 1])) {
					name = cols[i];
					break;
				}
			}
			
			if (name == null) {
				return null;
			}
			
			// app_N becomes N + 10000, so app_42 gives 10042. A non-numeric suffix is returned as
			// it is.
			if (name.startsWith("app_")) {
				name = name.substring(4, name.length());
				try {
					return Integer.toString(Integer.parseInt(name) + 10000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return name;
			}
			
			// Listed names map to fixed ids and any other name is returned unchanged. Any
			// exception, including a missing or empty a.txt, gives null.
			if (name.equals("root")) {
				return "0";
			}
			
			if (name.equals("shell")) {
				return "2000";
			}
			
			if (name.equals("system")) {
				return "1000";
			}
			
			if (name.equals("radio")) {
				name = "1001";
			}
			
			return name;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
