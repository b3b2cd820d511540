/*
 * Handles taps in the member screen's popup menu, dismissing the popup before acting. Row 0 sends
 * a view intent for the VIP purchase URL, row 1 starts charge processor type 15, row 2 depends on
 * the menu length, and any other row opens feedback.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;

class MemberMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final MemberActivity owner;

    MemberMenuItemClickListener(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        PopupHelper.dismissDelayed();
        switch (position) {
        case 0:
            String paramLang = "";
            String url = AppConstants2.buyVipUrl;
            paramLang += "l=zh_cn";
            String paramLangUS = "";
            String urlUS = AppConstants2.buyVipUrl;
            paramLangUS += "l=en_us";
            // The language parameter follows VirusNotifier.isEnabled, not the device locale.
            // Enabled gives buyVipUrl + "l=zh_cn&" + query, and disabled gives buyVipUrl +
            // "l=en_us&" + query. User info is appended in both cases.
            if (VirusNotifier.isEnabled()) {
                url += paramLang + "&" + AntivirusHelper.buildQueryString(owner);
            } else {
                url = urlUS + paramLangUS + "&" + AntivirusHelper.buildQueryString(owner);
            }
            url += "&" + AntivirusHelper.buildUserInfoQuery(owner);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            owner.startActivity(i);

            LogUtil.log(LogEvents.MEMBER_BUY_VIP);
            break;
        case 1:
            ChargeManager.startProcessorByType(owner, null, 15);
            break;
        case 2:
            // With exactly four menu items, row 2 starts processor 10 and logs an upgrade. With
            // any other count, row 2 behaves as the feedback row.
            if (owner.menuItems.length == 4) {
            	ChargeManager.startProcessor10(owner, null);
                LogUtil.log(LogEvents.MEMBER_UPGRADE);

            } else {
                AntivirusHelper.openFeedback(owner);
            }
            break;
        default:
            AntivirusHelper.openFeedback(owner);
            break;
        }
    }
}
