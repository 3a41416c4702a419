/*
 * Binds editable "text" items of the editor list to an EditText and keeps the models and the list
 * in step with typing and deletion. convert attaches focus and key listeners, plus one
 * PositionTextWatcher per position taken from the watchers map. Typing writes text back into the
 * EditorTextModel and updates the submit button on the editor view found through the hosting
 * CommonActivity. Backspace at the start of an item removes or merges the item above, editing
 * dataList and notifying the adapter directly. release sets the map to null, so convert must not
 * run after it.
 */
package com.jallenia.huazhi.editor.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.List;
import java.util.Set;

import app.input.LengthInputFilter;
import recycler.ViewHolder;

public class TextEditorDelegate extends BaseRecyclerHolder {

    /**
     * List position treated as the first body text item: afterTextChanged clears a hint only at
     * this position and counts text items from here onward.
     */
    private static final int textStartIndex = 2;

    /**
     * Holds one watcher per adapter position, reused across rebinds instead of being created on
     * every bind.
     */
    private ArrayMap<Integer, TextWatcher> watchers = new ArrayMap<>();

    public void putWatcher(int key, TextWatcher value){
        watchers.put(key, value);
    }

    /**
     * Strips every watcher in the map, not just the one for this position, because a recycled
     * EditText may still carry another position's watcher. Removing one that is not attached does
     * nothing.
     */
    public void removeWatchers(EditText editText){
        Set<Integer> keys = watchers.keySet();
        for(int key : keys){
            editText.removeTextChangedListener(watchers.get(key));
        }
    }

    private BaseEditorView editorView;

    /**
     * Finds the editor view through the hosting CommonActivity; a null context leaves editorView
     * null.
     */
    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> entity, @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, entity, dataList, adapter);
        CommonActivity activity = (CommonActivity) context;
        if (activity == null) return;
        editorView = (BaseEditorView) activity.getViewDelegate();
    }

    /**
     * Claims only "text" items whose model is editable; non-editable text items are left to other
     * delegates.
     */
    @Override
    public boolean isForViewType(ICommon.IBaseEntity ibean, int position) {
        if (TextUtils.equals(ibean.getItemViewType(), "text")) {
            return ((EditorItemModel) ibean).isEditable();
        }

        return false;
    }

    @Override
    public void convert(ViewHolder vh, ICommon.IBaseEntity basebean, int position) {
        EditorTextModel editorModel = (EditorTextModel) basebean;
        EditText editText = ((EditText) vh.getView(R.id.editText));
        editText.setTag(editorModel);
        editText.setTag(R.id.tag_tv, position);
        editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(editorModel, editText, position, view, hasFocus));
        // Reuses the watcher stored for this position and points it at the current model. After
        // clearing all map watchers, exactly one is attached. It goes on before setText below, so
        // binding also fires afterTextChanged, which writes the same text back and re-evaluates
        // the submit button.
        PositionTextWatcher watcher = (PositionTextWatcher) watchers.get(position);
        if(watcher == null){
            watcher = new PositionTextWatcher(position, editorModel);
            putWatcher(position, watcher);
        }else{
            watcher.rebind(position, editorModel);
        }
        removeWatchers(editText);
        editText.addTextChangedListener(watcher);
        editText.setOnKeyListener((v, keyCode, event) -> onBackspace(editText, position, v, keyCode, event));

        // deleteFocus is set by mergeTexts on the item that should hold the caret after a merge.
        if (editorModel.isDeleteFocus()) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }

        // Always sets a filter, so a recycled view never keeps a length limit from another item;
        // otherwise the limit is Integer.MAX_VALUE.
        if (editorModel.isNeedFilter()) {
            editText.setFilters(new InputFilter[]{new LengthInputFilter(editorModel.getMaxCount(), null)});
        }else{
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        }

        if (LogUtils.isDebug()) {
            LogUtils.debug("Text", "position = " + position + "focus = " + editorModel.isFocus());
        }

        int padding = ScreenUtils.dpToPx(16);
        // The last item gets 20dp of bottom padding instead of 16dp.
        if (position == getItemCount() - 1) {
            editText.setPadding(0, padding, 0, ScreenUtils.dpToPx(20));
        } else {
            editText.setPadding(0, padding, 0, padding);
        }

        editText.setMinHeight(editorModel.getMinHeight());
        editText.setHint(editorModel.getHint());
        editText.setText(editorModel.getCharSequence());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editorModel.getTextSize());

        // Restores the caret only when it fits the current text; for example, a saved index of 5
        // on a 3-character text is skipped.
        if (editorModel.isEditable() && editorModel.getCursorIndex() <= editText.length()) {
            editText.setSelection(editorModel.getCursorIndex());
        }
    }

    /**
     * On focus loss the caret position is saved so the next bind can restore it. The editor view
     * is looked up again from the context on each call.
     */
    private void onFocusChanged(EditorTextModel editorModel, EditText editText, int position, View view, boolean hasFocus) {
        if (!hasFocus) {
            editorModel.setCursorIndex(editText.getSelectionStart());
        }
        editorModel.setFocus(hasFocus);

        CommonActivity activity = (CommonActivity) context;
        if (activity == null) return;
        BaseEditorView editorView = (BaseEditorView) activity.getViewDelegate();
        editorView.handleFocusChange(view, hasFocus, position);
    }

    /**
     * Acts only on a DEL key-down when the field is empty or the caret is at its start. It always
     * returns false, so the EditText still handles the key itself.
     */
    private boolean onBackspace(EditText editText, int position, View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dataList == null || adapter == null) return false;
            // position > 1 keeps items 0 and 1 out of merges; the size check keeps position-1
            // inside the list.
            if ((editText.length() == 0 || editText.getSelectionStart() == 0)
                && (dataList.size() > (position - 1) && position > 1)) {
                EditorItemModel indexModel = (EditorItemModel) dataList.get(position - 1);
                // A previous item that cannot be deleted stops the whole backspace handling.
                if(!indexModel.isCanDelete()){
                    return false;
                }
                // A text item above absorbs the current text; any other kind of item above is
                // removed.
                if(TextUtils.equals(indexModel.getItemViewType(), "text")){
                    EditorTextModel currentModel = (EditorTextModel) dataList.get(position);
                    mergeTexts(position, (EditorTextModel) indexModel, currentModel);
                }else{
                    // Example: backspace at item 4 removes item 3; the current text shifts to 3,
                    // and the range change refreshes item 3 and every item after it.
                    dataList.remove(position-1);
                    adapter.notifyItemRemoved(position-1);
                    adapter.notifyItemRangeChanged(position-1, dataList.size() - (position-1));
                    //连着的纯文本model合并
                    if(position-2 < dataList.size()){
                        ICommon.IBaseEntity previousItem = dataList.get(position-2);
                        ICommon.IBaseEntity currentItem = dataList.get(position-1);
                        if(TextUtils.equals(previousItem.getItemViewType(), "text") &&
                            TextUtils.equals(currentItem.getItemViewType(), "text")){
                            EditorTextModel previousTextModel = (EditorTextModel) previousItem;
                            EditorTextModel currentTextModel = (EditorTextModel) currentItem;
                            mergeTexts(position-1, previousTextModel, currentTextModel);
                        }
                    }
                }

                //更新发布按钮状态
                if(dataList.size() == 3){
                    EditorTextModel topModel = (EditorTextModel) dataList.get(0);
                    EditorTextModel bottomModel = (EditorTextModel) dataList.get(2);
                    if(!(TextUtils.isEmpty(topModel.getText()) || TextUtils.isEmpty(bottomModel.getText()))){
                        editorView.setSubmitEnabled(true);
                    }else{
                        editorView.setSubmitEnabled(false);
                    }
                }else{
                    if(editorView != null){
                        editorView.setSubmitEnabled(true);
                    }
                }

            }
        }
        return false;
    }

    /**
     * Appends the second model's styled and plain text onto previousModel, which must sit at
     * position-1. The cursor goes to the join point, e.g. "abc"+"de" gives "abcde" with cursor 3.
     */
    private void mergeTexts(int position, EditorTextModel previousModel, EditorTextModel nextModel) {
        if (dataList == null || adapter == null) return;
        // The caret is set to the old text length before appending, so it lands at the join point.
        previousModel.setCursorIndex(previousModel.getText().length());

        SpannableStringBuilder builder = previousModel.getSpannableStringBuilder();
        if (builder == null) return;

        // The styled builder and the plain text are both extended so the two stay parallel.
        builder.append(nextModel.getCharSequence());
        String text = previousModel.getText();
        text += nextModel.getText();
        previousModel.setText(text);
        previousModel.setDeleteFocus(true);
        // Only the merged-into model keeps deleteFocus, so on the next bind convert gives it focus
        // and clears focus from the other text items.
        for (int i = 0; i < dataList.size(); i++) {
            ICommon.IBaseEntity model = dataList.get(i);
            if (TextUtils.equals(model.getItemViewType(), "text")) {
                if (model != previousModel) {
                    ((EditorTextModel) model).setDeleteFocus(false);
                }
            }
        }
        // The refresh starts at position-1 so the merged item rebinds with its new text and focus.
        // For example, position 3 with 5 items left refreshes items 2 to 4.
        dataList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position - 1, dataList.size() - (position - 1));
    }

    /**
     * Holds a position and a model that rebind swaps, so one watcher object follows whatever is
     * bound at its map slot.
     */
    private class PositionTextWatcher implements TextWatcher {

        private int position;
        private EditorTextModel model;

        public PositionTextWatcher(int position, EditorTextModel model) {
            this.position = position;
            this.model = model;
        }

        public void rebind(int position, EditorTextModel model){
            this.position = position;
            this.model = model;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (LogUtils.isDebug()) {
                LogUtils.debug("Text", "onTextChanged position = " + position + "text = " + s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The model is updated before any list checks, so it records the text even when
            // dataList is null.
            model.setText(s.toString());
            if (LogUtils.isDebug()) {
                LogUtils.debug("Text", "text = " + s.toString());
            }

            if(dataList == null){
                return;
            }
            // With exactly three items, submit is enabled only when this field is non-empty and
            // the other of the first and third items has text; a field at position > 0 checks item
            // 0, and position 0 checks item 2. Any other count enables submit.
            int size = dataList.size();
            if(position>0) {
                if (size == 3) {
                    EditorTextModel topModel = (EditorTextModel) dataList.get(0);
                    if (TextUtils.isEmpty(topModel.getText())) {
                        editorView.setSubmitEnabled(false);
                    } else {
                        editorView.setSubmitEnabled(s.length() > 0);
                    }
                } else {
                    editorView.setSubmitEnabled(true);
                }
            }else{
                if (size == 3) {
                    EditorTextModel bottomModel = (EditorTextModel) dataList.get(2);
                    if (TextUtils.isEmpty(bottomModel.getText())) {
                        editorView.setSubmitEnabled(false);
                    } else {
                        editorView.setSubmitEnabled(s.length() > 0);
                    }
                } else {
                    editorView.setSubmitEnabled(true);
                }
            }

            // The hint is only cleared when this field is empty and sits at textStartIndex.
            if(s.length() != 0 || !(position == textStartIndex)){
                return;
            }

            // 后面还有文本项时清空当前项的提示
            int count = 0;
            // Counts text items from textStartIndex on; reaching two clears this model's hint,
            // which convert applies on the next bind.
            for(int i = textStartIndex; i < dataList.size();i++){
                ICommon.IBaseEntity entity = dataList.get(i);
                if(TextUtils.equals(entity.getItemViewType(), "text")){
                    count++;
                    if(count >= 2){
                        model.setHint("");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the map and sets it to null; the base release runs first.
     */
    @Override
    public void release() {
        super.release();
        watchers.clear();
        watchers = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_publish_edit_text;
    }

}
