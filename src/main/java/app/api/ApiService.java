package app.api;

import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.jallenia.arch.entities.PicUrlResponse;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.api.models.ItemStatus;
import com.jallenia.models.banner.Banner;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.models.user.Account;

import io.reactivex.j_2;

import java.util.List;
import java.util.Map;

import lu.o_2;
import lu.s_2;
import lu.t_2;
import lu.w_2;
import lu.x_2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Paths are relative; fetchUrl instead takes a whole URL through its annotated argument. Bodies
 * come from ApiRepository.buildMultipartBody and UserRepository.publishArticle. checkToken takes
 * no arguments: uid and token, when an account exists, are added by HeaderInterceptor.
 */
public interface ApiService {
    // 注册用户
    @lu.e_2
    @o_2(a = "apiV2/user/register")
    j_2<HttpResult<Account>> registerUser(
            @lu.c_2(a = "password")
                    String password,
            @lu.c_2(a = "uid")
                    long uid
    );

    // 注册用户信息
    @lu.e_2
    @o_2(a = "api/login/register/userinfo")
    j_2<HttpResult<Account>> registerUserInfo(
            @lu.c_2(a = "uid")
                    long uid,
            @lu.c_2(a = "nickname")
                    String nickname,
            @lu.c_2(a = "avatar")
                    String avatar
    );


    /**
     * Shares its path with updateUserInfoMap; this one sends only nickname and avatar beside uid.
     */
    @lu.e_2
    @o_2(a = "apiV2/user/userinfo")
    j_2<HttpResult<Account>> updateUserInfo(
            @lu.c_2(a = "uid")
                    long uid,
            @lu.c_2(a = "nickname")
                    String nickname,
            @lu.c_2(a = "avatar")
                    String avatar
    );

    /**
     * Same path as updateUserInfo. The map's entries are supplied through its annotated parameter
     * next to uid.
     */
    @lu.e_2
    @o_2(a = "apiV2/user/userinfo")
    j_2<HttpResult<Account>> updateUserInfoMap(
            @lu.c_2(a = "uid")
                    long uid,
            @lu.d_2
                    Map<String, Object> map
    );

    // 增加文章
    @o_2(a = "api/article/create")
    j_2<ItemStatus> createArticle(
            @lu.a_2
                    RequestBody body
    );

    // 获取Banner列表
    @lu.f_2(a = "api/banner/list")
    j_2<HttpResult<List<Banner>>> getBannerList();

    //检查版本更新
    @lu.f_2(a = "api/getappupdate")
    j_2<UpdateModel> getAppUpdate(
            @t_2(a = "device")
                    String device,   //设备类型
            @t_2(a = "project")
                    String project,  //项目名称
            @t_2(a = "appver")
                    String appver    //版本
    );

    //上传图片
    @o_2(a = "upload/image")
    j_2<PicUrlResponse> uploadImage(
            @lu.a_2
                    MultipartBody body
    );

    //上传视频
    @o_2(a = "upload/video")
    j_2<PicUrlResponse> uploadVideo(
            @lu.a_2
                    MultipartBody body
    );

    //提交意见反馈
    @o_2(a = "api/suggestion")
    j_2<ItemStatus> createSuggestion(
            @lu.a_2
                    RequestBody body
    );

    //发送日志
    @o_2(a = "api/sendlog")
    j_2<HttpResult<String>> sendLog(
            @lu.a_2
                    MultipartBody body
    );

    //获取用户状态列表
    @lu.f_2(a = "api/user/status/{suid}")
    j_2<HttpResult<List<UserStateModel>>> getUserStatus(
            @s_2(a = "suid")
                    long suid
    );

    //删除指定状态
    @lu.h_2(
            a = "DELETE",
            b = "api/user/status",
            c = true
    )
    @lu.e_2
    j_2<HttpResult<List<UserStateModel>>> deleteUserStatus(
            @lu.c_2(a = "id")
                    int id
    );

    //检查token
    @lu.f_2(a = "api/user/checktoken")
    j_2<HttpResult<Account>> checkToken();

    //文件下载
    @lu.f_2
    @w_2
    j_2<ResponseBody> fetchUrl(
            @x_2
                    String url
    );

}
