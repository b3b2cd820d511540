package com.jallaren.antivirus.protection;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches row child views. Separator rows set only name.
 */
class ProtectionViewHolder {

	public TextView name;
	public ImageView icon;
	public TextView detail;
}
