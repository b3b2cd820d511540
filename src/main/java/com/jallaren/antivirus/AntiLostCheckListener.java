/*
 * Home page click listener that aborts a backup through BackupFacade, but only when the anti-lost
 * command executor reports it is not running.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.antilost.AntilostCommandExecutor;
import com.jallaren.antivirus.backup.BackupFacade;

class AntiLostCheckListener implements View.OnClickListener {
	final HomePage owner;
	
	AntiLostCheckListener(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (AntilostCommandExecutor.isRunning() == false) {
			BackupFacade.abortBackup(owner.activity);
		}
	}

}
