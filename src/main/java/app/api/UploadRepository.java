package app.api;

import android.util.ArrayMap;

import com.jallenia.models.business.UpdateModel;

import app.context.AppContext;
import app.net.ApiParams;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Update check and file (log) upload.
 */
public class UploadRepository extends ApiRepository {

    public UploadRepository(ApiService service) {
        super(service);
    }

    /**
     * Asks api/getappupdate about the version of this app.
     */
    public Flowable<UpdateModel> getUpdateInfo() {
        return getService()
                .getAppUpdate(ApiParams.getPlatformName(), ApiParams.getPackageName(),
                        AppContext.getInstance().getAppVersion())
                .compose(applyErrorHandling());
    }

    /**
     * Sends the file with the form fields in params to api/sendlog; emits the server's answer.
     */
    public Flowable<String> upload(ArrayMap<String, String> params, File file) {
        return getService()
                .sendLog(buildMultipartBody(params, file))
                .map(result -> result.data)
                .compose(applyErrorHandling());
    }
}
