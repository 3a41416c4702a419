/*
 * Builds javascript: URL strings that call functions in the loaded page's script, either as fixed
 * constants or from parameters. Text arguments go through escapeJsString before being placed in
 * single-quoted JavaScript literals. Numbers, booleans and JSON arguments are concatenated as they
 * are. Scripts built on callbackScript wrap a call so that its value is passed to
 * jsInterface.getJsMethodResult.
 */
package app.webjs;

import android.text.TextUtils;

import com.jallenia.utils.HashUtils;

import com.jallenia.arch.entities.PicUrl;

/**
 *
 * Utility class for JavaScript interactions
 */
public class JsCommands {


    public static final String JS_BOLD = "javascript:m.bold()";
    public static final String JS_ITALIC = "javascript:m.italic()";
    public static final String JS_LIST = "javascript:m.list()";
    public static final String JS_FOCUS = "javascript:m.focus()";
    public static final String JS_B_FOCUS = "javascript:m.bFocus()";
    public static final String JS_DEL = "javascript:m.del()";
    public static final String JS_MOVE_TO_FOCUS = "javascript:m.moveToFocus()";
    public static final String JS_SET_CURRENT_STYLE = "javascript:control.setCurrentStyle(m.currentStyle)";
    public static final String JS_SET_RESULT = "javascript:control.setResult(m.result)";
    public static final String JS_REMOVE_VOTE = "javascript:m.removeVote()";
    /**
     * Sets the same relative emoji folder that EMOJI_PATH holds, wrapped in an immediately invoked
     * function so the URL evaluates to undefined.
     */
    public static final String JS_SET_EMOJI_PATH = "javascript:(function() { " +
            "m.emojiPath = '../emoji/';})()";
    public static final String JS_MAKE_ONLY_FANS = "javascript:m.makeOnlyFans()";
    public static final String JS_GET_FAN_ONLY_SEE = "javascript:control.getFanOnlySee(m.hasOnlyFansTag())";

    public static final String EMOJI_PATH = "../emoji/";

    public static String insertContentScript(String content) {
        return "javascript:m.insertContent('" + escapeJsString(content) + "');";
    }

    public static String emojiScript(String emoji) {
        return "javascript:m.emoji('" + escapeJsString(emoji) + "')";
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        // The extra 16 characters of capacity leave room for a few escapes, and the builder grows
        // beyond that as needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public static String heightScript(int h) {
        // The height is quoted, so the page receives it as a string, as in m.h('300'). By
        // contrast, saveScript, readScript and removeScript pass their numbers unquoted.
        return "javascript:m.h('" + h + "')";
    }

    public static String removeImageScript(String imagePath) {
        return "javascript:m.removeImage('" + escapeJsString(imagePath) + "')";
    }

    public static String saveScript(int type) {
        return "javascript:m.save(" + type + ")";
    }

    public static String readScript(int type) {
        return "javascript:m.read(" + type + ")";
    }

    public static String removeScript(int type) {
        return "javascript:m.remove(" + type + ")";
    }

    public static String setResultScript(String content) {
        // Content is appended without quoting or escaping, so it must already be a JavaScript
        // expression, such as a JSON literal.
        return "javascript:m.result=" + content;
    }

    public static String mediaScript(PicUrl urls) {
        if (urls == null) {
            return "";
        }

        StringBuilder mediaScript = new StringBuilder();

        String localImagePath = urls.getLocalImagePath();
        // Falls back to the remote url when there is no local path. The md5 of the chosen path
        // becomes the object key and the escaped path becomes the value, so a video gives
        // m.video({'<md5>':'<path>'}). A null PicUrl yields an empty string.
        if (TextUtils.isEmpty(localImagePath)) {
            localImagePath = urls.getUrl();
        }
        String hashImageMd5 = HashUtils.md5(localImagePath);
        String mediaType = urls.isVideo() ? "javascript:m.video({'" : "javascript:m.img({'";
        mediaScript.append(mediaType)
                .append(hashImageMd5)
                .append("':'")
                .append(escapeJsString(localImagePath))
                .append("'})");

        return mediaScript.toString();
    }

    public static String replaceVideoScript(PicUrl picUrls) {
        if (picUrls == null) {
            return "";
        }

        // Uses only the local path, with no fallback to the remote url as in mediaScript.
        String localUrl = picUrls.getLocalImagePath();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("javascript:m.replaceVideo('")
                .append(HashUtils.md5(localUrl))
                .append("','")
                .append(escapeJsString(localUrl))
                .append("')");

        return urlBuilder.toString();
    }

    public static String copyrightScript(boolean hasCpRight) {
        return "javascript:m.copyright(" + hasCpRight + ")";
    }

    protected static String callbackScript(String callbackScript) {
        // The argument is placed unquoted, so it is evaluated as a JavaScript expression and its
        // result becomes the argument.
        return "javascript:jsInterface.getJsMethodResult(" + callbackScript + ")";
    }

    public static String eventParamScript(String eventKey) {
        return "javascript:jsInterface.getEventParam('" + escapeJsString(eventKey) + "',L.fire())";
    }

    public static String displayScript(String dataJson, int top) {
        // dataJson is inserted raw as a literal, so for top 0 the call reads
        // L.call('display',<json>,0).
        return callbackScript("L.call('display'," + dataJson + "," + top + ")");
    }

    public static String updateCandyScript(int postId, int candyCount, int isMyCandy) {
        return callbackScript("L.call('update',{id:" + postId + ",candyCount:" + candyCount + ",ismycandy:" + isMyCandy + "})");
    }
    public static String updateCandyListScript(int postId, int candyCount, int isMyCandy, String candyListJson) {
        // Like updateCandyScript, plus a raw candyListJson literal under candyList.
        return callbackScript("L.call('update',{id:" + postId + ",candyCount:" + candyCount + ",ismycandy:" + isMyCandy + ",candyList:" + candyListJson + "})");
    }

    public static String sortDescScript(String typeJson) {
        return callbackScript("L.call('sortDesc','" + escapeJsString(typeJson) + "')");
    }

    public static String updateRedPacketScript(int postId, String redPacketJson) {
        return callbackScript("L.call('update',{id:" + postId + ",redPacket:" + redPacketJson + "})");
    }

    public static String removeItemScript(int postId) {
        return callbackScript("L.call('remove',{id:" + postId + "})");
    }

    public static String updatePositionScript(int postId, int position) {
        return callbackScript("L.call('update',{id:" + postId + ",position:" + position + "})");
    }

    public static String optionsScript() {
        return callbackScript("L.call('options',{emojiBaseURL:'" + EMOJI_PATH + "'})");
    }

    public static String scrollToScript(int x, int y) {
        // Routed through callbackScript, while scrollToPlainScript runs the same scrollTo call
        // directly.
        return callbackScript("scrollTo(" + x + "," + y + ")");
    }

    public static String scrollToPlainScript(int x, int y) {
        return "javascript:scrollTo(" + x + "," + y + ")";
    }
    
    public static String placeholderScript(String base64Txt) {
    	// Sets the placeholder attribute on the first element with class content. The page must
    	// contain at least one such element, or content[0] is undefined and the call fails.
    	return "javascript:var content = document.getElementsByClassName('content');" +
    			"content[0].setAttribute('placeholder','" + escapeJsString(base64Txt) + "')";
    }

    public static String markSensitiveWordsScript(String jsonWords) {
        // The JSON is escaped and passed as a string literal, so the page receives text to parse
        // rather than an object, unlike the raw JSON in the update scripts.
        return "javascript:m.markSensitiveWords('" + escapeJsString(jsonWords) + "')";
    }
}
