/*
 * Backs an Android list adapter with a caller-supplied list: count and item lookups read whatever
 * list is currently held, while setData and clear change it and then notify registered observers
 * so the attached view redraws. destroy drops both the list and the context. The nested click
 * handler runs subclass click hooks and logs any throwable instead of letting it propagate.
 */
package com.jallenia.arch;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.jallenia.utils.ListUtils;
import com.jallenia.utils.LogUtils;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected Context context = null;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public BaseListAdapter(List<T> data) {
		this.data = data;
	}

	public BaseListAdapter(Context context, List<T> data) {
		this(data);
		this.context = context;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the count is 0 before data is set and after destroy.
		return data != null ? data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return ListUtils.getItem(data, position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// clear empties the held list in place, which empties the caller's list object too;
		// observers are notified even when no list is held.
		if (data != null) {
			data.clear();
		}
		notifyDataSetChanged();
	}

	public void onPostUpdate() {

	}

	/**
	 * Called when the owning screen is destroyed: drops the data list and the context so neither
	 * is held past the screen. The caller's list itself is left as it is.
	 */
	public void destroy() {
		data = null;
		context = null;
	}

	public static class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener {
		@Override
		public void onClick(View v) {
			try {
				handleClick(v);
			}
			catch (Throwable e) {
				if (LogUtils.isLogEnabled()) {
					LogUtils.log("HomeActivity", e);
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			try {
				return handleLongClick(v);
			}
			catch (Throwable throwable) {
				if (LogUtils.isLogEnabled()) {
					LogUtils.log("HomeActivity", throwable);
				}
			}
			// Reached only after a throwable; false tells Android the long click was not consumed.
			return false;
		}

		protected void handleClick(View view) {

		}

		boolean handleLongClick(View v) {
			return false;
		}
	}
}
