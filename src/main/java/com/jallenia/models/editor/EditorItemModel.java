/*
 * Models one block of editor content, such as a text paragraph, image, video, divider line or
 * list, that Gson reads in and that can be rendered as HTML, markdown or JSON. Text stays as the
 * raw value list, and every text path first remaps it into TextItemModel runs through convert.
 * Media fields and PicUrl are bridged both ways: getPicUrl builds a PicUrl from the fields once,
 * while setPicUrl and update copy a PicUrl into the fields. HTML, markdown and display size are
 * cached on first use, and no setter clears those caches.
 */
package com.jallenia.models.editor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorItemModel extends BaseEntity {

    private static final long serialVersionUID = -7178813679887276225L;

    /**
     * Compared with the EditorConstants type tags; createJsonObject yields an empty object for any
     * tag it has no case for, the two list tags included.
     */
    @Expose
    @SerializedName("type")
    private String mItemType;

    public int getTopMargin() {
        return mTopMargin;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    private int mTopMargin;

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("width")
    private int mWidth;

    @Expose
    @SerializedName("height")
    private int mHeight;

    @Expose
    @SerializedName("format")
    private String mFormat;

    @Expose
    @SerializedName("size")
    private long mSize;

    @Expose
    @SerializedName("desc")
    private String mDesc;

    /**
     * Holds either the maps Gson builds when parsing into Object, or TextItemModel runs after
     * removeEmptyInHead stores them back; an entry may itself be a list, which convert flattens.
     */
    @Expose
    @SerializedName("value")
    private List<Object> mTextList;

    @SerializedName("cover")
    private String mCoverUrl;

    @SerializedName("duration")
    private long mDuration;

    private ImageSize mDisplayImageSize;

    /**
     * update fills this with the PicUrl's url, which for a video is the cover; createJsonObject
     * writes it only when bindLocalImagePath is true.
     */
    @SerializedName("localImagePath")
    private String mLocalImagePath;

    private PicUrl mPicUrl;

    @Expose
    @SerializedName("head")
    private int mHead;

    @Expose
    @SerializedName("block")
    private int mBlock;

    @Expose
    @SerializedName("center")
    private int mCenter;

    /**
     * Transient, so Java serialization and Gson's default settings skip these caches; null means
     * not yet built.
     */
    private transient CharSequence mHtmlText;

    private transient String mMdText;

    private boolean mCanDelete = true;

    @Override
    public String getItemViewType() {
        return mItemType;
    }

    @Override
    public void setItemViewType(String itemType) {
        mItemType = itemType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public List<Object> getTextList() {
        return mTextList;
    }

    public void setTextList(List<Object> textList) {
        mTextList = textList;
    }

    public String getLocalImagePath() {
        return mLocalImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        mLocalImagePath = localImagePath;
    }

    public int getHead() {
        return mHead;
    }

    public void setHead(int head) {
        mHead = head;
    }

    public int getBlock() {
        return mBlock;
    }

    public void setBlock(int block) {
        mBlock = block;
    }

    public int getCenter() {
        return mCenter;
    }

    public void setCenter(int center) {
        mCenter = center;
    }

    /**
     * Builds the PicUrl from the current fields only once and then returns that same object, so
     * later field changes do not reach it. Image items use url as the PicUrl url; every other type
     * treats url as the video and the cover as the PicUrl url, the same split that update
     * reverses.
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null) {
            mPicUrl = new PicUrl();
            mPicUrl.setWidth(getWidth());
            mPicUrl.setHeight(getHeight());
            mPicUrl.setImgType(getFormat());
            mPicUrl.setFileSize(getSize());
            if (TextUtils.equals(getItemViewType(), EditorConstants.typeImage)) {
                mPicUrl.setUrl(getUrl());

            } else {
                mPicUrl.setUrl(getCoverUrl());
                mPicUrl.setVideoUrl(getUrl());
            }
            mPicUrl.setDuration(getDuration());
        }
        return mPicUrl;
    }

    /**
     * Keeps the given object as the getPicUrl result, then copies it into the fields through
     * update with isLow false.
     */
    public void setPicUrl(PicUrl picUrl) {
        mPicUrl = picUrl;
        update(mPicUrl, false);
    }

    /**
     * Overwrites the item type with image or video according to picUrl.isVideo(), so a text item
     * becomes a media item. isLow only chooses the argument for getVideoUrl. mPicUrl is not
     * assigned here, so a direct call leaves an earlier getPicUrl result unchanged, and an image
     * keeps its old cover and duration.
     */
    public void update(PicUrl picUrl, boolean isLow) {
        if (picUrl.isVideo()) {
            mItemType = EditorConstants.typeVideo;
            setUrl(picUrl.getVideoUrl(isLow));
            setCoverUrl(picUrl.getUrl());
            setLocalImagePath(picUrl.getUrl());
            setDuration(picUrl.getDuration());
        } else {
            mItemType = EditorConstants.typeImage;
            setUrl(picUrl.getUrl());
            setLocalImagePath(picUrl.getUrl());
        }
        setWidth(picUrl.getWidth());
        setHeight(picUrl.getHeight());
        setFormat(picUrl.getImgType());
        setSize(picUrl.getFileSize());
    }

    /**
     * Fits the media to the screen's short side less 32dp and scales the height by the same ratio.
     * With a 1000px max width and a 2000x1500 PicUrl, height = 1000 / 2000 * 1500 = 750. It reads
     * mPicUrl rather than getPicUrl, so before either PicUrl method has run the size is max width
     * by 100dp. The first result is kept even if the PicUrl changes later.
     */
    public ImageSize getImageSize() {
        if (mDisplayImageSize == null) {
            int maxWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(32f);
            int width = maxWidth;
            int height;
            if (mPicUrl == null) {
                height = ScreenUtils.dpToPx(100f);
            } else {
                width = mPicUrl.getWidth();
                height = mPicUrl.getHeight();
            }
            // A zero width would make the float ratio infinite, so 100dp is used as the source
            // width instead.
            if (width == 0) {
                width = ScreenUtils.dpToPx(100f);
            }
            // scale the height so the image fills the available width
            height = (int) (maxWidth * 1.0f / width * height);
            width = maxWidth;
            mDisplayImageSize = new ImageSize(width, height);
        }
        if (LogUtils.isDebug()) {
            LogUtils.log("ImageModel", "width = " + mDisplayImageSize.getWidth() + " height = " + mDisplayImageSize.getHeight());
        }

        return mDisplayImageSize;
    }

    /**
     * Renders the runs as HTML and caches it; a null or empty value list returns an empty string
     * without caching. For example, runs "a\nb" and a link "go" to /x give a<br>b<font
     * color="#0000ff"><a href="/x">go</a></font>.
     */
    public CharSequence getHtmlText() {

        if (mHtmlText != null) {
            return mHtmlText;
        }
        List<TextItemModel> list = convert(mTextList);
        if (list == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        if (mBlock == 1) {
            builder.append(EditorConstants.quoteOpen);
        } else if (mHead == 1) {
            builder.append(EditorConstants.headingOpen);
        }

        int size = list.size();

        for (int idx = 0; idx < size; idx++) {

            TextItemModel model = list.get(idx);

            String type = model.getType();

            if (model.getBold() == 1) {
                builder.append(EditorConstants.boldOpen);
            }
            // Runs of any other type, TYPE_AT included, add only their bold tags, if any.
            switch (type) {
                case TextItemModel.TYPE_STRING:

                    String text = escapeHtml(model.getText()).replaceAll("\n", EditorConstants.lineBreak);

                    builder.append(text);

                    // For a block or head item, the first string run's unescaped text is returned
                    // alone, with no tags and no caching.
                    if (mBlock == 1 || mHead == 1) {
                        return model.getText();
                    } else if (idx == size - 1 && !text.endsWith(EditorConstants.lineBreak)) {
                        builder.append(EditorConstants.lineBreak);
                    }

                    break;
                case TextItemModel.TYPE_LINK:
                    builder.append(EditorConstants.fontBlueOpen);

                    // Escaping the URL keeps a quote inside it from closing the href attribute
                    // early.
                    builder.append(EditorConstants.anchorOpen)
                            .append(escapeHtml(model.getUrl()))
                            .append("\">")
                            .append(escapeHtml(model.getText()))
                            .append(EditorConstants.anchorClose);

                    builder.append(EditorConstants.fontClose);
                    break;

                default:
                    break;
            }
            if (model.getBold() == 1) {
                builder.append(EditorConstants.boldClose);
            }
        }
        if (mHead == 1) {
            builder.append(EditorConstants.headingClose);
        } else if (mBlock == 1) {
            builder.append(EditorConstants.quoteClose);
        }
        mHtmlText = builder.toString();
        return mHtmlText;
    }

    private static String escapeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Renders list items as markdown, one line per run, and caches the result. Only ul and ol
     * items produce lines; for any other type the loop breaks on its first pass and an empty
     * string is cached. An ol with runs "x" and a bold link "y" to /z gives "1. x\n2.
     * **[y](/z)**\n". Newlines in a string run become blank lines, and nothing is escaped.
     */
    public String getMdText() {
        if (mMdText != null) {
            return mMdText;
        }
        List<TextItemModel> list = convert(mTextList);
        // Returning here leaves mMdText null, so a later setTextList still takes effect.
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (int idx = 0, size = list.size(); idx < size; idx++) {
            if (TextUtils.equals(mItemType, EditorConstants.typeUnorderedList)) {
                builder.append(EditorConstants.bulletPrefix);
            } else if (TextUtils.equals(mItemType, EditorConstants.typeOrderedList)) {
                builder.append(idx + 1).append(EditorConstants.orderedDot);
            } else {
                break;
            }

            TextItemModel model = list.get(idx);

            if (model.getBold() == 1) {
                builder.append(EditorConstants.boldMark);
            }
            String type = model.getType();
            switch (type) {
                case TextItemModel.TYPE_STRING:

                    builder.append(model.getText().replaceAll("\n", EditorConstants.doubleNewline));

                    break;
                case TextItemModel.TYPE_LINK:

                    builder.append(EditorConstants.mdLinkOpen)
                            .append(model.getText())
                            .append(EditorConstants.mdLinkClose);
                    builder.append(EditorConstants.mdParenOpen)
                            .append(model.getUrl())
                            .append(EditorConstants.mdParenClose);

                    break;

                default:
                    break;
            }
            if (model.getBold() == 1) {
                builder.append(EditorConstants.boldMark);
            }
            builder.append("\n");
        }

        mMdText = builder.toString();
        return mMdText;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public boolean isCanDelete() {
        return mCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        mCanDelete = canDelete;
    }

    public boolean isEditable() {
        return false;
    }

    /**
     * Remaps each entry by writing it to JSON and reading it back as TextItemModel, so Gson maps
     * and TextItemModel objects both convert, and the results are fresh objects apart from
     * mTextList. List entries are flattened one level: [[a, b], c] gives [a, b, c]. Null or empty
     * input gives null, not an empty list.
     */
    public List<TextItemModel> convert(List<Object> oldList) {
        if (oldList == null || oldList.size() == 0) {
            return null;
        }
        List<TextItemModel> newList = new ArrayList<>();
        Gson gson = new Gson();
        for (Object item : oldList) {
            if (item instanceof List) {
                List list = (List) item;
                for (Object object : list) {
                    newList.add(gson.fromJson(gson.toJson(object), TextItemModel.class));
                }
            } else {
                newList.add(gson.fromJson(gson.toJson(item), TextItemModel.class));
            }
        }
        return newList;
    }

    /**
     * Text items with at least one run get type, head, block and value; video adds cover and
     * duration and then falls into every image field; a line gets only its type; other types, or
     * text with no runs, yield an empty object. JSONObject.put drops a key whose value is null, so
     * a null desc or url is left out. On a JSONException the object built so far is returned.
     */
    public JSONObject createJsonObject(boolean bindLocalImagePath) {
        JSONObject jsonObject = new JSONObject();
        try {

            switch (getItemViewType()) {
                case EditorConstants.typeText:
                    List<TextItemModel> list = convert(getTextList());
                    if (list == null || list.size() <= 0) {
                        break;
                    }
                    jsonObject.put(EditorConstants.keyType, getItemViewType());
                    jsonObject.put(EditorConstants.keyHead, getHead());
                    jsonObject.put(EditorConstants.keyBlock, getBlock());

                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject object = list.get(i).createJsonObject();
                        jsonArray.put(object);
                    }
                    jsonObject.put(EditorConstants.keyValue, jsonArray);

                    break;
                case EditorConstants.typeVideo:
                    jsonObject.put(EditorConstants.keyCover, getCoverUrl());
                    jsonObject.put(EditorConstants.keyDuration, getDuration());
                    // fall through: a video also carries all image fields
                case EditorConstants.typeImage:
                    jsonObject.put(EditorConstants.keyType, getItemViewType());
                    jsonObject.put(EditorConstants.keyUrl, getUrl());
                    jsonObject.put(EditorConstants.keyWidth, getWidth());
                    jsonObject.put(EditorConstants.keyHeight, getHeight());
                    jsonObject.put(EditorConstants.keyFormat, getFormat());
                    jsonObject.put(EditorConstants.keySize, getSize());
                    jsonObject.put(EditorConstants.keyDesc, getDesc());
                    if (bindLocalImagePath) {
                        jsonObject.put("localImagePath", getLocalImagePath());
                    }
                    break;
                case EditorConstants.typeLine:
                    jsonObject.put(EditorConstants.keyType, getItemViewType());
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            if (LogUtils.isDebug()) {
                LogUtils.log("editor", e);
            }
        }

        return jsonObject;
    }

    /**
     * Returns the link entity of the first link run whose resolved URL (route, else url) equals
     * whichUrl, or null when nothing matches or there are no runs.
     */
    @Nullable
    public LinkEntity<ICommon.IBaseEntity> getUrlLink(String whichUrl) {
        List<TextItemModel> list = convert(mTextList);
        if (list == null) {
            return null;
        }
        for (int idx = 0, size = list.size(); idx < size; idx++) {
            TextItemModel model = list.get(idx);
            if (TextItemModel.TYPE_LINK.equals(model.getType()) &&
                    TextUtils.equals(model.getUrl(), whichUrl)) {
                return model.getLink();
            }
        }
        return null;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Despite the name, drops every run with null or empty text from each text item, wherever it
     * sits, and stores the rest back as TextItemModel objects. If every run was empty the stored
     * list is empty, so convert returns null and createJsonObject yields an empty object. Cached
     * HTML or markdown is not rebuilt.
     */
    public static void removeEmptyInHead(@Nullable List<EditorItemModel> list) {
        if (list == null) {
            return;
        }
        int i = 0;
        for (int size = list.size(); i < size; i++) {
            EditorItemModel model = list.get(i);
            if (TextUtils.equals(model.getItemViewType(), EditorConstants.typeText)) {
                List<TextItemModel> textModelList = model.convert(model.getTextList());
                TextItemModel.removeEmptyInHeadList(textModelList);
                if (textModelList != null) {
                    model.setTextList(new ArrayList<Object>(textModelList));
                }
            }
        }
    }
}
