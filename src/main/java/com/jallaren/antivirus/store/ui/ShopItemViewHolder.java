package com.jallaren.antivirus.store.ui;

import android.widget.TextView;

/**
 * ViewHolder for shop item adapter.
 * 
 */
class ShopItemViewHolder {
    /**
     *  Item name view.
     */
    TextView nameView;
    /**
     *  Item description view.
     */
    TextView describeView;
    final ShopItemAdapter owner;
    
    /**
     * The views are filled in by ShopItemAdapter.getView and reused through the row's tag.
     */
    ShopItemViewHolder(ShopItemAdapter parent) {
        owner = parent;
    }
}
