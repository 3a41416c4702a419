/*
 * Turns stored rich content into a flat list of IBaseEntity items: text blocks, links and
 * pictures. parse picks one of two marker sets from the content and splits it into segments. It
 * sends each segment either through parseSegment, which emits a picture plus an optional caption
 * and tail text, or through addTextItem, which emits a LinkModel or an EditorTextModel. After
 * parsing, picture URLs from getPicUrlList are attached to image items in order. Implementers
 * supply the content and the URL list, and the default methods only append to the list passed in.
 */
package com.jallenia.models.detail;

import android.text.TextUtils;

import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.LogUtils;

import app.emoji.EmojiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 解析网页内容
 */
public interface ContentParser {

    /**
     * 解析后的{@link IBaseEntity}数据源
     */
    List<IBaseEntity> getDataList();

    /**
     * 网页内容
     */
    String getContent();

    /**
     * 设置网页内容
     */
    void setContent(String tContent);

    /**
     *  解析后的图片资源地址
     */
    List<PicUrl> getPicUrlList();

    /**
     * Same as parse but drops the false result returned for empty content.
     */
    default void contentToList(List<IBaseEntity> dataList, String contentExtra) {
        parse(dataList, contentExtra);
    }

    default boolean parse(List<IBaseEntity> dataList, String contentExtra) {
        return parse(dataList, contentExtra, false);
    }

    default boolean parse(List<IBaseEntity> dataList, String contentExtra, boolean isEditor) {
        // Null or empty content adds nothing to dataList and reports false.
        if (TextUtils.isEmpty(contentExtra)) {
            return false;
        }

        String split, begin = COMMENT_START, end;
        // Image format: segments start with !image:, the URL ends at [ and the caption ends at ].
        // Otherwise segments are delimited by <!-- and -->, with no end marker, so pictures and
        // links in that format get no caption or link text.
        if (contentExtra.contains(IMAGE_PREFIX)) {
            begin = IMAGE_PREFIX;
            end = BRACKET_CLOSE;
            split = BRACKET_OPEN;
        } else {
            end = null;
            split = COMMENT_END;
        }
        String[] datas = contentExtra.split(EMPTY_STRING);
        for (String data : datas) {
            if (data.indexOf(begin) >= 0) {
                String[] pcData = data.split(begin);
                for (String pc : pcData) {
                    parseSegment(dataList, split, end, pc, isEditor);
                }
            } else {
                addTextItem(dataList, data, split, end, isEditor);
            }
        }
        List<PicUrl> urlList = getPicUrlList();
        if (urlList != null) {
            // The n-th item whose view type is image gets the n-th PicUrl; images beyond the end
            // of the URL list keep none. Image items must be EditorItemModel instances, because
            // they are cast.
            for (int i = 0, urlIndex = 0, count = dataList.size(); i < count; i++) {
                IBaseEntity data = dataList.get(i);
                if (TextUtils.equals(data.getItemViewType(), "image")) {
                    EditorItemModel itemModel = (EditorItemModel) data;
                    if (urlList.size() > urlIndex) {
                        itemModel.setPicUrl(urlList.get(urlIndex++));
                    }
                }
            }
        }
        return true;
    }

    default void parseSegment(List<IBaseEntity> dataList, String split,
                              String end, String data, boolean isEditor) {
        if (data.startsWith("http") || data.startsWith("file://")) {
            String url = data.startsWith(BLANK) ? data.substring(3) : data;
            int splitIndex = url.indexOf(split);
            // A URL with no split marker is kept as text rather than as a picture.
            if (splitIndex < 0) {
                addTextItem(dataList, url, split, end, isEditor);
                return;
            }
            EditorItemModel pic = new EditorItemModel();
            String picUrlExtra = url.substring(0, splitIndex);
            pic.setUrl(picUrlExtra.startsWith("file://") ?
                    picUrlExtra.substring(7) : picUrlExtra);
            dataList.add(pic);
            if (splitIndex >= url.length()) {
                return;
            }
            // 元素末尾位置. Without an end marker, or without its closing, the picture gets no
            // description.
            int elementEndPos = end == null ? -1 : url.indexOf(end, splitIndex);
            if (elementEndPos < 0 || elementEndPos >= url.length()) {
                return;
            }
            // 分隔符的下一个字符位置
            splitIndex += 1;
            // 空文本
            if (elementEndPos == splitIndex) {
                return;
            }
            // Index example: for url x[ab]y with [ and ], splitIndex 1 becomes 2, elementEndPos is
            // 4, the caption is ab from 2 to 4, and the tail y starts at 4 + 1 = 5.
            String desc = url.substring(splitIndex, elementEndPos);
            try {
                // The caption is URL-decoded; on an encoding error it is only logged, and the tail
                // is still parsed.
                desc = URLDecoder.decode(desc, "utf-8");
                addTextItem(dataList, desc, split, end, isEditor);
            } catch (UnsupportedEncodingException e) {
                if (LogUtils.isLoggable()) {
                    LogUtils.log("Detail", e);
                }
            }
            // 元素后面的字符，但如果元素末尾在最后位置，则不继续解析
            if (elementEndPos >= url.length() - 1) {
                return;
            }
            addTextItem(dataList, url.substring(elementEndPos
                            + end.length()), split, end, isEditor);
        } else {
            addTextItem(dataList, data, split, end, isEditor);
        }
    }

    default void addTextItem(List<IBaseEntity> dataList, String data, String split,
                             String end, boolean isEditor) {
        if (TextUtils.equals(data, EMPTY_STRING)) {
            return;
        }
        data = TextUtils.isEmpty(data) && !isEditor ? BLANK : data;
        data = data.startsWith(BLANK) ? data.substring(3) : data;
        // Link form: !link: followed by the URL up to split, then optional text up to end;
        // substring(6) skips the six-character prefix.
        if (data.startsWith(LINK_PREFIX)) {
            int splitIndex = data.indexOf(split);
            // With no split marker after the start, the link is dropped and nothing is added.
            if (splitIndex > 0) {
                String url = data.substring(6, splitIndex);
                LinkModel link = new LinkModel();
                try {
                    url = URLDecoder.decode(url, "utf-8");
                    link.setUrl(url);
                } catch (UnsupportedEncodingException e) {
                    if (LogUtils.isLoggable()) {
                        LogUtils.log("Detail", e);
                    }
                }
                int splitNextPos = end == null ? -1 : data.indexOf(end, splitIndex);
                // Text is taken only when at least one character lies between split and end; with
                // a null end, as in the comment format, no text is set.
                if (splitNextPos > splitIndex + 1) {
                    String text = data.substring(splitIndex + 1, splitNextPos);
                    try {
                        text = URLDecoder.decode(text, "utf-8");
                        link.setText(text);
                    } catch (UnsupportedEncodingException e) {
                        if (LogUtils.isLoggable()) {
                            LogUtils.log("Detail", e);
                        }
                    }
                }
                // Added even if URL decoding failed, in which case its URL stays unset.
                dataList.add(link);
            }
        } else {
            EditorTextModel textModel = new EditorTextModel();
            // In view mode, emoji labels become img tags, the standard set first and the extended
            // set second; the editor keeps the raw labels.
            if (!isEditor) {
                data = replaceWithImgTags(
                        EmojiConstants.emojiLabels,EmojiConstants.emojiAssets, data);
                data = replaceWithImgTags(
                        EmojiConstants.extendedEmojiLabels, EmojiConstants.extendedEmojiAssets, data);
            }
            textModel.setText(data);
            dataList.add(textModel);
        }
    }

    default String replaceWithImgTags(String[] labels, String[] assets, String data) {
        // Label i maps to asset i; labels with no matching asset are left as they are, and each
        // replace covers every occurrence. For example, if labels[2] occurs twice, both
        // occurrences become an img tag whose src is assets[2].
        for (int i = 0, count = labels.length; i < count; i++) {
            String label = labels[i];
            if (data.contains(label) && i < assets.length) {
                String tag = ("<img src=\"" + assets[i] + "\"/>");
                data = data.replace(label, tag);
            }
        }
        return data;
    }

    String EMPTY_STRING = "";
    String BLANK = "";
    /**
     * Markers of the two content formats; see parse for how they are chosen.
     */
    String COMMENT_START = "<!--";
    String COMMENT_END = "-->";
    String IMAGE_PREFIX = "!image:";
    String BRACKET_CLOSE = "]";
    String BRACKET_OPEN = "[";
    String LINK_PREFIX = "!link:";
}
