/*
 * Retrofit declaration of the app's HTTP endpoints, each returning an RxJava Flowable that the
 * repositories extend with mapping and error handling. Form-encoded calls send named fields.
 * Multipart and raw-body calls take bodies that the repositories build. Relative paths resolve
 * against the base URL of whichever Retrofit instance creates the service, and responses are
 * decoded by that instance's converter.
 */
package app.api;

import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.jallenia.arch.entities.PicUrlResponse;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.api.models.ItemStatus;
import com.jallenia.models.banner.Banner;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.models.user.Account;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {
    // 注册用户
    @FormUrlEncoded
    @POST("apiV2/user/register")
    Flowable<HttpResult<Account>> registerUser(
            @Field("password")
                    String password,
            @Field("uid")
                    long uid
    );

    // 注册用户信息
    @FormUrlEncoded
    @POST("api/login/register/userinfo")
    Flowable<HttpResult<Account>> registerUserInfo(
            @Field("uid")
                    long uid,
            @Field("nickname")
                    String nickname,
            @Field("avatar")
                    String avatar
    );


    /**
     * Uses the same endpoint as updateUserInfoMap, but this variant sends only nickname and avatar
     * beside uid.
     */
    @FormUrlEncoded
    @POST("apiV2/user/userinfo")
    Flowable<HttpResult<Account>> updateUserInfo(
            @Field("uid")
                    long uid,
            @Field("nickname")
                    String nickname,
            @Field("avatar")
                    String avatar
    );

    /**
     * Map entries are sent as extra form fields beside uid. Retrofit fails the call for a null
     * map, a null key or a null value.
     */
    @FormUrlEncoded
    @POST("apiV2/user/userinfo")
    Flowable<HttpResult<Account>> updateUserInfoMap(
            @Field("uid")
                    long uid,
            @FieldMap
                    Map<String, Object> map
    );

    // 增加文章
    @POST("api/article/create")
    Flowable<ItemStatus> createArticle(
            @Body
                    RequestBody body
    );

    // 获取Banner列表
    @GET("api/banner/list")
    Flowable<HttpResult<List<Banner>>> getBannerList();

    //检查版本更新
    @GET("api/getappupdate")
    Flowable<UpdateModel> getAppUpdate(
            @Query("device")
                    String device,   //设备类型
            @Query("project")
                    String project,  //项目名称
            @Query("appver")
                    String appver    //版本
    );

    //上传图片
    @POST("upload/image")
    Flowable<PicUrlResponse> uploadImage(
            @Body
                    MultipartBody body
    );

    //上传视频
    @POST("upload/video")
    Flowable<PicUrlResponse> uploadVideo(
            @Body
                    MultipartBody body
    );

    //提交意见反馈
    @POST("api/suggestion")
    Flowable<ItemStatus> createSuggestion(
            @Body
                    RequestBody body
    );

    //发送日志
    @POST("api/sendlog")
    Flowable<HttpResult<String>> sendLog(
            @Body
                    MultipartBody body
    );

    //获取用户状态列表
    @GET("api/user/status/{suid}")
    Flowable<HttpResult<List<UserStateModel>>> getUserStatus(
            @Path("suid")
                    long suid
    );

    //删除指定状态
    @HTTP(
            method = "DELETE",
            path = "api/user/status",
            hasBody = true
    )
    @FormUrlEncoded
    Flowable<HttpResult<List<UserStateModel>>> deleteUserStatus(
            @Field("id")
                    int id
    );

    //检查token
    @GET("api/user/checktoken")
    Flowable<HttpResult<Account>> checkToken();

    //文件下载
    @GET
    @Streaming
    Flowable<ResponseBody> fetchUrl(
            @Url
                    String url
    );

}
