/*
 * Binds PointsProduct entries to points shop rows and renders each name and description as HTML.
 * Every notifyDataSetChanged first passes the item list to StoreDatabase.loadPointsProducts and
 * then redraws, so one notify both reloads from the store and refreshes the view.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.store.billing.StoreDatabase;
import com.jallaren.antivirus.store.points.PointsProduct;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Adapter for shop item list.
 * 
 *
 */
public class ShopItemAdapter extends BaseAdapter {
    private List items;
    private Context context;

    public ShopItemAdapter(Context context, List itemList) {
        this.context = context;
        items = itemList;
    }

    /**
     * Clear the list.
     */
    public void clearItems() {
        // Empties the list in place and does not notify.
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows take their holder from the view tag; only new rows fill the freshly made
        // holder and store it as the tag.
        ShopItemViewHolder holder = new ShopItemViewHolder(this);
        if (convertView != null) {
            holder = (ShopItemViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.points_shop_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.describeView = (TextView) convertView
                    .findViewById(R.id.item_describe);
            convertView.setTag(holder);
        }

        PointsProduct product = (PointsProduct) items.get(position);
        // An empty or null name or description shows as empty text because Html.fromHtml is
        // skipped for it; otherwise markup such as bold tags is rendered.
        CharSequence nameStr = TextUtils.isEmpty(product.getName()) ? "" : Html
                .fromHtml(product.getName());
        CharSequence desStr = TextUtils.isEmpty(product.getDescription()) ? ""
                : Html.fromHtml(product.getDescription());
        holder.nameView.setText(nameStr);
        holder.describeView.setText(desStr);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The reload runs before super, so the redraw sees the updated list.
        StoreDatabase.getInstance(context).loadPointsProducts(items);
        super.notifyDataSetChanged();
    }
}
