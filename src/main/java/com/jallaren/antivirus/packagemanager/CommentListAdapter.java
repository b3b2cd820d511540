/*
 * List adapter that shows UpdateStatus records as comment rows. It uses the view holder pattern so
 * recycled rows skip repeated findViewById lookups. Reads and appends on the backing list are
 * synchronized on the adapter. addComment calls notifyDataSetChanged so the list redraws after
 * each append.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.config.UpdateStatus;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    // We use two different layouts for our list items: shortened and large.
    private List comments;
    private LayoutInflater inflater;
    /**
     * Chosen once in the constructor. Every row this adapter inflates uses the same layout, so
     * recycled views always match.
     */
    private boolean bigLayout;

    public CommentListAdapter(Context context, List comments, boolean bigLayout) {
        inflater = LayoutInflater.from(context);
        // The caller's list is kept as is, so changes made to it outside the adapter show up after
        // the next notify.
        this.comments = comments;
        this.bigLayout = bigLayout;
    }

    synchronized public UpdateStatus getComment(int index) {
        return (UpdateStatus) comments.get(index);
    }

    /**
     * Appends one record and notifies attached views, so adding n comments triggers n redraws.
     */
    public synchronized void addComment(UpdateStatus us) {
        comments.add(us);
        this.notifyDataSetChanged();
    }

    public synchronized int getCount() {
        return comments.size();
    }

    public synchronized Object getItem(int pos) {
        return comments.get(pos);
    }

    /**
     * The ID is the row position itself, so IDs change if rows are ever reordered.
     */
    public synchronized long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        View v;
        CommentViewHolder holder;
        // A new row is inflated only when nothing is recycled. Its four child views are looked up
        // once and stored in the tag.
        if (convertView == null) {
            v = inflater.inflate(bigLayout ? R.layout.comment_list_item_big
                    : R.layout.comment_list_item, null);
            holder = new CommentViewHolder();
            holder.authorView = (TextView) v.findViewById(R.id.author);
            holder.timeView = (TextView) v.findViewById(R.id.time);
            holder.ratingBar = (RatingBar) v.findViewById(R.id.rating);
            holder.bodyView = (TextView) v.findViewById(R.id.comment_body);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (CommentViewHolder) v.getTag();
        }

        // This goes through the synchronized getComment. getView itself is not synchronized.
        UpdateStatus us = getComment(pos);
        holder.authorView.setText(us.getUrl());
        holder.timeView.setText(us.getCacheKey());
        // The rating comes from parsing the getExpireTime string. A value that is not a number
        // throws NumberFormatException, and "3.5" shows three and a half stars.
        holder.ratingBar.setRating(Float.parseFloat(us.getExpireTime()));
        holder.bodyView.setText(us.getRuleSet());

        return v;
    }

}
