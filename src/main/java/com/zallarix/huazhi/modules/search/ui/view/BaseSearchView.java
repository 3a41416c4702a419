/*
 * Abstract search bar that a subclass completes by supplying its content layout and extra setup;
 * init wires the edit text, its text watcher, the Enter key, the clear icon and the cancel button.
 * Each edit goes through onSearchTextChanged, which either searches at once when autoSearch is set
 * or shows the typed text in the optional key layout until the user confirms. doSearch trims the
 * text into searchKey and hands it to the OnSearchListener. The adapter, the empty view's
 * visibility and searchKey are shared state that decides whether shown results must be cleared.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.ClearEditText;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class BaseSearchView extends RelativeLayout {

    protected boolean autoFocus = true;
    protected boolean autoSearch; //是否每次输入都自动搜索，默认每次输入只做出相应结果，点搜索按钮才去查询
    protected String searchKey;
    protected ClearEditText searchEditText;
    protected View keyLayout; //蒙板view,输入搜索关键字时才出现
    protected EmptyView emptyView;
    protected TextView cancelTextView; //取消
    protected ListAdapter adapter;
    View contentView;

    private TextView keyTextView;

    protected OnSearchListener onSearchListener;

    public BaseSearchView(Context context) {
        super(context);
        init();
    }


    public BaseSearchView(Context context, boolean disableFocus) {
        super(context);
        this.autoFocus = disableFocus;
        init();
    }

    public BaseSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * The layout from createContentView must contain searchEt and cancelTv, which are used without
     * null checks; emptyView and keyRl are optional. keyTextView is looked up only when keyRl
     * exists, and updateKeyLayout returns early without keyRl, so it is never read while null.
     */
    protected void init() {
        contentView = createContentView();
        addView(contentView);
        emptyView = findViewById(R.id.emptyView);
        searchEditText = findViewById(R.id.searchEt);
        searchEditText.setClearIcon(R.drawable.icon_search_delete);
        keyLayout = findViewById(R.id.keyRl);
        if (keyLayout!=null) {
            keyTextView =  findViewById(R.id.keyTv);
        }
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnKeyListener(new EnterKeyListener(this));

        searchEditText.setClearListener(this::clearSearchText);

        cancelTextView = findViewById(R.id.cancelTv);
        cancelTextView.setOnClickListener(BaseSearchView.this::onCancelClick);

        if (emptyView !=null ) {
            emptyView.setOnClickListener(BaseSearchView.this::onEmptyClick);
        }
        if (keyLayout!=null) {
            keyLayout.setOnClickListener(BaseSearchView.this::onKeyLayoutClick);
        }
        if (autoFocus) {
            searchEditText.setFocusable(true);
            KeyboardUtils.focusAndShowKeyboard(searchEditText);
        }
        initView();
        // The view's context must be an Activity; above API 19 the content is pushed down by the
        // status bar height, added to the view's own top padding.
        int topPadding = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity) getContext()) : 0;
        contentView.setPadding(getPaddingLeft(),getPaddingTop() + topPadding,getPaddingRight(),getPaddingBottom());
    }

    private void clearSearchText() {
        searchKey = "";
        resetSearchKey();
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void onCancelClick(View v) {
        // post defers finishing the Activity until the current click has been dispatched.
        searchEditText.post(() -> {
            finishSearch();
        });
    }

    private void finishSearch() {
        hideKeyboard();
        ((Activity)getContext()).finish();
    }

    private void onEmptyClick(View view) {
        doSearch();
    }

    private void onKeyLayoutClick(View view) {
        updateKeyLayout(GONE,"");
        doSearch();
    }

    /**
     * Must return a layout holding the ids that init looks up; init adds it to this view before
     * any lookup.
     */
    protected abstract View createContentView();

    protected abstract void initView();

    public void onShow() {

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onSearchTextChanged(s);
        }
    };

    /**
     * Runs after every edit. isEmpty is true when no adapter is set or it has zero rows, so any
     * shown rows force a reset. Example: an adapter with 3 rows gives isEmpty false, so needReset
     * is true and, with a listener set, searchKey is cleared and onSearchCleared is called before
     * the new text is handled.
     */
    public void onSearchTextChanged(Editable s) {
        if (emptyView != null) {
            if (!autoSearch && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(GONE);
            }
            emptyView.setVisibility(GONE);
        }
        boolean isEmpty = adapter == null || adapter.getCount() == 0 ;
        boolean needReset = !isEmpty || (emptyView != null && emptyView.getVisibility() == View.VISIBLE);
        if (needReset && onSearchListener != null) {
            searchKey = "";
            resetSearchKey();
            onSearchListener.onSearchCleared();
        }
        // With autoSearch each edit searches at once; otherwise empty text clears the key and
        // hides the preview, and any other text is shown in the preview until confirmed.
        if (autoSearch) {
            doSearch();
        }else {
            if (s.length() == 0) {
                searchKey = "";
                resetSearchKey();
                updateKeyLayout(View.GONE, "");
            }else {
                updateKeyLayout(View.VISIBLE,s.toString());
            }
        }
    }

    public TextWatcher getDefaultTextWatcher() {
        return textWatcher;
    }

    /**
     * Holds the view weakly; once it is collected, onKey returns false and the key event passes on
     * unhandled.
     */
    public static class EnterKeyListener implements View.OnKeyListener {
        private WeakReference<BaseSearchView> viewRef;

        public EnterKeyListener(BaseSearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (!isViewAlive()) {
                return false;
            }
            // Only the ACTION_DOWN of Enter is handled, so one press searches once, and returning
            // true consumes it. In manual mode focus and the keyboard are dropped first, while
            // autoSearch keeps the keyboard open.
            if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!viewRef.get().autoSearch) {
                    viewRef.get().searchEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) viewRef.get().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(viewRef.get().searchEditText.getWindowToken(), 0);
                    }
                }
                viewRef.get().doSearch();
                return true;
            }
            return false;
        }

        protected boolean isViewAlive() {
            return viewRef != null && viewRef.get() != null;
        }
    }

    protected void hideEmptyAndKeyViews() {
        if(emptyView != null && keyLayout != null){
            emptyView.setVisibility(View.GONE);
            keyLayout.setVisibility(View.GONE);
        }
    }

    public void setEditTextHint(String _hint) {
        String hint;
        if (!TextUtils.equals("搜索", _hint)) {
            hint = "搜索";
        }else {
            hint = _hint;
        }
        searchEditText.setHint(hint);
    }

    /**
     * Moves the caret to the end of the new text; null or empty text skips setSelection.
     */
    public void setEditText(String text) {
        searchKey = text;
        searchEditText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            searchEditText.setSelection(text.length());
        }
    }

    public ClearEditText getClearEditText() {
        return searchEditText;
    }

    /**
     * Off by default, and while off updateKeyLayout always hides the key layout whatever state is
     * passed.
     */
    private boolean keyListVisible = false;

    public void setKeyListViewVisible(boolean visible) {
        this.keyListVisible = visible;
    }

    protected void onSearchPerformed() {

    }

    public void resetSearchKey() {

    }

    /**
     * 搜索内容为空时的处理
     */
    protected void onSearchEmpty() {
        
    }

    public void hideKeyboard() {
        searchEditText.clearFocus();
        KeyboardUtils.hideKeyboardNow(searchEditText);
    }

    /**
     * When the list is enabled and the edit text is non-empty, the current text wins over the
     * arguments: with text abc, updateKeyLayout(GONE, "") still shows the layout with abc.
     * Otherwise the given state and key are used, but only while keyListVisible is true.
     */
    public void updateKeyLayout(int state,String key) {
        if (keyLayout == null) {
            return;
        }
        Editable editable = searchEditText.getText();
        String str = "";
        if (editable!=null) {
            str = editable.toString();
        }
        if (keyListVisible && !TextUtils.isEmpty(str)) {
            keyLayout.setVisibility(keyListVisible?View.VISIBLE:GONE);
            keyTextView.setText(str);
        } else {
            keyLayout.setVisibility(keyListVisible?state:GONE);
            keyTextView.setText(key);
        }
    }

    protected void notifySearch(String searchKey) {
        if (onSearchListener != null) {
            onSearchListener.onSearch(searchKey);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

    }

    public void setOnSearch(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void hideKeyLayout() {
        if (emptyView == null) {
            return;
        }
        updateKeyLayout(View.GONE,"");
    }

    public void hideEmptyIfHasData() {
        if (emptyView == null) {
            return;
        }
        if (adapter!=null && adapter.getCount() > 0) {
            emptyView.setVisibility(GONE);
        }
        updateKeyLayout(View.GONE,"");
    }

    /**
     * Online it shows the no-result message; offline it shows the empty view in its showWithState
     * form, hides the preview and runs resetSearchKey.
     */
    public void showSearchState() {
        if (emptyView == null) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            showNoResult();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showWithState(2, 0, null);
            updateKeyLayout(View.GONE,"");
            resetSearchKey();
        }
    }

    public void showNoResult() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showWithDesc(2,0,AppUtils.getStringRes(R.string.no_search_result_tips),null);
    }

    /**
     * A null Editable leaves the previous searchKey; otherwise the text is trimmed, so "  cat "
     * becomes "cat" and blank input counts as empty.
     */
    public void doSearch() {
        Editable editable = searchEditText.getText();
        if (editable!=null) {
            searchKey = editable.toString().trim();
        }

        // Empty key: in autoSearch mode the timeout delegate fires, the listener is told the
        // search was cleared, the onSearchEmpty hook runs and the empty view hides; in manual mode
        // only a toast is shown. onSearch is not called in either case.
        if (TextUtils.isEmpty(searchKey)) {
            if (autoSearch) {
                if (timeOutTaskDelegate!=null) {
                    timeOutTaskDelegate.onTimeout();
                }

                onSearchListener.onSearchCleared();
                onSearchEmpty();
                if (emptyView!=null) {
                    emptyView.setVisibility(GONE);
                }
            }else {
                ToastUtils.showToast("搜索内容不能为空");
            }
            return;
        }

        // Manual mode closes the preview and keyboard before the listener runs; autoSearch leaves
        // both as they are.
        if (!autoSearch) {
            updateKeyLayout(GONE,"");
        }
        if (!autoSearch) {
            hideKeyboard();
        }
        notifySearch(searchKey);

        // The onSearchPerformed hook runs only in manual mode and only when an empty-state view
        // was showing at that moment.
        if (emptyView !=null && !autoSearch && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            onSearchPerformed();
        }
    }

    protected TimeOutTaskDelegate timeOutTaskDelegate = null;

    public void setTimeOutTaskDelegate(TimeOutTaskDelegate timeOutTaskDelegate) {
        this.timeOutTaskDelegate = timeOutTaskDelegate;
    }

    public interface TimeOutTaskDelegate{
        void onTimeout();
    }

    /**
     * onSearch gets the trimmed, non-empty key from notifySearch; onSearchCleared is called when a
     * text change discards shown results and when an autoSearch search finds an empty key.
     */
    public interface OnSearchListener {
        void onSearch(String keyword);
        void onSearchCleared();
    }
}
