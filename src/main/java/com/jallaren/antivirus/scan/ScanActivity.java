/*
 * Runs a full, quick or custom virus scan and shows its live progress. onCreate reads the scan
 * type, takes any custom file selection, starts the runner animations and calls startScan.
 * startScan resets the counters, starts a ScanWorkerThread and schedules a ScanTickTask every 250
 * ms. The engine reports back through the ScanObserver callbacks, which update volatile counters
 * and flags from other threads. updateProgress redraws the bar, time and counts from those fields
 * and counts four calls as one second. Static fields such as scanEngine, lock and the counters are
 * shared with other classes and outlive the activity.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.common.ScanStatsStore;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.datetime.DateUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.Vector;

public class ScanActivity extends Activity implements Animation.AnimationListener, ScanObserver
{
	/**
	 * Static, so only one engine is referenced at a time; startEngine destroys the previous one
	 * before creating a new one.
	 */
	public static ScanEngine scanEngine = null;
	public static boolean cloudSucceeded = false;
	public static volatile int scannedCount = 0;
	public static volatile int elapsedSeconds = 0;
	/**
	 * startEngine calls notify on this monitor after starting the engine, waking one thread that
	 * waits on it.
	 */
	public static Object lock = new Object();
	/**
	 * Reset in startScan; stopScan opens ScanResult and finishes only while this is false.
	 */
	public static boolean finishedNormally = false;
	private ProgressBar progressBar;
	private TextView itemText;
	private TextView timeText;
	private TextView countText;
	private TextView virusText;
	private TextView riskText;
	boolean stopping;
	Timer timer;
	private int riskCount;
	private TextView stopText;
	Context appContext;
	LinkedHashSet customFiles;
	boolean customFilter;
	volatile int virusCount;
	volatile String currentItem;
	volatile int tickCounter;
	View leftRunView;
	View rightRunView;
	Animation leftAnim;
	Animation rightAnim;
	/**
	 * 1 is a full scan, 2 a quick scan and 3 a custom scan, as the titles in onCreate show.
	 */
	int scanType = 2;
	private final int TIMER_INTERVAL = 250;
	/**
	 * Starting at MAX_VALUE makes the int sum totalFiles + totalPending wrap to -2, so until real
	 * totals are set the bar stays at 0.
	 */
	int totalFiles = Integer.MAX_VALUE;
	int totalPending = Integer.MAX_VALUE;
	int totalItems = 0;
	int fakeProgress = 0;
	int animStep = 0;
	int animSteps = 3;
	int stepSize = 0;
	boolean scanEnded = false;
	boolean riskTallied = false;
	boolean fakeDone = false;
	boolean cloudScanning = false;
	boolean cloudWaiting = false;
	final Handler handler = new ScanFinishHandler(this);
	
	/**
	 * Returns true when any virus entry's packageName equals the app's group name, ignoring case;
	 * null inputs give false.
	 */
	private boolean hasVirusEntry(Vector virusEntries, AppScanResult appScanResult)
	{
		if (virusEntries == null || appScanResult == null
				|| appScanResult.getGroupName() == null) return false;
		Iterator iter = virusEntries.iterator();
		while (iter.hasNext())
		{
			ResultEntry entry = (ResultEntry)iter.next();

			if (entry.packageName != null
					&& entry.packageName.equalsIgnoreCase(appScanResult.getGroupName()))
				return true;
		}
		return false;
	}
	
	private void startScan()
	{
		LogWriter.write(100, "", getFilesDir().getPath());
		
		stopText.setText(getString(R.string.label_cancel_scaning));
		finishedNormally=false;
		cloudWaiting = true;
		cloudScanning = false;
		cloudSucceeded = false;
		scannedCount = 0;
		elapsedSeconds = 0;

		itemText.setText(R.string.scaning_prepare);
		Thread helperThread = new ScanWorkerThread(this);
		helperThread.start();
		cloudSucceeded = false;
		scannedCount = 0;
		virusCount = 0;
		riskCount = 0;
		currentItem = null;
		elapsedSeconds = 0;
		
		// Cancels any earlier timer so only one tick task drives the screen.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// First tick after 1 ms, then every TIMER_INTERVAL.
		timer.scheduleAtFixedRate(new ScanTickTask(this), 1,
				TIMER_INTERVAL);
	}
	
	/**
	 * Saves a stats record with cancel tag "1" and the current end time, then clears the stats. It
	 * is synchronized on the class.
	 */
	static synchronized void uploadScanStats(Context context)
	{
		ScanStatsStore statsStore = new ScanStatsStore(context);

		statsStore.setCloudCancelTag("1");
		statsStore.setCloudEndTime(DateUtil.nowDateTimeString());

		statsStore.writeRecord();
		statsStore.clearStats();
	}
	
	/**
	 * Stops the periodic scanner, the background controller and any earlier engine, then starts a
	 * new engine. Custom files and the filter are passed only for type 3. A setup exception is
	 * printed, and notify still runs afterwards.
	 */
	@SuppressWarnings("unchecked")
	static synchronized void startEngine(Context ctx, ScanObserver observer, Handler h, int scanType,
			boolean customFilter, LinkedHashSet customFiles)
	{
		synchronized (lock)
		{
			if (PeriodScanner.scanner != null)
			{
				PeriodScanner.scanner.setRunning(false);
				PeriodScanner.scanner = null;
			}
			if (BackgroundScanHandler.mScanController != null)
			{
				BackgroundScanHandler.mScanController.setRunning(false);
				BackgroundScanHandler.mScanController = null;
			}
			if (scanEngine != null)
			{
				scanEngine.destroy();
				scanEngine = null;
			}
			scanEngine = new ScanEngine(ctx);
			try
			{
				scanEngine.setRunning(true);
				scanEngine.setObserver(observer, h);
				scanEngine.setScanType(scanType);
				if (scanType == 3)
				{
					scanEngine.setCustomFiles(customFiles);
					scanEngine.setCustomFilter(customFilter);
				}
				scanEngine.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			lock.notify();
		}
	}
	
	/**
	 * The stopping flag makes this run once. It cancels the timer, tells the engine to stop and
	 * starts a ScanCountThread.
	 */
	final void stopScan()
	{
		if (!stopping)
		{
			stopping = true;
			LogWriter.write(101, "", getFilesDir().getPath());
			if (timer != null)
			{
				timer.cancel();
			}
			if (scanEngine != null)
			{
				scanEngine.setRunning(false);
			}
			Thread t = new ScanCountThread(this);
			t.start();
			if(!finishedNormally)
			{
				startActivity(new Intent(this, ScanResult.class));
				finish();
			}
			if(cloudScanning)
			{
				LogUtil.log(LogEvents.CLOUD_SCAN_CANCELLED);
			}
		}
	}
	/**
	 * Before the scan ends, the bar is (scannedCount + fakeProgress) * 100 / (totalFiles +
	 * totalPending + totalItems). For example, totals 50, 30 and 240 with 40 scanned give
	 * 40*100/320 = 12. Once 80 are scanned, fakeProgress grows by 240/120 = 2 per tick, capped at
	 * 240.
	 */
	public void updateProgress()
	{
		if (!stopping)
		{
			// timer not precise, compensate by a 4 multiple timer
			tickCounter++;
			if (tickCounter == 4)
			{
				elapsedSeconds++;
				tickCounter = 0;
			}
			
			int p1, p2;
			if (!scanEnded)
			{
				if ((totalFiles + totalPending + totalItems) > 0)
				{
					progressBar.setProgress((scannedCount
							+ fakeProgress)
							* 100
							/ (totalFiles + totalPending + totalItems));
					
				}
				else
				{
					progressBar.setProgress(0);
				}
				if (scannedCount >= (totalFiles + totalPending))
				{
					fakeProgress += (totalItems / 120);
					if (fakeProgress > totalItems)
					{
						fakeProgress = totalItems;
					}
				}
			}
			else
			{
				// stepSize is fixed on the first tick after the end. From fakeProgress 40 and
				// totalItems 240 it is 50, giving 90, 140 and 190 over three ticks, and the fourth
				// tick snaps to 240 and sets fakeDone.
				if (stepSize == 0)
				{
					stepSize = (totalItems - fakeProgress) / 4;
				}
				if (animStep < animSteps)
				{
					fakeProgress += stepSize;
					animStep++;
				}
				
				else
				{
					fakeProgress = totalItems;
					fakeDone = true;
				}
				if ((totalFiles + totalPending + totalItems) != 0)
				{
					progressBar.setProgress((scannedCount
							+ fakeProgress)
							* 100
							/ (totalFiles + totalPending + totalItems));
				}
				else
				{
					progressBar.setProgress(100);
				}
			}
			if (cloudScanning)
			{
				cloudWaiting = false;
				itemText.setText(R.string.scan_clouding);
				stopText.setText(getString(R.string.label_cancel_cloud_scaning));
			}
			else if ((currentItem != null) && (currentItem.length() > 1))
			{
				CharSequence text = TextUtils.ellipsize(getResources().getString(
						R.string.scaning_item)
						+ " " + currentItem, itemText.getPaint(),
						itemText.getWidth() - itemText.getPaddingLeft()
								- itemText.getPaddingRight(), TextUtils.TruncateAt.MIDDLE);
				itemText.setText(text);
			}
			
			// update UI elements
			p1 = elapsedSeconds / 60;
			p2 = 0;
			if (p1 >= 60)
			{
				p2 = p1 / 60;
				p1 = p1 % 60;
			}
			int p3 = elapsedSeconds % 60;
			String h = "0" + p2;
			String m;
			String s;
			if (p1 > 9)
			{
				m = p1 + "";
			}
			else
			{
				m = "0" + p1;
			}
			if (p3 > 9)
			{
				s = p3 + "";
			}
			else
			{
				s = "0" + p3;
			}
			String text = getResources().getString(R.string.scaning_time) + " " + h + ":" + m + ":"
					+ s;
			timeText.setText(text);
			
			text = getResources().getString(R.string.scaning_done_count) + " " + scannedCount;
			countText.setText(text);
			if (scanEnded)
			{
				// riskTallied makes this tally run only once. Levels 30 and 20 count as risks and
				// 10 as viruses; a null level becomes 40 and counts nothing. Apps already listed
				// in virusItems are not counted again.
				if (scanEngine != null && !riskTallied)
				{
					riskTallied = true;
					ArrayList appResults = scanEngine.appItems;
					Vector virusEntries = scanEngine.virusItems;
					if (appResults != null)
					{
						Iterator iter = appResults.iterator();
						while (iter.hasNext())
						{
							AppScanResult appScanResult = (AppScanResult)iter.next();
							String riskValue = appScanResult.getRiskLevel();
							int i = riskValue != null ? Integer.parseInt(riskValue) : 40;

							switch (i)
							{
							case 30:
							case 20:
								if (!hasVirusEntry(virusEntries, appScanResult))
								{
									riskCount++;
								}
								break;
							case 10:
								if (!hasVirusEntry(virusEntries, appScanResult))
								{
									virusCount++;
								}
								break;
							}
						}
					}
				}
			}
			text = getResources().getString(R.string.scaning_risk_count) + " " + riskCount;
			riskText.setText(text);
			// The warning colours are set only once a count passes zero and are never switched
			// back.
			if (riskCount > 0)
			{
				riskText.setTextColor(getResources().getColor(R.color.security_report_yellow));
			}
			text = getResources().getString(R.string.scaning_virus_count) + " " + virusCount;
			virusText.setText(text);
			if (virusCount > 0)
			{
				virusText.setTextColor(Color.RED);
			}
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.reportEvent(this, "病毒扫描", 1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = getApplicationContext();
		TextView tv;
		Intent i = getIntent();
		scanType = i.getIntExtra("type", 2);
		tv = (TextView)findViewById(R.id.activity_name);
		stopText =  (TextView)findViewById(R.id.scan_stop_text);
		// Copies the file manager's selection, then clears the shared selection and keepSelection,
		// so one selection feeds only one scan.
		if (scanType == 3)
		{
			customFiles = new LinkedHashSet();
			customFiles.addAll(FileManagerActivity.selectedFiles);
			customFilter = FileManagerActivity.keepSelection;
			FileManagerActivity.selectedFiles.clear();
			FileManagerActivity.keepSelection = false;
			tv.setText(R.string.scan_type_cumstom);
		}
		else if (scanType == 1)
		{
			tv.setText(R.string.scan_type_all);
		}
		else if (scanType == 2)
		{
			tv.setText(R.string.scan_type_quick);
		}
		progressBar = (ProgressBar)findViewById(R.id.scan_progress);
		progressBar.setProgress(0);
		
		itemText = (TextView) findViewById(R.id.scaning_item);
		timeText = (TextView) findViewById(R.id.scaning_time);
		countText = (TextView) findViewById(R.id.scaned_item_num);
		virusText = (TextView) findViewById(R.id.scaned_virus_num);
		riskText = (TextView) findViewById(R.id.scaned_risk_num);
		findViewById(R.id.scan_stop).setOnClickListener(new ScanCancelClickListener(this));
		
		leftAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.run_left_to_right);
		rightAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.run_right_to_left);
		leftAnim.setInterpolator(new LinearInterpolator());
		rightAnim.setInterpolator(new LinearInterpolator());
		leftRunView = findViewById(R.id.img_scan_run_left);
		rightRunView = findViewById(R.id.img_scan_run_right);
		leftRunView.setAnimation(leftAnim);
		rightRunView.setAnimation(rightAnim);
		leftAnim.setAnimationListener(this);
		rightAnim.setAnimationListener(this);
		leftAnim.start();
		rightAnim.start();
		
		// Called last, so every view is bound before the worker thread and timer start touching
		// them.
		startScan();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs only while an engine exists. It blocks further updates, cancels the timer and drops
		// pending message 1, but does not stop the engine.
		if (scanEngine != null)
		{
			stopping = true;
			if (timer != null)
			{
				timer.cancel();
			}
			if (handler != null)
			{
				handler.removeMessages(1);
			}
		}
		Logger.reportEvent(this, "病毒扫描", 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back always goes through stopScan and is consumed.
			stopScan();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onScanBegin()
	{
		
		// The progress thread is not started once stopping is set.
		if (!this.stopping)
		{
			Thread t = new ScanProgressThread(this);
			t.start();
		}
	}

	@Override
	public void onScanCloud()
	{
		cloudScanning = true;
		cloudWaiting = true;
	}

	@Override
	public void onScanCloudDone(int errorCode)
	{
		// Only error code 0 counts as a cloud success.
		if (errorCode == 0) cloudSucceeded = true;
		else
			cloudSucceeded = false;
	}

	@Override
	public void onScanEnd()
	{
		Logger.logDebug("Scan Engine Log", "Scan End");
		scanEnded = true;
	}
	
	@Override
	public void onScanErr(int errCode)
	{
		Logger.logDebug("Scan Engine Log", "Scan Error:" + (new Integer(errCode)).toString());
		// An error also sets scanEnded, so the bar runs the same finishing steps as a normal end.
		scanEnded = true;
	}
	
	@Override
	public void onScanFiles()
	{
	}
	
	@Override
	public void onScanItem(int scanType, String zoneName, String resultName, boolean hasVirus, boolean isCloudSafe)
	{
		// This parameter shadows the scanType field: type 1 shows the zone name and other types
		// show the result name. An item with a virus raises virusCount instead of scannedCount.
		if (scanType == 1)
		{
			currentItem = zoneName;
		}
		else
		{
			currentItem = resultName;
		}
		if (hasVirus)
			virusCount++;
		else
			scannedCount++;
	}
	
	
	@Override
	public void onScanPackage()
	{
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
