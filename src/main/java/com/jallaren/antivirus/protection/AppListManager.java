/*
 * Reads and writes XML package and URL lists kept in the app's files directory, and turns them
 * into display lists of installed apps. There are two read paths: getListByType/readListFile parse
 * entries as plain strings through XmlListParser.parseStringList, while getListFile/readStoredList
 * parse VersionInfo records through parseUrlList. The P and F software libraries feed derived
 * app-list files (PAppList.xml, FAppList.xml) that keep only entries whose package resolves
 * through PackageManager. saveListXml writes a library and then rewrites its derived list.
 * buildSortedAppList and fillAppInfos turn entries into ProtectionItem or AppScanResult objects,
 * creating a CloudManager for lookups and releasing it in a finally block.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.antivirus.cloud.config.VersionInfo;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.cloud.model.reply.ReplyXmlTags;
import com.jallaren.antivirus.cloud.model.reply.XmlListParser;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class AppListManager {

    /**
     * Each file name starts with a slash because it is appended directly to context.getFilesDir()
     * to form the full path.
     */
    public static final String PSOFTWARELIB_FILE = "/PSoftwarelib.xml";

    public static final String FSOFTWARELIB_FILE = "/FSoftwarelib.xml";

    public static final String FURLS_FILE = "/Furls.xml";

    public static final String FBUYURLS_FILE = "/FBuyUrls.xml";

    public static final String FBUYURLS_CHINA_FILE = "/FBuyUrls_cn.xml";

    // 用户黑白名单列表文件
    public static final String PAPP_LISTR_FILE = "/PAppList.xml";

    public static final String FAPP_LISTR_FILE = "/FAppList.xml";

    /**
     * Type codes select both the file to read and the parsing mode passed to XmlListParser; codes
     * 0 to 3 are library files and 4 and 5 are the derived app-list files.
     */
    public static final int PSOFTWARELIB = 0;

    public static final int FSOFTWARELIB = 1;

    public static final int FURLS = 2;

    public static final int FBUYURLS = 3;

    // 用户黑白名单列表类型
    public static final int PAPPLIST = 4;

    public static final int FAPPLIST = 5;

    public static List getPSoftwarelib(Context context) {
        return getListByType(context, PSOFTWARELIB);
    }

    public static List getFSoftwarelib(Context context) {
        return getListByType(context, FSOFTWARELIB);
    }

    public static List getPAppList(Context context) {
        // The P app list is built from the P library only when its file is absent; after that the
        // stored file is read as is and changes only through saveListXml or refreshAllAppLists.
        if (!AntivirusHelper.fileExists(context.getFilesDir() + PAPP_LISTR_FILE)) {
            refreshAppList(context, PAPPLIST);
        }
        return buildSortedAppList(context, PAPPLIST);
    }

    /**
     * 根据软件库重新生成对应的黑白名单xml文件，只保留已安装的应用
     */
    private static void refreshAppList(Context context, int type) {
        if (type == PAPPLIST) {
            // Library entries are read as VersionInfo records, filtered to installed packages, and
            // written with an empty version attribute under the library's own root tag, so the
            // derived file has the same layout as the library.
            List returnList = getListFile(context, PSOFTWARELIB);
            List installedList = filterInstalled(context, returnList);
            writeXmlFile(installedList, "", context.getFilesDir() + PAPP_LISTR_FILE, ReplyXmlTags.PSoftwarelibTag);
        } else if (type == FAPPLIST) {
            List returnList = getListFile(context, FSOFTWARELIB);
            List installedList = filterInstalled(context, returnList);
            writeXmlFile(installedList, "", context.getFilesDir() + FAPP_LISTR_FILE, ReplyXmlTags.FSoftwarelibTag);
        }
    }

    /**
     * 将给定列表中已安装的应用写入对应的黑白名单xml文件
     */
    private static void saveAppList(Context context, int type, List oldList) {

        if (type == PAPPLIST) {

            // The stored app-list file is not read here; it is replaced entirely by the installed
            // subset of the list passed in.
            List installedList = filterInstalled(context, oldList);
            writeXmlFile(installedList, "", context.getFilesDir() + PAPP_LISTR_FILE, ReplyXmlTags.PSoftwarelibTag);
        } else if (type == FAPPLIST) {

            List installedList = filterInstalled(context, oldList);
            writeXmlFile(installedList, "", context.getFilesDir() + FAPP_LISTR_FILE, ReplyXmlTags.FSoftwarelibTag);
        }
    }

    /**
     * 判断Category是否为210
     * 
     * @param strCode
     * @return
     */
    public static boolean isCode210(String strCode) {
        // A null argument returns false because equals is called on the literal.
        return "210".equals(strCode);
    }

    public static List getUrls(Context context) {
        return getListByType(context, FURLS);
    }

    public static List getFBuyUrls(Context context) {
        // Unlike getUrls, this goes through getListFile, so entries come back as VersionInfo
        // records rather than strings.
        return getListFile(context, FBUYURLS);
    }

    public static List getFAppList(Context context) {
        if (!AntivirusHelper.fileExists(context.getFilesDir() + FAPP_LISTR_FILE)) {
            refreshAppList(context, FAPPLIST);
        }
        return buildSortedAppList(context, FAPPLIST);
    }

    public static boolean containsApp(Context context, String pkg) {
        // Null or empty package names return false before any file is read.
        if (pkg == null || pkg.equals("")) {
            return false;
        }
        // F library entries are parsed as strings and compared case-insensitively; a missing or
        // unreadable file yields null, so the result is false.
        List list = getFSoftwarelib(context);
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                String url = (String) iterator.next();
                if (pkg.equalsIgnoreCase(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List getListByType(Context context, int type) {
        // Any type code not matched below falls back to the P software library file.
        String filename = PSOFTWARELIB_FILE;
        if (type == PSOFTWARELIB) {
            filename = PSOFTWARELIB_FILE;
        } else if (type == FSOFTWARELIB) {
            filename = FSOFTWARELIB_FILE;
        } else if (type == FBUYURLS) {
            // When VirusNotifier.isEnabled() returns true the _cn variant of the buy-URL file is
            // read instead.
            filename = (VirusNotifier.isEnabled()) ? FBUYURLS_CHINA_FILE : FBUYURLS_FILE;
        } else if (type == FURLS) {
            filename = FURLS_FILE;
        }

        // readListFile returns null rather than throwing when the file is missing or cannot be
        // parsed.
        return readListFile(context, filename, type);
    }

    private static List getListFile(Context context, int type) {
        String filename = PSOFTWARELIB_FILE;
        if (type == PSOFTWARELIB) {
            filename = PSOFTWARELIB_FILE;
        } else if (type == FSOFTWARELIB) {
            filename = FSOFTWARELIB_FILE;
        } else if (type == FBUYURLS) {
            filename = (VirusNotifier.isEnabled()) ? FBUYURLS_CHINA_FILE : FBUYURLS_FILE;
        } else if (type == FURLS) {
            filename = FURLS_FILE;
        } else if (type == PAPPLIST) {
            filename = PAPP_LISTR_FILE;
        } else if (type == FAPPLIST) {
            filename = FAPP_LISTR_FILE;
        }

        // Returns null on any read or parse failure, which callers treat as an empty source.
        return readStoredList(context, filename, type);
    }

    /**
     * Uses each entry's versionName as a package name; getApplicationInfo throws for a package
     * that is not installed, so that entry is skipped. A null input list gives an empty list, not
     * null.
     */
    private static List filterInstalled(Context context, List returnList) {
        List installedList = new ArrayList();
        if (returnList != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                for (Iterator iterator = returnList.iterator(); iterator.hasNext();) {
                    VersionInfo info = (VersionInfo) iterator.next();
                    try {
                        packageManager.getApplicationInfo(info.getVersionName(), 1);
                        // Kept entries are added as new VersionInfo objects built from the
                        // originals rather than the same instances.
                        installedList.add(new VersionInfo(info));

                    } catch (Exception e) {
                        continue;
                    }
                }
            } catch (Exception e) {
            }
        }

        return installedList;
    }

    // 保存应用程序列表xml
    public static void saveListXml(Context context, List lists, String versionCode, String fileResult, String xmlName) {
        // Nothing is written when the list is null or empty or when the path or tag name is empty,
        // so an empty list leaves both the library and its derived app list unchanged.
        if ((lists == null) || (lists.size() < 1) || TextUtils.isEmpty(fileResult) || TextUtils.isEmpty(xmlName)) {
            return;
        }
        // 保存xml文件
        writeXmlFile(lists, versionCode, fileResult, xmlName);
        // Pxml
        if (xmlName.equalsIgnoreCase(ReplyXmlTags.PSoftwarelibTag)) {
            // 刷新白名单列表
            saveAppList(context, AppListManager.PAPPLIST, lists);
        }
        // Fxml
        else if (xmlName.equalsIgnoreCase(ReplyXmlTags.FSoftwarelibTag)) {
            // The tag name decides which derived list is rebuilt; any other tag writes only the
            // library file.
            saveAppList(context, AppListManager.FAPPLIST, lists);
        }

    }

    // save xml file
    public static void writeXmlFile(List reportPackages, String versionCode, String fileResult, String xmlName) {

        // The file is created first so the FileOutputStream below opens an existing path; opening
        // it truncates any previous content.
        AntivirusHelper.createFileIfAbsent(fileResult);

        FileOutputStream fos = null;
        File file = null;

        try {

            file = new File(fileResult);
            fos = new FileOutputStream(file);

            OutputStreamWriter outWriter = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter writer = new BufferedWriter(outWriter);
            // Serializes the whole list into the buffered UTF-8 writer before anything is flushed.
            writeListXml(reportPackages, versionCode, xmlName, writer);

            // Flushing and closing the writer pushes buffered characters into fos; the finally
            // block closes fos for the case where an exception stops the code before this point.
            // Errors are only printed, so callers cannot tell that a write failed.
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Root and child tags are picked by a case-insensitive match on xmlName: P library gives
     * PSoftwarelib/PSoftware, F library gives FSoftwarelib/FSoftware, "EBuyUrls" gives
     * EBuyUrls/EBuyUrl, and any other name gives Furls/Furl.
     */
    private static String writeListXml(List list, String versionCode, String xmlName, Writer writer) {
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            if (xmlName.equalsIgnoreCase(ReplyXmlTags.PSoftwarelibTag)) {
                // The newline and tab text nodes only indent the output so each entry sits on its
                // own line.
                serializer.text("\n");
                serializer.startTag("", ReplyXmlTags.PSoftwarelibTag);
            } else if (xmlName.equalsIgnoreCase(ReplyXmlTags.FSoftwarelibTag)) {
                serializer.text("\n");
                serializer.startTag("", ReplyXmlTags.FSoftwarelibTag);
            } else if (xmlName.equalsIgnoreCase("EBuyUrls")) {
                serializer.text("\n");
                serializer.startTag("", "EBuyUrls");
            } else {
                serializer.text("\n");
                serializer.startTag("", ReplyXmlTags.FurlsTag);
            }

            // The version attribute goes on the root element; the app-list refresh paths pass an
            // empty string here.
            serializer.attribute("", ReplyXmlTags.versionAttr, versionCode);

            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                VersionInfo versionInfo = (VersionInfo) iterator.next();

                if (xmlName.equalsIgnoreCase(ReplyXmlTags.PSoftwarelibTag)) {
                    serializer.text("\n");
                    serializer.text("\t");
                    serializer.startTag("", ReplyXmlTags.PSoftwareTag);
                } else if (xmlName.equalsIgnoreCase(ReplyXmlTags.FSoftwarelibTag)) {
                    serializer.text("\n");
                    serializer.text("\t");
                    serializer.startTag("", ReplyXmlTags.FSoftwareTag);
                } else if (xmlName.equalsIgnoreCase("EBuyUrls")) {
                    serializer.text("\n");
                    serializer.text("\t");
                    serializer.startTag("", "EBuyUrl");
                } else {
                    serializer.text("\n");
                    serializer.text("\t");
                    serializer.startTag("", ReplyXmlTags.FurlTag);
                }

                // Attribute mapping per list kind: Furls writes buildTime as the text attribute;
                // EBuyUrls writes buildTime, name (versionName) and class (channel); every other
                // name writes pkgName (versionName) and class (channel).
                if (xmlName.equalsIgnoreCase(ReplyXmlTags.FurlsTag)) {
                    serializer.attribute("", ReplyXmlTags.textAttr, versionInfo.getBuildTime());
                } else if (xmlName.equalsIgnoreCase("EBuyUrls")) {
                    serializer.attribute("", ReplyXmlTags.textAttr, versionInfo.getBuildTime());
                    serializer.attribute("", "name", versionInfo.getVersionName());
                    serializer.attribute("", "class", versionInfo.getChannel());
                } else {
                    serializer.attribute("", "pkgName", versionInfo.getVersionName());
                    serializer.attribute("", "class", versionInfo.getChannel());
                }

                if (xmlName.equalsIgnoreCase(ReplyXmlTags.PSoftwarelibTag)) {
                    serializer.endTag("", ReplyXmlTags.PSoftwareTag);
                } else if (xmlName.equalsIgnoreCase(ReplyXmlTags.FSoftwarelibTag)) {
                    serializer.endTag("", ReplyXmlTags.FSoftwareTag);
                } else if (xmlName.equalsIgnoreCase("EBuyUrls")) {
                    serializer.endTag("", "EBuyUrl");
                } else {
                    serializer.endTag("", ReplyXmlTags.FurlTag);
                }
            }

            if (xmlName.equalsIgnoreCase(ReplyXmlTags.PSoftwarelibTag)) {
                serializer.text("\n");
                serializer.endTag("", ReplyXmlTags.PSoftwarelibTag);
            } else if (xmlName.equalsIgnoreCase(ReplyXmlTags.FSoftwarelibTag)) {
                serializer.text("\n");
                serializer.endTag("", ReplyXmlTags.FSoftwarelibTag);
            } else if (xmlName.equalsIgnoreCase("EBuyUrls")) {
                serializer.text("\n");
                serializer.endTag("", "EBuyUrls");
            } else {
                serializer.text("\n");
                serializer.endTag("", ReplyXmlTags.FurlsTag);
            }
            serializer.endDocument();
            // On any serializer exception the trace is printed and null is returned; writeXmlFile
            // ignores the return value either way.
            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 获取应用程序列表中的数量
    public static int getPAppCount(Context context) {
        // The count comes from the fully built display list, so uninstalled packages and known
        // apps are not counted, and icons and labels are loaded just to get the size.
        return getPAppList(context).size();
    }

    public static int getFAppCount(Context context) {
        return getFAppList(context).size();
    }

    private static List readStoredList(Context context, String filename, int type) {
        List list = null;
        try {
            // Any exception, including a missing file, is caught and turned into a null result.
            InputStream is = new FileInputStream(context.getFilesDir() + filename);
            list = XmlListParser.parseUrlList(is, type);
            is.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    private static List readListFile(Context context, String filename, int type) {
        List list = null;
        try {
            InputStream is = new FileInputStream(context.getFilesDir() + filename);
            // Same as readStoredList except that entries are parsed as plain strings.
            list = XmlListParser.parseStringList(is, type);
            is.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    private static List buildSortedAppList(Context context, int type) {
        // Builds one ProtectionItem per stored entry whose package is installed and is not
        // reported by AntivirusHelper.isKnownApp; failures for one entry are swallowed so the rest
        // still appear.
        List packageList = getListFile(context, type);
        List appInfoList = new ArrayList();
        if (packageList != null) {
            PackageManager packageManager = context.getPackageManager();

            CloudManager avClient = null;
            try {
                avClient = new CloudManager(context);

                for (Iterator iterator = packageList.iterator(); iterator.hasNext();) {
                    VersionInfo versionInfo = (VersionInfo) iterator.next();
                    try {
                        // Throws for an uninstalled package, which jumps to the empty catch and
                        // drops the entry.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(versionInfo.getVersionName(), 1);

                        if (AntivirusHelper.isKnownApp(context, versionInfo.getVersionName())) {
                            continue;
                        }

                        ProtectionItem protectionItem = new ProtectionItem(versionInfo);
                        protectionItem.setIcon(applicationInfo.loadIcon(packageManager));
                        protectionItem.setTitle(applicationInfo.loadLabel(packageManager).toString());

                        // Only F lists get a cloud or local lookup, putting the category in the
                        // summary and the publisher in the detail; P items carry just icon and
                        // title.
                        if (type == FSOFTWARELIB || type == FAPPLIST) {
                            AppScanResult appScanResult = AppListManager.loadAppInfo(context, avClient, versionInfo.getVersionName());
                            if (appScanResult != null) {
                                protectionItem.setSummary(appScanResult.getCategory());
                                protectionItem.setDetail(appScanResult.getPublisher());
                            }
                        }
                        appInfoList.add(protectionItem);
                    } catch (Exception e) {
                    }

                    // 按应用名称排序
                    if (appInfoList.size() > 1) {
                        // Items are ordered by title through AppNameComparator, which uses Chinese
                        // collation.
                        Collections.sort(appInfoList, new AppNameComparator());
                    }
                }

            } catch (Exception e) {
            } finally {
                // The CloudManager is released in finally so it is freed even when building an
                // item throws.
                if (avClient != null) {
                    avClient.release();
                }

            }

        }
        return appInfoList;
    }

    private static AppScanResult loadAppInfo(Context context, CloudManager avClient, String pkg) {
        AppScanResult appInfo = null;

        PackageManager packageManager = context.getPackageManager();
        try {
            // Fails for uninstalled packages, which makes the method return null without querying
            // the cloud.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0x00000001);
            // The cloud result is used when present, with the local icon and label added;
            // otherwise a record is built from package data by buildAppInfo.
            appInfo = avClient.queryVirusDetailed(pkg, null, null, null, false);
            if (appInfo != null) {

                appInfo.setIcon(applicationInfo.loadIcon(packageManager));
                appInfo.setEnabledFlagValue(applicationInfo.loadLabel(packageManager).toString());
            } else {
                appInfo = buildAppInfo(context, applicationInfo);
            }

        } catch (Exception e) {
            appInfo = null;
        }

        return appInfo;
    }

    private static AppScanResult buildAppInfo(Context context, ApplicationInfo applicationInfo) {
        AppScanResult appInfo = null;
        PackageInfo packageInfo = null;

        PackageManager packageManager = context.getPackageManager();
        try {
            // The object is created before any other call, so a later exception returns a partly
            // filled record rather than null.
            appInfo = new AppScanResult();
            appInfo.setIcon(applicationInfo.loadIcon(packageManager));
            appInfo.setEnabledFlagValue(applicationInfo.loadLabel(packageManager).toString());
            // Fields are filled from package data: group name holds the package name, keyword
            // holds the APK source path, note holds that file's date, and the md5 and sha1 fields
            // hold versionCode as text and versionName.
            appInfo.setGroupName(applicationInfo.packageName);
            packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 16);
            appInfo.setKeyword(packageInfo.applicationInfo.sourceDir);
            appInfo.setNote(CloudUploadManager.getFileDate(appInfo.getKeyword()));
            appInfo.setMd5(Integer.toString(packageInfo.versionCode));
            appInfo.setSha1(packageInfo.versionName);
            // 先读取缓存目录下的签名文件，没有时再从安装包中读取
            byte[] rsaBytes = CloudUploadManager.readFileBytes(context.getFilesDir().getAbsolutePath() + "/" + appInfo.getGroupName());
            if (rsaBytes == null || rsaBytes.length <= 0) {
                rsaBytes = CloudUploadManager.readSignatureFile(appInfo.getKeyword(), ".RSA");
                if ((rsaBytes != null) && (rsaBytes.length > 0)) {
                    appInfo.setRsaBytes(rsaBytes);

                    // 将读取的签名字节写入缓存目录
                    CloudUploadManager.writeBytesToFile(context.getFilesDir().getAbsolutePath() + "/" + appInfo.getGroupName(), rsaBytes);
                }
            } else {

                appInfo.setRsaBytes(CloudUploadManager.readFileBytes(context.getFilesDir().getAbsolutePath() + "/" + appInfo.getGroupName()));
            }
            // Records built locally are marked as not trusted.
            appInfo.setTrusted(false);
        } catch (Exception e) {
        }

        return appInfo;
    }

    public static ArrayList getFAppInfos(Context context) {
        List list = getListByType(context, FSOFTWARELIB);
        return fillAppInfos(context, list);
    }

    private static ArrayList fillAppInfos(Context context, List packageNames) {
        ArrayList appInfos = new ArrayList();
        CloudManager avClient = null;
        try {
            avClient = new CloudManager(context);

            if (packageNames != null && packageNames.size() > 0) {
                // The label counter grows only for kept results, so excluded categories leave no
                // gaps: with three packages where the second has category "210", the labels are
                // "0" and "1".
                int i = 0;
                for (Iterator iterator = packageNames.iterator(); iterator.hasNext();) {
                    String pkg = (String) iterator.next();
                    AppScanResult appInfo = loadAppInfo(context, avClient, pkg);
                    // Results with category "210" or "200" are left out, along with packages whose
                    // lookup returned null.
                    if (appInfo != null && !"210".equals(appInfo.getCategory()) && !"200".equals(appInfo.getCategory())) {
                        appInfo.setAppLabel(Integer.toString(i++));
                        appInfos.add(appInfo);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (avClient != null) {
                avClient.release();
            }

        }

        return appInfos;
    }

    /**
     * Rewrites both derived app-list files from the current libraries, dropping packages that are
     * no longer installed. If a library file is missing, getListFile returns null and
     * filterInstalled yields an empty list, so an empty app-list file is written.
     */
    public static void refreshAllAppLists(Context context) {
        // 刷新白名单列表
        saveAppList(context, AppListManager.PAPPLIST, getListFile(context, PSOFTWARELIB));
        // 刷新黑名单列表
        saveAppList(context, AppListManager.FAPPLIST, getListFile(context, FSOFTWARELIB));
    }

}
