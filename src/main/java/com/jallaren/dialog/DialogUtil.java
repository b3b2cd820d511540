/*
 * Static helpers that build and show AlertDialogs. Every builder comes from createBuilder, which
 * attaches a listener that swallows the search key. The variants differ in three ways: the message
 * is a resource id or text, the title is a resource id or a string, and there are one or two
 * buttons. Some return the dialog and some only show it. One progress dialog is held in a static
 * field that showProgress and dismissProgress share.
 */
package com.jallaren.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * Non-null from showProgress until dismissProgress. Cancelling with the back key leaves it
	 * set, so later showProgress calls do nothing until dismissProgress runs.
	 */
	private static android.app.ProgressDialog progressDialog;

	public static AlertDialog.Builder createBuilder(Context context) {
		return new AlertDialog.Builder(context).setOnKeyListener(new DialogKeyListener());
	}

	public static AlertDialog showConfirmDialog(Context context,
			String message, int title, int okText, int cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Returns the shown dialog so the caller can dismiss it later.
		return showAndReturnConfirmDialog(context, message, title, okText, cancelText, okListener, cancelListener);
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showProgress create a new dialog.
			progressDialog = null;
		}
	}

	public static void showProgress(Activity activity, String title, String msg) {
		if (progressDialog == null) {
			// Shown as indeterminate, with no fixed progress value.
			progressDialog = ProgressDialog.show(activity, title, msg, true);
			progressDialog.setCancelable(true);
		}
	}

	public static void showResMessage(Context c, int message, int title, int ok) {
		// Resolves the string resource first, and the button has no click listener, so a press
		// only closes the dialog.
		showPositiveDialog(c, c.getString(message), title, ok, null, null);
	}

	public static void showResConfirmDialog(Context c, int msg, int title,
			int ok, int cancel, DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener l2) {
		buildAndShowConfirmDialog(c, c.getString(msg), title, ok, cancel, l, l2);
	}

	public static void showTextMessage(Context c, CharSequence message,
			int title, int ok) {
		showPositiveDialog(c, message, title, ok, null, null);
	}

	public static void showTextConfirmDialog(Context c, CharSequence message,
			int title, int ok, int cancel, DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener l2) {
		buildAndShowConfirmDialog(c, message, title, ok, cancel, l, l2);
	}

	private static void showPositiveDialog(Context c, CharSequence message,
			int title, int ok, DialogInterface.OnClickListener l,
			DialogInterface.OnKeyListener keyListener) {
		AlertDialog.Builder builder = createBuilder(c);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ok, l);
		// Passing null here replaces the search-key listener that createBuilder attached.
		builder.setOnKeyListener(keyListener);

		builder.show();
	}

	/**
	 * Same as showPositiveDialog, except the title is given as text rather than a resource id.
	 */
	private static void showTitledPositiveDialog(Context c,
			CharSequence message, CharSequence title, int ok,
			DialogInterface.OnClickListener l,
			DialogInterface.OnKeyListener keyListener) {
		AlertDialog.Builder builder = createBuilder(c);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ok, l);
		builder.setOnKeyListener(keyListener);

		builder.show();
	}

	public static void showSimpleTitledDialog(Context c, String message,
			String title, int ok, DialogInterface.OnClickListener l) {
		showTitledPositiveDialog(c, message, title, ok, l, null);
	}

	public static void showSimplePositiveDialog(Context c, String message,
			int title, int ok, DialogInterface.OnClickListener l) {
		showPositiveDialog(c, message, title, ok, l, null);
	}

	/**
	 * Returns a dialog that is created but not shown, so the caller must call show(). It keeps the
	 * search-key listener from createBuilder.
	 */
	public static AlertDialog createPositiveDialog(Context c, int message,
			int title, int ok) {
		AlertDialog.Builder builder = createBuilder(c);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ok, null);
		return builder.create();
	}

	public static AlertDialog showAndReturnConfirmDialog(Context c, CharSequence message,
			int title, int ok, int cancel, DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener l2) {
		AlertDialog.Builder builder = createBuilder(c);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ok, l);
		builder.setNegativeButton(cancel, l2);

		// builder.show() creates and displays the dialog in one step and returns it.
		return builder.show();
	}

	public static void showStringConfirmDialog(Context c, String message,
			int title, int ok, int cancel, DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener l2) {
		buildAndShowConfirmDialog(c, message, title, ok, cancel, l, l2);
	}

	/**
	 * Same as showAndReturnConfirmDialog, but the dialog is not returned to the caller.
	 */
	private static void buildAndShowConfirmDialog(Context c, CharSequence message,
			int title, int ok, int cancel, DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener l2) {
		AlertDialog.Builder builder = createBuilder(c);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(ok, l);
		builder.setNegativeButton(cancel, l2);

		builder.show();
	}
}
