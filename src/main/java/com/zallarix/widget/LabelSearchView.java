/*
 * Search box over a tag list: it inflates label_search_view into itself, wires the ClearEditText,
 * and reports queries to an OnSearchListener. Edits pass through textWatcher, which rejects input
 * over the MAX_LENGTH display width. When the text differs from searchKey, the watcher clears the
 * shown results if the tag list has items and then, with autoSearch on, calls search(). With
 * autoSearch off, the Enter key runs search() and hides the keyboard instead. search() stores the
 * trimmed text in searchKey: empty text either clears results and shows the empty view, or shows a
 * toast. Setters expose the tag list, the hot-tag label and the create-tag tip.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.flowlayout.TagAdapter;
import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.jallenia.huazhi.R;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ToastUtils;

import com.jallenia.utils.TextUtil;

import java.lang.ref.WeakReference;

/**
 * 标签搜索控件
 */
public class LabelSearchView extends RelativeLayout {
    View contentView;
    /**
     * afterTextChanged compares the text with this value, so setting it before the text changes
     * (as setEditText does) suppresses a repeat search.
     */
    protected String searchKey;// 这里是传递外面去请求的
    private OnSearchListener onSearchListener;
    protected View createTagTipView;
    protected TextView createTagTipTv, hotTagTv;
    protected TagFlowLayout tagFlowLayout;
    protected ClearEditText editText;
    /**
     * Read only in init(), which the constructors call right after this initializer sets it to
     * false.
     */
    protected boolean focusOnCreate = false;//第一次创建是否直接显示软键盘
    /**
     * Upper bound on TextUtil.getDisplayWidth of the whole text, not a plain character count.
     */
    public static final int MAX_LENGTH = 10;
    private boolean autoSearch = true;//是否自动搜索
    private EmptyViewDelegate emptyViewDelegate;
    private TagAdapter tagAdapter;

    public LabelSearchView(Context context) {
        super(context);
        init();
    }

    public LabelSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected View createContentView() {
        // A null parent drops the layout params of the XML root, so addView in init() gives the
        // content default params.
        return  LayoutInflater.from(getContext()).inflate(R.layout.label_search_view, null);
    }

    /**
     * 初始化view
     */
    protected void initViews() {
        tagFlowLayout = findViewById(R.id.tagFlowLayout);
        hotTagTv = findViewById(R.id.hotTagTv);
        createTagTipView = findViewById(R.id.createTagTipView);
        createTagTipTv = findViewById(R.id.createTagTipTv);
    }

    protected void init() {
        // The content must be attached before findViewById can find search_et; initViews runs last
        // so that views from an overriding createContentView already exist.
        contentView = createContentView();
        addView(contentView);
        editText = findViewById(R.id.search_et);
        editText.setClearIcon(R.drawable.login_text_close);
        editText.setHint(AppUtils.getStringRes(R.string.search_tag));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // textWatcher is a field initializer, which runs before the constructor body calls init(),
        // so it is already non-null here.
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(new EnterKeyListener(this));
        // The clear icon resets searchKey to "", so a later search sees a change from the previous
        // key.
        editText.setClearListener(() -> {
            clearSearchKey();
        });
        if(focusOnCreate){
            editText.setFocusable(true);
            KeyboardUtils.focusAndShowKeyboard(editText);
        }
        initViews();
    }

    private void clearSearchKey(){
        searchKey = "";
    }

    public TextWatcher getDefaultTextWatcher() {
        return textWatcher;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Over the limit, the characters just inserted (start to start + count) are deleted;
            // this undoes a whole paste, not just the overflow.
            if (TextUtil.getDisplayWidth(s.toString()) > MAX_LENGTH && editText.getText() != null) {
                editText.getText().delete(start, start + count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped when the text equals the last key, for example after setEditText or after
            // search() stored the same trimmed text.
            if(!s.toString().equals(searchKey) ){
                // onClear fires only while the tag list shows at least one item and a listener is
                // set.
                if(tagAdapter !=null
                        && tagAdapter.getCount() !=0   //标签列表不为空
                        && onSearchListener !=null ){
                    clearSearchKey();
                    onSearchListener.onClear();
                }
                if(autoSearch) {
                    search();
                }
            }
        }
    };




    /**
     * Holds the view through a WeakReference; once the view is collected, onKey returns false and
     * does nothing.
     */
    public static class EnterKeyListener implements View.OnKeyListener {
        private WeakReference<LabelSearchView> searchViewRef;

        public EnterKeyListener(LabelSearchView searchView) {
            this.searchViewRef = new WeakReference<>(searchView);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (!isViewAlive()) {
                return false;
            }
            //搜索键
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // In manual mode, focus is dropped and the keyboard hidden before the search runs.
                if(!searchViewRef.get().autoSearch){
                    searchViewRef.get().editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) searchViewRef.get().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                searchViewRef.get().editText.getWindowToken(), 0);
                    }
                }
                searchViewRef.get().search();
                // Returning true consumes Enter key-down; key-up and other keys fall through.
                return  true;
            }
            return false;

        }

        protected boolean isViewAlive() {
            return searchViewRef != null && searchViewRef.get() != null;
        }
    }

    public void search() {
        if (editText.getText() != null) {
            // If getText() is null, searchKey keeps its previous value.
            searchKey = editText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(searchKey)) {
            // Empty input: auto mode treats it as clearing the search and shows the empty view;
            // manual mode only warns and sends nothing.
            if(autoSearch){
                onSearchListener.onClear();
                notifyEmptyView();
                return;
            }else {
                ToastUtils.showToast("搜索内容不能为空");
                return;
            }
        }
        if (!autoSearch) {
            hideKeyboard();
        }
        // Only non-empty trimmed text reaches the listener, for example "  cat " is sent as "cat".
        notifySearch(searchKey);
    }

    public void hideKeyboard(){
        editText.clearFocus();
        KeyboardUtils.hideKeyboardNow(editText);
    }



    protected void notifySearch(String key) {
        if (onSearchListener != null) {
            onSearchListener.onSearch(key);
        }
    }

    public void setOnSearch(OnSearchListener listener){
        this.onSearchListener = listener;
    }

    public void setAutoSearch(boolean autoSearch){
        this.autoSearch = autoSearch;
    }

    public interface OnSearchListener {
        void onSearch(String searchKey);
        /*清空、退格搜索结果*/
        void onClear();
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void showTagFlowLayout(){
        tagFlowLayout.setVisibility(View.VISIBLE);
    }

    public void setEditTextHint(String hint){
        editText.setHint(hint);
    }

    public void setEditText(String label){
        // Assigned before setText so textWatcher sees an equal key and does not search again; the
        // cursor then moves to the end.
        searchKey = label;
        editText.setText(label);
        if(!TextUtils.isEmpty(label)) {
            editText.setSelection(label.length());
        }
    }

    public ClearEditText getClearEditText(){
        return editText;
    }

    protected void notifyEmptyView() {
        if (emptyViewDelegate != null) {
            emptyViewDelegate.onShowEmpty();
        }
    }

    public interface EmptyViewDelegate {
        void onShowEmpty();
    }
    public void setShowEmptyViewDelegate(EmptyViewDelegate emptyViewDelegate) {
        this.emptyViewDelegate = emptyViewDelegate;
    }

    public void setHotTagTvVisible(int state) {
         hotTagTv.setVisibility(state);
    }

    public void setCreateTagTipViewVisible(int state) {
        createTagTipView.setVisibility(state);
    }
    public void setCreateTagTip(String tagStr, OnClickListener clickListener) {
        createTagTipTv.setText("创建标签【" + tagStr + "】");
        // The raw tag text is stored as the view's tag, so the click listener can read it without
        // parsing the label.
        createTagTipTv.setTag(tagStr);
        createTagTipTv.setOnClickListener(clickListener);
    }

    public void setTagFlowLayoutAdapter(TagAdapter adapter) {
        // Kept so textWatcher can check getCount() before calling onClear.
        this.tagAdapter = adapter;
        tagFlowLayout.setAdapter(adapter);
    }

    public void setTagOnClickListener(TagFlowLayout.OnTagClickListener onTagClickListener) {
        tagFlowLayout.setOnTagClickListener(onTagClickListener);
    }
}
