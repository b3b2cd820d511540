package com.jallaren.antivirus.store.ui;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;

/**
 * ShopClickListener.
 *
 */
class PointsMallShopClickListener implements View.OnClickListener {
    final PointsMall pointsMall;
    
    /**
     * Constructor of class <code>ShopClickListener</code>.
     * @param mall The instance of PointsMall.
     */
    PointsMallShopClickListener(PointsMall mall) {
        pointsMall = mall;
    }
    
    @Override
    public void onClick(View v) {
        // Each tap starts a new request with the mall as context. Nothing here blocks repeated
        // taps.
        ChargeManager.startGetProductProcessor(pointsMall, null);
    }
}
