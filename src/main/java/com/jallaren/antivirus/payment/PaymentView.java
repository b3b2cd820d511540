/*
 * SectionLayout for the payment screen. It supplies the inflated header, the content container
 * inside it, an HTML title shown in a WebView, and one clickable row per FeatureItem. Each row's
 * label comes from the item's value, and a tap goes to PaymentItemClickListener with the item's
 * name as the product id.
 */
package com.jallaren.antivirus.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.blocklist.FeatureItem;

import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class PaymentView extends SectionLayout {

	/**
	 * Used for inflation and passed on to click listeners, which read it for preferences and
	 * logging.
	 */
	Context context;
	public PaymentView(Context context, int rows, int columns, boolean add)  {
		super(context, rows, columns, add);
		this.context = context;
	}
	@Override
	public LinearLayout createContent() {
		return (LinearLayout)this.headerLayout.findViewById(R.id.points_payment);
	}
	public LinearLayout createPaymentItem(Context context, ViewGroup root)  {
		inflate(context, R.layout.payment_item, root);
		LinearLayout itemLayout = (LinearLayout)root.findViewById(R.id.payment_item);
		// Renaming the row after the lookup means the next call's findViewById(R.id.payment_item)
		// on the same root finds the newly inflated row rather than this one.
		itemLayout.setId(123);
		return itemLayout;
	}		

	@Override
	public LinearLayout createHeader(ViewGroup root) {
    	inflate(context, R.layout.normalpayment, root);
         
        return (LinearLayout)root.findViewById(R.id.normalpayment);	 
	}	
	@Override
	public void setTitle(String title)  {	
		WebView mWebView = (WebView) this.headerLayout.findViewById(R.id.ts_content);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setBackgroundColor(0);
		LinearLayout.LayoutParams params_p = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params_p.setMargins(0,10,0,0);
		mWebView.setLayoutParams(params_p);

		mWebView.getSettings().setBuiltInZoomControls(true);
		// title is loaded as HTML markup with a null base URL, not as a URL to fetch.
		mWebView.loadDataWithBaseURL(null, title, "text/html", "utf-8", null);
  	}
	
	@Override
	public void fillItems(List items, ViewGroup root) {
		List<FeatureItem> list = items;
		for(FeatureItem item : list){
			View content = createPaymentItem(context, root);
			TextView mName = (TextView)content.findViewById(R.id.name);
			TextView mValue = (TextView)content.findViewById(R.id.desc);
			if (item.value != null) {
				// For example, the value "Gold\nMonthly" sets the name to Gold and shows Monthly
				// as the description; without a newline the description keeps its inflated
				// visibility.
				String[] infos = item.value.split("\\n");
				if (infos != null) {
					mName.setText(infos[0]);
					if (infos.length > 1) {
						mValue.setText(infos[1]);
						mValue.setVisibility(View.VISIBLE);
					}
				}
			}
			content.setOnClickListener(new PaymentItemClickListener(this,
					item.name));	
		}			
	}

}
