/*
 * Turns a JSON string into the fields of a publish draft: a title, the HTML body, the users
 * mentioned with "@", a list of media entries and two boolean flags. The String constructor keeps
 * the raw text in result and hands the parsed object to init, which fills each field and calls the
 * two helpers for mentions and media. Media entries are also looked up in AppCache to build
 * picUrls. Equality and the validity checks look only at a few of these fields.
 */
package com.zallarix.huazhi.modules.publish.model;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.Model;
import com.zallarix.util.cache.AppCache;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlResult extends Model implements Serializable {
    private static final long serialVersionUID = 3817362646663534210L;
    /**
     * A media entry equal to this marker is left out of both media lists; the onlyfans flag itself
     * is read from its own boolean key.
     */
    private static final String ONLY_FANS_FLAG = "__onlyfans__";

    public String result;
    public String title;
    public String content;
    public ArrayList<SimpleUser> atUserList = new ArrayList<SimpleUser>();
    public ArrayList<PicUrl> picUrls = new ArrayList<>();
    public ArrayList<String> mediaList = new ArrayList<String>();
    public boolean mOnlyFans = false;
    public boolean mCopyRight = false;

    public HtmlResult() {
    }

    /**
     * The raw text stays in result even when parsing fails; then title and content stay null and
     * every list stays empty.
     */
    public HtmlResult(String result) {
        this.result = result;
        try {
            JSONObject json = new JSONObject(result);
            init(json);
        } catch (JSONException e) {
            if (LogUtils.isEnabled()) LogUtils.logException("HomeActivity", e);
        }
    }

    @Override
    protected void init(JSONObject json) throws JSONException {
        title = json.optString("title");
        content = json.optString("html");
        initAtUserList(json.optJSONObject("at"));
        initMediaList(json.optJSONArray("media"));
        mOnlyFans = json.optBoolean("onlyfans");
        mCopyRight = json.optBoolean("copyright");
    }

    /**
     * Each key is read as a numeric uid and its value as the nickname; for example {"12":"nick"}
     * adds one user with uid 12 and nickname "nick". A missing "at" object leaves the list empty.
     */
    protected void initAtUserList(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            String nickname = json.optString(key);
            SimpleUser user = new SimpleUser();
            user.setUid(Integer.valueOf(key));
            user.setNickname(nickname);
            atUserList.add(user);
        }
    }

    /**
     * mediaList keeps every entry except the only-fans marker. picUrls gets only the entries
     * AppCache knows, so it can be shorter than mediaList.
     */
    protected void initMediaList(JSONArray array) {
        if (array == null) {
            return;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            String value = array.optString(i);
            if (ONLY_FANS_FLAG.equals(value)) {
                //仅粉丝可见标记，不加入媒体列表

            } else {
                mediaList.add(value);
                PicUrl picUrl = AppCache.getPicUrl(value);
                if (picUrl != null) picUrls.add(picUrl);
            }
        }
    }

    /**
     * The two flags and picUrls are not checked, so a result that holds only flags still counts as
     * empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title)
                && TextUtils.isEmpty(content)
                && atUserList.isEmpty()
                && mediaList.isEmpty();
    }

    /**
     * Only title and content are compared, so two results with different mentions or media are
     * equal when their text matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj.getClass() != getClass()) return false;
        HtmlResult other = (HtmlResult) obj;
        return TextUtils.equals(title, other.title) && TextUtils.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        int h = title == null ? 0 : title.hashCode();
        return 31 * h + (content == null ? 0 : content.hashCode());
    }



    /**判定html转换得到的内容是否有效（标题无效时不判定）*/
    public boolean isInValid() {
        // Counts picUrls rather than mediaList, so media entries that AppCache cannot resolve do
        // not make the result valid.
        return TextUtils.isEmpty(content) && (picUrls == null || picUrls.isEmpty());
    }

    /**判定html转换得到的内容是否有效（判定标题）*/
    public boolean isInValidWithTitle() {
        return isInValid() && TextUtils.isEmpty(title);
    }
}
