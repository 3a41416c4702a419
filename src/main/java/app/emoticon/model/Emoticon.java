/*
 * Holds one keyboard emoticon (text, emoji or image type) with its icon URI and the content it
 * inserts, plus static helpers that turn a char or a Unicode code point into a String. The display
 * URI and the content name are derived lazily from iconUri and content and cached in their own
 * fields.
 */
package app.emoticon.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 描述：内容表情，包括Emoji和图文混排的表情
 */
public class Emoticon {
    /**
     * 文本
     */
    public static final int TYPE_TEXT = 0;
    /**
     *  Emoji
     */
    public static final int TYPE_EMOJI = 1;
    /**
     *  静态图文混排表情
     */
    public static final int TYPE_IMAGE = 2;
    /**
     * 表情包名称
     */
    private String emotionSetName;

    /**
     * 表情包全称
     */
    private String emotionPackage;
    /**
     * 表情类型
     */
    private int eventType;
    /**
     * 数据uri
     */
    private String iconUri;
    /**
     * 展示icon的uri
     */
    private String resolvedIconUri;
    /**
     * 表情真实内容
     */
    private String content;
    /**
     * 表情内容名称
     */
    private String contentName;

    public Emoticon(int eventType, String iconUri,
                    String content, String emotionSetName) {
        super();
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
        this.emotionSetName = emotionSetName;
    }

    /**
     * Same as the four-argument constructor but leaves emotionSetName null.
     */
    public Emoticon(int eventType, String iconUri, String content) {
        super();
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public Emoticon() {

    }

    public static String charToString(char a) {
        return Character.toString(a);
    }


    public static String fromCodePoint(int emojiUnicode) {
        return codePointToString(emojiUnicode);
    }

    public static String codePointToString(int emojiUnicode) {
        String emoji = "";
        if (Character.charCount(emojiUnicode) == 1) {
            emoji = String.valueOf((char) emojiUnicode);
        } else {
            // 补充平面的码点转换为UTF-16代理对
            char[] ch = Character.toChars(emojiUnicode);
            emoji = new String(ch);
        }
        return emoji;
    }

    public String getEmotionPackage() {
        return emotionPackage;
    }

    public void setEmotionPackage(String emotionPackage) {
        this.emotionPackage = emotionPackage;
    }

    public long getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * 获取展示图标的uri
     *
     * @return String 展示图标的uri
     */
    public String getDisplayIconUri() {
        // An empty iconUri yields an empty string and text icons return iconUri unchanged; other
        // types drop the first 11 characters once and cache the result in resolvedIconUri, so a
        // non-text iconUri must be at least 11 characters long.
        if (TextUtils.isEmpty(iconUri)) {
            return "";
        } else if (!TextUtils.isEmpty(resolvedIconUri)) {
            return resolvedIconUri;
        } else if (eventType == TYPE_TEXT) {
            return iconUri;
        } else {
            resolvedIconUri = iconUri.substring(11);
            return resolvedIconUri;
        }
    }

    public String getEmotionSetName() {
        return emotionSetName;
    }

    public void setEmotionSetName(String emotionSetName) {
        this.emotionSetName = emotionSetName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentName() {
        // Drops the first and last character of content and caches the result, so [smile] gives
        // smile; content must be non-null with at least two characters, and a two-character
        // content yields an empty name that is recomputed on each call.
        if (TextUtils.isEmpty(contentName)) {
            contentName = content.substring(1, content.length() - 1);
        }
        return contentName;
    }

    @Override
    @NonNull
    public String toString() {
        return "EmoticonBean [eventType=" + eventType + ", iconUri=" + iconUri + ", content="
                + content + ", emotionSetName=" + emotionSetName + ", emotionPackage="
                + emotionPackage + "]";
    }

    public String getIconPath() {
        // Drops the first 9 characters on every call without caching, so iconUri must be non-null
        // and at least 9 characters long.
        return iconUri.substring(9);
    }

    public static String fromText(String text) {
        return text;
    }
}
