/*
 * Describes a navigation or request target that Gson reads from JSON: an API path with its HTTP
 * method, a route, an optional web URL, title bar data, a mode number and string parameters. It
 * can pass between Android components as a Parcelable or through Java serialization. getRequestApi
 * turns the API path and parameters into a full address by filling placeholders and putting the
 * app's API host in front. createHttpParams and getParamsJson turn the same parameters into an
 * OkGo HttpParams object or a JSON body. The switch Intent is carried only in parcels.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.core.AppContext;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.HttpParams;
import com.jallenia.utils.AppInfoUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class LinkEntity<T> implements Parcelable, Serializable {
    public static final String METHOD_POST = "post";
    public static final String METHOD_PUT = "put";
    public static final String METHOD_DELETE = "delete";
    public static final String METHOD_GET = "get";

    /**
     * Rebuilds instances through the Parcel constructor; because of the raw type, unparcelled
     * objects carry no type argument.
     */
    public static final Parcelable.Creator<LinkEntity> CREATOR = new Parcelable.Creator<LinkEntity>() {
        @Override
        public LinkEntity createFromParcel(Parcel source) {
            return new LinkEntity(source);
        }

        @Override
        public LinkEntity[] newArray(int size) {
            return new LinkEntity[size];
        }
    };
    private static final long serialVersionUID = 8927424547312106511L;

    @SerializedName("api")
    private String mApi;

    /**
     * Defaults to "get" when the JSON has no method; the isXxxMethod checks compare it after
     * lower-casing.
     */
    @SerializedName("method")
    private String mApiMethod = METHOD_GET;

    @SerializedName(value = "route")
    private String mRoute;

    @SerializedName(value = "titleBar")
    private TitleBarEntity<T> mTitleBarEntity;

    /**
     * Raw mode number that getMode converts with ICommon.Mode.mapIntToValue; 3 is kept when the
     * JSON has no mode.
     */
    @SerializedName(value = "mode")
    private int mMode = 3;

    /**
     * Gson fills this from either "params" or "body". The same map feeds the getRequestApi
     * placeholders, createHttpParams, getParamsJson and getId.
     */
    @SerializedName(alternate = "body", value = "params")
    private HashMap<String, String> mParams;//跟api相关的参数,包括get 和 post 一个地址 一个参数

    /**
     * 有些地址是直接服务器网页的跳转
     */
    @SerializedName(alternate = {"webUrl", "webURL"}, value = "url")
    private String mUrl;


    /**
     * Transient, so Java serialization and Gson's default handling both skip it; only the Parcel
     * path carries it.
     */
    private transient Intent mSwitchIntent;

    public LinkEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * would misread every field after the change.
     */
    protected LinkEntity(Parcel in) {
        this.mApi = in.readString();
        this.mApiMethod = in.readString();
        this.mRoute = in.readString();
        this.mUrl = in.readString();
        this.mTitleBarEntity = in.readParcelable(TitleBarEntity.class.getClassLoader());
        this.mMode = in.readInt();
        this.mParams = (HashMap<String, String>) in.readSerializable();
        this.mSwitchIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    /**
     * Fills placeholders from inputParams, then makes the address absolute. For each key with a
     * non-null value, every ":key" is replaced, and "{key}" is tried only if ":key" is absent. For
     * example, "/user/:id/posts" with id=7 becomes "/user/7/posts"; since it does not start with
     * "http", the API host is then put in front. A null or empty api returns "", and a null value
     * leaves its placeholder in place.
     */
    public static String getRequestApi(String api, HashMap<String, String> inputParams) {
        if (TextUtils.isEmpty(api)) {
            return "";
        }
        if (inputParams != null) {
            for (String key : inputParams.keySet()) {
                String keyPrefix = ":" + key;
                String value = inputParams.get(key);
                if (value != null) {
                    if (api.contains(keyPrefix)) {
                        api = api.replace(keyPrefix, value);
                    } else {
                        keyPrefix = "{" + key + "}";
                        if (api.contains(keyPrefix)) {
                            api = api.replace(keyPrefix, value);
                        }
                    }
                }
            }
        }
        if (api.startsWith("http")) {
            return api;
        } else {
            return AppContext.getInstance().getApiHost() + api;
        }
    }

    public String getApi() {
        return mApi;
    }

    public void setApi(String api) {
        mApi = api;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    /**
     * Never returns null; a missing route reads as an empty string.
     */
    public String getRoute() {
        if (mRoute == null) {
            return "";
        } else {
            return mRoute;
        }
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    @Nullable
    public TitleBarEntity<T> getTitleBarEntity() {

        return mTitleBarEntity;
    }

    public void setTitleBarEntity(TitleBarEntity<T> titleBarEntityEntity) {
        mTitleBarEntity = titleBarEntityEntity;
    }

    public ICommon.Mode getMode() {
        return ICommon.Mode.mapIntToValue(mMode);
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    protected String getDefaultTitle() {
        return AppInfoUtils.getString(R.string.app_name);
    }

    /**
     * @return 页面的标题文本内容
     */
    public String getTitle() {
        // Reads only the title bar entity; without one, the title is an empty string.
        return mTitleBarEntity != null ? mTitleBarEntity.getTitle() : "";
    }

    /**
     * Copies each parameter into a new OkGo HttpParams object, and returns null rather than an
     * empty object when there are no parameters.
     */
    public HttpParams createHttpParams() {
        HashMap<String, String> hashMap = getParams();
        if (hashMap != null) {
            HttpParams httpParams = new HttpParams();
            Set<String> keysets = hashMap.keySet();
            for (String key : keysets) {
                String value = hashMap.get(key);

                httpParams.put(key, value);
            }
            return httpParams;
        } else {
            return null;
        }
    }

    protected String getApiMethod() {
        return mApiMethod;
    }

    public void setApiMethod(String apiMethod) {
        mApiMethod = apiMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a JSON object from the parameters when there are any, or when the method differs from
     * "get" (compared case-sensitively). So a "post" with no parameters gives "{}", while a "get"
     * with no parameters gives "".
     */
    public String getParamsJson() {
        if (mParams != null || !TextUtils.equals(mApiMethod, METHOD_GET)) {
            JsonObject jsonObject = new JsonObject();

            if (mParams != null) {
                for (String key : mParams.keySet()) {
                    jsonObject.addProperty(key, mParams.get(key));
                }
            }
            return jsonObject.toString();
        }
        return "";
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }


    public String getRequestApi() {
        return getRequestApi(getApi(), mParams);
    }

    /**
     * Reads the "id" parameter as an int. A missing map, a missing key or an empty string gives 0,
     * and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public int getId() {
        HashMap<String, String> urlMap = getParams();
        if (urlMap == null) {
            return 0;
        } else {
            String idString = urlMap.get("id");
            if (idString != null && !"".equals(idString)) {
                return Integer.valueOf(idString);
            } else {
                return 0;
            }
        }
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mApi);
        dest.writeString(this.mApiMethod);
        dest.writeString(this.mRoute);
        dest.writeString(this.mUrl);
        dest.writeParcelable(this.mTitleBarEntity, flags);
        dest.writeInt(this.mMode);
        dest.writeSerializable(this.mParams);
        dest.writeParcelable(this.mSwitchIntent, flags);
    }

    /**
     * Lower-cases the stored method first, so "POST" and "post" both match; the other three checks
     * work the same way.
     */
    public boolean isPostMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_POST);
    }

    public boolean isDeleteMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_DELETE);
    }

    public boolean isPutMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_PUT);
    }

    public boolean isGetMethod() {
        return TextUtils.equals(getApiMethod().toLowerCase(), METHOD_GET);
    }

    public Intent getSwitchIntent() {
        return mSwitchIntent;
    }

    public void setSwitchIntent(Intent switchIntent) {
        mSwitchIntent = switchIntent;
    }

}
