/*
 * Singleton that drives one cloud request and reports to a UI handler. start3 records the action,
 * view and uiHandler, sets the shared running flag and lets dispatchRequest start a task thread
 * that builds the request packet into responseData. The task posts 1100 so sendUploadData posts it
 * over HTTP; onChunk stores the reply back in responseData and starts ResponseDecodeTask, which
 * builds scanResult and posts 1101 for onUploadComplete. Tasks read the static running flag to
 * notice a cancel, and failures go through sendStateMessage. Finished and failed requests end in
 * reset, which clears instance.
 */
package com.jallaren.antivirus.cloud.model;

import android.accounts.NetworkErrorException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallaren.util.CertificateReader;
import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.model.reply.CloudReplyHandler;
import com.jallaren.antivirus.cloud.model.reply.ReplyXmlTags;
import com.jallaren.antivirus.cloud.view.TipCallback;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.fileio.FileUtil;
import com.jallaren.util.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CloudUploadManager implements FetchListener {
    /** 当前请求的动作 */
    public int action;
    /** 正在上传池里的文件之标志 */
    public static volatile boolean running = false;
    /** 待上传的文件列表 */
    ArrayList fileList = null;
    /** 云鉴定所返回的结果 */
    CloudReplyHandler scanResult;
    /** 云鉴扫描应用时的配置参数 */
    public static AppConfig requestParams;
    /** 用于统计反病毒各项数据 */
    private ScanStatsStore statistics = null;
    /** NetWork Service */
    private HttpRequest httpClient = null;
    /** 可疑文件上传工具 */
    private SuspectUploader uploader = null;
    /** 实例对象 */
    private static CloudUploadManager instance = null;
    /** 应用环境 */
    Context appContext = null;
    /** 使用工作线程来进行耗时较长的计算 */
    Handler workerHandler = null;
    /** 显示进度的UI */
    private TipCallback view = null;
    /** 返回给主界面的启动定时样板检测或最终结果 */
    private Handler uiHandler;
    /** 上报可疑文档使用 */
    private String suspectUrl = "";
    /**
     * Copied from scanResult in onUploadComplete and sent to the UI as apkIsNeed for action 15.
     */
    private String apkNeedValue = "";
    /** 数据包 */
    byte[] responseData = null;
    /** 计时工具 */
    private Long startTime;
    /**
     * Timing step for actions 11 and 16: sendUploadData sets 1, the first onProgress moves it to
     * 2, and the progress call that reaches expectedLength moves it to 3. onStart then records the
     * wait and sets it back to 0.
     */
    private int timingState;
    /**
     * Length of the posted packet; onProgress treats an upload count equal to it as the end of the
     * upload.
     */
    private int expectedLength;

    /**
     * 构造函数
     * 
     * @param context
     *            可使用程序外部资源
     */
    private CloudUploadManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // Activity or Service.
        appContext = context.getApplicationContext();
        httpClient = new HttpRequest(appContext, this);
        statistics = new ScanStatsStore(appContext);
        // The no-argument Handler binds to the looper of the thread creating this manager, so
        // messages 1100 and 1101 are handled on that thread, which needs a Looper.
        workerHandler = new UploadMessageHandler(this);
    }

    /**
     * 获取CloudUploadManager单一实例
     * 
     * @return CloudUploadManager对象
     */
    public static CloudUploadManager getInstance(final Context context) {
        // Not synchronized. Because reset sets instance back to null, the first call after a
        // finished or failed request builds a new manager with a new HTTP client and worker
        // handler.
        if (instance == null) {
            instance = new CloudUploadManager(context);
        }
        return instance;
    }

    /**
     * 获取文件日期
     * 
     * @param filePath
     *            路径
     * @return 文件日期，以指定格式(yyyy-MM-dd)输出文件日期，年月日
     */
    public static String getFileDate(String filePath) {
        File fileTmp = new File(filePath);
        // A missing file has lastModified 0, so it formats as the epoch date in the device time
        // zone; if parsing the formatted text fails, today's date is returned instead.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String mDateString = sDateFormat.format(new Date(fileTmp.lastModified()));
        try {
            sDateFormat.parse(mDateString);
        } catch (ParseException e) {
            mDateString = sDateFormat.format(new Date());
            e.printStackTrace();
        }
        return mDateString;
    }

    /**
     * 发送状态
     * 
     */
    void sendStateMessage(int code) {
        // Codes come from onChunk and UploadMessageHandler: 4 for a failed send or a non-zero
        // reply code, 6 for a failed decode or result step.
        stopUpload();
        if (view != null) {
            view.onIgnore(code);
        }
        if (uiHandler == null) {
            reset();
        } else {
            Message msg = null;
            // Maps the action to the UI failure message: 11 and 16 to 1006, 12 to 1003, 14 to
            // 1004, 15 to 1001. For actions 13 and 1000 nothing is sent before reset.
            switch (action) {
            case 11:// 样板扫描
                msg = new Message();
                msg.what = 1006;
                uiHandler.sendMessage(msg);
                break;
            case 12:// URl检测
                msg = new Message();
                msg.what = 1003;
                uiHandler.sendMessage(msg);
                break;
            case 14:// GPS定位
                msg = new Message();
                msg.what = 1004;
                uiHandler.sendMessage(msg);
                break;
            case 15:// 应用报告（Apk检测）
                msg = new Message();
                msg.what = 1001;
                uiHandler.sendMessage(msg);
                break;
            case 16:
                msg = new Message();
                msg.what = 1006;
                uiHandler.sendMessage(msg);
                break;
            }
            reset();
        }
    }

    /**
     * 启动第一次查询请求流程
     * 
     */
    private void startQueryThread(final AppConfig params) {
        // Action 14: ReportQueryTask reads the static requestParams itself and builds the packet
        // with buildApkPacket.
        Thread thread = new Thread(new ReportQueryTask(this));
        thread.start();
    }

    /**
     * 将字节数组流写入到指定文件中
     * 
     * @param path
     *            最终文件的路径，最上节点必须存在，否则将保存不成功
     * @param content
     *            字节数组
     */
    public static void writeBytesToFile(String path, byte[] content) {
        // A null content returns without touching the file. Existing content is replaced; a failed
        // create or write is printed and nothing is thrown.
        if (content == null) {
            return;
        }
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
            out.write(content);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存可疑报告上传信息
     * 
     * @return true 可以强制上传一个可疑文本
     */
    private boolean saveUploadInfo(final CloudReplyHandler result) {
        // Writes one line per secondary result as keyword#groupName plus a newline, the layout
        // ApkReportUploader.loadUploadInfo reads; two results give k1#g1, newline, k2#g2, newline.
        // With no secondary results the old file is deleted, so stale entries are not picked up
        // later, and false is returned.
        boolean willForceUpload = false;
        final ArrayList keys = result.takeSecondaryList();
        if (keys != null && keys.size() > 0) {
            String strKeys = "";
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                AppScanResult app = (AppScanResult) iterator.next();
                strKeys += app.getKeyword() + "#";
                strKeys += app.getGroupName() + "\n";
            }
            writeBytesToFile(getUploadInfoPath(), strKeys.getBytes());
            willForceUpload = true;
        } else {
            try {
                final File file = new File(getUploadInfoPath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return willForceUpload;
    }

    /**
     * 只读方式读取签名证书文件， 该方法兼容流程：暂时先以 rsa 格式文件为主（即 suffixStr="RSA"），如遇到 读取不出时
     * 才以dsa 格式文件继续读取（即 suffixStr="DSA"）
     * 
     * @param apkAbsPath
     *            应用程序安装包路径， 以"/"为根路径 例如 "/good/a.apk"
     * @param suffixStr
     *            文件后缀(".SF"、 ".DSA"或 ".RSA")
     * @return 文件内容
     */
    public static byte[] readSignatureFile(final String apkAbsPath, final String suffixStr) {
        byte[] content = CertificateReader.read(apkAbsPath, suffixStr);
        if (content == null) {
            if (suffixStr == ".RSA") {
                content = CertificateReader.read(apkAbsPath, ".DSA");
            }
        }
        return content;
    }

    /**
     * 启动第二次查询请求流程
     * 
     */
    private void startSecondQueryThread(final AppConfig params) {
        // Action 13: ReportTask reads the static requestParams itself and builds the packet with
        // buildGpsPacket.
        final Thread thread = new Thread(new ReportTask(this));
        thread.start();
    }

    /**
     * 检测手机是否允许第三方应用安装
     * 
     * @param context
     *            appContext
     * @return true 表示系统设置中未允许安装非市场应用
     */
    public static boolean isUnknownSourceAllowed(final Context context) {
        // Returns true when INSTALL_NON_MARKET_APPS is 0 or unset (default 0), that is when
        // installs from unknown sources are not allowed; buildRequestParams sends this value as
        // isAllowInstallOther.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;
    }

    /**
     * 获取文件中的字节数据
     * 
     * @param absoluteFilePath
     *            文件绝对路径
     * @return 字节数组
     */
    public static byte[] readFileBytes(final String absoluteFilePath) {
        // Returns null when the file does not exist, otherwise a buffer of the file's length
        // filled by a single read; on IOException the error is printed and buf is returned as it
        // stands.
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        int size = 0;
        byte[] buf = null;
        File file = null;
        try {
            file = new File(absoluteFilePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis, 4096);
                size = (int) file.length();
                buf = new byte[size];
                bis.read(buf, 0, size);
                bis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * 手机是否已经ROOT
     * 
     * @return true 表示已经ROOT
     */
    public static boolean isRooted() {
        boolean rooted = false;
        // Looks for an su binary under bin, xbin or sbin of the system root directory; any one
        // present counts as rooted. The result is sent as isRootPower.
        final String su1 = Environment.getRootDirectory().getPath().trim() + "/bin/su";
        final String su2 = Environment.getRootDirectory().getPath().trim() + "/xbin/su";
        final String su3 = Environment.getRootDirectory().getPath().trim() + "/sbin/su";
        final File file_su_1 = new File(su1);
        final File file_su_2 = new File(su2);
        final File file_su_3 = new File(su3);
        if (file_su_1.exists() || file_su_2.exists() || file_su_3.exists()) {
            rooted = true;
        }
        return rooted;
    }

    /** 获取上传待上传可疑应用文件路径 */
    private String getUploadInfoPath() {
        // Same file ApkReportUploader reads and rewrites as its pending queue.
        return appContext.getFilesDir() + "/upload_info.txt";
    }

    /** 重置 */
    final void reset() {
        // sendCancelMessage must run before uiHandler is cleared below, or the 1205 notice would
        // not be sent. running is not touched here; stopUpload clears it. workerHandler is not
        // cleared, so messages already queued on it still reach this object after instance is
        // nulled.
        sendCancelMessage();
        if (httpClient != null) {
            httpClient.cancel2();
            httpClient = null;
        }
        if (scanResult != null) {
            scanResult.reset();
            scanResult = null;
        }
        fileList = null;
        uploader = null;
        requestParams = null;
        responseData = null;
        statistics = null;
        appContext = null;
        uiHandler = null;
        view = null;
        instance = null;
    }

    /** 发送一条取消通知给接收者 */
    final void sendCancelMessage() {
        // Sent by start3 before replacing a running request, by reset, and at the end of
        // ResponseDecodeTask; does nothing once uiHandler is null.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1205);
        }
    }

    /** 根据动作标志来决定数据处理任务 */
    private void dispatchRequest() throws NetworkErrorException {
        // With no network this throws before logging or starting any thread; start3 then clears
        // running, resets and rethrows.
        if (!DeviceInfo.isNetworkAvailable(appContext)) {
            throw new NetworkErrorException();
        }
        // 日志
        LogUtil.log(LogUtil.code9003, action);
        // Each action starts one task thread that fills responseData; 13 and 14 read the static
        // requestParams. An unknown action throws IllegalStateException, which start3 handles like
        // the network error.
        switch (action) {
        case 1000:
            // Action 1000 marks the cloud requests as background uploads before the pending-list upload starts.
            AppConstants2.backgroundUpload = AppConstants2.codeC;
            startPendingUploadThread();
            break;
        case 16:
            startListUploadThread();
            break;
        case 11:// 样本扫描
            startScanThread();
            break;
        case 12:// URL扫描
            startUrlCheckThread();
            break;
        case 13:// 第二次查询请求
            startSecondQueryThread(requestParams);
            break;
        case 14:// 第一次查询请求
            startQueryThread(requestParams);
            break;
        case 15:// Apk扫描
            startApkCheckThread();
            break;
        default:
            throw new IllegalStateException();
        }
    }

    /** 启动数据连接，传送数据到服务器，并接受服务器返回的数据 */
    final void sendUploadData() {
        // A task whose packet build failed leaves responseData null; the exception thrown here
        // becomes sendStateMessage(4) in UploadMessageHandler.
        if (responseData == null) {
            throw new InvalidParameterException();
        }
        // Only actions 11 and 16 are timed; startTime marks the start of connecting, which
        // onProgress measures.
        if (action == 11 || action == 16) {
            startTime = System.currentTimeMillis();
            timingState = 1;
            expectedLength = responseData.length;
        }
        // stopUpload and reset null the client, so a new one is made with this object as listener.
        if (httpClient == null) {
            httpClient = new HttpRequest(appContext, this);
        }
        // 启动网络
        httpClient.postBytes(AntivirusHelper.getUpdateUrl(), responseData);
        // Cleared so the same field can carry the reply that onChunk stores.
        responseData = null; // 已提交的数据包不再需要
    }

    /** 创建一个扫描接口调用可用的请求参数 */
    final ContentValues buildRequestParams() {
        // Parameters shared by every packet builder. ClientVersion falls back to a fixed default
        // when the virus database version pref is missing, and the two booleans come from
        // isUnknownSourceAllowed and isRooted.
        ContentValues params = new ContentValues();
        params.put("IMEI", AntivirusHelper.getImei(appContext));
        params.put("IMSI", AntivirusHelper.getImsi(appContext));
        params.put("ClientVersion", PrefsAccessor.getStringWithDefault(appContext, MainPref.virusDBVer, "2014042401"));
        params.put("UID", MembershipUtil.getUid(appContext));
        params.put("isAllowInstallOther", isUnknownSourceAllowed(appContext));
        params.put("isRootPower", isRooted());
        return params;
    }

    /**
     * 启动样板检测数据包解析流程
     */
    private void startScanThread() {
        final Thread thread = new Thread(new ScanTask(this));
        thread.start();
    }

    /**
     * 启动可疑报告数据包解析流程
     * 
     */
    private void startListUploadThread() {
        final Thread thread = new Thread(new UploadTask(this));
        thread.start();
    }

    /**
     * 启动等待发送样板检测数据包解析流程
     * 
     */
    private void startPendingUploadThread() {
        final Thread thread = new Thread(new PendingUploadTask(this));
        thread.start();
    }

    /**
     * 启动Apk扫描数据包解析流程
     * 
     */
    private void startApkCheckThread() {
        final Thread thread = new Thread(new ApkCheckTask(this));
        thread.start();
    }

    /**
     * 启动url扫描数据包解析流程
     * 
     */
    private void startUrlCheckThread() {
        final Thread thread = new Thread(new UrlCheckTask(this));
        thread.start();
    }

    /**
     * 启动应答包解析及结果处理
     */
    private void startDecodeThread() {
        // A null reply throws here, which onChunk catches and reports as state 6.
        if (responseData == null) {
            throw new NullPointerException();
        }
        final Thread thread = new Thread(new ResponseDecodeTask(this));
        thread.start();
    }

    /**
     * 应答数据包提交完成，交给工作线程 将可疑结果通知给主线程，上传界面显示和数据展现
     * 
     */
    final void onUploadComplete() {
        // Runs on the worker handler's thread after message 1101. A null scanResult, left when
        // decoding failed, throws here and UploadMessageHandler reports it as state 6.
        if (scanResult == null) {
            throw new NullPointerException();
        }
        running = false;
        suspectUrl = scanResult.getReportUrl();
        apkNeedValue = scanResult.getApkWantedIsNeed();
        if (view != null) {
            view.onDelete(1000);
        }
        // The suspect upload starts only when secondary results were saved, a report URL came back
        // and Wi-Fi is available; without Wi-Fi the URL is still stored in settings and
        // upload_info.txt stays on disk.
        boolean upload = saveUploadInfo(scanResult);
        if (upload && !TextUtils.isEmpty(suspectUrl)) {
            AppSettings.setStringSetting(appContext, GeneralPref.upload_suspect_2_server_url, suspectUrl);
            if (DeviceInfo.isWifiAvailable(appContext)) {
                if (uploader == null) {
                    uploader = new SuspectUploader(appContext, workerHandler);
                }
                uploader.upload();
            }
        }
        if (uiHandler == null) {
            reset();
        } else {
            Message msg = null;
            // Success messages by action: 11 and 16 give 1201 after marking the cloud scan done,
            // 12 gives 1202, 13 gives 1204 after deleting the cached performance files and sending
            // command 2 with BlockCommand 4 to MainService, 14 gives 1203, and 15 gives 1200 with
            // apkIsNeed and reportUrl in the bundle. Action 1000 sends no message and only shows a
            // notice when the reply reports a library update.
            switch (action) {
            case 11:// 样板扫描
            case 16:
                if (uiHandler != null) {
                    AppSettings.setCloudScanState(appContext, true);
                    msg = new Message();
                    msg.what = 1201;
                    uiHandler.sendMessage(msg);
                }
                break;
            case 12:// URL扫描
                if (uiHandler != null) {
                    msg = new Message();
                    msg.what = 1202;
                    uiHandler.sendMessage(msg);
                }
                break;
            case 13:// 等级查询
                FileUtil.deleteIfExists(appContext.getFilesDir() + ReplyXmlTags.performanceFileName);
                FileUtil.deleteIfExists(appContext.getFilesDir() + ReplyXmlTags.urlPerformanceFileName);
                Intent intent = MainService.createCommandIntent(appContext, 2);
                intent.putExtra("BlockCommand", 4);
                appContext.startService(intent);
                if (uiHandler != null) {
                    msg = new Message();
                    msg.what = 1204;
                    uiHandler.sendMessage(msg);
                }
                break;
            case 14:// GPS定位
                if (uiHandler != null) {
                    msg = new Message();
                    msg.what = 1203;
                    uiHandler.sendMessage(msg);
                }
                break;
            case 15:// 应用检测
                if (uiHandler != null) {
                    msg = new Message();
                    msg.what = 1200;
                    Bundle bt = new Bundle();
                    bt.putString("apkIsNeed", apkNeedValue);
                    bt.putString("reportUrl", suspectUrl);
                    msg.setData(bt);
                    uiHandler.sendMessage(msg);
                }
                break;
            case 1000:
                if (scanResult.hasLibraryUpdate()) {
                    AntivirusHelper.showPaymentIllegalNotice(appContext);
                }
                break;
            default:
                // An unknown action resets and throws, which UploadMessageHandler turns into
                // sendStateMessage(6).
                reset();
                throw new IllegalStateException();
            }
            reset();
        }
    }

    /** 收到取消通知，中止网络上传，清理扫描结果，停止工作线程 */
    public void stopUpload() {
        // Unlike reset, this keeps uiHandler, view and action, so sendStateMessage can still
        // report the failure after calling it.
        running = false;
        if (httpClient != null) {
            httpClient.cancel2();
            httpClient = null;
        }
        responseData = null;
        fileList = null;
        if (scanResult != null) {
            scanResult.reset();
            scanResult = null;
        }
    }

    @Override
    public void onChunk(int responseCode, byte[] content) {
        // A non-zero responseCode is a failed exchange, reported as state 4. On success the reply
        // takes responseData's place and decoding runs on a new thread; scanResult is cleared
        // first so only the new decode can set it.
        if (responseCode != 0) {
            sendStateMessage(4);
        } else {
            responseData = content;
            // 启动数据包解析
            try {
                scanResult = null;
                startDecodeThread();
            } catch (Exception e) {
                sendStateMessage(6);
            }
        }
        // 日志
        LogUtil.log(LogUtil.code9004, action, responseCode);
    }

    @Override
    public void onStart(long contentLength) {
        // Called when the reply starts arriving; in timing state 3 the time since the upload ended
        // is stored as the reply wait. Example: the upload ends at 1000 ms and the reply starts at
        // 1350 ms, so "350" is stored and the state returns to 0.
        if ((action == 11 || action == 16) && timingState == 3) {
            timingState = 0;// 重置标志
            Long receiveTime = System.currentTimeMillis() - startTime;
            statistics.setWaitReplyUseTime(receiveTime.toString());
        }
    }

    /**
     * Entry point for a request. A request still running is cancelled first: the old uiHandler
     * gets 1205 and stopUpload drops its HTTP call and result. running is set before
     * dispatchRequest so the task thread sees the request as live; if dispatch throws, the manager
     * is reset and the exception is passed on.
     */
    public void start3(final TipCallback view, int action, Handler uiHandler) throws NetworkErrorException {
        // 准备好返回结果的匹配信息
        if (running) {
            // 通知取消上一次请求
            sendCancelMessage();
            stopUpload();
        }
        this.view = view;
        this.uiHandler = uiHandler;
        this.action = action;
        this.responseData = null;
        running = true;
        // 启动监听线程
        try {
            dispatchRequest();
        } catch (Exception e) {
            running = false;
            reset();
            throw e;
        }
    }

    /**
     * Read by UploadTask for action 16 and by the CloudReplyHandler built from the reply. start3
     * calls stopUpload when a request is still running, which nulls this list, so a list set just
     * before start3 survives only if no request was running.
     */
    public void setFileList(ArrayList files) {
        this.fileList = files;
    }

    /**
     * Cancels the request and clears all state, including the singleton reference.
     */
    public void release() {
        stopUpload();
        reset();
    }

    @Override
    public void onProgress(long uploadCount) {
        // Example for a 2048-byte packet: the first progress call 120 ms after sending stores
        // "120" as connection time and restarts the clock; the call with uploadCount 2048 another
        // 300 ms later stores "300" as post time and sets state 3 for onStart. If the first call
        // already reports 2048, both steps run in the same call and the post time is about 0.
        if (action == 11 || action == 16) {
            if (timingState == 1) {// 开始提交
                timingState = 2;
                Long waitUsedTime = System.currentTimeMillis() - startTime;
                statistics.setChainEstablishUseTime(waitUsedTime.toString());
                startTime = System.currentTimeMillis();
            }

            // 传输结束
            if (expectedLength == uploadCount && timingState == 2) {
                Long postUsedTime = System.currentTimeMillis() - startTime;
                statistics.setConveyPostUseTime(postUsedTime.toString());
                startTime = System.currentTimeMillis();// 重置开始时间
                timingState = 3;// 进入等待标志
            }
        }
    }

    @Override
    public void onComplete(long fileSize) {
    }
}
