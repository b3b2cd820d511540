/*
 * Copies five bundled raw data files into the app's files directory, each only when no file of
 * that name exists yet, so existing copies are never overwritten. The copies run in a fixed order,
 * and an exception from one leaves the later files uncopied; IOException goes to the caller.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.content.Context;

import com.jallaren.fileio.FileUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.IOException;

public class DataFileInstaller {

	public static void copyDataFiles(Context context) throws IOException {
		File dirtyFile = new File(context.getFilesDir() + "/dirty.dat");
		if (!dirtyFile.exists()) {
			FileUtil.copyRawResource(context, R.raw.dirty, dirtyFile);
		}

		File initFile = new File(context.getFilesDir() + "/init.dat");
		if (!initFile.exists()) {
			FileUtil.copyRawResource(context, R.raw.init, initFile);
		}

		File specialFile = new File(context.getFilesDir() + "/special.dat");
		if (!specialFile.exists()) {
			FileUtil.copyRawResource(context, R.raw.special, specialFile);
		}

		File generalFile = new File(context.getFilesDir() + "/general.dat");
		if (!generalFile.exists()) {
			FileUtil.copyRawResource(context, R.raw.general, generalFile);
		}

		File exceptionFile = new File(context.getFilesDir() + "/exception.dat");
		if (!exceptionFile.exists()) {
			FileUtil.copyRawResource(context, R.raw.exception, exceptionFile);
		}

	}

}
