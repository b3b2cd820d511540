/*
 * Caches one list row's icon and title views, kept as that row's view tag.
 */
package com.jallaren.antivirus.account;

import android.widget.ImageView;
import android.widget.TextView;

class AdminItemHolder {

  final AccountAdminGuide guide;
  ImageView icon;
  TextView title;

  AdminItemHolder(AccountAdminGuide a) {
    guide = a;
  }
}
