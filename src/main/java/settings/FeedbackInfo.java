/*
 * Holds the fields of a feedback submission; all are public and are set together by the
 * constructor. It can also turn a list of upload items into a JSON array string of their image
 * paths. toString lists every field, with the string fields in quotes.
 */
package settings;

import android.support.annotation.NonNull;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.UploadImageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedbackInfo {
    public String content;
    public String qq;
    public String email;
    public String name;
    public String url;
    public String area;
    public String extra;
    public String id;
    public String ip;
    /**
     * The constructor stores the caller's list reference, so later changes to that list show here.
     */
    public ArrayList<PicUrl> photoPaths;

    public FeedbackInfo(String content, String qq, String email, String name, String url, String area, String extra, String id, String ip, ArrayList<PicUrl> photoPaths) {
        this.content = content;
        this.qq = qq;
        this.email = email;
        this.name = name;
        this.url = url;
        this.area = area;
        this.extra = extra;
        this.id = id;
        this.ip = ip;
        this.photoPaths = photoPaths;
    }



    /**
     * Serializes the image paths of the given items as a JSON array string.
     */
    public String buildPhotoPathsJson(List<UploadImageItem> items) {
        // No instance fields are used; the result depends only on the argument. Two items with
        // paths a.jpg and b.jpg give ["a.jpg","b.jpg"], and an empty list gives [].
        JSONArray jsonArray = new JSONArray();
        for (UploadImageItem item : items) {
            jsonArray.put(item.getImagePath());
        }
        String photoPathsJson = jsonArray.toString();
        return photoPathsJson;
    }

    @Override
    @NonNull
    public String toString() {
        // A null string field prints as 'null' in quotes; photoPaths is printed through the list's
        // own toString.
        return "FeedbackInfo{" +
                "content='" + content + '\'' +
                ", qq='" + qq + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", area='" + area + '\'' +
                ", extra='" + extra + '\'' +
                ", id='" + id + '\'' +
                ", ip='" + ip + '\'' +
                ", photoPaths=" + photoPaths +
                '}';
    }
}
