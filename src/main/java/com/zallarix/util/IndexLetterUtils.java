/*
 * Helpers for grouping names by index letter: pinyin conversion through a shared PinyinConverter,
 * a check for CJK ideographs, and a first-letter lookup that maps everything else to "#".
 */
package com.zallarix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pinyin.PinyinConverter;

public class IndexLetterUtils {

    private final static Pattern letterPattern = Pattern.compile("^[A-Za-z]");

    private static PinyinConverter pinyin = PinyinConverter.getInstance();

    public static String toPinyin(String name) {
        return pinyin.convert(name);
    }

    public static boolean containsChinese(String str) {
        // The range U+4E00–U+9FA5 covers the common CJK unified ideographs, and find matches
        // anywhere in the string.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static boolean startsWithLetter(String str) {
        return letterPattern.matcher(str).find();
    }

    public static String getIndexLetter(String name) {
        if (name == null) {
            return "#";
        } else if (name.trim().length() == 0) {
            return "#";
        }

        // Uses the first character after trimming. Only an ASCII letter maps to its uppercase
        // form, so " apple" gives "A", while digits or Chinese characters give "#".
        char c = name.trim().substring(0, 1).charAt(0);
        Matcher m = letterPattern.matcher(c + "");
        if (m.matches()) {
            return (c + "").toUpperCase();
        }
        return "#";
    }


}
