/*
 * Provides the shared behavior of a search box whose edit text, result row, empty view and adapter
 * are assigned by subclasses. Typing reaches onSearchTextChanged through the default watcher, and
 * the Enter key reaches performSearch through SearchKeyListener; both end in the OnSearchListener.
 * In auto-search mode every edit searches at once, while otherwise edits only update the result
 * row and a search waits for Enter. Hooks such as onInit, onSearchCompleted, onSearchCleared and
 * onClearResult are empty here for subclasses to fill.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.arch.ICommon;
import com.zallarix.util.AppUtils;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class BaseSearchView extends RelativeLayout {

	public interface OnSearchListener {
		void onSearch(final String kw);

		void onClear();
	}

	public interface TimeOutTaskDelegate {
		void onTimeOut();
	}

	protected ClearEditText editText;
	protected View resultView;
	View contentView;
	protected EmptyView emptyView;
	protected OnSearchListener searchListener;
	protected ListAdapter adapter;
	protected String searchKey;
	/**
	 * Only searchOnEnter starts true; autoSearch starts false, which is the manual,
	 * Enter-to-search mode.
	 */
	protected boolean autoSearch, searchOnEnter = true;
	/**
	 * When true, showResult shows the typed text whenever the box is non-empty, overriding the
	 * requested visibility.
	 */
	private boolean keyListVisible = false;
	private TextView resultTextView;
	protected TimeOutTaskDelegate timeOutDelegate = null;

	public BaseSearchView(Context context) {
		super(context);
		onInit();
	}

	public BaseSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	public BaseSearchView(Context context, boolean enterSearch) {
		super(context);
		// set this before call onInit, so can grab the value in onInit();
		searchOnEnter = enterSearch;
		onInit();
	}

	protected abstract void initViews();
	protected abstract View createContentView();

	/**
	 * Called at the end of every constructor; empty here.
	 */
	protected void onInit() {
	}

	// when click the Enter Key, the system will call this method with the keyCode=KeyEvent.KEYCODE_ENTER
	public static class SearchKeyListener implements View.OnKeyListener {
		/**
		 * Weak, so the listener attached to the edit text does not hold the search view; once the
		 * view is collected, onKey returns false and the key passes on.
		 */
		private WeakReference<BaseSearchView> viewRef;

		public SearchKeyListener(BaseSearchView view) {
			viewRef = new WeakReference<BaseSearchView>(view);
		}

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only the key-down of Enter acts; the matching key-up falls through and returns
			// false.
			if (isViewAlive() && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// In manual mode, focus and the soft keyboard are dropped before searching; in
				// auto mode the keyboard stays up.
				if (!viewRef.get().autoSearch) {
					viewRef.get().editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) viewRef.get().getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(viewRef.get().editText.getWindowToken(), 0);
					}
				}
				viewRef.get().performSearch();
				return true;
			}
			return false;
		}

		protected boolean isViewAlive() {
			return viewRef != null && viewRef.get() != null;
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable e) {
			onSearchTextChanged(e);
		}
	};

	public void onSearchTextChanged(Editable e) {
		if (emptyView != null) {
			if (!autoSearch && emptyView.getVisibility() == View.VISIBLE)
				emptyView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

		boolean clear = false;
		// A clear is sent only when there are listed results or the empty view is showing, and
		// only if a listener is set; searchKey is reset before the hooks run.
		if (adapter != null && adapter.getCount() != 0) {
			clear = true;
		} else if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			clear = true;
		}

		if (clear && searchListener != null) {
			searchKey = "";
			onClearResult();
			searchListener.onClear();
		}

		// Auto mode searches on every edit, including one that empties the box, which
		// performSearch treats as a clear.
		if (autoSearch) {
			performSearch();
			return;
		}

		// Manual mode only updates the result row: empty text hides it, otherwise the row shows
		// the current text.
		if (e.length() == 0) {
			searchKey = "";
			onClearResult();
			showResult(View.GONE, "");
		} else {
			showResult(View.VISIBLE, e.toString());
		}
	}

	public TextWatcher getDefaultTextWatcher() {
		return textWatcher;
	}

	public void performSearch() {
		Editable eddt = editText.getText();
		// If the editable is null, searchKey keeps its previous value.
		if (eddt != null) {
			searchKey = eddt.toString().trim();
		}

		if (TextUtils.isEmpty(searchKey)) {
			// Empty input in auto mode notifies the timeout delegate and the listener and hides
			// the empty view; in manual mode it shows a toast and nothing is searched.
			if (autoSearch) {
				if (timeOutDelegate != null) {
					timeOutDelegate.onTimeOut();
				}

				if (searchListener != null) {
					searchListener.onClear();
				}
				onSearchCleared();
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
			} else {
				ToastUtils.showToast( "搜索内容不能为空");
			}
			return;
		}

		if (!autoSearch) {
			showResult(View.GONE, "");
		}

		if (!autoSearch) {
			hideKeyboard();
		}

		notifySearch(searchKey);

		// onSearchCompleted runs only in manual mode and only when the empty view was showing at
		// this point.
		if (emptyView != null && !autoSearch && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
			onSearchCompleted();
		}

	}

	protected void onSearchCompleted() {
	}

	protected void onSearchCleared() {
	}

	public void hideKeyboard() {
		editText.clearFocus();
		KeyboardUtils.hideKeyboardNow(editText);
	}

	public void showResult(int visibility, String text) {
		if (resultView == null) {
			return;
		}
		String keyString = "";
		Editable eddt = editText.getText();
		if (eddt != null) {
			keyString = eddt.toString().trim();
		}
		// Example: with keyListVisible true and the box holding ' abc ', showResult(GONE, "")
		// still shows the row, with the text 'abc'.
		if (keyListVisible && !TextUtils.isEmpty(keyString)) {
			resultView.setVisibility(View.VISIBLE);
			if (resultTextView != null) {
				resultTextView.setText(keyString);
			}
		} else {
			resultView.setVisibility(visibility);
			if (resultTextView != null) {
				resultTextView.setText(text);
			}
		}
	}

	protected void notifySearch(final String key) {
		if (searchListener != null) {
			searchListener.onSearch(key);
		}
	}

	public void setOnSearch(OnSearchListener listener) {
		searchListener = listener;
	}

	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClearResult() {

	}

	/**
	 * Acts on the result row, yet returns early when no empty view is set.
	 */
	public void hideResultHint() {
		if (emptyView == null) {
			return;
		}
		showResult(View.GONE, "");
	}

	public void refreshEmptyState() {
		if (emptyView == null) {
			return;
		}

		// Hides the empty view only when the adapter has items; the result row is hidden in every
		// case, subject to the keyListVisible override in showResult.
		if (adapter != null && adapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
		}

		showResult(View.GONE, "");
	}

	public void searchOrShowNetworkError() {
		if (emptyView == null) {
			return;
		}

		// Offline shows the empty view in its error state, hides the result row and clears
		// results; online falls back to the no-result message.
		if (NetworkUtils.isNetworkConnected()) {
			showNoResult();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.showWithState(2, 0, null);
			showResult(View.GONE, "");
			onClearResult();
		}
	}

	public void showNoResult() {
		if (emptyView == null) return;
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showWithDesc(2, 0, AppUtils.getString(R.string.no_search_result_tips), null);
	}

	public void setMode(ICommon.Mode mode) {
		//		default method to inherit
	}

	public void setNoMoreText(String text, boolean b) {
		//		default method to inherit
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		//		default method to inherit
	}

	public void setEditTextHint(String text) {
		if (!TextUtils.equals("搜索", text)) {
			text = "搜索";
		}
		editText.setHint(text);
	}

	public void setEditTextHint2(String text) {
		editText.setHint(text);
	}

	/**
	 * searchKey is set first; if the default watcher is attached to editText, setText then runs
	 * onSearchTextChanged, which may reset searchKey or start a search. The cursor is moved to the
	 * end of non-empty text.
	 */
	public void setEditText(String text) {
		searchKey = text;
		editText.setText(text);
		if (!TextUtils.isEmpty(text)) {
			editText.setSelection(text.length());
		}
	}

	public ClearEditText getClearEditText() {
		return editText;
	}

	public void setKeyListViewVisible(boolean keyListViewVisible) {
		keyListVisible = keyListViewVisible;
	}

	/**
	 * Does nothing unless both views exist.
	 */
	protected void hideEmptyAndResult() {
		if (emptyView == null || resultView == null) {
			return;
		}
		emptyView.setVisibility(GONE);
		resultView.setVisibility(GONE);
	}

	public void setTimeOutTaskDelegate(TimeOutTaskDelegate timeOutDelegate) {
		this.timeOutDelegate = timeOutDelegate;
	}

}
