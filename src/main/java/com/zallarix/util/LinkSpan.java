/*
 * Finds URLs in text, turns them into coloured clickable spans, classifies them and parses their
 * query and fragment parameters. linkify attaches a LinkSpan to each URL it finds. A tap runs
 * onClick, which calls openUrl; that goes through openUrlAt and openUrlWithFlags to
 * openUrlWithParams, where getLinkType decides whether WebActivity is started. When that chain
 * reports failure, the tap shows a bottom list instead, and onOptionSelected handles the chosen
 * row. The other static helpers build app URLs or read and append their parameters, and they share
 * no state.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jallenia.business.webview.WebActivity;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.SystemUtils;

import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpan extends ClickableSpan{

    public static final String PARAMS_KEY = "params";

    /**
     * The raw link text this span was created for; it is opened or copied on click.
     */
    private String url;

    /**
     * Held weakly, so a span left inside a text view's text does not keep the Activity from being
     * collected. updateDrawState and onClick both stop early once it is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Codes returned by getLinkType, with -1 meaning no known kind; of these, only TYPE_CIRCLE is
     * visible outside the class.
     */
    private static final int TYPE_15_CN = 0;
    private static final int TYPE_TIEZI = 1;
    public static final int TYPE_CIRCLE = 2;
    private static final int TYPE_ARTICLE = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_NEWS = 5;
    private static final int TYPE_HERO = 6;
    private static final int TYPE_TIEBA = 7;
    private static final int TYPE_AGGREGATE = 8;
    private static final int TYPE_USER = 9;
    private static final int TYPE_CHAT = 10;
    private static final int TYPE_STORY = 11;
    private static final int TYPE_GATHER_MORE = 12;
    private static final int TYPE_GATHER_DETAIL = 13;
    private static final int TYPE_ORGANIZATION = 14;
    private static final int TYPE_ORGANIZATION_RECOMMEND = 15;
    private static final int TYPE_USER_RANKS = 16;
    private static final int TYPE_GATHER_CATEGORY = 17;
    private static final int TYPE_RANK = 18;
    private static final int TYPE_FAMILY_RANKS = 19;
    private static final int TYPE_FAMILY_DETAIL = 20;
    private static final int TYPE_GATHER = 21;
    private static final int TYPE_FOLLOW_CHANNEL = 22;
    private static final int TYPE_FLOOR = 23;
    private static final int TYPE_VPOST_LIST = 24;
    private static final int TYPE_TAGPOST = 25;
    private static final int TYPE_BONUS_RECORD = 26;
    private static final int TYPE_FEEDBACK = 27;
    private static final int TYPE_OBTAIN_BONUS = 28;
    private static final int TYPE_USER_RECOMMEND = 29;
    private static final int TYPE_CHANNEL_PAGE = 30;
    private static final int TYPE_TOPICPOST = 31;

    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    public LinkSpan(Context context,String url) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
    }

    /**
     * Matches one of the five listed host prefixes followed by ".one.example" or ".two.example",
     * or any four dot-separated groups of one to three digits.
     */
    public static final String DOMAIN_REGEX = "(app|apptest|ap|web|appservice)[\\.](one|two)[\\.]example|\\d{1,3}(\\.\\d{1,3}){3}";
    public static final String SIZE_REGEX = "v([0-9]\\d*)x([0-9]\\d*)";

    /**
     * The "(.html|)" group allows "/web/user" with or without ".html", and the character class
     * accepts '#', '|' or '?' before "id=" and at least one digit.
     */
    private static final String USER_URL_REGEX = "/web/user(.html|)[#|?]id=\\d+";

    /**
     * Takes the first "v<W>x<H>" run, drops the leading 'v' and splits on 'x'; for example
     * "pic_v640x480.jpg" gives {640, 480}. It returns null when there is no match or when a number
     * is too large for an int, because that NumberFormatException is caught.
     */
    public static int[] parseSize(String url) {
        Matcher matcher = Pattern.compile(SIZE_REGEX).matcher(url);
        if (matcher.find()) {
            try {
                String value = matcher.group().substring(1);
                String[] values = value.split("x");
                return new int[]{Integer.valueOf(values[0]),Integer.valueOf(values[1])};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        Context context = contextRef.get();
        // Once the context is gone the paint is left as it was, so the link keeps the default look
        // it had on that pass.
        if (context == null) {
            return;
        }

        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(context,R.color.url_color));
    }

    /**
     * Branches are tried in order and the first substring hit wins, so more specific paths must
     * stay above their prefixes. For example, "/web/organization/recommend.html" would be read as
     * TYPE_ORGANIZATION if the checks were swapped, and any app URL containing "tiezi" counts as
     * TYPE_TIEZI even if it also contains "article".
     */
    public static int getLinkType(String url) {

        // This check runs before the host check, so a "15.cn" link is classified even when it is
        // not an app URL.
        if (url.contains("15.cn")) {
            return TYPE_15_CN;
        }

        if (isAppUrl(url)) {
            if (url.contains("tiezi")) {
                return TYPE_TIEZI;
            } else if (url.contains("/vpost/list.html")) {
                return TYPE_VPOST_LIST;
            } else if (url.contains("/circle")) {
                return TYPE_CIRCLE;
            } else if (url.contains("article")) {
                return TYPE_ARTICLE;
            } else if (url.contains("video")) {
                return TYPE_VIDEO;
            } else if (url.contains("news.html#mid=")) {
                return TYPE_NEWS;
            } else if (url.contains("app/module/hero")) {
                return TYPE_HERO;
            } else if (url.contains("web/tieba?gid")) {
                return TYPE_TIEBA;
            } else if (url.contains("/web/aggregate")) {
                return TYPE_AGGREGATE;
            } else if (Pattern.compile(USER_URL_REGEX).matcher(url).find()) {
                return TYPE_USER;
            } else if (url.contains("/web/chat")) {
                return TYPE_CHAT;
            } else if (url.contains("/web/story")) {
                return TYPE_STORY;
            } else if (url.contains("/app/module/gatherMore.html")) {
                return TYPE_GATHER_MORE;
            } else if (url.contains("/app/module/gatherDetail.html")) {
                return TYPE_GATHER_DETAIL;
            } else if (url.contains("/app/module/gatherCategory.html")) {
                return TYPE_GATHER_CATEGORY;
            } else if (url.contains("/web/organization/recommend.html")) {
                return TYPE_ORGANIZATION_RECOMMEND;
            }else if (url.contains("/web/organization")) {
                return TYPE_ORGANIZATION;
            } else if (url.contains("/app/module/userRanks.html")) {
                return TYPE_USER_RANKS;
            } else if (url.contains("/v2/user/rank.html")) {
                return TYPE_RANK;
            } else if (url.contains("app/module/familyRanks.html")) {
                return TYPE_FAMILY_RANKS;
            } else if (url.contains("/web/floor")) {
                return TYPE_FLOOR;
            } else if (url.contains("app/module/familyDetail.html")) {
                return TYPE_FAMILY_DETAIL;
            } else if (url.contains("app/module/gather.html")) {
                return TYPE_GATHER;
            }else if (url.contains("app/module/followChannel.html")) {
                return TYPE_FOLLOW_CHANNEL;
            }else if (url.contains("/tagpost/list.html")) {
                return TYPE_TAGPOST;
            }else if (url.contains("/app/module/bonus-record.html")) {
                return TYPE_BONUS_RECORD;
            }else if (url.contains("/app/module/feedBack.html")) {
                //意见反馈页面
                return TYPE_FEEDBACK;
            }else if (url.contains("/app/module/family/obtain-bonus.html")) {
                //获取红包
                return TYPE_OBTAIN_BONUS;
            } else if (url.contains("/web/user/recommend.html")) {
                //推荐用户
                return TYPE_USER_RECOMMEND;
            }else if (url.contains("/app/module/channelPage.html")) {
                //专题tab页
                return TYPE_CHANNEL_PAGE;
            }else if (url.contains("/topicpost/list.html")) {
                //话题帖子列表
                return TYPE_TOPICPOST;
            }
        }

        return -1;
    }

    public static boolean isAppUrl(String url) {

        // find() looks anywhere in the string, so a host-like fragment inside the path or the
        // query also counts.
        return Pattern.compile(DOMAIN_REGEX).matcher(url).find();
    }


    public static boolean openUrl(Context context, String url) {
        // Defaults: request code 0, not treated as an activity, no URL replacement, and empty
        // extra params.
        return openUrlAt(context, url, 0, false);
    }


    public static boolean openUrlAt(Context context, String url, int requestCode, boolean isActivity) {
        return openUrlWithFlags(context, url, requestCode, isActivity, false);
    }

    /**
     * Splits on '?', then on '#', then on '&', and keeps only pieces that split into exactly two
     * parts on '='. For example "x.html?id=5#tab=2" gives {id=5, tab=2}, while "flag" or "a=b=c"
     * are dropped. A later duplicate key overwrites an earlier one, and empty or null input
     * returns null rather than an empty map.
     */
    public static HashMap<String,String> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        String[] parts = query.split("\\?");

        HashMap<String,String> queryMap = new HashMap<>(10);

        for (String part : parts) {
            String[] values = part.split("#");

            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    String[] querys = value.split("&");
                    for (String q : querys) {
                        String[] p = q.split("=");
                        if (p != null && p.length == 2) {
                            queryMap.put(p[0], p[1]);
                        }
                    }
                }
            }
        }


        return queryMap;
    }


    public static boolean openUrlWithFlags(Context context, String url, int requestCode, boolean isActivity, boolean replaceUrl) {
        return openUrlWithParams(context, url, requestCode, isActivity,replaceUrl,"");
    }

    /**
     * Only context, url and requestCode are used here. The result is true whenever no exception is
     * thrown, including for recognised links that start nothing in this method, and false only
     * after an exception has been logged.
     */
    public static boolean openUrlWithParams(Context context, String url, int requestCode, boolean isActivity, boolean replaceUrl, String params) {
        try {
            // Only unrecognised links are opened in the web page
            if (getLinkType(url) == -1) {
                WebActivity.startUrlNoTitle(context, url, false, requestCode);
            }
            return true;
        } catch (Exception throwable) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logThrowable("HomeActivity",throwable);
            }
            return false;
        }
    }

    /**
     * When builder is given, spans are added to it and it is returned; otherwise a new
     * SpannableString is made from content. Both are expected to hold the same text, because
     * positions are found in content.
     */
    public static SpannableString linkify(Activity context, String content, SpannableString builder) {
        SpannableString ss = null;
        if (builder != null) {
            ss = builder;
        } else {
            ss = new SpannableString(content);
        }

        final ArrayList<String> links = StringUtils.findUrls(content);

        int start = 0;

        for (int i = 0;i < links.size();i++) {
            String url = links.get(i);
            // The search resumes from the end of the previous match, so a URL that appears twice
            // gets its second span on its second occurrence.
            start = content.indexOf(url, start);
            int end = start + url.length();
            ClickableSpan[] spans = null;

            if (builder != null) {
                spans = builder.getSpans(start, end, ClickableSpan.class);
            }
            // Ranges that already carry any ClickableSpan in the given builder are left alone, so
            // existing links are not doubled.
            if (spans == null || spans.length <= 0) {
                ss.setSpan(new LinkSpan(context,url), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            start =  end;

        }

        return ss;
    }

    // Returns the value of key in the url, or an empty string.
    public static String extractParam(String params, String key) {
        // The key must follow a non-word character such as '#', '?' or '&', so it is not matched
        // inside a longer key. Pattern.quote keeps regex symbols in the key literal, and \w+ stops
        // the value at the first character that is not a letter, digit or underscore. For example,
        // key "id" in "p#id=42&t=a" gives "42".
        Matcher matcher = Pattern.compile("\\W" + Pattern.quote(key) + "=(\\w+)").matcher(params);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Reads keys only from the text after the first '#', splitting it into '&' segments, and takes
     * each key as the text before '=' or the whole segment. Values are fetched again from the full
     * string through extractParam. For example "page#tid=7&from=home" gives {tid=7, from=home}.
     * With no '#', or nothing after it, strings[1] throws and the empty map is returned.
     */
    public static HashMap<String,String> parseParams(String params) {
        HashMap<String,String> paramsMap = new HashMap<>();
        try{
            String[] strings = params.split("#");
            String param = strings[1];
            if (param == null) {// 没有参数
                return paramsMap;
            }
            int start = 0;

            do{
                int end = param.indexOf('&', start);
                if (end == -1) {
                    end = param.length();
                }
                // An '=' found beyond the current '&' belongs to a later pair, so the whole
                // segment becomes the key.
                int separator = param.indexOf('=', start);
                if (separator > end || separator == -1) {
                    separator = end;
                }
                String key = param.substring(start, separator);
                String value = extractParam(params, key);
                paramsMap.put(key, value);
                start = end + 1;
            }
            while (start < param.length());
        }catch (Exception e) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logThrowable("getParamsMap", e);
            }
        }

        return paramsMap;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Context context = contextRef.get();
        // The context is cast to Activity here and to DialogController below, so it must be both,
        // or a ClassCastException is thrown.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }
        // openUrl returns true unless opening threw, so the choice list below appears only after
        // that failure.
        if (openUrl(context, url)) {
            return;
        }
        String[] items_link = context.getResources().getStringArray(R.array.items_link);
        List<OptionsEntity> dataList = new ArrayList<>(2);
        for (int i = 0;i < items_link.length;i++) {
            OptionsEntity optionsEntity = new OptionsEntity();
            optionsEntity.setTitle(items_link[i]);
            dataList.add(optionsEntity);
        }

        ((DialogController) context).showBottomList(dataList, (position, entity) -> onOptionSelected(context,position,entity));
    }

    /**
     * Row 0 opens the link in WebActivity and row 1 copies it; any other position does nothing.
     * The row order therefore has to follow R.array.items_link.
     */
    private void onOptionSelected(Context context, int position, OptionsEntity data) {
        if (position == 0) {
            WebActivity.startUrl(context, url);
        } else if (position == 1) {
            SystemUtils.copyToClipboard(context,url);
        }
    }

    public static String buildOrgOrUserUrl(int uid,boolean isOrg) {
        StringBuilder builder = new StringBuilder("https://api.app.example/");
        if (isOrg){
            builder.append("/web/organization.html?id=");
        } else {
            builder.append("/web/user?id=");
        }
        builder.append(uid);
        return builder.toString();
    }

    public static String buildGatherUrl(int id) {
        return "https://api.app.example//app/module/gatherDetail.html?id=" + id;
    }

    public static String buildTieziUrl(int tid) {
        return "https://api.app.example//web/tiezi#tid=" + tid;
    }

    public static String buildTiebaUrl(int tid) {
        return "https://api.app.example//web/tieba?gid=" + tid;
    }

    /**
     * Each entry is added as "&key=value" in HashMap iteration order, with no encoding and no
     * check for an existing '?'. For example "u?a=1" plus {b=2} gives "u?a=1&b=2". params must be
     * non-null.
     */
    public static String appendParams(String url, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append("&");
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

}
