/*
 * Keeps a single shared draft for creating a topic: a title, a description and a list of picked
 * circles. saveDraft writes the text to AppStorePrefs under two keys. restoreDraft reloads that
 * text and empties the picks, so picks never outlive a restore. publish posts the title, the
 * description and the picked circle ids as JSON to the route's request API. On success it hands
 * back the new id and clears both the draft and the picks.
 */
package app.circle;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.circle.CirclePickedGroupModel;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.AppStorePrefs;

import http.HttpClient;

import okhttp3.Call;
import okhttp3.Response;

public class CirclePickManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static CirclePickManager INSTANCE;
    /** 草稿题目*/
    private String title = "";
    /** 草稿描述 */
    private String desc = "";


    /** 创建的话题关联的群组列表 */
    private CirclePickedGroupModel pickedGroup = new CirclePickedGroupModel();

    /**
     * Private so the only instance comes from getInstance.
     */
    private CirclePickManager() {

    }

    /**
     * Checks for null before and again inside the class lock, so only one thread constructs the
     * instance even if several threads race past the first check.
     */
    public static CirclePickManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CirclePickManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CirclePickManager();
                }
            }
        }
        return INSTANCE;
    }

    public CirclePickedGroupModel getPickedGroup() {
        return pickedGroup;
    }

    /**
     * Keeps the text in memory and also writes it to prefs, so a later restoreDraft can recover
     * it.
     */
    public void saveDraft(String title ,String desc){

        this.title = title;
        this.desc = desc;

        saveDraftToPrefs();
    }

    public String getTitle(){
        return title;
    }

    public String getDesc(){
        return desc;
    }


    /**
     * Uses the same two keys that loadDraftFromPrefs and clearDraftPrefs read and write.
     */
    private void saveDraftToPrefs(){

        AppStorePrefs.putString("circle_edit_title",title);
        AppStorePrefs.putString("circle_edit_desc",desc);

    }

    /**
     * Resets the keys by writing empty strings, so a later load reads "" rather than stale text.
     */
    private void clearDraftPrefs(){

        title = "";
        desc = "";

        AppStorePrefs.putString("circle_edit_title",title);
        AppStorePrefs.putString("circle_edit_desc",desc);
    }

    /**
     * Falls back to "" when a key has never been written.
     */
    private void loadDraftFromPrefs(){
        title = AppStorePrefs.getString("circle_edit_title","");
        desc = AppStorePrefs.getString("circle_edit_desc","");
    }


    /** 是否增加或者删除选中的圈子*/
    public void updatePicked(boolean isAdd, CircleInfoModel circle) {
        // A null circle is ignored for both add and remove.
        if (circle == null) {
            return;
        }
        final int size = pickedGroup.list.size();
        // An empty list cannot hold a duplicate, so an add goes straight in and a remove does
        // nothing.
        if (size == 0) {
            if (isAdd) {
                pickedGroup.list.add(circle);
            }
            return;
        }
        for (int i = 0; i < size; i++) {
            final CircleInfoModel it = pickedGroup.list.get(i);
            // Circles are matched by id. Adding an id already present does nothing, and a remove
            // drops the first match.
            if (it.getId() == circle.getId()) {
                if (isAdd) {
                    return;
                } else {
                    pickedGroup.list.remove(i);
                }
                return;
            }
        }
        // For example, with ids [5,7], adding 9 gives [5,7,9]. The limit of 3 from isFull is not
        // checked here, so callers must check it first.
        if (isAdd) {
            // 判断了id全都不一致的前提下就add操作
            pickedGroup.list.add(circle);
        }
    }

    /** 是否已经被点击过*/
    public boolean isPicked(CircleInfoModel circle) {
        // Besides testing membership, this copies the stored isEnableRemove onto the caller's
        // instance, so a fresh copy of a picked circle picks up that flag.
        final int size = pickedGroup.list.size();
        for (int i = 0; i < size; i++) {
            final CircleInfoModel it = pickedGroup.list.get(i);
            if (it.getId() == circle.getId()){
                circle.isEnableRemove = it.isEnableRemove;
                return true;
            }

        }
        return false;
    }


    /**
     * 圈子是否满了
     */
    public boolean isFull() {
        // At most three circles are allowed. Using >= also counts any longer list as full.
        return pickedGroup.list.size() >= 3;
    }


    /**
     * 发布话题之前的检查
     */
    public boolean isEmpty() {
        return pickedGroup.list.isEmpty();
    }


    public void publish(Context context,final RouteConfig<ICommon.IBaseEntity> route ,CreateCallback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("desc", desc);
        JsonArray jsonArray = new JsonArray();
        // The "communities" key is set inside the loop. With no picked circles the key is left out
        // of the body entirely; with one or more it holds the complete id array.
        for (CircleInfoModel circle : getPickedGroup().list) {
            jsonArray.add(circle.getId());
            jsonObject.add("communities", jsonArray);
        }

        HttpClient.post(route.getRequestApi())
                .tag(context)
                .upJson(jsonObject.toString())
                .execute(new JsonCallback<LzyResponse<BaseEntity>>() {
                    @Override
                    public void onSuccess(LzyResponse<BaseEntity> response, Call call, Response rawResponse) {
                        // A null callback or a null response is routed to onError. onError returns
                        // early when the callback is null, so in that case the draft is kept.
                        if (callback ==null || response == null ){
                             onError(response,call,rawResponse,null);
                             return;
                        }
                        // Reports -1 when the response carries no data, so callers cannot rely on
                        // the id alone to tell success from failure.
                        callback.onSuccess(response.getData() == null ? -1 :response.getData().getId(),"发布成功");

                        // The draft and picks are cleared only after the callback has run, so the
                        // callback can still read them.
                        clearAll();
                        Analytics.onEvent(context,"HZ_DAY_CREATE_QUESTION");
                    }

                    @Override
                    public void onError(LzyResponse<BaseEntity> response, Call call, Response rawResponse, Exception e) {
                        if (callback ==null ){
                            return;
                        }
                        // Failure is also reported through onSuccess, with id -1 and either the
                        // server's desc or a fixed failure message.
                        callback.onSuccess(-1,response == null || TextUtils.isEmpty(response.getDesc()) ? "发布失败" :response.getDesc());

                    }
                });
    }

    /**
     * A single callback method covers both outcomes. The id is -1 on failure and whenever the
     * server returns no data.
     */
    public interface CreateCallback {

        void onSuccess(long id, String msg);
    }

    /**
     * Reloads the draft text from prefs but drops any picks, which are kept only in memory.
     */
    public void restoreDraft() {

        loadDraftFromPrefs();
        getPickedGroup().list.clear();
    }

    /**
     * Empties the in-memory draft and the picks, and also blanks the stored draft keys.
     */
    public void clearAll(){
        title = "";
        desc = "";
        getPickedGroup().list.clear();
        clearDraftPrefs();
    }
}
