/*
 * Turns bracketed emoticon tags in text into ImageSpans backed by drawable resources, builds the
 * three emoticon sets that feed EmotionKeyboard, and measures, truncates or clips text in which a
 * recognized tag or emoji weighs 2 units. Every recognition goes through getEmojiResId, which maps
 * a label from EmojiConstants to a drawable by shared index, so the spannable builders, the width
 * counters and buildLimitedSpannable all accept the same tags. The sets live in the static
 * emotionSets map, which loadEmotionSets fills once, either from init or lazily from the keyboard
 * factories. A static initializer also builds a digest-to-tag map for the wanxiong faces that
 * resolveTag reads, while findFaceResId recomputes those digests for any package name.
 */
package app.emoticon.model;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jallenia.emoji.emotionkbd.EmotionKeyboard;
import com.jallenia.utils.DigestUtil;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import app.core.AppContext;
import app.emoji.EmojiConstants;
import app.input.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析，构建表情详情
 */
public class EmojiHelper {
    // 小表情
    public final static int[] smallEmojiIds = new int[]{R.drawable.js_assets_emoji_001,
            R.drawable.js_assets_emoji_002, R.drawable.js_assets_emoji_003, R.drawable.js_assets_emoji_004,
            R.drawable.js_assets_emoji_005, R.drawable.js_assets_emoji_006, R.drawable.js_assets_emoji_007,
            R.drawable.js_assets_emoji_008, R.drawable.js_assets_emoji_009, R.drawable.js_assets_emoji_010,
            R.drawable.js_assets_emoji_011, R.drawable.js_assets_emoji_012, R.drawable.js_assets_emoji_013,
            R.drawable.js_assets_emoji_014, R.drawable.js_assets_emoji_015, R.drawable.js_assets_emoji_016,
            R.drawable.js_assets_emoji_017, R.drawable.js_assets_emoji_018, R.drawable.js_assets_emoji_019,
            R.drawable.js_assets_emoji_020, R.drawable.js_assets_emoji_021, R.drawable.js_assets_emoji_022,
            R.drawable.js_assets_emoji_023, R.drawable.js_assets_emoji_024, R.drawable.js_assets_emoji_025,
            R.drawable.js_assets_emoji_026, R.drawable.js_assets_emoji_027, R.drawable.js_assets_emoji_028,
            R.drawable.js_assets_emoji_029, R.drawable.js_assets_emoji_030, R.drawable.js_assets_emoji_031,
            R.drawable.js_assets_emoji_032, R.drawable.js_assets_emoji_033, R.drawable.js_assets_emoji_034,
            R.drawable.js_assets_emoji_035, R.drawable.js_assets_emoji_036, R.drawable.js_assets_emoji_037,
            R.drawable.js_assets_emoji_038, R.drawable.js_assets_emoji_039, R.drawable.js_assets_emoji_041,
            R.drawable.js_assets_emoji_042, R.drawable.js_assets_emoji_043, R.drawable.js_assets_emoji_044,
            R.drawable.js_assets_emoji_045, R.drawable.js_assets_emoji_046, R.drawable.js_assets_emoji_047,
            R.drawable.js_assets_emoji_048, R.drawable.js_assets_emoji_049, R.drawable.js_assets_emoji_050,
            R.drawable.js_assets_emoji_051};
    // 大表情
    public final static int[] largeEmojiIds = new int[]{R.drawable.js_assets_emoji_1001,
            R.drawable.js_assets_emoji_1003, R.drawable.js_assets_emoji_1004, R.drawable.js_assets_emoji_1005,
            R.drawable.js_assets_emoji_1006, R.drawable.js_assets_emoji_1007, R.drawable.js_assets_emoji_1009,
            R.drawable.js_assets_emoji_1010, R.drawable.js_assets_emoji_1011, R.drawable.js_assets_emoji_1012,
            R.drawable.js_assets_emoji_1013, R.drawable.js_assets_emoji_1014, R.drawable.js_assets_emoji_1015,
            R.drawable.js_assets_emoji_1016, R.drawable.js_assets_emoji_1017, R.drawable.js_assets_emoji_1019,
            R.drawable.js_assets_emoji_1020, R.drawable.js_assets_emoji_1021, R.drawable.js_assets_emoji_1022,
            R.drawable.js_assets_emoji_1023, R.drawable.js_assets_emoji_1024, R.drawable.js_assets_emoji_1026,
            R.drawable.js_assets_emoji_1027, R.drawable.js_assets_emoji_1028, R.drawable.js_assets_emoji_1029,
            R.drawable.js_assets_emoji_1030, R.drawable.js_assets_emoji_1031, R.drawable.js_assets_emoji_1032,
            R.drawable.js_assets_emoji_1034, R.drawable.js_assets_emoji_1035, R.drawable.js_assets_emoji_1036,
            R.drawable.js_assets_emoji_1037, R.drawable.js_assets_emoji_1038, R.drawable.js_assets_emoji_1040,
            R.drawable.js_assets_emoji_1041, R.drawable.js_assets_emoji_1042, R.drawable.js_assets_emoji_1043,
            R.drawable.js_assets_emoji_1044, R.drawable.js_assets_emoji_1045, R.drawable.js_assets_emoji_1046,
            R.drawable.js_assets_emoji_1047, R.drawable.js_assets_emoji_1048, R.drawable.js_assets_emoji_1049,
            R.drawable.js_assets_emoji_1050, R.drawable.js_assets_emoji_1051, R.drawable.js_assets_emoji_1052,
            R.drawable.js_assets_emoji_1053, R.drawable.js_assets_emoji_1054, R.drawable.js_assets_emoji_1055,
            R.drawable.js_assets_emoji_1056, R.drawable.js_assets_emoji_1057, R.drawable.js_assets_emoji_1058,
            R.drawable.js_assets_emoji_1059, R.drawable.js_assets_emoji_1060, R.drawable.js_assets_emoji_1061,
            R.drawable.js_assets_emoji_1062, R.drawable.js_assets_emoji_1063, R.drawable.js_assets_emoji_1064,
            R.drawable.js_assets_emoji_1065, R.drawable.js_assets_emoji_1066, R.drawable.js_assets_emoji_1067,
            R.drawable.js_assets_emoji_1068, R.drawable.js_assets_emoji_1070, R.drawable.js_assets_emoji_1072,
            R.drawable.js_assets_emoji_1073, R.drawable.js_assets_emoji_1074, R.drawable.js_assets_emoji_1076,
            R.drawable.js_assets_emoji_1077, R.drawable.js_assets_emoji_1078, R.drawable.js_assets_emoji_1079,
            R.drawable.js_assets_emoji_1080, R.drawable.js_assets_emoji_1081, R.drawable.js_assets_emoji_1082,
            R.drawable.js_assets_emoji_1083, R.drawable.js_assets_emoji_1084, R.drawable.js_assets_emoji_1085,
            R.drawable.js_assets_emoji_1086, R.drawable.js_assets_emoji_1087, R.drawable.js_assets_emoji_1088,
            R.drawable.js_assets_emoji_1089, R.drawable.js_assets_emoji_1090, R.drawable.js_assets_emoji_1091,
            R.drawable.js_assets_emoji_1092, R.drawable.js_assets_emoji_1093, R.drawable.js_assets_emoji_1094,
            R.drawable.js_assets_emoji_1095, R.drawable.js_assets_emoji_1096, R.drawable.js_assets_emoji_1097,
            R.drawable.js_assets_emoji_1098, R.drawable.js_assets_emoji_1099, R.drawable.js_assets_emoji_1100,
            R.drawable.js_assets_emoji_1101, R.drawable.js_assets_emoji_1102, R.drawable.js_assets_emoji_1103,
            R.drawable.js_assets_emoji_1104, };

    private static final String TAG = EmojiHelper.class.getSimpleName();
    /**
     * Salt joined with "_" and each face tag before hashing in the static initializer, so
     * resolveTag only recognizes digests made with this exact value.
     */
    public static final String PACKAGE_NAME = "com.dy.bear";
    /**
     * Keys of emotionSets and the order of sets in the default keyboard; loadEmotionSets refers to
     * entries by position, so reordering changes which content each key holds.
     */
    private static final String[] packNames = {"baozi", "emotion", "wanxiong"};
    /**
     * Shares its index with wxFaceIds and wxFaceNames: faceTags[i] resolves to wxFaceIds[i] in
     * findFaceResIdByTag and labels wxFaceNames[i] in the wanxiong set, so all three arrays must
     * keep the same order.
     */
    private static final String[] faceTags = {"[奔跑]", "[鄙视]", "[别理我]", "[大神求带]", "[带你飞]", "[顿悟]", "[发怒]", "[高兴]", "[回家养猪]", "[快哭了]", "[来solo]", "[萌]", "[你个坑货]", "[平常心]", "[不忍看]", "[宅]", "[石化]", "[我很抱歉]", "[这波不亏]", "[冷汗]", "[失落]", "[无奈]", "[兴奋]", "[坏笑]"};
    private static final int[] wxFaceIds = {R.drawable.wx_face_001_, R.drawable.wx_face_002_, R.drawable.wx_face_003_, R.drawable.wx_face_004_, R.drawable.wx_face_005_, R.drawable.wx_face_006_, R.drawable.wx_face_007_, R.drawable.wx_face_008_, R.drawable.wx_face_009_, R.drawable.wx_face_010_, R.drawable.wx_face_011_, R.drawable.wx_face_012_, R.drawable.wx_face_013_, R.drawable.wx_face_014_, R.drawable.wx_face_015_, R.drawable.wx_face_016_, R.drawable.wx_face_017_, R.drawable.wx_face_018_, R.drawable.wx_face_019_, R.drawable.wx_face_020_, R.drawable.wx_face_021_, R.drawable.wx_face_022_, R.drawable.wx_face_023_, R.drawable.wx_face_024_};
    /**
     * Maps the digest of PACKAGE_NAME + "_" + tag back to the tag; it is filled only in the static
     * initializer and read only by resolveTag.
     */
    private static final Map<String, String> localizedTagMap = new HashMap<>();
    private final static int MAX_TAG_LENGTH = 5;
    /**
     * wanxiong 表情包的资源名
     */
    private static final String[] wxFaceNames = new String[]{
            "wx_face_001_", "wx_face_002_", "wx_face_003_", "wx_face_004_", "wx_face_005_", "wx_face_006_",
            "wx_face_007_", "wx_face_008_", "wx_face_009_", "wx_face_010_", "wx_face_011_", "wx_face_012_",
            "wx_face_013_", "wx_face_014_", "wx_face_015_", "wx_face_016_", "wx_face_017_", "wx_face_018_",
            "wx_face_019_", "wx_face_020_", "wx_face_021_", "wx_face_022_", "wx_face_023_", "wx_face_024_"};

    /**
     * Pack name to loaded set; it stays empty until loadEmotionSets runs, and its size is the only
     * signal the loaders use to decide whether loading already happened.
     */
    private static Map<String, EmoticonSet> emotionSets = new ArrayMap<>(2);
    /**
     * 中文标点符号 Unicode 码位
     */
    private static Integer[] punctuationCodePoints = {
            0x3002, 0xFF1F, 0xFF01, 0xFF0C, 0x3001, 0xFF1B, 0xFF1A,
            0x300C, 0x300D, 0x300E, 0x300F, 0x2018, 0x2019, 0x201C, 0x201D,
            0xFF08, 0xFF09, 0x3014, 0x3015, 0x3010, 0x3011, 0x2014, 0x2026,
            0x2013, 0xFF0E, 0x300A, 0x300B, 0x3008, 0x3009};

    /**
     * 小表情缓存的尺寸，单位 px
     */
    private static int cachedEmojiSize = 0;

    static {
        // Each tag's digest is computed once here, so resolveTag is a single map lookup; a null
        // digest is skipped, which leaves that tag unresolvable.
        for (String faceTag : faceTags) {
            String localizedTag = DigestUtil.md5String(PACKAGE_NAME + "_" + faceTag);
            if (localizedTag != null) {
                localizedTagMap.put(localizedTag, faceTag);
            }
        }
    }


    /**
     * Loads the sets eagerly; getDefaultSets and getSetsByNames also load on demand, so this call
     * only moves the work earlier.
     */
    public static void init() {
        loadEmotionSets();
    }


    /**
     * 加载表情数据
     */
    private static void loadEmotionSets() {
        // Returns as soon as any set is present, so repeated calls keep the first set instances
        // instead of rebuilding them.
        if (emotionSets.size() > 0) return;

        EmoticonSet baoziSet = new EmoticonSet(packNames[0], 3, 7, UriScheme.DRAWABLE.addScheme("bz_icon"), "", true, 4, 3 * 5, 12, null);
        emotionSets.put(packNames[0], baoziSet);
        addItems(EmojiConstants.extendedEmojiLabels, EmojiConstants.extendedEmojiAssets, 0, packNames[0], UriScheme.DRAWABLE.schemeName, baoziSet);
        EmoticonSet emotionSet = new EmoticonSet(packNames[1], 3, 7, UriScheme.DRAWABLE.addScheme("bx_icon"), "", true, 4, 3 * 5, 12, null);
        emotionSets.put(packNames[1], emotionSet);
        addItems(EmojiConstants.emojiLabels, EmojiConstants.emojiAssets, 0, packNames[1], UriScheme.DRAWABLE.schemeName, emotionSet);

        // The wanxiong items come from faceTags and wxFaceNames with type 2, so this set's labels
        // are the bracketed faceTags strings.
        EmoticonSet wanxiongSet = new EmoticonSet(packNames[2], 2, 4, UriScheme.DRAWABLE.addScheme("big_emotion_icon"), "", false, 4, 2 * 5, 10, null);
        emotionSets.put(packNames[2], wanxiongSet);
        addItems(faceTags, wxFaceNames, 2, packNames[2], UriScheme.DRAWABLE.schemeName, wanxiongSet);
    }

    /**
     * 默认表情包
     *
     * @return
     */
    private static ArrayList<EmoticonSet> getDefaultSets() {
        //全局加载
        if (emotionSets.size() == 0) {
            // The lazy load lets createDefaultKeyboard work even if init was never called.
            loadEmotionSets();
        }

        // Sets come back in packNames order: baozi, emotion, wanxiong.
        ArrayList<EmoticonSet> sets = new ArrayList<>(packNames.length);
        for (String pn : packNames) {
            sets.add(emotionSets.get(pn));
        }
        return sets;
    }

    public static ArrayList<Emoticon> buildItems(String[] assets, String[] items, int type, String pak, String scheme) {
        if (assets == null || items == null || pak == null || scheme == null) {
            return null;
        }
        ArrayList<Emoticon> sets = new ArrayList<>();
        int icount = items.length;
        for (int i = 0; i < icount && i < assets.length; i++) {
            Emoticon ep = new Emoticon(type, scheme + "://" + items[i], assets[i], pak);
            sets.add(ep);
        }
        return sets;
    }

    /**
     * A null names array gives an empty list without triggering a load.
     */
    private static ArrayList<EmoticonSet> getSetsByNames(String[] names) {
        if (names == null) {
            return new ArrayList<>();
        }
        int count = names.length;
        ArrayList<EmoticonSet> sets = new ArrayList<>(count);

        //全局加载
        if (emotionSets.size() == 0) {
            loadEmotionSets();
        }

        // A name absent from emotionSets adds a null entry, so the list length always equals
        // names.length.
        for (String pn : names) {
            sets.add(emotionSets.get(pn));
        }
        return sets;
    }

    /**
     * Builds a keyboard over all three sets in packNames order.
     */
    public static EmotionKeyboard createDefaultKeyboard() {
        EmotionKeyboard.Builder builder = new EmotionKeyboard.Builder();
        return builder.setSets(getDefaultSets()).build();
    }

    /**
     * Builds a keyboard from the named sets in the order given by the caller.
     */
    public static EmotionKeyboard createKeyboard(String... names) {
        EmotionKeyboard.Builder builder = new EmotionKeyboard.Builder();
        return builder.setSets(getSetsByNames(names)).build();
    }

    /**
     * Uses the same pairing as buildItems but appends to an existing set: sources[i] becomes the
     * drawable URI and saids[i] the label, stopping at the shorter array.
     */
    private static void addItems(String[] saids, String[] sources, int type, String pak, String scheme, EmoticonSet set) {
        if (saids == null || sources == null || pak == null || scheme == null) {
            return;
        }
        for (int i = 0; i < sources.length && i < saids.length; i++) {
            Emoticon ep = new Emoticon(type, scheme + "://" + sources[i], saids[i], pak);
            set.addEmoticon(ep);
        }
    }

    /**
     * 根据标签查找表情对应的文本转义
     *
     * @param tag
     * @return
     */
    public static String resolveTag(String tag) {
        // Null or empty input returns "", whereas a non-empty digest with no entry returns null
        // from the map.
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        return localizedTagMap.get(tag);
    }

    /**
     * The builder starts as a copy of body, so matcher offsets on body are valid span offsets in
     * the builder. size is read as dp when isDp is true and as px otherwise, then scaled by 1.1
     * and truncated, e.g. 20 px gives a height of 22 px.
     */
    public static SpannableStringBuilder buildEmojiSpannable(CharSequence body, int size, boolean isDp) {
        if (body == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(body);
        int tagLength = (int) ((isDp ? ScreenUtils.dpToPx(size) : size) * 1.1);
        // The class after '[' excludes '[', '^', ']', '.' and '*', so a tag is one '[', at least
        // one other character and the first ']'; empty or nested brackets never match, e.g.
        // "[a[b]" matches only "[b]".
        Pattern pattern = Pattern.compile("(\\[[^\\[^\\].*]+\\])");// 正则表达式
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            String tag = matcher.group();
            int resId = getEmojiResId(tag);
            // Unrecognized tags stay as plain text; only labels known to getEmojiResId get an
            // image, which is always bottom-aligned in this method.
            if (resId > 0) {
                ImageSpan imageSpan = createImageSpan(resId, tagLength, false);
                spannable.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Runs the same scan as buildEmojiSpannable with a fixed 16dp base and caller-chosen
     * alignment; at a density where 16dp is 32 px the image is int(35.2) = 35 px high.
     */
    public static SpannableStringBuilder buildDefaultEmojiSpannable(CharSequence body, boolean alignBase) {
        if (body == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(body);
        int tagLength = (int) (ScreenUtils.dpToPx(16) * 1.1);
        Pattern pattern = Pattern.compile("(\\[[^\\[^\\].*]+\\])");// 正则表达式
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            String tag = matcher.group();
            int resId = getEmojiResId(tag);
            if (resId > 0) {
                ImageSpan imageSpan = createImageSpan(resId, tagLength, alignBase);
                spannable.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Runs the same scan with the dp base size from the caller; the three builders differ only in
     * how height and alignment are chosen, so a change to the tag pattern must be made in all
     * three.
     */
    public static SpannableStringBuilder buildEmojiSpannableSized(CharSequence body, boolean alignBase, int emojiSizeDp) {
        if (body == null)
            return new SpannableStringBuilder("");
        SpannableStringBuilder spannable = new SpannableStringBuilder(body);
        int tagLength = (int) (ScreenUtils.dpToPx(emojiSizeDp) * 1.1);
        Pattern pattern = Pattern.compile("(\\[[^\\[^\\].*]+\\])");// 正则表达式
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            String tag = matcher.group();
            int resId = getEmojiResId(tag);
            if (resId > 0) {
                ImageSpan imageSpan = createImageSpan(resId, tagLength, alignBase);
                spannable.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Large labels are searched before small ones, so a label present in both tables resolves to
     * the large drawable. Index i of a label table selects entry i of the matching id array, so
     * each label table and its id array must stay in the same order; null or unknown tags give -1.
     */
    private static int getEmojiResId(String emojiTag) {
        if (emojiTag == null)
            return -1;

        //大表情
        for (int i = 0; i < EmojiConstants.extendedEmojiLabels.length; i++) {
            if (TextUtils.equals(emojiTag, EmojiConstants.extendedEmojiLabels[i])) {
                return largeEmojiIds[i];
            }
        }

        //小表情
        for (int i = 0; i < EmojiConstants.emojiLabels.length; i++) {
            if (TextUtils.equals(emojiTag, EmojiConstants.emojiLabels[i])) {
                return smallEmojiIds[i];
            }
        }

        return -1;
    }

    private static ImageSpan createImageSpan(int resId, int height, boolean alignBase) {
        // A non-positive id returns null without touching resources.
        if (resId <= 0)
            return null;
        ImageSpan imageSpan = null;
        try {
            // Drawables come from the application context held by AppContext, so no caller Context
            // is needed.
            Context context = AppContext.getInstance().getContext();
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                // height is in px and width keeps the drawable's aspect ratio with integer
                // division, e.g. height 22 and a 64x48 drawable give 22*64/48 = 29 px. A zero
                // intrinsic height throws ArithmeticException, which the catch below turns into a
                // null result.
                int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);
                // ALIGN_BASELINE rests the image on the text baseline, while ALIGN_BOTTOM aligns
                // it with the bottom of the line.
                imageSpan = alignBase ?
                        new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) :
                        new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            }
        } catch (Exception e) {
            // Failures are logged only when LogUtils.isDebug() is true; the caller gets null either
            // way.
            if (LogUtils.isDebug())
                LogUtils.error(TAG, e);
        }
        return imageSpan;
    }

    /**
     * The text under the span comes from getEmojiTag, which knows only small emoticons, so a large
     * id gets the first small label. If the drawable is null, the plain label is returned without
     * a span.
     */
    public static SpannableString createEmojiSpanForResource(Context context, int resId, int height) {
        if (resId <= 0)
            return null;
        Drawable drawable;
        try {
            // Only Resources.NotFoundException is caught here, so a drawable with zero intrinsic
            // height throws ArithmeticException from the width calculation below instead of
            // returning null.
            drawable = ContextCompat.getDrawable(AppContext.getInstance().getContext(), resId);
        } catch (Resources.NotFoundException e) {
            if (LogUtils.isDebug())
                LogUtils.error(TAG, e);
            return null;
        }
        String emojiTag = EmojiHelper.getEmojiTag(resId);
        SpannableString spannableString = new SpannableString(emojiTag);
        if (drawable != null) {
            int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, 0,
                    emojiTag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static String getEmojiTag(int resId) {
        // pos starts at 0, so an id missing from smallEmojiIds yields emojiLabels[0] rather than
        // an error; the label index equals the position in smallEmojiIds.
        int pos = 0;
        for (int index = 0, smallEmojiCount = smallEmojiIds.length; index < smallEmojiCount; index++) {
            if (resId == smallEmojiIds[index]) {
                pos = index;
                break;
            }
        }
        return EmojiConstants.emojiLabels[pos];
    }

    public static int countDigitsFrom(String text, int pos) {
        // Counts the run of ASCII digits starting at pos and stops at the first non-digit, e.g.
        // "ab123c" with pos 2 gives 3. pos equal to the length gives 0, while a pos that is
        // negative or past the end throws from subSequence.
        CharSequence substring = text.subSequence(pos, text.length());
        int count = 0;
        for (int index = 0, len = substring.length(); index < len; index++) {
            char c = substring.charAt(index);
            if (c >= '0' && c <= '9') {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * 计算文本的字数
     *
     * @param body
     * @return
     */
    public static int measureWidth(String body) {
        // Weights: a recognized [tag] 2; ASCII 1 to 126 weighs 1; CJK ideographs, the listed
        // Chinese punctuation, Hangul, kana, Bopomofo and enclosed CJK weigh 2; an emoji start
        // weighs 2 and consumes its whole code point; anything else weighs 1. Example: "a[tag]中"
        // with [tag] recognized totals 1 + 2 + 2 = 5.
        if (TextUtils.isEmpty(body)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < body.length(); ) {
            char X = body.charAt(i);

            // 表情转义匹配
            if (X == '[') {
                // Only the first ']' after '[' is tried; if that substring is not a known label,
                // '[' is weighed as a plain ASCII character and scanning resumes at the next char.
                int tagIndex = body.indexOf("]", i);
                if (tagIndex > 0) {
                    String emojiTag = body.substring(i, tagIndex + 1);
                    int resId = getEmojiResId(emojiTag);
                    if (resId > 0) {
                        // Moves to the char after ']'; (tagIndex - i) + 1 is the tag length, so
                        // '[' at 3 and ']' at 6 move i from 3 to 7.
                        i += (tagIndex - i) + 1;
                        count += 2;
                        continue;
                    }
                }
            }

            //英文字符
            if (X > 0 && X < 127) {
                // ASCII is tested before isEmojiStart, so an ASCII char followed by U+FE0F or
                // U+20E3 weighs 1 here and the mark after it is weighed on its own.
                i++;
                count++;
                continue;
            }

            //汉字、韩文、全角符号等
            if ((X >= 0x4e00 && X <= 0x9fbf) || isPunctuation(X) || (X >= 0xac00 && X <= 0xd7af)
                    || (X >= 0x3100 && X <= 0x312F)
                    || (X >= 0x30a0 && X <= 0x30ff)
                    || (X >= 0x3200 && X <= 0x32ff)
                    || (X >= 0x3040 && X <= 0x309f)) {
                i++;

                count += 2;
                continue;
            }

            //emoji（surrogate pair 或视觉占位 emoji）
            if (isEmojiStart(body, i)) {
                count += 2;
                // Character.charCount advances 2 over a surrogate pair, so the low half is never
                // weighed separately; a BMP emoji followed by U+FE0F, such as U+26A0, weighs 2,
                // and then the selector adds 1, for 3.
                i += Character.charCount(Character.codePointAt(body, i));
                continue;
            }

            // A high surrogate outside the emoji range lands here, so a non-emoji supplementary
            // character weighs 1 + 1.
            i++;
            count++;
        }
        return count;
    }

    /**
     * 按字数截断文本，超出 maxWidth 的部分丢弃
     *
     * @param body
     * @return
     */
    public static String truncateByWidth(String body, int maxWidth) {
        // Unlike measureWidth, only recognized tags and emoji starts weigh 2 here; every other
        // char, CJK included, weighs 1. The item that would push the total past maxWidth is
        // dropped with everything after it, e.g. maxWidth 3 and "ab[tag]c" with a recognized tag
        // return "ab", because the tag would bring the total to 4.
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        int count = 0;
        for (int i = 0; i < body.length(); ) {
            char X = body.charAt(i);
            // 表情转义匹配
            if (X == '[') {
                int tagIndex = body.indexOf("]", i);
                if (tagIndex > 0) {
                    String emojiTag = body.substring(i, tagIndex + 1);
                    int resId = getEmojiResId(emojiTag);
                    if (resId > 0) {
                        count += 2;
                        if (count > maxWidth) {
                            return body.substring(0, i);
                        }
                        i += (tagIndex - i) + 1;
                        continue;
                    }
                }
            }
            //emoji
            if (isEmojiStart(body, i)) {
                count += 2;
                if (count > maxWidth) {
                    return body.substring(0, i);
                }
                // Advancing over the whole code point keeps a cut from landing between the two
                // halves of a surrogate-pair emoji.
                i += Character.charCount(Character.codePointAt(body, i));
                continue;
            }
            count++;
            if (count > maxWidth) {
                return body.substring(0, i);
            }
            i++;
        }

        return body;
    }

    /**
     * 按字数裁剪文本，字数达到 maxWidth 后的部分丢弃
     */
    public static String clipByWidth(String body, int maxWidth) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        int count = 0;
        for (int i = 0; i < body.length(); ) {
            // The limit is checked before each item is consumed, so the last kept item may
            // overshoot: maxWidth 3 and "ab[tag]c" with a recognized tag keep "ab[tag]" at weight
            // 4. A maxWidth of 0 or less returns "".
            if (count >= maxWidth) {
                // The break makes the method return this prefix; text that ends before the total
                // reaches maxWidth comes back unchanged.
                body = body.substring(0, i);
                break;
            }
            char X = body.charAt(i);

            // 表情转义匹配
            if (X == '[') {
                int tagIndex = body.indexOf("]", i);
                if (tagIndex > 0) {
                    String emojiTag = body.substring(i, tagIndex + 1);
                    int resId = getEmojiResId(emojiTag);
                    if (resId > 0) {
                        i += (tagIndex - i) + 1;
                        count += 2;
                        continue;
                    }
                }
            }

            //英文字符
            if (X > 0 && X < 127) {
                i++;
                count++;
                continue;
            }

            //汉字、韩文、全角符号等
            if ((X >= 0x4e00 && X <= 0x9fbf) || isPunctuation(X) || (X >= 0xac00 && X <= 0xd7af)
                    || (X >= 0x3100 && X <= 0x312F)
                    || (X >= 0x30a0 && X <= 0x30ff)
                    || (X >= 0x3200 && X <= 0x32ff)
                    || (X >= 0x3040 && X <= 0x309f)) {
                i++;

                count += 2;
                continue;
            }

            //emoji（surrogate pair 或视觉占位 emoji）
            if (isEmojiStart(body, i)) {
                count += 2;
                i += Character.charCount(Character.codePointAt(body, i));
                continue;
            }

            i++;
            count++;
        }
        return body;
    }

    /**
     * 判断指定位置是否为 emoji 字符的起始位置。
     * 涵盖高位代理（高代理+表情范围）和视觉占位 emoji（⁉⚠❤⭐等）。
     *
     * @param body  源文本
     * @param index 待判位置
     * @return true 表示该位置是 emoji 起始
     */
    private static boolean isEmojiStart(CharSequence body, int index) {
        char c = body.charAt(index);
        // The supplementary-range check applies only to a high surrogate. Any other char counts
        // if the next char is U+20E3 or U+FE0F, or if it is in the range table below.
        if (Character.isHighSurrogate(c) && index + 1 < body.length()) {
            // Standard UTF-16 decoding, e.g. U+D83D followed by U+DE00 gives 0x3D*0x400 + 0x200 +
            // 0x10000 = 0x1F600, which lies inside the accepted range. A high surrogate at the
            // last index falls to the final branch and is rejected.
            int codePoint = ((c - 0xD800) * 0x400) + (body.charAt(index + 1) - 0xDC00) + 0x10000;
            return 0x1D000 <= codePoint && codePoint <= 0x1F77F;
        } else if (index + 1 < body.length() && (body.charAt(index + 1) == 0x20E3 || body.charAt(index + 1) == 0xFE0F)) {
            return true;
        } else {
            return (0x2100 <= c && c <= 0x27FF && c != 0x263B)
                    || (0x2B05 <= c && c <= 0x2B07)
                    || (0x2934 <= c && c <= 0x2935)
                    || (0x3297 <= c && c <= 0x3299)
                    || c == 0xA9 || c == 0xAE || c == 0x303D
                    || c == 0x3030 || c == 0x2B55 || c == 0x2B1C
                    || c == 0x2B1B || c == 0x2B50;
        }
    }

    /**
     * 统计文本中 emoji 与表情转义的个数，超出 countLimit 即停止
     *
     * @param body
     * @param countLimit
     * @return
     */
    public static int measureWidthWithEmoji(String body, int countLimit) {
        if (TextUtils.isEmpty(body)) {
            return 0;
        }

        // The count starts from EmojiUtils.countEmojis and adds one per recognized [tag], while
        // plain text adds nothing. Because the scan stops once the total passes countLimit, a
        // result above countLimit only means the limit was exceeded, not the exact count.
        int emojiCount = EmojiUtils.countEmojis(body, countLimit);
        if (emojiCount > countLimit) {
            return emojiCount;
        }

        int count = emojiCount;
        for (int i = 0; i < body.length(); ) {
            char X = body.charAt(i);
            int step = 1;

            // 表情转义匹配
            if (X == '[') {
                int tagIndex = body.indexOf("]", i);
                if (tagIndex > 0) {
                    String emojiTag = body.substring(i, tagIndex + 1);
                    int resId = getEmojiResId(emojiTag);
                    if (resId > 0) {
                        count++;
                        // A recognized tag is skipped whole, so its inner characters are not
                        // examined again; an unrecognized '[' advances by one.
                        step = (tagIndex - i) + 1;
                    }
                }
            }

            // The check runs after each step, so the loop ends on the first tag that makes the
            // total countLimit + 1.
            if (count > countLimit)
                break;

            i += step;
        }
        return count;
    }

    private static boolean isPunctuation(int ch) {
        // c is an Integer and ch an int, so == unboxes c and compares values rather than
        // references; the lookup is a linear scan of the table.
        for (Integer c : punctuationCodePoints) {
            if (c == ch) return true;
        }
        return false;
    }

    /**
     * 计算单个字符的展示宽度：1 或 2。
     */
    public static int charDisplayWidth(char ch) {
        // Gives the same per-character weights as the character branches of measureWidth and
        // clipByWidth, but has no tag or emoji case, so each surrogate half weighs 1.
        if (ch > 0 && ch < 0x80)
            return 1; // ASCII → 1
        if ((ch >= 0x4E00 && ch <= 0x9FBF) || isPunctuation(ch) || (ch >= 0xAC00 && ch <= 0xD7AF)
                || (ch >= 0x3100 && ch <= 0x312F)
                || (ch >= 0x30A0 && ch <= 0x30FF)
                || (ch >= 0x3200 && ch <= 0x32FF)
                || (ch >= 0x3040 && ch <= 0x309F))
            return 2; // CJK/标点/韩文/日文等全角 → 2
        return 1; // 其他 → 1
    }

    /**
     * 从转义文本构建带表情 Span 的 SpannableStringBuilder，同时限制最大段数和最大字数。
     *
     * @param text  原始转义文本（如 "[你好]世界"）
     * @param maxSegs  最大段数（emoji 与表情转义的个数）
     * @param maxChars 最大字数（表情转义算 2）
     * @param truncHolder 输出参数 boolean[2]：[0]=是否截断 [1]=是否因段数截断
     * @return SpannableStringBuilder，已应用 emoji ImageSpan
     */
    public static SpannableStringBuilder buildLimitedSpannable(String text, int maxSegs, int maxChars, boolean[] truncHolder) {
        // truncHolder must be non-null with at least two slots; both flags are reset first, so
        // they are correct even for empty text.
        truncHolder[0] = false;
        truncHolder[1] = false;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return sb;
        }
        // Two independent budgets: segCount counts emoji and recognized tags, while totalChars
        // adds eLen for an emoji, 2 for a tag and 1 for any other char.
        int totalChars = 0, segCount = 0;
        for (int idx = 0; idx < text.length(); ) {
            char ch = text.charAt(idx);
            // Emoji surrogate pair or objVisualEmoji
            int eLen = EmojiUtils.getEmojiCodePointLength(text, idx);
            // Emoji recognition here follows EmojiUtils rather than isEmojiStart, and emoji are
            // copied as text without an ImageSpan.
            if (eLen > 0) {
                totalChars += eLen;
                // Both limits are checked after incrementing, so the item that crosses either
                // limit is not appended. truncHolder[1] records whether the segment limit was crossed.
                if (++segCount > maxSegs || totalChars > maxChars) {
                    truncHolder[0] = true;
                    truncHolder[1] = segCount > maxSegs;
                    return sb;
                }
                sb.append(text, idx, idx + eLen);
                idx += eLen;
                continue;
            }
            // Emoji tag [xxx]
            if (ch == '[') {
                // relLen is the offset of ']' from '[' within five chars, and requiring more than
                // 1 rejects "[]", so a usable tag holds 1 to 4 inner characters; longer tags are
                // copied char by char. Example: maxSegs 5, maxChars 3 and "ab" plus a tag return
                // "ab" with {true, false}, and maxSegs 1 with two tags returns the first tag with
                // {true, true}.
                int relLen = indexOfClosingBracket(']', text, idx);
                if (relLen > 1) {
                    String tag = text.substring(idx, idx + relLen + 1);
                    int resId = getEmojiResId(tag);
                    if (resId > 0) {
                        totalChars += 2;
                        if (++segCount > maxSegs || totalChars > maxChars) {
                            truncHolder[0] = true;
                            truncHolder[1] = segCount > maxSegs;
                            return sb;
                        }
                        int start = sb.length();
                        sb.append(tag);
                        // Tag spans always use the cached 18dp size without the 1.1 factor of the
                        // other builders, and they are bottom-aligned.
                        ImageSpan span = createImageSpan(resId, getEmojiSize(), false);
                        sb.setSpan(span, start, sb.length(), 33); // SPAN_EXCLUSIVE_EXCLUSIVE
                        idx += relLen + 1;
                        continue;
                    }
                }
            }
            // A plain char spends only the char budget and never a segment, so truncHolder[1]
            // stays false on this path.
            totalChars++;
            if (totalChars > maxChars) {
                truncHolder[0] = true;
                return sb;
            }
            sb.append(ch);
            idx++;
        }
        return sb;
    }

    /** 小表情的目标尺寸（px），18dp */
    private static int getEmojiSize() {
        // 0 means not yet computed; the px value is computed on first use and reused afterwards.
        if (cachedEmojiSize == 0) {
            cachedEmojiSize = ScreenUtils.dpToPx(18.0F);
        }
        return cachedEmojiSize;
    }

    private static int indexOfClosingBracket(char ch, String body, int from) {
        int maxLen = 5; // MAX_TAG_LENGTH
        // Returns the offset of ch from from, between 1 and 5, or 0 when it is not within the next
        // five chars. Example: "[abc]x" from 0 gives remaining 5 and searchLen 5, and ']' is found
        // at offset 4, so the caller takes "[abc]"; from at the last char gives 0.
        int remaining = body.length() - from - 1;
        int searchLen = Math.min(remaining, maxLen);
        for (int i = 1; i <= searchLen; i++) {
            if (body.charAt(from + i) == ch) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据标签摘要查找表情资源 ID
     *
     * @param packageName 包名，用于 md5 匹配
     * @param tag 标签摘要
     * @return 表情资源 ID，未找到返回 -1
     */
    public static int findFaceResId(String packageName, CharSequence tag) {
        // A null tag throws NullPointerException at toString; non-null tags are matched by
        // findFaceResIdByTag.
        return findFaceResIdByTag(packageName, tag.toString());
    }

    private static int findFaceResIdByTag(String packageName, String tag) {
        if (tag == null) return -1;
        // Recomputes the digest of packageName + "_" + faceTags[i] for each tag and returns the
        // wanxiong drawable at the same index, so any package name can be matched, unlike
        // resolveTag, which knows only PACKAGE_NAME. Each call costs up to one digest per face
        // tag, and unknown tags return -1.
        for (int i = 0; i < faceTags.length; i++) {
            String localizedTag = DigestUtil.md5String(packageName + "_" + faceTags[i]);
            if (TextUtils.equals(tag, localizedTag)) {
                return wxFaceIds[i];
            }
        }
        return -1;
    }


    /**
     * Each constant keeps its bare name, which the loaders pass to addItems as the scheme, and
     * name + "://" as the prefix used for matching, stripping and adding.
     */
    private enum UriScheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        DRAWABLE("drawable"),
        UNKNOWN("");
        private String schemeName;
        private String schemePrefix;

        /**
         * UNKNOWN gets "" as its name and "://" as its prefix, so it matches only strings that
         * start with "://".
         */
        UriScheme(String target) {
            schemeName = target;
            schemePrefix = target + "://";
        }

        public static UriScheme fromScheme(String target) {
            if (target == null) {
                return UNKNOWN;
            }
            UriScheme[] u = values();
            for (UriScheme uriScheme : u) {
                if (uriScheme.matchesScheme(target)) {
                    return uriScheme;
                }
            }
            return UNKNOWN;
        }

        public String stripScheme(String target) {
            if (!matchesScheme(target)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", target, schemeName));
            }
            return target.substring(schemePrefix.length());
        }

        public String addScheme(String target) {
            return schemePrefix + target;
        }

        private boolean matchesScheme(String target) {
            // Only the target is lowercased, with Locale.US so that locale rules such as the
            // Turkish dotless i do not apply; the prefixes are already lowercase. A null target
            // throws here.
            String first = target.toLowerCase(Locale.US);
            String second = schemePrefix;
            return first.startsWith(second);
        }
    }

}
