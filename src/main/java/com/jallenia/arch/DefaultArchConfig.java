/*
 * Supplies an AppContext implementation in which every method except getInstance returns a fixed
 * value or does nothing: flags are constant, most getters give null or 0, and the navigation,
 * image, toast and lifecycle hooks have empty bodies. Callers reach it through getInstance, which
 * uses the singleton slot inherited from AppContext.
 */
package com.jallenia.arch;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import app.core.AppContext;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.UserProfile;

public class DefaultArchConfig extends AppContext {

    /**
     * Fills the inherited instance field on the first call and returns it cast to this type; if
     * that shared field already holds a different AppContext subclass, the cast throws
     * ClassCastException instead of creating a new object.
     */
    public static DefaultArchConfig getInstance() {
        if (instance == null) {
            instance = new DefaultArchConfig();
        }

        return (DefaultArchConfig) instance;
    }

    @Override
    public boolean isDebug() {
        // Debug is always reported on, while first launch and login are always reported off, so
        // any branch keyed on these flags takes the same path every time.
        return true;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public int getChannelCode() {
        return 0;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getAppName() {
        // The only String getter here that returns a non-null value; the others give null, so
        // callers that concatenate or parse them must handle null.
        return "all";
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public int getUserType() {
        return 0;
    }

    @Override
    public String getToken2() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public void restartApp() {

    }

    @Override
    public SpannableStringBuilder buildStyledText(CharSequence text, int start, boolean check) {
        // Returns null rather than the input text, so a caller that puts the result on a view gets
        // no text back.
        return null;
    }

    @Override
    public void startActivity(Activity fromContext, String routePath) {

    }

    @Override
    public void startActivityForResult(Activity fromContext, String routePath, String requestCode, int result) {

    }

    @Override
    public void startFragment(Fragment fromFragment, String routePath) {

    }

    @Override
    public void startFragmentForResult(Fragment fromFragment, String routePath, String requestCode, int result) {

    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height, int placeholder) {

    }

    public void openWithActivityEntity(BaseActivity activity, ShareConstants shareConstants) {

    }

    /**
     * The action is dropped without running, so work posted here never executes on any thread.
     */
    @Override
    public void runOnMainThread(Runnable action) {

    }

    @Override
    public void showToast(String message, boolean longTime) {

    }

    @Override
    public boolean isAppInstalled(Context mContext, String target) {
        return false;
    }

    public void routeTo(Context mContext, String url) {

    }

    @Override
    public void setLogLevel(int level) {

    }

    @Override
    public void setToken2(String string) {

    }

    @Override
    public void setChannel(String string) {

    }

    @Override
    public Class getMainActivityClass() {
        return null;
    }

    @Override
    public String getApiHost() {
        return null;
    }

    @Override
    public ContextListener getContextListener() {
        return null;
    }

    @Override
    public String getApkType() {
        return null;
    }

    public ICommon.RouteLauncher getCommonConfig() {
        return null;
    }

    public UserProfile getEntity() {
        return null;
    }

    public UserProfile getUserProfile() {
        return null;
    }

    public ICommon.RouteLauncher createRouteLauncher() {
        return null;
    }

    @Override
    public void startHdActivity(Activity activity, String url) {

    }

    @Override
    public void startHdActivityFromFragment(Fragment fragment, String url) {

    }

    @Override
    public void exitApp() {

    }
}
