/*
 * Static dispatcher that maps integer transaction types to TransactionProcessor subclasses and
 * starts them. startProcessor and its wrappers check the network, prime SmsRegisterManager for
 * types 9 and 11, stop the payment service and start a fresh processor. runProcessorWithFlag
 * chains processors, copying state from the sender or the current one. Every path shares the
 * static currentProcessor, lastProcessor, currentActivity, processorReady, lastArg and
 * processorType. saveState copies type and arg into ChargeConfig, and restoreState starts them
 * again.
 */
package com.jallaren.antivirus.blocklist;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.charge.AvdbDownloadProcessor;
import com.jallaren.antivirus.charge.CardActivateProcessor;
import com.jallaren.antivirus.charge.CardActivateTask;
import com.jallaren.antivirus.charge.CardChargeProcessor;
import com.jallaren.antivirus.charge.ChargeBaseProcessor;
import com.jallaren.antivirus.charge.ChargeTask;
import com.jallaren.antivirus.charge.ChargeWaitProcessor;
import com.jallaren.antivirus.charge.SimpleChargeFlow;
import com.jallaren.antivirus.charge.DownloadProcessor;
import com.jallaren.antivirus.charge.DownloadProcessor2;
import com.jallaren.antivirus.charge.EmptyProcessor;
import com.jallaren.antivirus.charge.ExchangeProcessor;
import com.jallaren.antivirus.charge.FeedbackProcessor;
import com.jallaren.antivirus.charge.FlagProcessor;
import com.jallaren.antivirus.charge.NotificationProcessor;
import com.jallaren.antivirus.charge.PerChargePointsMallProcessor;
import com.jallaren.antivirus.charge.PhoneNumProcessor;
import com.jallaren.antivirus.charge.PointsMallConsumptionProcessor;
import com.jallaren.antivirus.charge.PointsMallProcessor;
import com.jallaren.antivirus.charge.RegistProcessor;
import com.jallaren.antivirus.charge.ServiceConnectProcessor;
import com.jallaren.antivirus.charge.SmsBlackWhiteProcessor;
import com.jallaren.antivirus.charge.SmsBlacklistUpdateProcessor;
import com.jallaren.antivirus.charge.TrafficSmsProcessor;
import com.jallaren.antivirus.charge.TransactionProcessor;
import com.jallaren.antivirus.charge.UninstallConnProcessor;
import com.jallaren.antivirus.charge.UploadProcessor;
import com.jallaren.antivirus.charge.UserInfoProcessor;
import com.jallaren.antivirus.charge.VirusDbAutoUpdateProcessor;
import com.jallaren.antivirus.charge.VirusDbManualUpdateProcessor;
import com.jallaren.antivirus.charge.VirusDbUpdatePromptProcessor;
import com.jallaren.antivirus.charge.ReferrerProcessor;
import com.jallaren.antivirus.control.ProtectionManager;
import com.jallaren.antivirus.payment.ChargesListener;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.payment.PaymentService;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.jallaren.antivirus.store.points.PointsOperation;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

public class ChargeManager {

	/**
	 * Processor last started with an activity. It is the state source when no sender is given, and
	 * restoreProcessor and setActive act on it.
	 */
	private static TransactionProcessor currentProcessor = null;

	/**
	 * Every started processor lands here, activity or not; continueProcessor cancels it.
	 */
	private static TransactionProcessor lastProcessor = null;

	private static BaseActivity currentActivity;
	/**
	 * One-shot: restoreState sets it false, the next created processor on a MultiChargesActivity
	 * gets setActive(false), and creation resets it to true.
	 */
	public static boolean processorReady = true;
	
	/**
	 * Attached to processors started through startProcessorInternal; also told to checkPayment
	 * when types 9, 45 or 11 fail offline.
	 */
	private static ChargesListener paymentListener = null;
	
	/**
	 * Saved by saveState; startProcessor updates it only for arg >= 0, runProcessorWithFlag
	 * always.
	 */
	private static int lastArg = 0;
	
	/**
	 * Set even when startProcessor bails out offline, so saveState records the attempted type.
	 */
	public static int processorType = 9;
	/**
	 * Read only by type 200; startProductProcessor sets it and it is never cleared.
	 */
	private static PointsProduct product;

	// creates the processor for a transaction type; unknown types get the default processor
	private static TransactionProcessor createProcessor(BaseActivity activity, Context context, int type, boolean userCmd, int arg, boolean init) {
		TransactionProcessor tp = null;
		// userCmd and arg are not used here. For example, type 46 gives PointsMallProcessor, 200
		// gets product plus PointsMall2.handler, and an unlisted 5 falls to FlagProcessor.
		switch (type) {
		case 2:
			tp = new CardChargeProcessor(activity, context);
			break;
		case 9:
			tp = new UserInfoProcessor(activity, context);
			break;
		case 10:
			tp = new EmptyProcessor(activity, context);
			break;
		case 11:
			tp = new ChargeTask(activity, context);
			break;
		case 12:
			tp = new ChargeBaseProcessor(activity, context);
			break;
		case 13:
			tp = new DownloadProcessor(activity, context);
			break;
		case 15:
			tp = new CardActivateProcessor(activity, context);
			break;
		case 16:
			tp = new VirusDbAutoUpdateProcessor(activity, context);
			break;
		case 17:
			tp = new NotificationProcessor(activity, context);
			break;
		case 18:
			tp = new UninstallConnProcessor(activity, context);
			break;
		case 19:
			tp = new CardActivateTask(activity, context);
			break;
		case 20:
			tp = null;
			break;
		case 21:
			tp = null;
			break;
		case 22:
			tp = new ExchangeProcessor(activity, context);
			break;
		case 27:
			tp = null;
			break;
		case 30:
			tp = new PhoneNumProcessor(activity, context);
			break;
		case 32:
			tp = new TrafficSmsProcessor(activity, context);
			break;
		case 35:
			tp = new SimpleChargeFlow(activity, context);
			break;
		case 36:
			tp = new ReferrerProcessor(activity, context);
			break;
		case 37:
			tp = new ChargeWaitProcessor(activity, context);
			break;
		case 38:
			tp = new SmsBlackWhiteProcessor(activity, context);
			break;
		case 40:
			tp = new VirusDbManualUpdateProcessor(activity, context);
			break;
		case 43:
			tp = new ServiceConnectProcessor(activity, context);
			break;
		case 44:
			tp = new RegistProcessor(activity, context);
			break;
		case 45:
			tp = new UploadProcessor(activity, context);
			break;
		case 46:
			tp = new PointsMallProcessor(activity, context);
			break;
		case 47:
			tp = new FeedbackProcessor(activity, context);
			break;
		case 100:
			tp = new DownloadProcessor2(activity, context);
			break;
		case 101:
			tp = new SmsBlacklistUpdateProcessor(activity, context);
			break;
		case 200:
			tp = new PointsMallConsumptionProcessor(activity, context, product, PointsMall2.handler);
			break;
		case 201:
			tp = new VirusDbUpdatePromptProcessor(activity, context, PointsMall2.handler);
			break;
		case 202:
			tp = new AvdbDownloadProcessor(activity, context, PointsMall2.handler);
			break;
		case 203:
			tp = new PerChargePointsMallProcessor(activity, context);
			break;
		default:
			tp = new FlagProcessor(activity, context);
			break;
		}
		// Types 20, 21 and 27 give null. The throw is caught at once, so it only logs a stack
		// trace and the method goes on.
		if (tp == null) {
			try {
				throw new Exception("unknown processor");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A non-null activity becomes current before the processor starts, so getActivity and
		// restoreProcessor see it.
		if (activity != null)
		currentActivity = activity;
		// init clears the charge selection; restoreProcessor passes false to keep it.
		if (init) {
			tp.clearChargeSelection();
		}
		return tp;
	}

	/**
	 * Re-runs a type with currentProcessor as the state source and currentActivity as both
	 * activity and context, keeping the charge selection.
	 */
	public static void restoreProcessor(int type, boolean userCmd, int arg) {
		runProcessorWithFlag(currentProcessor, currentActivity, currentActivity, type, userCmd, arg, false);
	}

	public static void runProcessor(TransactionProcessor sender, BaseActivity activity, Context context, int type, int arg) {
		runProcessorWithFlag(sender, activity, context, type, false, arg);
	}

	public static void runProcessorWithFlag(TransactionProcessor sender, BaseActivity activity, Context context, int type, boolean userCmd, int arg) {
		runProcessorWithFlag(sender, activity, context, type, userCmd, arg, true);
	}

	/**
	 * Chain step: it skips the network check and payment-listener hookup that
	 * startProcessorInternal performs.
	 */
	private static void runProcessorWithFlag(TransactionProcessor sender, BaseActivity activity, Context context, int type, boolean userCmd, int arg, boolean init) {

		TransactionProcessor tp = createProcessor(activity, context, type, userCmd, arg, init);
		if (!processorReady && activity instanceof MultiChargesActivity) {
			tp.setActive(processorReady);
		}
		processorReady = true;

		// Both null only logs; the new processor then starts with no copied state.
		if (sender == null && activity == null) {
			try {
				throw new Exception("wrong procssor start");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// An explicit sender wins. Otherwise currentProcessor is copied, but only when an activity
		// is given.
		if (sender != null)
		sender.copyStateTo(tp);
		else if (activity != null && currentProcessor != null)
		currentProcessor.copyStateTo(tp);

		lastArg = arg;
		processorType = type;
		// Activity-less chains never replace the processor an activity is tracking.
		if (activity != null) {
			currentProcessor = tp;
		}

		lastProcessor = tp;

		tp.start2(type, userCmd, arg);
	}

	public static void setPaymentListener(ChargesListener listener) {
		paymentListener = listener;
	}

	public static void clearPaymentListener() {
		paymentListener = null;
	}

	public static void setActivity(BaseActivity activity) {
		currentActivity = activity;
	}

	/**
	 * Shared entry for the public start methods. Offline, it finishes the event, notifies the
	 * listener for 9/45/11 and the activity, and starts nothing.
	 */
	private static void startProcessor(BaseActivity activity, Context context, int type, int arg) {

		if (activity != null) {
			// All later steps, including processor creation, use the application context.
			context = activity.getApplicationContext();
		}

		processorType = type;
		if (!DeviceInfo.isNetworkAvailable(context)) {
			ProtectionManager.getInstance(context).finishEvent(type);

			if (activity != null) {
				Toast.makeText(activity, activity.getString(
				R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_SHORT).show();
			}

			// failed when wait for send
			if ((type == 9 || type == 45 || type == 11) && paymentListener != null) {
				paymentListener.checkPayment();
			}

			if (activity != null) {
				activity.onSyncDone();
			}
		} else {
			// A negative arg, such as -1, leaves lastArg and the retry count unchanged.
			if (arg >= 0) {
				lastArg = arg;
			}

			// Example: type 9 with arg 2 sets result code 9, retry count 2 and needResend; type 11
			// sets needReconfirm instead.
			if (type == 9 || type == 11) {
				SmsRegisterManager smon = SmsRegisterManager.getInstance(context);

				smon.setResultCode(type);

				if (arg >= 0)
				smon.setRetryCount(arg);

				if (type == 9) {
					smon.setNeedResend(true);
				} else {
					smon.setNeedReconfirm(true);
				}
			}

			// Without an activity, a running payment service is left alone.
			if (activity != null){
				stopPaymentService(activity.getApplicationContext());
			}

			startProcessorInternal(activity, context, type, arg);
		}
	}

	/**
	 * Type 11 with the given arg; the three methods below all start type 9 the same way.
	 */
	public static void startProcessorWithFlag(BaseActivity activity, Context context, int arg) {
		startProcessor(activity, context, 11, arg);
	}

	public static void startProcessorWithRequest(BaseActivity activity, Context context, int arg) {
		startProcessor(activity, context, 9, arg);
	}

	public static void startProcessorFallback(BaseActivity activity, Context context, int arg) {
		startProcessor(activity, context, 9, arg);
	}

	public static void startProcessorWithRetry(BaseActivity activity, Context context, int arg) {
		startProcessor(activity, context, 9, arg);
	}
	
	/**
	 * Sets pointsAction to Get_product, then starts type 46 with arg 0.
	 */
	public static void startGetProductProcessor(BaseActivity activity, Context context) {
		PointsMall2.pointsAction = PointsOperation.Get_product;
		startProcessorByType(activity, context, 46);
	}
	public static void startProductProcessor(BaseActivity activity, Context context, PointsProduct p, int arg) {
		PointsMall2.pointsAction = PointsOperation.Pay_product;
		// Must be set before startProcessor, since createProcessor reads it for type 200.
		product = p;
		startProcessor(activity, context, 200, arg);
	}

	public static void startNewProcessor(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 19);
	}

	/**
	 * With no activity, the toast and onSyncDone are skipped and the processor starts with userCmd
	 * true.
	 */
	public static void startDefaultProcessor(Context context) {
		startProcessorByType(null, context, 37);
	}

	/**
	 * arg 0 resets lastArg and, for types 9 and 11, the retry count.
	 */
	public static void startProcessorByType(BaseActivity activity, Context context, int type) {
		startProcessor(activity, context, type, 0);
	}

	/**
	 * Fresh start: no state is copied from another processor.
	 */
	private static void startProcessorInternal(BaseActivity activity, Context context, int type, int arg) {

		TransactionProcessor tp = createProcessor(activity, context, type, false, arg, true);
		if (!processorReady && activity instanceof MultiChargesActivity) {
			tp.setActive(processorReady);
		}
		processorReady = true;

		// set new processor listener
		if (paymentListener != null) {
			tp.setPaymentService(paymentListener);
		}

		lastProcessor = tp;

		if (activity != null) {
			currentProcessor = tp;

			// userCmd is false with an activity and true without one.
			tp.start2(type, false, arg);
		} else {
			tp.start2(type, true, arg);
		}
	}

	public static TransactionProcessor getCurrentProcessor() {
		return currentProcessor;
	}

	public static BaseActivity getActivity() {
		return currentActivity;
	}

	public static ChargeManager getInstance() {
		return null;
	}

	/**
	 * false finishes currentProcessor if any; true does nothing.
	 */
	public void setActive(boolean active) {
		if (!active) {
			if (currentProcessor != null)
			currentProcessor.finish();
		}
	}

	public static void stopPaymentService(Context context) {

		// Without a current action there is no service to stop; otherwise it starts the service
		// with destroy=true, and any failure is only logged.
		if (PaymentService.currentAction != null) {
			try {
				Intent paymentIntent = new Intent(PaymentService.currentAction);
				paymentIntent.putExtra("destroy", true);
				context.startService(paymentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void restoreState(BaseActivity activity, Context context) {

		// Makes the resumed processor start inactive when it belongs to a MultiChargesActivity.
		// Before any saveState, type 9 with arg 0 is used.
		processorReady = false;
		startProcessor(activity, context, ChargeConfig.lastType, ChargeConfig.lastArg);

	}

	public static void saveState() {
		ChargeConfig.lastArg = lastArg;
		ChargeConfig.lastType = processorType;
	}

	public static void startProcessor17(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 17);
	}

	public static void continueProcessor() {
		// Cancels the most recently started processor, whichever path started it.
		if (lastProcessor != null) {
			lastProcessor.cancel();
		}
	}

	public static void startProcessor18(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 18);

	}
	
	public static void startProcessor2(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 2);

	}

	public static void startProcessor30(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 30);

	}

	public static void startProcessor16(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 16);
	}

	public static void startProcessor40(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 40);
	}

	public static void startProcessor11(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 11);
	}

	public static void startProcessor22(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 22);
	}

	public static void startProcessor10(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 10);
	}

	public static void startProcessor38(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 38);
	}
	
	public static void startProcessor35(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 35);
	}

	public static void startProcessor43(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 43);
	}

	public static void startProcessor44(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 44);
	}

	public static void startProcessor47(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 47);
	}

	public static void startProcessor32(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 32);
	}
	
	public static void startProcessor45(BaseActivity activity, Context context) {
		startProcessorByType(activity, context, 45);
	}
	/** The daily data refresh (FreeDataCheckTask): the user-information update, type 15. */
	public static void checkFreeData(BaseActivity activity, Context context) {
		// In createProcessor, type 15 is CardActivateProcessor.
		startProcessorByType(activity, context, 15);
	}

	public static void startProcessor37(BaseActivity activity, Context context) {
		// Same type as startDefaultProcessor, but with an activity, so user feedback and
		// currentProcessor apply.
		startProcessorByType(activity, context, 37);
	}
}
