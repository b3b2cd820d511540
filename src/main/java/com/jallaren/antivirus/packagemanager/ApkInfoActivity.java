/*
 * Shows the details of one installed package: its icon, version, size, permissions, cloud security
 * verdict, rating and up to three user comments. It also lets the user uninstall, report, rate or
 * comment. onCreate reads the package name from the intent extras, binds the views and listeners,
 * and then calls loadAppInfo, which queries the cloud manager with cached or freshly read
 * signature bytes and fills the views from the result. Rating and commenting go through managed
 * dialogs 1 and 2; their listeners fill userRatingScore, pendingComment and actionType before
 * submitRating hands an AppConfig to CloudUploadManager with cloudHandler as the reply target.
 * onResume asks for the package size by reflection, and updateCacheSize later writes the total
 * into the view carried in a Message.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import standin.widget.AppSecurityPermissions;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.ui.ReportApkActivity;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ApkInfoActivity extends Activity {
  String serverId;
  private ImageView iconView;
  private TextView nameView;
  private TextView versionView;
  private Button uninstallButton;
  private TextView descriptionView;
  private TextView suggestionView;
  private TextView securityView;
  private Button reportButton;
  private Button rateButton;
  private TextView rateNumText;
  private RatingBar ratingBar;
  Button commentButton;
  private ListView commentListView;

  private TextView moreCommentsText;
  private CacheInfoView cacheSizeView;
  String packageName;
  private Drawable appIcon;
  private String appName;
  private String versionName;
  private String versionCode;
  private String threatDescription;
  private String ratingScoreText;
  private String commentCount;
  private String rateCount;
  private String threatText; // 非蓝白类别病毒描述
  private String uninstallLabel;
  private List comments; // 评论列表
  private ApplicationInfo applicationInfo;
  PackageManager packageManager;
  private AppScanResult cloudResult;
  private Boolean notRatedYet = true;
  public static boolean ratingInProgress;

  private boolean hideUninstallButton = false;
  private String securityLevel; // 安全等级
  
  // 显示应用总大小
  protected  void updateCacheSize(Message msg) {
      // The bundle must hold a PackageStats under "PackageStats"; if that entry is absent, pStats
      // is null and the next line throws.
      PackageStats pStats = (PackageStats) msg.getData() .getParcelable("PackageStats");
      // The total is the cache, code and data byte counts added together; for example 1,000,000 +
      // 2,000,000 + 500,000 gives 3,500,000 bytes, which formatFileSize turns into a short size
      // string.
      long size = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
      // The target view travels in the bundle as a Serializable, which is why CacheInfoView
      // implements Serializable.
      CacheInfoView view = (CacheInfoView) msg.getData().getSerializable("UpdateView");
      if (view != null) {
          view.setText(getString(R.string.size_info, (Formatter.formatFileSize(ApkInfoActivity.this, size))));
      }
  }

  /**
   * Created when the field is initialised, so it already exists before onResume starts the size
   * query.
   */
  Handler cacheHandler = new ApkInfoHandler2(this);
  Handler cloudHandler;
  int selectedRatingIndex = -1;

  /**
   * Refreshes the rating bar and the rating count from a newer cloud result. Unlike loadAppInfo
   * there is no default or catch here, so an empty or non-numeric rating string throws.
   * populateCommentList redraws from the comments field, which this method does not change.
   */
  void bindCloudResult(AppScanResult cloudResult) {
    if (cloudResult != null) {
      ratingScoreText = cloudResult.getVendor();
      rateCount = cloudResult.getRating();
      commentCount = cloudResult.getPackageName();
      int ratenum = Integer.parseInt(rateCount);
      // Counts from 0 to 4999 are shown exactly, and anything else shows the "large" text; for
      // example 4999 prints 4999, while 5000 prints the large string.
      if (ratenum < 5000 && ratenum >= 0)
        rateNumText
            .setText(" " + getString(R.string.ratenum_small, ratenum));
      else
        rateNumText.setText(" " + getString(R.string.ratenum_large));
      ratingBar.setRating(Float.parseFloat(ratingScoreText));
      populateCommentList();
    }
  }

  /**
   * Uses the AppConfig setters as carriers. setProductId gets the package name, setAppVersion the
   * server id, setClientKey the app name, setServerUrl the version code, setAgentTag the version
   * name, setSignature the user's score and setPkgName the comment text.
   */
  final void submitRating() {
    final AppConfig appConfig = new AppConfig();
    appConfig.setProductId(packageName);
    appConfig.setDeviceId("0");
    appConfig.setAppVersion(serverId);
    appConfig.setClientKey(appName);
    appConfig.setServerUrl(versionCode);
    appConfig.setAgentTag(versionName);
    appConfig.setSignature(userRatingScore);
    appConfig.setPkgName(pendingComment);
    // Cleared once copied, so a later rating-only submit does not resend an earlier comment.
    pendingComment = null;
    // Channel "1" marks a first rating from this user, and "0" marks a change to an existing
    // rating.
    if (notRatedYet)
      appConfig.setChannel("1");
    else
      appConfig.setChannel("0");
    // The parameters go through a static field that the upload manager reads, so they must be set
    // before start3 is called.
    CloudUploadManager.requestParams = appConfig;
    try {
      // Starts request type 12 with cloudHandler as the reply target; any exception while starting
      // is reported as error code 1003.
      CloudUploadManager.getInstance(this).start3(null, 12, cloudHandler);
    } catch (Exception e1) {
      showRatingError(1003);
    }
  }

  /**
   * Static, so it is shared by every instance of this activity. bindViews resets it, loadAppInfo
   * sets it from the cloud result, and onResume reads it to colour the comment button.
   */
  static boolean isRatedByUser;

  String userRatingScore;
  String pendingComment;

  /**
   * Only code 1202 produces a toast; actionType "0" picks the rating message and "1" picks the
   * comment message, and other codes show nothing.
   */
  final void showRatingSuccess(int errCode) {
    switch (errCode) {
    case 1202:
      if ("0".equals(actionType))
        Toast
            .makeText(getApplicationContext(), R.string.rating_success, Toast.LENGTH_SHORT)
            .show();
      else if ("1".equals(actionType))
        Toast.makeText(getApplicationContext(),
            R.string.comment_success, Toast.LENGTH_SHORT).show();
      break;
    }
  }

  /**
   * Holds "0" for a rating action or "1" for a comment action, as both toast methods read it.
   */
  String actionType;

  /**
   * Only code 1003 is handled; any other code shows nothing.
   */
  private void showRatingError(int errCode) {
    switch (errCode) {
    case 1003:
      if ("0".equals(actionType))
        Toast.makeText(getApplicationContext(), R.string.rating_failed, Toast.LENGTH_SHORT).show();
      else if ("1".equals(actionType))
        Toast.makeText(getApplicationContext(), R.string.comment_failed,
            Toast.LENGTH_SHORT).show();

      Toast.makeText(getApplicationContext(), R.string.rating_failed, Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Must run after setContentView. Every view field has to be assigned before bindListeners is
   * called at the end, because the listeners are attached to those fields.
   */
  private void bindViews() {
    iconView = (ImageView) findViewById(R.id.apk_icon);
    nameView = (TextView) findViewById(R.id.apk_name);
    versionView = (TextView) findViewById(R.id.apk_version);
    uninstallButton = (Button) findViewById(R.id.btn_apk_uninstall);
    descriptionView = (TextView) findViewById(R.id.apk_discription);
    suggestionView = (TextView) findViewById(R.id.package_deal_suggest);

    threatView = (TextView) findViewById(R.id.threat_description);
    securityView = (TextView) findViewById(R.id.apk_security);
    moreButton = (TextView) findViewById(R.id.txt_apk_more);
    threatMoreButton = (TextView) findViewById(R.id.txt_threat_more);
    reportButton = (Button) findViewById(R.id.btn_apk_report);
    rateButton = (Button) findViewById(R.id.btn_apk_rate);
    ratingBar = (RatingBar) findViewById(R.id.apk_ratingbar);
    rateNumText = (TextView) findViewById(R.id.apk_rate_num);
    commentButton = (Button) findViewById(R.id.btn_apk_comment);

    // 用于判断是否对评分进行评论,有评分才有评论
    ApkInfoActivity.isRatedByUser = false;

    moreCommentsText = (TextView) findViewById(R.id.btn_more_comment);
    cacheSizeView = (CacheInfoView) findViewById(R.id.apk_size);
    commentListView = (ListView) findViewById(R.id.apk_comment_list);
    threatContainer = (LinearLayout) findViewById(R.id.threat_container);

    // Created here, before the listeners attached next can trigger submitRating, which passes this
    // handler along.
    cloudHandler = new ApkInfoHandler(this);
    bindListeners();
  }

  /**
   * dismissDialog throws when the id was never shown through showDialog; swallowing that exception
   * lets callers dismiss without tracking which dialogs are open.
   */
  final void dismissDialogSafely(int id) {
    try {
      dismissDialog(id);
    } catch (Exception e) {
    }
  }

  private TextView moreButton;
  TextView threatView;
  TextView threatMoreButton;
  private LinearLayout threatContainer;

  /**
   * Each listener receives this activity so it can call back into the package-visible methods and
   * fields.
   */
  private void bindListeners() {
    uninstallButton.setOnClickListener(new ApkInfoActionClickListener(this));
    threatMoreButton.setOnClickListener(new DescriptionToggleListener(this));
    moreButton.setOnClickListener(new ApkInfoToggleClickListener(this));
    rateButton.setOnClickListener(new ApkInfoShowDialogClickListener(this));
    commentButton.setOnClickListener(new RatingRequiredClickListener(this));
    reportButton.setOnClickListener(new ApkInfoRefreshClickListener(this));
    moreCommentsText.setOnClickListener(new ApkInfoCommentClickListener(this));
  }

  // 描述是否完整展开
  boolean descriptionExpanded = true;

  /**
   * When expanded, the description wraps its full text and the toggle reads "less". When
   * collapsed, the description is cut to a fixed height of 60 with a 20-pixel fading edge and the
   * toggle reads "more".
   */
  final void updateDescriptionToggle() {
    if (descriptionExpanded) {
      moreButton.setText(getResources().getString(R.string.less));
      LayoutParams p = new LayoutParams(
          LayoutParams.FILL_PARENT,
          LayoutParams.WRAP_CONTENT);
      descriptionView.setLayoutParams(p);
    } else {
      moreButton.setText(getResources().getString(R.string.more));
      // LinearLayout.LayoutParams takes raw pixel values, so 60 is in pixels and not in dp.
      LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, 60);
      descriptionView.setLayoutParams(p);
      descriptionView.setFadingEdgeLength(20);
      descriptionView.setVerticalFadingEdgeEnabled(true);
    }
  }

  int tapCount = 0;
  boolean unusedFlagX = false;
  boolean unusedFlagY = false;
  boolean unusedFlag;

  /**
   * If the package can no longer be found, the lookup throws, no dialog appears, and the exception
   * is only printed.
   */
  final void confirmUninstall() {
    try {
      String packageName = this.packageName;
      PackageManager pm = packageManager;
      PackageInfo lPackageInfo = pm.getPackageInfo(packageName,128);
      ApplicationInfo lAppInfo = lPackageInfo.applicationInfo;
      // The label comes from the package manager rather than the appName extra, so the dialog
      // shows the label currently installed.
      CharSequence appName = lAppInfo.loadLabel(pm);
      DialogUtil.showConfirmDialog(this, 
          String.format(getString(R.string.confirm_uninstall_software),appName), 
          R.string.title_warm_reminder, 
          R.string.label_ok, R.string.label_cancel, 
          new ApkInfoUninstallConfirmListener(this), 
          new ApkInfoCancelListener(this));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Created in onCreate and released and set back to null in onDestroy.
   */
  CloudManager cloudManager = null;

  /**
   * Nearly the whole body sits inside one try that swallows every exception. A failure partway
   * through leaves the views as far as they had been filled, while the report-button styling and
   * populateCommentList after the try still run.
   */
  final void loadAppInfo() {
    try {
      // 判断是否是卸载本程序
      if (packageName.equals(getPackageName())) {
        uninstallButton.setVisibility(View.INVISIBLE);
        reportButton.setVisibility(View.INVISIBLE);
      } else if (hideUninstallButton) {
        uninstallButton.setVisibility(View.INVISIBLE);
      }

      applicationInfo = packageManager.getApplicationInfo(packageName,
          PackageManager.GET_ACTIVITIES);
      // These defaults (unknown security level and a count of 0) show before the query and remain
      // if the cloud query fails.
      securityLevel = getString(R.string.text_security_level_unknown);
      securityView.setText(getString(R.string.apk_security,securityLevel));
      rateNumText.setText(" " + getString(R.string.ratenum_small,0));
      AppScanResult cloudResult1 = null;
      byte[] b = null;
      try {
        // Signature bytes are cached in a file named after the package in the app's files
        // directory. When that file has content it is sent to the query; otherwise the .RSA
        // signature is read from the APK's public source path, and the bytes from the result are
        // cached for next time.
        b = CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + packageName);
        if (b != null && b.length > 0) {

          cloudResult1 = cloudManager.queryVirusDetailed(packageName,versionCode, versionName, CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + packageName), true);
        } else {
          cloudResult1 = cloudManager.queryVirusDetailed(packageName,versionCode, versionName, CloudUploadManager.readSignatureFile(applicationInfo.publicSourceDir, ".RSA"), true);
          if (cloudResult1 != null) {
            CloudUploadManager.writeBytesToFile(getFilesDir().getAbsolutePath() + "/" + packageName, cloudResult1.getRsaBytes());
          }
        }
      }catch (Exception e) {}
      cloudResult = cloudResult1;
      if (cloudResult != null) {
        threatDescription = cloudResult.getAuthor();
        securityLevel = cloudResult.getVersionName();
        if ("50".equals(cloudResult.getRiskLevel())){// 白类别
            
        }else{
          // Falls back to the generic uninstall label when the result gives none, so the
          // suggestion text always has a label.
          uninstallLabel = cloudResult.getExtra();
          if (uninstallLabel == null)
            uninstallLabel = getString(R.string.label_uninstall);
          threatText = cloudResult.getDateAdded();
          // 对其它类别描述
          if (threatText != null) {
            threatView.setText(threatText);
            String suggest = getString(R.string.package_deal_suggest,uninstallLabel);
            suggestionView.setText(suggest);
            threatContainer.setVisibility(View.VISIBLE);
          }
        }
          // As used here, vendor holds the average score, rating holds the rating count,
          // packageName holds the comment count and scanTime holds the server id sent with reports
          // and comment lists.
          ratingScoreText = cloudResult.getVendor();
          rateCount = cloudResult.getRating();
          commentCount = cloudResult.getPackageName();
          
          serverId = cloudResult.getScanTime();
          // An install path of "0" marks a user who has already rated, and their score comes from
          // sign. Any other value, null included, is treated as not rated.
          if ("0".equals(cloudResult.getInstallPath()) == false) {
            notRatedYet = true;
            isRatedByUser = false;
          } else {
            notRatedYet = false;
            isRatedByUser = true;
            userRatingScore = cloudResult.getSign();
          }
          // An empty count becomes "0", and an unparsable count leaves ratenum at 0 after the
          // stack trace is printed.
          if (TextUtils.isEmpty(rateCount)) {
            rateCount = "0";
          }
          int ratenum=0;
          try {
            ratenum = Integer.parseInt(rateCount);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
          if (ratenum < 5000 && ratenum >= 0)
            rateNumText
                .setText(" " + getString(R.string.ratenum_small, ratenum));
          else
            rateNumText.setText(" " + getString(R.string.ratenum_large));
          descriptionView.setText(threatDescription);
          if (threatDescription != null) {
            // A description under 40 characters needs no toggle and gets full height; longer text
            // keeps the more/less toggle driven by updateDescriptionToggle.
            if (threatDescription.length() < 40) {
              moreButton.setVisibility(View.GONE);
              LayoutParams p = new LayoutParams(
                  LayoutParams.FILL_PARENT,
                  LayoutParams.FILL_PARENT);
              descriptionView.setLayoutParams(p);
            }
          } else {
            moreButton.setVisibility(View.GONE);
            LayoutParams p = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
            descriptionView.setLayoutParams(p);
          }
          if (!TextUtils.isEmpty(securityLevel)) {
            securityView.setVisibility(View.VISIBLE);
            securityView.setText(getString(R.string.apk_security,securityLevel));
          } else {
            securityView.setVisibility(View.INVISIBLE);
          }
          // Risk level "10" turns the security text red; other levels keep the layout's colour.
          if("10".equals(cloudResult.getRiskLevel())){
            securityView.setTextColor(Color.RED);
          }
          // parseFloat throws on a null or non-numeric vendor value. The outer catch then skips
          // the next line, so comments stays the empty list created in onCreate.
          ratingBar.setRating(Float.parseFloat(ratingScoreText));
          comments = cloudResult.getReasons();
        
      } else {
        moreButton.setVisibility(View.GONE);
        LayoutParams p = new LayoutParams(
            LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        descriptionView.setLayoutParams(p);
      }
    } catch (Exception e) {}
    // Risk level "20" restyles the report button purple. This check sits outside the try, so it
    // still applies after an earlier exception.
    if (cloudResult!=null&&cloudResult.getRiskLevel()!=null&&cloudResult.getRiskLevel().equals("20")) {
        reportButton.setBackgroundResource(R.drawable.button_purple_edge_sel);
        reportButton.setTextColor(getResources().getColor(R.color.nq_color_white));
    }
    populateCommentList();
  }

  /**
   * Shows at most the first three comments, so 7 comments give subList(0, 3) and 2 comments give
   * subList(0, 2). A null list hides the list view entirely.
   */
  private void populateCommentList() {
    if( comments!=null) {
      List comments = this.comments;
      int i = comments.size();
      List listItem = comments.subList(0,i<=3?i:3);
      // 设置ListView适配器
      CommentListAdapter commentAdapter = new CommentListAdapter(this, listItem,false);
      commentListView.setAdapter(commentAdapter);
      // 计算ListView大小
      int totalHeight = 0;
      for (int index = 0; index < commentAdapter.getCount(); index++) {
        View view = commentAdapter.getView(index, null,commentListView);
        // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
        // height.
        view.measure(0, 0);
        totalHeight += view.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = commentListView.getLayoutParams();
      params.height = totalHeight
          + (commentListView.getDividerHeight() * (commentAdapter.getCount() - 1));
      commentListView.setLayoutParams(params);
    }
    else {
      commentListView.setVisibility(View.GONE);
    }
  }

  /**
   * Requires a network connection and shows an error toast without one. It passes the package
   * identity and server id to ReportApkActivity and logs a report event.
   */
  final void openReport() {
    if (!DeviceInfo.isNetworkAvailable(this)) {
        Toast.makeText(getApplicationContext(),getString(R.string.SEND_RECEIVE_ERROR),
            Toast.LENGTH_SHORT).show();
        return;
    }
    Intent reportactivity = new Intent();
    reportactivity.setClass(ApkInfoActivity.this, ReportApkActivity.class);
    reportactivity.putExtra("package_name", packageName);
    reportactivity.putExtra("apk_name", appName);
    reportactivity.putExtra("apk_version", versionName);
    reportactivity.putExtra("apk_serverId", serverId);
    
    startActivity(reportactivity);
    LogUtil.log(LogEvents.REPORT_APK,packageName);
  }

  /**
   * Unlike openReport, this method makes no network check; the comment count from the cloud result
   * is passed along with the package identity.
   */
  final void openCommentList() {
    Intent commentListActivity = new Intent();
    commentListActivity.setClass(ApkInfoActivity.this, CommentListActivity.class);
    commentListActivity.putExtra("package_name", packageName);
    commentListActivity.putExtra("apk_name", appName);
    commentListActivity.putExtra("apk_version", versionName);
    commentListActivity.putExtra("apk_serverId", serverId);
    commentListActivity.putExtra("apk_commentNum", commentCount);
    startActivity(commentListActivity);
  }

  /**
   * Dismisses dialogs 3 (rating progress) and 5 (loading progress) in separate try blocks, so a
   * missing dialog does not prevent the other from closing.
   */
  final void dismissProgressDialogs() {
    try {
      dismissDialog(3);
    }catch (Exception e) {
    }
    try {
      dismissDialog(5);
    }catch (Exception e) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must be called before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.apk_info);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    TextView titleView = (TextView) this.findViewById(R.id.activity_name);
    titleView.setText(R.string.app_info);
    
    cloudManager=new CloudManager(getApplicationContext());
    comments = new ArrayList();
    packageManager = getPackageManager();
    
    // Assumes the intent carries extras; without them getExtras returns null and the next line
    // throws.
    Bundle extras = getIntent().getExtras();
    packageName = extras.getString("package_name");
    appName =  extras.getString("apk_name");
    hideUninstallButton = (extras.getBoolean("hide_uninst_btn", false));
    
    bindViews();
    
    PackageManager pm = this.getPackageManager();
    try {
      // If the package is not found, the icon, versionName and versionCode stay unset, and
      // loadAppInfo then queries with null version values.
      PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
      appIcon = packageInfo.applicationInfo.loadIcon(this.getPackageManager()); 
      versionName = packageInfo.versionName;
      
      
      // A null versionName becomes "" so the version label and later requests never carry null.
      versionName = (versionName == null ? "" : versionName);
      versionCode = packageInfo.versionCode + "";
      iconView.setImageDrawable(appIcon);
      nameView.setText(appName);
      versionView.setText(getResources().getString(R.string.version_pre, versionName));
    }catch (NameNotFoundException e) {
        //获取包名信息失败
    }
    
    // 设置动态权限信息
    LinearLayout securityList = (LinearLayout) findViewById(R.id.permissions_section);
    AppSecurityPermissions asp = new AppSecurityPermissions(this,packageName);
    // The permissions section is shown only when at least one permission is listed.
    if (asp.getPermissionCount() > 0) {
      securityList.setVisibility(View.VISIBLE);
      LinearLayout appPermCont = (LinearLayout) securityList.findViewById(R.id.security_settings_list);
      appPermCont.addView(asp.getPermissionsView());
    } else {
       securityList.setVisibility(View.GONE);
    }
    
    loadAppInfo();
  }

  /**
   * Managed dialog ids are 1 for comment, 2 for rating, 3 for rating progress, 4 for uninstall
   * progress and 5 for loading progress. The platform caches each dialog after its first creation,
   * and onPrepareDialog resets dialog 1 on every show.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;

    final ProgressDialog mRatingProgressDialog;
    final ProgressDialog mUninstallProgressDialog;
    final ProgressDialog mLoadAppInfoProgressDialog;
    switch (id) {
    // 评论对话框
    case 1:
      LayoutInflater inflater= getLayoutInflater(); 
      final View getViews3 = inflater.inflate(R.layout.set_comment,null);
      final EditText commentText = (EditText)getViews3.findViewById(R.id.text_comment);
      commentText.setText(null);
      AlertDialog RatingsetterDialog = DialogUtil.createBuilder(this).setTitle(R.string.rating_comment)
          .setView(getViews3)
          .setPositiveButton(R.string.alert_dialog_ok,
              new CommentSubmitListener(this, commentText))
          .setNegativeButton(R.string.alert_dialog_cancel,
              new ApkInfoDialogIgnoreListener(this)).create();
      dialog = RatingsetterDialog;
      break;
      
    // 打分对话框
    case 2:
        LayoutInflater inflater1= getLayoutInflater(); 
        final View getViews = inflater1.inflate(R.layout.set_rating, null);
        final RatingBar ratingsetter = (RatingBar)getViews.findViewById(R.id.rating_setter);
        final TextView ratedes = (TextView)getViews.findViewById(R.id.rating_description);
        // Defaults to 3 stars. If the user has rated before, their stored score is preselected
        // together with the matching description text.
        ratingsetter.setRating(3.0f);
        ratedes.setText(R.string.rating_normal);
        if (!notRatedYet) {
          // userRatingScore is set from sign whenever notRatedYet is false, and it must parse as a
          // float here.
          float rr = Float.parseFloat(ApkInfoActivity.this.userRatingScore);
          ratingsetter.setRating(rr);
          // Maps the score into buckets; for example 3.5 fails "<= 3" but passes "<= 4", so it
          // shows the "good" text, and 0.5 shows "worst".
          if(rr <= 1) {
              ratedes.setText(R.string.rating_worst);
          } else if(rr <= 2) {
              ratedes.setText(R.string.rating_worse);
          } else if(rr <= 3) {
              ratedes.setText(R.string.rating_normal);
          } else if(rr <= 4) {
              ratedes.setText(R.string.rating_good);
          } else if(rr <= 5) {
              ratedes.setText(R.string.rating_best);
          }
        }
        ratingsetter.setOnRatingBarChangeListener(new RatingTextListener(this,ratingsetter, ratedes));
        AlertDialog ratingDialog = DialogUtil.createBuilder(this).setTitle(R.string.rating_title)
            .setView(getViews)
            .setPositiveButton(R.string.alert_dialog_ok,
                new RatingSubmitListener(this, ratingsetter))
            .setNegativeButton(R.string.alert_dialog_cancel,
                new ApkInfoDialogNoOpListener(this)).create();

            dialog = ratingDialog;
      break;
    case 3:
      mRatingProgressDialog = new ProgressDialog(this);
      mRatingProgressDialog.setTitle(getString(R.string.app_name));
      mRatingProgressDialog.setMessage(getString(R.string.cloud_score_rating));
      mRatingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mRatingProgressDialog.setCancelable(true);
      mRatingProgressDialog.setOnCancelListener(new ApkInfoDialogCancelListener(this));
      mRatingProgressDialog.show();
      dialog = mRatingProgressDialog;
      break;

    case 4:
      mUninstallProgressDialog = new ProgressDialog(this);
      mUninstallProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // Cannot be cancelled, so the user cannot leave the uninstall progress by pressing back.
      mUninstallProgressDialog.setCancelable(false);
      mUninstallProgressDialog.setMessage(getString(R.string.package_manager_label_uninstalling));
      mUninstallProgressDialog.show();
      dialog = mUninstallProgressDialog;
      break;
      
    case 5:
      mLoadAppInfoProgressDialog = new ProgressDialog(this);
      mLoadAppInfoProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mLoadAppInfoProgressDialog.setCancelable(true);
      mLoadAppInfoProgressDialog.setOnCancelListener(new ApkInfoCloudCancelListener(this));
      mLoadAppInfoProgressDialog.setMessage(getString(R.string.jallaren_loding_desc));
      mLoadAppInfoProgressDialog.show();
      dialog = mLoadAppInfoProgressDialog;
      break;
    }
    return dialog;
  }

  // 清空评论输入框内容
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // Runs on every showDialog, clearing the comment box because the managed dialog object is
    // reused.
    switch (id) {
    // 评论对话框
    case 1:
      EditText commentText = (EditText) dialog.findViewById(R.id.text_comment);
      commentText.setText(null);
      break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without adding any items.
    return true;
  }
  
  @Override  
  protected void onDestroy() {
    // Releases the cloud manager and drops the reference so nothing uses it after destruction.
    super.onDestroy();
    if(cloudManager!=null){
      cloudManager.release();
      cloudManager=null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Consumes every menu selection without acting on it.
    return true;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // 通过反射获取应用占用空间
    try {
      // getPackageSizeInfo is found by reflection. Any failure is only printed, and the size text
      // then keeps its layout value.
      Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,IPackageStatsObserver.class);
      getPackageSizeInfo.invoke(packageManager, packageName, new PackageSizeObserver(this,cacheSizeView));
    } catch (Exception e) {
        e.printStackTrace();
    }
    iconView.requestFocus();
    iconView.setFocusableInTouchMode(true);
    try {
        // If the package has disappeared, for example after an uninstall, the activity finishes.
        applicationInfo = packageManager.getApplicationInfo(packageName, 1);
    } catch (NameNotFoundException e) {
        finish();
    }
    // The comment button is purple only after the user has rated, and grey otherwise.
    commentButton.setTextColor(isRatedByUser ? 
        getResources().getColor(R.color.nq_color_purple): Color.GRAY);
    updateDescriptionToggle();
    }
}
