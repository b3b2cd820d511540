/*
 * Lets the user pick which backup categories to include, showing the selected size against a
 * total. The input FileItem list becomes one row per category (music, contacts, photos, bookmarks)
 * with a nonzero size, and each row starts checked. SelectionItemClickListener toggles rows and
 * updates the shared checked array, selectedSize, the size message and the confirm button.
 * getSelectedItems turns the checked rows back into FileItems, so onCreate must have built items
 * and checked first.
 */
package com.jallaren.androidbackup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.ResourceIdsB;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.media.FileItem;
import com.jallaren.androidbackup.media.RemoteFileInfo;

import java.util.ArrayList;
import java.util.List;

public class BackupSelectionDialog extends Dialog {
	Context context;
	private int titleResId;
	/**
	 * Format strings with two arguments, selected size then total size; the partial one is used
	 * while the selection is below totalSize, the full one otherwise.
	 */
	int fullMessageResId;
	int partialMessageResId;
	/**
	 * Holds the caller's list until getSelectedItems replaces it with the chosen categories.
	 */
	private List inputItems;
	long totalSize;
	/**
	 * initViews adds the input sizes onto this zero start; the item listener later recomputes it
	 * from the checked rows.
	 */
	long selectedSize = 0;
	private Button cancelButton;
	Button confirmButton;
	TextView sizeView;
	private TextView titleView;
	private ListView itemListView;
	/**
	 * Parallel to items: checked[i] tells whether items.get(i) is selected. The same array goes to
	 * the adapter and is changed in place by the item listener.
	 */
	boolean[] checked;
	List items;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	BackupItemAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new SelectionItemClickListener(this);
	
	public BackupSelectionDialog(Context context, int titleResId, int fullMessageResId, int partialMessageResId,
			List items, long totalSize, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
		super(context);
		this.context = context;
		this.titleResId = titleResId;
		this.fullMessageResId = fullMessageResId;
		this.partialMessageResId = partialMessageResId;
		this.inputItems = items;
		this.totalSize = totalSize;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
	}
	
	/**
	 * Must run after setContentView because it finds views by id. Example: inputs of 30 and 50
	 * bytes against a total of 100 give selectedSize 80, so the partial message is shown.
	 */
	private void initViews(){
		titleView = (TextView)findViewById(IdRes.title);
		sizeView = (TextView)findViewById(IdRes.text);
		confirmButton = (Button)findViewById(IdRes.ok_button);
		cancelButton = (Button)findViewById(IdRes.cancel_button);
		itemListView = (ListView)findViewById(IdRes.list);
		titleView.setText(titleResId);
		for (int i = 0; i < inputItems.size(); i++) {
			selectedSize += ((FileItem) inputItems.get(i)).getSize();
		}
		if(selectedSize < totalSize){
			sizeView.setText(context.getString(partialMessageResId, 
					BackupUtils.formatFileSize(context, selectedSize), BackupUtils.formatFileSize(context, totalSize)));
		}else{
			sizeView.setText(context.getString(fullMessageResId, 
					BackupUtils.formatFileSize(context, selectedSize), BackupUtils.formatFileSize(context, totalSize)));
		}
		itemListView.setOnItemClickListener(itemClickListener);
		// CancelClickListener2 goes on the confirm button and calls positiveListener;
		// ConfirmClickListener2 goes on the cancel button and calls negativeListener.
		confirmButton.setOnClickListener(new CancelClickListener2(this));
		cancelButton.setOnClickListener(new ConfirmClickListener2(this));
	}
	
	/**
	 * Rows come in the fixed order music, contacts, photos, bookmarks, with the label as path, the
	 * byte count as size and the formatted size as checksum. A category absent from the input or
	 * with size zero gets no row, so items can be empty and checked then has length zero.
	 */
	private void buildItems(){
		long contactTotalSize2 = 0l;
		long picTotalSize2 = 0l;
		long bookmarksTotalSize2 = 0l;
		long musicTotalSize2 = 0l;
		for (int i = 0; i < inputItems.size(); i++) {
			if(((FileItem)inputItems.get(i)).getCategory() == 10003){
				contactTotalSize2 = ((FileItem)inputItems.get(i)).getSize();
			}
			if(((FileItem)inputItems.get(i)).getCategory() == 10002){
				bookmarksTotalSize2 = ((FileItem)inputItems.get(i)).getSize();
			}
			if(((FileItem)inputItems.get(i)).getCategory() == 10001){
				picTotalSize2 = ((FileItem)inputItems.get(i)).getSize();
			}
			if(((FileItem)inputItems.get(i)).getCategory() == 10005){
				musicTotalSize2 = ((FileItem)inputItems.get(i)).getSize();
			}
		}
		items = new ArrayList();
		RemoteFileInfo item = null;
		if(musicTotalSize2 != 0){
			item = new RemoteFileInfo();
			item.setPath(context.getResources().getString(StringResources.music));
			item.setSize(musicTotalSize2);
			item.setChecksum(BackupUtils.formatFileSize(context, musicTotalSize2));
			items.add(item);
		}
		if(contactTotalSize2 != 0){
			item = new RemoteFileInfo();
			item.setPath(context.getResources().getString(StringResources.contacts));
			item.setSize(contactTotalSize2);
			item.setChecksum(BackupUtils.formatFileSize(context, contactTotalSize2));
			items.add(item);
		}
		if(picTotalSize2 != 0){
			item = new RemoteFileInfo();
			item.setPath(context.getResources().getString(StringResources.photos));
			item.setSize(picTotalSize2);
			item.setChecksum(BackupUtils.formatFileSize(context, picTotalSize2));
			items.add(item);
		}
		if(bookmarksTotalSize2 != 0){
			item = new RemoteFileInfo();
			item.setPath(context.getResources().getString(StringResources.bookmarks));
			item.setSize(bookmarksTotalSize2);
			item.setChecksum(BackupUtils.formatFileSize(context, bookmarksTotalSize2));
			items.add(item);
		}
		checked = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			checked[i] = true;
		}
	}
	
	/**
	 * Each checked row is matched back to its category by comparing its path with the localized
	 * label, using the same code per label as buildItems. The new FileItems carry "-1" and the
	 * row's size, and the list replaces inputItems.
	 */
	public List getSelectedItems(){
		inputItems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			if(checked[i]){
				if(((RemoteFileInfo)items.get(i)).getPath().equals(context.getResources().getString(StringResources.music))){
					inputItems.add(new FileItem(10005, "-1", ((RemoteFileInfo)items.get(i)).getSize()));
				}else if(((RemoteFileInfo)items.get(i)).getPath().equals(context.getResources().getString(StringResources.contacts))){
					inputItems.add(new FileItem(10003, "-1", ((RemoteFileInfo)items.get(i)).getSize()));
				}else if(((RemoteFileInfo)items.get(i)).getPath().equals(context.getResources().getString(StringResources.photos))){
					inputItems.add(new FileItem(10001, "-1", ((RemoteFileInfo)items.get(i)).getSize()));
				}else if(((RemoteFileInfo)items.get(i)).getPath().equals(context.getResources().getString(StringResources.bookmarks))){
					inputItems.add(new FileItem(10002, "-1", ((RemoteFileInfo)items.get(i)).getSize()));
				}
			}
		}
		return inputItems;
	}
	
	/**
	 * @return the checked
	 */
	public boolean[] getChecked() {
		// Returns the live array, so callers see the dialog's current selection.
		return checked;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.select_dialog);
		initViews();
		// Comes after initViews because setting an OnClickListener makes a view clickable again.
		// Only the item listener enables confirm, so at least one toggle is needed before
		// confirming.
		confirmButton.setClickable(false);
		confirmButton.setTextColor(context.getResources().getColor(ResourceIdsB.firstId));
		// Must precede the adapter, which receives items and checked.
		buildItems();
		adapter = new BackupItemAdapter(context, items, checked);
		itemListView.setAdapter(adapter);
	}
	
	
}
