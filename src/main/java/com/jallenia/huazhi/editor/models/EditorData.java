/*
 * Holds the items that make up one editor document, plus its picture list and draft flags, and
 * turns them into JSON for saving. Gson is created on first use and is not serialized; it parses
 * stored JSON back into text models and picture entries. getContentJsonArray walks the items from
 * a start index and emits one JSON object per non-empty text item and per image or video item.
 * createPicUrls rebuilds the shared picture list from the image items, and getImagesJsonArray
 * serializes that rebuilt list. update copies another instance's state into this one, refilling
 * the existing lists in place so references already handed out still see the new items.
 */
package com.jallenia.huazhi.editor.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.editor.TextItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorData extends BaseEntity implements ContentParser {

    private static final long serialVersionUID = 5710965474758753545L;

    public void update(EditorData data) {
        mIsOriginal = data.getIsOriginal();
        mIsSaveAction = data.isSaveAction();
        mArticleDraft = data.getArticleDraft();
        mCommentDraft = data.getCommentDraft();
        mData.clear();
        mData.addAll(data.getDataList());
        mPicUrls.clear();
        mPicUrls.addAll(data.getPicUrlList());
    }

    /**
     * Ordered editor items. In the layouts the view models build, index 0 is the title text and
     * index 1 the divider, so body content starts at index 2.
     */
    private List<ICommon.IBaseEntity> mData = new ArrayList<>(20);
    /**
     * Transient, so Java serialization skips it; createPicUrlList and createContent create it on
     * first use.
     */
    private transient Gson mGSon;
    /**
     * Shared picture list. createPicUrlList and createPicUrls both clear and refill this same list
     * rather than replacing it.
     */
    private List<PicUrl> mPicUrls = new ArrayList<>();
    private int mIsOriginal;
    private ArticleDraft mArticleDraft;
    private CommentDraft mCommentDraft;
    /**
     * The answer editor sets this to true after a save and to false after a load, so observers of
     * the same live data can tell the two apart.
     */
    private boolean mIsSaveAction;

    public List<ICommon.IBaseEntity> getData() {
        return mData;
    }

    public void setData(List<ICommon.IBaseEntity> data) {
        mData = data;
    }

    /**
     * 是否原创
     */
    public int getIsOriginal() {
        return mIsOriginal;
    }

    /**
     * 设置是否原创
     */
    public void setIsOriginal(int isOriginal) {
        mIsOriginal = isOriginal;
    }

    /**
     * An empty or null string returns without touching the current list. The list is replaced only
     * when parsing yields a non-null result, and malformed JSON makes Gson throw.
     */
    public void createPicUrlList(String picUrlList) {
        if (TextUtils.isEmpty(picUrlList)) {
            return;
        }

        if (mGSon == null) {
            mGSon = new Gson();
        }
        List<PicUrl> imageItems = mGSon.fromJson(picUrlList, new TypeToken<List<PicUrl>>() {
        }.getType());

        if (imageItems != null) {
            mPicUrls.clear();
            mPicUrls.addAll(imageItems);
        }
    }

    /**
     * Appends to the caller's list rather than to mData, and empty input adds nothing. Every
     * element is deserialized as an EditorTextModel.
     */
    public void createContent(List<ICommon.IBaseEntity> editorDataList, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        if (mGSon == null) {
            mGSon = new Gson();
        }

        List<EditorTextModel> editorTextModelList = mGSon.fromJson(jsonStr, new TypeToken<List<EditorTextModel>>() {
        }.getType());
        if (editorTextModelList != null) {
            editorDataList.addAll(editorTextModelList);
        }
    }

    /**
     * Returns the first item's text when its view type is text. An empty list, or any other kind
     * of first item, gives an empty string.
     */
    public String getTitle() {
        List<ICommon.IBaseEntity> data = mData;
        if (data.isEmpty()) {
            return "";
        }
        ICommon.IBaseEntity baseEntity = data.get(0);
        if (TextUtils.equals(baseEntity.getItemViewType(), "text")) {
            return ((EditorTextModel) baseEntity).getText();
        }
        return "";
    }

    @Override
    public void setContent(String content) {

    }

    @Override
    public String getContent() {
        return getContent(false);
    }

    /**
     * forDraft is passed down to each item's createJsonObject; the no-argument getContent uses
     * false.
     */
    public String getContent(boolean forDraft) {
        return convertToString(forDraft);
    }

    @Override
    public List<PicUrl> getPicUrlList() {
        return mPicUrls;
    }

    @Override
    public List<ICommon.IBaseEntity> getDataList() {
        return mData;
    }

    /**
     * A JSONException while building the array is swallowed, and the string of an empty JSON array
     * is returned instead.
     */
    public String getImagesJsonStr(boolean forDraft) {
        try {
            return getImagesJsonArray(forDraft).toString();
        } catch (JSONException e) {
            return "[]";
        }
    }

    /**
     * Rebuilds the picture list from the current image items first. Entries loaded by
     * createPicUrlList that no longer match an image item are therefore dropped from the output.
     */
    public JSONArray getImagesJsonArray(boolean forDraft) throws JSONException {
        List<PicUrl> picUrlList = createPicUrls();
        JSONArray jsonArray = new JSONArray();
        for (PicUrl imageItem : picUrlList) {
            jsonArray.put(imageItem.toJsonObject(forDraft));
        }
        return jsonArray;
    }

    private String convertToString(boolean forDraft) {
        // The first two items are the title and its divider line
        return getContentJsonArray(2, forDraft).toString();
    }

    /**
     * Items before index are skipped, and items of any other view type, such as the divider line,
     * produce nothing. For example, items [title, divider, text "hi", image, text ""] with index 2
     * give two objects, one for "hi" and one for the image, because the empty text is skipped.
     */
    public JSONArray getContentJsonArray(int index, boolean forDraft) {
        List<ICommon.IBaseEntity> data = mData;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (int i = index; i < data.size(); i++) {
            ICommon.IBaseEntity baseEntity = data.get(i);
            if (TextUtils.equals(baseEntity.getItemViewType(), "text")) {
                EditorTextModel editorTextModel = ((EditorTextModel) baseEntity);
                if (TextUtils.isEmpty(editorTextModel.getText())) {
                    continue;
                }
                // Replaces the model's textList with a single string segment holding its full
                // text, so serializing also changes the model.
                List<Object> textList = new ArrayList<>();
                TextItemModel textItemModel = new TextItemModel();
                textItemModel.setType("string");
                textItemModel.setText(editorTextModel.getText());
                textList.add(textItemModel);
                editorTextModel.setTextList(textList);
                jsonObject = editorTextModel.createJsonObject(forDraft);
                jsonArray.put(jsonObject);

            }
            // An image or video item with a PicUrl is passed its own PicUrl through update before
            // it is serialized; one without a PicUrl is serialized as it is.
            if (TextUtils.equals(baseEntity.getItemViewType(), "image") || TextUtils.equals(baseEntity.getItemViewType(), "video")) {
                EditorItemModel editorItemModel = ((EditorItemModel) baseEntity);
                if (editorItemModel.getPicUrl() != null) {
                    editorItemModel.update(editorItemModel.getPicUrl(), true);
                }
                jsonObject = editorItemModel.createJsonObject(forDraft);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    public ArticleDraft getArticleDraft() {
        return mArticleDraft;
    }

    public void setArticleDraft(ArticleDraft articleDraft) {
        mArticleDraft = articleDraft;
    }

    public CommentDraft getCommentDraft() {
        return mCommentDraft;
    }

    public void setCommentDraft(CommentDraft commentDraft) {
        mCommentDraft = commentDraft;
    }

    /**
     * Collects the PicUrl of each image item in order, and video items are not included. The
     * result is the shared mPicUrls field itself, so the list getPicUrlList returns changes too.
     */
    public List<PicUrl> createPicUrls() {
        List<PicUrl> picUrls = mPicUrls;
        picUrls.clear();
        List<ICommon.IBaseEntity> data = mData;
        for (int i = 0; i < data.size(); i++) {
            ICommon.IBaseEntity baseEntity = data.get(i);
            if (TextUtils.equals(baseEntity.getItemViewType(), "image")) {
                EditorItemModel editorItemModel = ((EditorItemModel) baseEntity);
                picUrls.add(editorItemModel.getPicUrl());
            }
        }
        return picUrls;
    }

    /**
     * Reads the item at index 2, the first body item in the view models' layout, and needs at
     * least three items with a text model in third place.
     */
    public String getSummary() {
        return ((EditorTextModel) mData.get(2)).getText();
    }

    public boolean isSaveAction() {
        return mIsSaveAction;
    }
    public void setSaveAction(boolean saveAction) {
        mIsSaveAction = saveAction;
    }

}
