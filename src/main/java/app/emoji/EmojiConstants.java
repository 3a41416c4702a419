/*
 * Holds emoji resource data as static tables with no logic: three key strings plus a basic set and
 * an extended set, each split into a label array and an assets array. Label arrays hold bracketed
 * Chinese text tokens and assets arrays hold resource name strings. Trailing comments number every
 * tenth entry from 0, and the same numbers mark the same positions in each label array and its
 * assets array. Nothing here maps one array to the other, so any lookup must go by array position.
 */
package app.emoji;

/**
 * 表情资源定义
 *
 */
public class EmojiConstants {

    /**
     * Each key is a compile-time constant, so its literal is copied into any class that reads it;
     * after changing a value, those classes must be recompiled or they keep the old string.
     */
    public static final String emotionKey = "emotion";

    public static final String baoziKey = "baozi";

    public static final String wanxiongKey = "wanxiong";

    /**
     * Holds 50 labels, positions 0 to 49. Each is wrapped in square brackets with no bracket
     * inside, so one label never occurs inside another: the extended label "[哭]" is not found
     * within "[大哭]" here, even though the text 哭 is. All 50 also differ from every label in
     * extendedEmojiLabels. As with every array here, final fixes only the reference, and any code
     * holding the array can still overwrite an element.
     */
    public static final String[] emojiLabels = {
            "[平常心]",// 0
            "[无趣]",
            "[色]",
            "[酷]",
            "[发呆]",
            "[流泪]",
            "[坏笑]",
            "[别理我]",
            "[鄙视]",
            "[白眼]",// 9
            "[糗大了]",
            "[愤怒]",
            "[开心]",
            "[抠鼻]",
            "[惊恐]",
            "[石化]",
            "[叹气]",
            "[衰]",
            "[疑问]",
            "[兴奋]",// 19
            "[傲慢]",
            "[得意]",
            "[冷汗]",
            "[天使]",
            "[大哭]",
            "[打脸]",
            "[敬佩]",
            "[咒骂]",
            "[嘘]",
            "[冲]",// 29
            "[尴尬]",
            "[伤不起]",
            "[撇嘴]",
            "[憨笑]",
            "[难过]",
            "[困]",
            "[调皮]",
            "[奋斗]",
            "[再见]",
            "[可怜]",// 39
            "[折磨]",
            "[闭嘴]",
            "[恶心]",
            "[快哭了]",
            "[晕]",
            "[砸头]",
            "[求带]",
            "[惊讶]",
            "[流汗]",
            "[睡觉]"// 49
    };
    /**
     * Holds 51 names, positions 0 to 50, one more than emojiLabels has. Each name is
     * "js_assets_emoji_" plus the position plus one, padded to three digits: position 9 gives
     * "js_assets_emoji_010" and position 50 gives "js_assets_emoji_051". Inserting an entry in the
     * middle shifts every later position, so this array and its label array have to change
     * together to keep the shared position numbers aligned.
     */
    public static final String[] emojiAssets = {
            "js_assets_emoji_001",// 0
            "js_assets_emoji_002",
            "js_assets_emoji_003",
            "js_assets_emoji_004",
            "js_assets_emoji_005",
            "js_assets_emoji_006",
            "js_assets_emoji_007",
            "js_assets_emoji_008",
            "js_assets_emoji_009",
            "js_assets_emoji_010",// 9
            "js_assets_emoji_011",
            "js_assets_emoji_012",
            "js_assets_emoji_013",
            "js_assets_emoji_014",
            "js_assets_emoji_015",
            "js_assets_emoji_016",
            "js_assets_emoji_017",
            "js_assets_emoji_018",
            "js_assets_emoji_019",
            "js_assets_emoji_020",// 19
            "js_assets_emoji_021",
            "js_assets_emoji_022",
            "js_assets_emoji_023",
            "js_assets_emoji_024",
            "js_assets_emoji_025",
            "js_assets_emoji_026",
            "js_assets_emoji_027",
            "js_assets_emoji_028",
            "js_assets_emoji_029",
            "js_assets_emoji_030",// 29
            "js_assets_emoji_031",
            "js_assets_emoji_032",
            "js_assets_emoji_033",
            "js_assets_emoji_034",
            "js_assets_emoji_035",
            "js_assets_emoji_036",
            "js_assets_emoji_037",
            "js_assets_emoji_038",
            "js_assets_emoji_039",
            "js_assets_emoji_040",// 39
            "js_assets_emoji_041",
            "js_assets_emoji_042",
            "js_assets_emoji_043",
            "js_assets_emoji_044",
            "js_assets_emoji_045",
            "js_assets_emoji_046",
            "js_assets_emoji_047",
            "js_assets_emoji_048",
            "js_assets_emoji_049",
            "js_assets_emoji_050",// 49
            "js_assets_emoji_051" // 50
    };
    /**
     * Holds 95 labels, positions 0 to 94, in the same bracketed form as emojiLabels. The comma
     * after the last entry is allowed by Java and adds no element. Its index comments line up with
     * those in extendedEmojiAssets, which also has 95 entries, so this pair matches one-to-one in
     * length.
     */
    public static final String[] extendedEmojiLabels = new String[]{
            "[仰慕]",// 0
            "[无辜]",
            "[很尴尬]",
            "[拍桌子]",
            "[砸]",
            "[伸舌头]",
            "[老大]",
            "[寒]",
            "[哭]",
            "[伤心]",// 9
            "[很得意]",
            "[恐怖]",
            "[哭泣]",
            "[激动]",
            "[赞]",
            "[唱歌]",
            "[害羞]",
            "[脸红]",
            "[微笑]",
            "[好可怜]",// 19
            "[酷酷的]",
            "[心碎]",
            "[很惊讶]",
            "[气愤]",
            "[喊话]",
            "[握手]",
            "[撒娇]",
            "[晕了]",
            "[惊吓]",
            "[汗]",// 29
            "[流口水]",
            "[鼻血]",
            "[喜欢]",
            "[邪恶]",
            "[啵]",
            "[望]",
            "[鲜花]",
            "[招呼]",
            "[心跳]",
            "[YEAH]",// 39
            "[色眯眯]",
            "[委屈]",
            "[眨眼]",
            "[超人]",
            "[无语]",
            "[亲]",
            "[送花]",
            "[鄙视你]",
            "[敲死你]",
            "[飞吻]",// 49
            "[好棒]",
            "[擦汗]",
            "[笑]",
            "[白眼你]",
            "[睡着]",
            "[不要]",
            "[震惊]",
            "[你闭嘴]",
            "[找死]",
            "[吆喝]",// 59
            "[恩恩]",
            "[偷笑]",
            "[嘿嘿]",
            "[凶]",
            "[色色地]",
            "[呼噜]",
            "[挑衅]",
            "[自转]",
            "[猪]",
            "[困了]",// 69
            "[骂]",
            "[不行]",
            "[鼓掌]",
            "[挖鼻孔]",
            "[问号]",
            "[翻滚]",
            "[红牌]",
            "[哭闹]",
            "[路过]",
            "[怒吼]",// 79
            "[嘲笑]",
            "[飘过]",
            "[扇扇子]",
            "[狂暴]",
            "[拽]",
            "[真爱]",
            "[亮瞎]",
            "[吐]",
            "[拍拍头]",
            "[很愤怒]",// 89
            "[不屑]",
            "[思考]",
            "[吃萝卜]",
            "[领悟]",
            "[不好意思]",// 94
    };

    /**
     * Holds 95 names whose four-digit suffixes start at 1001 but skip 1002, 1008, 1018, 1025,
     * 1033, 1039, 1069, 1071 and 1075. The suffix therefore cannot be computed from the position:
     * position 0 is "js_assets_emoji_1001", position 1 is "js_assets_emoji_1003", and position 94
     * is "js_assets_emoji_1104" rather than 1095. Names have to be read from this array by index,
     * not built from a number.
     */
    public static final String[] extendedEmojiAssets = {
            "js_assets_emoji_1001",// 0
            "js_assets_emoji_1003",
            "js_assets_emoji_1004",
            "js_assets_emoji_1005",
            "js_assets_emoji_1006",
            "js_assets_emoji_1007",
            "js_assets_emoji_1009",
            "js_assets_emoji_1010",
            "js_assets_emoji_1011",
            "js_assets_emoji_1012",// 9
            "js_assets_emoji_1013",
            "js_assets_emoji_1014",
            "js_assets_emoji_1015",
            "js_assets_emoji_1016",
            "js_assets_emoji_1017",
            "js_assets_emoji_1019",
            "js_assets_emoji_1020",
            "js_assets_emoji_1021",
            "js_assets_emoji_1022",
            "js_assets_emoji_1023",// 19
            "js_assets_emoji_1024",
            "js_assets_emoji_1026",
            "js_assets_emoji_1027",
            "js_assets_emoji_1028",
            "js_assets_emoji_1029",
            "js_assets_emoji_1030",
            "js_assets_emoji_1031",
            "js_assets_emoji_1032",
            "js_assets_emoji_1034",
            "js_assets_emoji_1035",// 29
            "js_assets_emoji_1036",
            "js_assets_emoji_1037",
            "js_assets_emoji_1038",
            "js_assets_emoji_1040",
            "js_assets_emoji_1041",
            "js_assets_emoji_1042",
            "js_assets_emoji_1043",
            "js_assets_emoji_1044",
            "js_assets_emoji_1045",
            "js_assets_emoji_1046",// 39
            "js_assets_emoji_1047",
            "js_assets_emoji_1048",
            "js_assets_emoji_1049",
            "js_assets_emoji_1050",
            "js_assets_emoji_1051",
            "js_assets_emoji_1052",
            "js_assets_emoji_1053",
            "js_assets_emoji_1054",
            "js_assets_emoji_1055",
            "js_assets_emoji_1056",// 49
            "js_assets_emoji_1057",
            "js_assets_emoji_1058",
            "js_assets_emoji_1059",
            "js_assets_emoji_1060",
            "js_assets_emoji_1061",
            "js_assets_emoji_1062",
            "js_assets_emoji_1063",
            "js_assets_emoji_1064",
            "js_assets_emoji_1065",
            "js_assets_emoji_1066",// 59
            "js_assets_emoji_1067",
            "js_assets_emoji_1068",
            "js_assets_emoji_1070",
            "js_assets_emoji_1072",
            "js_assets_emoji_1073",
            "js_assets_emoji_1074",
            "js_assets_emoji_1076",
            "js_assets_emoji_1077",
            "js_assets_emoji_1078",
            "js_assets_emoji_1079",// 69
            "js_assets_emoji_1080",
            "js_assets_emoji_1081",
            "js_assets_emoji_1082",
            "js_assets_emoji_1083",
            "js_assets_emoji_1084",
            "js_assets_emoji_1085",
            "js_assets_emoji_1086",
            "js_assets_emoji_1087",
            "js_assets_emoji_1088",
            "js_assets_emoji_1089",// 79
            "js_assets_emoji_1090",
            "js_assets_emoji_1091",
            "js_assets_emoji_1092",
            "js_assets_emoji_1093",
            "js_assets_emoji_1094",
            "js_assets_emoji_1095",
            "js_assets_emoji_1096",
            "js_assets_emoji_1097",
            "js_assets_emoji_1098",
            "js_assets_emoji_1099",// 89
            "js_assets_emoji_1100",
            "js_assets_emoji_1101",
            "js_assets_emoji_1102",
            "js_assets_emoji_1103",
            "js_assets_emoji_1104",// 94
    };
}
