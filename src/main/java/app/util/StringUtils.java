/*
 * Static string helpers for null and blank checks, comparison, case, reversal, full- and
 * half-width conversion, number parsing and display, phone-pattern matching and URL extraction.
 * None of them keeps state. Most return the input or a fixed value for null or empty input instead
 * of throwing.
 */
package app.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * android.text.TextUtils 未提供的方法
 */

public class StringUtils {


    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     *
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final CharSequence cs) {
        // This overload is chosen only when the argument's static type is CharSequence. String
        // arguments reach the trimming overload below, which is why other methods here cast to
        // CharSequence to test plain emptiness.
        return cs == null || cs.length() == 0;
    }

    /**
     * 字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // trim strips characters up to and including the space, so a string of only spaces or tabs
        // counts as empty here, unlike the CharSequence overload.
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * 是否为空白,包括null和空字符串<br>
     * 包括：
     * <pre>
     * StringUtils.isBlank(null)     = true
     * StringUtils.isBlank(&quot;&quot;)       = true
     * StringUtils.isBlank(&quot; &quot;)      = true
     * StringUtils.isBlank(&quot;12345&quot;)  = false
     * StringUtils.isBlank(&quot; 12345 &quot;) = false
     * </pre>
     *
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        // The same reference, including both null, is equal, and a single null is not. Different
        // lengths return before any character is read, and two Strings use String.equals instead
        // of the loop.
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            int length = cs1.length();
            if (length != cs2.length()) {
                return false;
            } else if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            } else {
                for (int i = 0; i < length; ++i) {
                    if (cs1.charAt(i) != cs2.charAt(i)) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean equalsIgnoreCaseNullSafe(String left, String right) {
        return left == null ? right == null : left.equalsIgnoreCase(right);
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    public static String capitalize(String str) {
        // Shifting by 32, the gap between 'a' (97) and 'A' (65), changes only the first character.
        // Null, empty or not-lower-case input comes back unchanged.
        return !isEmpty((CharSequence) str) && Character.isLowerCase(str.charAt(0)) ? String.valueOf((char) (str.charAt(0) - 32)) + str.substring(1) : str;
    }

    public static String uncapitalize(String str) {
        return !isEmpty((CharSequence) str) && Character.isUpperCase(str.charAt(0)) ? String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1) : str;
    }

    /**
     * 字符串反转
     */
    public static String reverse(String original) {
        int len = length(original);
        if (len <= 1) return original;

        // Swaps mirrored pairs up to the middle, and an odd middle character stays put. Example:
        // abcde has len 5 and mid 2; swapping indexes 0/4 and 1/3 gives edcba.
        int mid = len >> 1;
        char[] chars = original.toCharArray();
        char swap;
        for (int i = 0; i < mid; ++i) {
            swap = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = swap;
        }
        return new String(chars);
    }

    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {
        if (isEmpty((CharSequence) input)) return input;

        char[] c = input.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; ++i) {
            if (c[i] == 12288) { // 空格
                c[i] = ' ';
            } else if (65281 <= c[i] && c[i] <= 65374) {
                c[i] -= 65248;
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 半角转全角
     */
    public static String toFullWidth(String input) {
        if (isEmpty((CharSequence) input)) return input;

        char[] c = input.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; ++i) {
            if (c[i] == ' ') {
                c[i] = (char) 12288;
            } else if ('!' <= c[i] && c[i] <= '~') {
                c[i] += 65248;
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 将字符串转为 int
     *
     * @param string int字符串
     */
    public static int parseInt(String string) {
        int i = 0;
        try {
            // A null, empty or non-numeric string throws NumberFormatException, which is printed
            // and leaves the result at 0. A parsed 0 therefore looks the same as a failure.
            i = Integer.valueOf(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }
    /**
     * 判断是否手机号
     */

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return false;
        // The ^ and $ anchors make find() match the whole input: 11 digits, whose first three come
        // from the listed prefixes. The pattern is compiled again on every call.
        String regExp = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher m = pattern.matcher(phoneNumber);
        return m.find();
    }

    /**
     * 格式化用户的数量，如点赞数，点击数
     */
    public static String formatCount(int count) {
        return formatCount(count, false);
    }

    /**
     * 格式化用户的数量，如点赞数，点击数
     */
    public static String formatCount(int count, boolean needZero) {
        String res;
        // Zero and negative counts give 0 only when needZero is set, otherwise an empty string.
        // Above 999 the count is shown in thousands with one decimal: 1234 becomes 1.234,
        // formatted as 1.2k.
        if (count <= 0) {
            res = needZero ? "0" : "";
        } else if (count > 999) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            res = decimalFormat.format(count / 1000.0f) + "k";
        } else {
            res = String.format(Locale.getDefault(), "%d", count);
        }

        return res;
    }

    /**
     * 是否只由数字组成 (非空)
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 文本中的网址, 按出现顺序
     */
    public static ArrayList<String> findUrls(String text) {
        ArrayList<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return urls;
        }
        // Each find resumes after the previous match, so the URLs come back in text order.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
