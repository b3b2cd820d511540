/*
 * Uploads queued suspicious files one at a time with HttpRequest.postFile and reports the end
 * through UploadCallback. The queue is two parallel lists, file paths and package names, taken
 * either from the caller or from upload_info.txt, whose lines read path#package. startUpload must
 * run first, since it creates the HTTP client and sets the URL base. Each successful chunk
 * callback drops the head, rewrites the rest of the queue to upload_info.txt and posts the next
 * file. A failure sets the cloud_report_apk_need_retry pref and reports false; an empty queue
 * reports true.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/** 可疑文档上传器，只当处在WIFI环境才启动 */
public class ApkReportUploader implements FetchListener {
    /** 用于上传需要批量上报的可疑文档 */
    private ArrayList filePaths = null;
    /** 上报可疑文档的AppId */
    private ArrayList packageNames = null;
    /**
     * Created by startUpload with this object as listener, so onChunk and onProgress of each post
     * come back here; clearState cancels and drops it.
     */
    private HttpRequest httpClient = null;
    /** 可疑文档上报以哪个字符串为开始 */
    private String reportBase = "";
    private Context context = null;
    private UploadCallback callback = null;

    /**
     * 构造函数
     * 
     * @param context
     *            应用程序环境
     * @param callback
     *            结果回调通知
     */
    public ApkReportUploader(Context context, UploadCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.filePaths = new ArrayList();
        packageNames = new ArrayList();
    }

    /**
     * 读取字节流
     * 
     * @param path
     *            文件路径
     * @return String 以utf-8解码的文件内容
     */
    public static String readFileText(String path) {
        // Reads the whole file with one read into a buffer of the file's length and decodes it as
        // UTF-8; a missing or unreadable file gives the empty string instead of an exception.
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        String xmlFile = "";
        File file = null;
        int size = 0;
        byte[] buf = null;
        try {
            file = new File(path);
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis, 4096);
            size = (int) file.length();
            buf = new byte[size];
            bis.read(buf, 0, size);
            xmlFile = EncodingUtils.getString(buf, "utf-8");
            bis.close();
        } catch (IOException e) {
        }
        return xmlFile;
    }

    /**
     * 构建指定文档的上传地址
     * 
     * @return 待上报的路径
     */
    public static String buildReportUrl(String url, Context appContext, String type, String isCracked) {
        // Gives base?biz_id=101&edition_id=...&uid=...&ext=apk&type=T&is_cracked=C&scan_id=...&p=
        // with p left empty for the caller to complete; values are appended as given.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url).append("?").append("biz_id=101").append("&edition_id=" + AppConstants.VERSION_CODE).append("&uid=")
                .append(MembershipUtil.getUid(appContext)).append("&ext=apk").append("&type=" + type).append("&is_cracked=" + isCracked)
                .append("&scan_id=" + new ScanStatsStore(appContext).getScanId()).append("&p=");
        return urlBuffer.toString();
    }

    /**
     * 保存可疑文本上传的详细信息
     * 
     * @return void
     */
    public static void writeUploadInfo(String path, byte[] value, byte[] value2) {
        // Replaces the file's content with value, a # and value2, the path#package layout
        // loadUploadInfo splits; no newline is added, so the file holds one record. Errors are
        // printed, not thrown.
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            out.write(value);
            out.write("#".getBytes());
            out.write(value2);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将次级文档添加到队列尾部，达到累加上传的目的
     * 
     * @param secondaryList
     *            次级文档的真实路径，为null时从上传信息文件中加载
     */
    private void addPending(ArrayList secondaryList) {
        // Only the null branch also fills packageNames, through loadUploadInfo; uploadNext posts
        // only while both lists hold entries.
        if (secondaryList == null) {
            try {
                filePaths.addAll(loadUploadInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            filePaths.addAll(secondaryList);
        }
    }

    /**
     * 获取上传待可疑文档路径地址
     * 
     * @return 上传待可疑文档路径地址
     */
    private String getUploadInfoPath() {
        return context.getFilesDir() + "/upload_info.txt";
    }

    /**
     * 加载待上传可疑文档
     * 
     * @return 加载到的待上传可疑清单
     */
    private ArrayList loadUploadInfo() {
        // Each line is split on #: the part before goes to the returned list and the part after is
        // added to packageNames directly. Example: a.apk#com.x, newline, b.apk#com.y, newline
        // returns [a.apk, b.apk] and adds com.x and com.y; the trailing newline adds nothing
        // because split drops trailing empty strings.
        String strUpload = readFileText(context.getFilesDir() + "/upload_info.txt");
        final String[] array = strUpload.split("\n");
        String[] value;
        final ArrayList list = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            value = array[i].split("#");
            list.add(value[0]);
            packageNames.add(value[1]);
        }
        return list;
    }

    /**
     * 按顺序逐个上传可疑文档
     * 
     */
    private void uploadNext() {
        // The head stays in both lists until onChunk reports success. Example: a 5000-byte file
        // with package com.x posts to base + 1/1&time=(current
        // ms)&ad_packagename=com.x&filesize=4, the size in whole KiB, sending the whole file from
        // offset 0.
        if (filePaths != null && filePaths.size() > 0 && packageNames != null && packageNames.size() > 0) {
            final String file = (String) filePaths.get(0);
            final String appPkgName = (String) packageNames.get(0);
            final long fileSize = new File(file).length();
            String urlStr = reportBase + "1" + "/" + "1";
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(urlStr).append("&time=").append(System.currentTimeMillis());
            if (!TextUtils.isEmpty(appPkgName)) {
                urlBuffer.append("&ad_packagename=" + appPkgName);
            }
            urlStr = urlBuffer.append("&filesize=" + fileSize / 1024).toString();
            httpClient.postFile(urlStr, file, 0, (int) fileSize);
        } else {
            // 可疑文档上传完经
            clearState();
            callback.onComplete(true);
        }
    }

    /**
     * 清理所有状态数据
     */
    public void clearState() {
        // Leaves upload_info.txt and the retry pref untouched, so the pending entries remain on
        // disk.
        if (httpClient != null) {
            httpClient.cancel2();
            httpClient = null;
        }
        if (filePaths != null) {
            filePaths.clear();
        }
        if (packageNames != null) {
            packageNames.clear();
        }
    }

    @Override
    public void onChunk(final int responseCode, final byte[] datas) {
        // Code 0 means the head file was uploaded. The remaining queue is written back as
        // path#package lines joined by newlines, for example b.apk#com.y, newline, c.apk#com.z. An
        // empty queue writes nothing, so the deleted file stays gone. The file is updated before
        // the next post, so it lists only files not yet confirmed.
        if (responseCode == 0) {
            // 上传一个文档就从wait列表中移除一个
            filePaths.remove(0);
            packageNames.remove(0);
            // 删除文件文本中对应的具体行
            PrefsManager.getInstance(context).jallarenPrefs.putValue(GeneralPref.cloud_report_apk_need_retry, false);
            File file = new File(getUploadInfoPath());
            if (file.exists()) {
                file.delete();
            }
            StringBuffer records = new StringBuffer();
            for (int i = 0; i < filePaths.size(); i++) {
                String filePath = (String) filePaths.get(i);
                String fileKey = "";
                if (i < packageNames.size()) {
                    fileKey = (String) packageNames.get(i);
                }
                if (i < filePaths.size() - 1) {
                    fileKey = fileKey + "\n";
                }
                // All remaining records are collected and written to the file in one call.
                records.append(filePath).append("#").append(fileKey);
            }
            if (records.length() > 0) {
                CloudUploadManager.writeBytesToFile(getUploadInfoPath(), records.toString().getBytes());
            }

            // An exception while starting the next post is handled like a failed chunk.
            try {
                uploadNext();
            } catch (Exception exception) {
                PrefsManager.getInstance(context).jallarenPrefs.putValue(GeneralPref.cloud_report_apk_need_retry, true);
                clearState();
                callback.onComplete(false);
            }
        } else {
            // Failed chunk: the retry pref is set, the queue is dropped and the caller gets false,
            // while upload_info.txt is left as it was.
            PrefsManager.getInstance(context).jallarenPrefs.putValue(GeneralPref.cloud_report_apk_need_retry, true);
            clearState();
            callback.onComplete(false);
        }
    }

    @Override
    public void onStart(final long contentLength) {
    }

    /**
     * 启动网络上报可疑文本操作
     */
    public void startUpload(final ArrayList secondaryList, final String reportUrl) {
        // 设置清空上次的可疑队列中剩下的路径关系
        filePaths.clear();
        // Any earlier queue and HTTP request are discarded first. If the first post throws, the
        // retry pref is set, state is cleared and the exception reaches the caller with no
        // callback.
        packageNames.clear();
        if (httpClient != null) {
            httpClient.cancel2();
            httpClient = null;
        }
        httpClient = new HttpRequest(this.context, this);
        this.reportBase = reportUrl;
        addPending(secondaryList);
        try {
            uploadNext();
        } catch (Exception e) {
            PrefsManager.getInstance(context).jallarenPrefs.putValue(GeneralPref.cloud_report_apk_need_retry, true);
            clearState();
            throw e;
        }
    }

    @Override
    public void onProgress(long uploadCount) {
        // 回调到上层防止超时
        callback.onProgress(uploadCount);
    }

    @Override
    public void onComplete(long fileSize) {
    }
}
