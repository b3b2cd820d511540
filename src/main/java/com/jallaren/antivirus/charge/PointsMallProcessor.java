/*
 * Before the parent dispatches the response, replaces the stored points-mall products with
 * transactionInfo.pointsProductList by clearing the table and inserting the new list. A null list
 * leaves the stored products untouched. A database exception is only printed, and the parent's
 * dispatch still runs.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.billing.StoreDatabase;

public class PointsMallProcessor extends CardActivateTask {
	public PointsMallProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}
	private void savePointsProducts() {
		Logger.logDebug("AppPointsMallProcessor", transactionInfo.pointsProductList == null ? "mAppValuesRef.pointsProductList is null"
				: "mAppValuesRef.pointsProductList is not null");
		if (transactionInfo.pointsProductList != null) {
			try {
				StoreDatabase.getInstance(context).clearPointsMall();
				StoreDatabase.getInstance(context).insertPointsProducts(transactionInfo.pointsProductList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void dispatchResponse() {
		savePointsProducts();
		super.dispatchResponse();
	}
}
