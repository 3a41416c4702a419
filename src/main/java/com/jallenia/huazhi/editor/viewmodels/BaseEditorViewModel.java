/*
 * Shared base for the editor view models. It builds the starting layout of a title text item, a
 * divider line and one body text item, then publishes the EditorData through the live data.
 * Subclasses supply the data through getEditorData and implement saving and release. Subclasses
 * rebuilding from drafts also call addHeaderItems, which puts the title at index 0 and the divider
 * at index 1.
 */
package com.jallenia.huazhi.editor.viewmodels;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

public abstract class BaseEditorViewModel<E extends EditorData> extends BaseViewModel<E> {

    protected Gson gson;
    protected  E editorData;

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        // Reads the editor data through getEditorData(), so subclasses may supply it on demand.
        List<ICommon.IBaseEntity> mMainData = getEditorData().getData();
        // For a main view type the list is cleared first, so a repeated load does not add a second
        // header. For other types the header and body item are appended to what is already there.
        if (ICommon.ViewTypeConfig.isMainType(viewType)) {
            //避免重复添加数据
            mMainData.clear();
        }
        addHeaderItems(mMainData, "",routeConfig);
        EditorTextModel textEditorModel = new EditorTextModel();
        textEditorModel.setItemViewType("text");
        textEditorModel.setMinHeight(ScreenUtils.dpToPx(60.0F));
        mMainData.add(textEditorModel);
        getLiveData().setValue(getEditorData());

    }

    /**
     * With route arguments, the "maxCount" extra, or Integer.MAX_VALUE when it is absent, is
     * passed to setMaxCount; without arguments the model keeps its own default. Neither the title
     * nor the line item after it can be deleted.
     */
    protected void addHeaderItems(List<ICommon.IBaseEntity> data, String text, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        EditorTextModel textEditorModel = new EditorTextModel();
        textEditorModel.setHint("标题在这里哦！");
        textEditorModel.setItemViewType("text");
        if (!TextUtils.isEmpty(text)) {
            textEditorModel.setText(text);
            textEditorModel.setCursorIndex(text.length());
        }
        Intent args = routeConfig.getArgs();
        if (args != null) {
            textEditorModel.setMaxCount(args.getIntExtra("maxCount", Integer.MAX_VALUE));
        }
        textEditorModel.setFocus(true);
        textEditorModel.setDeleteFocus(true);
        textEditorModel.setNeedFilter(true);
        textEditorModel.setTextSize(ScreenUtils.dpToPx(24.0F));
        textEditorModel.setPaddingVertical(ScreenUtils.dpToPx(20.0F));
        textEditorModel.setCanDelete(false);
        data.add(textEditorModel);
        EditorItemModel editorItemModel = new EditorItemModel();
        editorItemModel.setCanDelete(false);
        editorItemModel.setItemViewType("line");
        data.add(editorItemModel);
    }

    public abstract void saveDraft();

    public Gson getGson(){
        return gson;
    }

    public abstract void release();

    public void reset(){

    }

    /**
     * True when the title or the first body text is non-empty, or when there are more than three
     * items, for example an image added after the body text. Reads the editorData field directly
     * and needs text models at indexes 0 and 2.
     */
    public boolean hasContent(){
        List<ICommon.IBaseEntity> data = editorData.getData();
        if (!TextUtils.isEmpty(((EditorTextModel) data.get(0)).getText())) {
            return true;
        }
        if (!TextUtils.isEmpty(((EditorTextModel) data.get(2)).getText())) {
            return true;
        }
        return data.size() > 3;
    }

    public E getEditorData(){
        return editorData;
    }

}
