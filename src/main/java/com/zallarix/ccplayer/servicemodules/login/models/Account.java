/*
 * Extends User with the login token, a visitor flag, a connection state, transient server data and
 * red-point flags. saveAccount writes the whole object to a file under the app data path and then
 * refreshes the HTTP headers. initAccount reads that file back and falls back to a new Account
 * when nothing is read. setState posts a StateEvent on EventBus for each real change of state. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jallenia.models.business.UpdateModel;
import app.util.ResourceUtils;
import com.zallarix.util.cache.LoginAccountCache;
import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.JsonUtils;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.LogUtils;

import app.context.AppContext;
import app.context.UpdateSession;

import com.jallenia.huazhi.detail.models.CommonData;

import events.StateEvent;

import org.greenrobot.eventbus.EventBus;

import app.net.HttpRequestUtils;

import storage.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户配置信息
 */
public class Account extends User {

    private static final long serialVersionUID = 3015446362788506065L;

    /**
     * Computed once when the class loads, so AppContext.getInstance() must already return a
     * working instance by then.
     */
    private static final String ACCOUNT_PATH = AppContext.getInstance().getDataPath() + "/account.data";//帐号保存路径

    @SerializedName("token")
    private String mToken;//登录TOKEN

    /**
     * Stored as an int: 1 means visitor and any other value means not.
     */
    @SerializedName("visitor")
    private int mIsVisitor;//是否匿名登录

    /**
     * Transient, so Java serialization does not store it, and it is set only through setState.
     */
    private transient State mState = State.OFFLINE;//登录状态

    private transient CommonData mCommonData;//一些服务器返回数据

    /**
     * Set by the red-point setters and by setState(State, String) to mark that the stored copy is
     * stale; being transient, it is not stored itself.
     */
    private transient boolean mNeedSaveAccount;//是否需要保存帐号
    /**
     * Not transient, so the red-point flags are saved to the account file along with the account.
     */
    private RedPointManage mRedPointManage = new RedPointManage();

    /**
     * A non-static inner class, so its setters can raise the owning Account's mNeedSaveAccount.
     * clear() resets both flags without raising it.
     */
    public class RedPointManage implements Serializable {
        private static final long serialVersionUID = -5514386711221105912L;
        private boolean mHasMyDownload;
        private boolean mIsMeClicked;
        public RedPointManage(){
        }

        public void init(){
        }

        public boolean isHasMyDownload() {
            return mHasMyDownload;
        }

        public void setHasMyDownload(boolean hasMyDownload) {
            this.mHasMyDownload = hasMyDownload;
            mNeedSaveAccount = true;
        }

        public boolean isMeClicked() {
            return mIsMeClicked;
        }

        public void setMeClicked(boolean meClicked) {
            this.mIsMeClicked = meClicked;
            mNeedSaveAccount = true;
        }

        /**
         * 清空红点信息
         */
        public void clear(){
            mHasMyDownload = false;
            mIsMeClicked = false;
        }

    }
    /**
     * 帐号登录状态
     */
    public enum State {
        OFFLINE("当前账号已下线"),
        CONNECTING("正在连接服务器..."),
        ONLINE("已连接上了服务器"),
        DROPPED("无法连接服务器，请检查网络是否畅通"),
        OTHER_LOGIN("当前账号检测到在异地登陆了"),
        TOKEN_INVALID("token无效，请重新登陆");

        String msg;

        State(String msg) {
            this.msg = msg;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public Account() {
        super();
    }
    /**
     * Reads in the order writeToParcel writes: the User fields, then the token, the visitor byte,
     * the phone, and one trailing byte that is discarded.
     */
    protected Account(Parcel in) {
        super(in);
        setToken(in.readString());
        setVisitor(in.readByte() != 0);
        setPhone(in.readString());
        in.readByte();
    }

    /**
     * Copies only profile fields from the User. The token stays null, so isLogin() is false until
     * setToken is called.
     */
    public Account(User user) {
        setAvatar(user.getAvatar());
        setNickname(user.getNickname());
        setUid(user.getUid());
        setAcct(user.getAcct());
        setSex(user.getSex());
        setRelation(user.getRelation());
        setStatus(user.getStatus());
        setFans(user.getFans());
        setId(user.getId());
        setFollows(user.getFollows());
        setLove(user.getLove());
        setProvince(user.getProvince());
        setPhone(user.getPhone());
        setType(user.getType());
        setUniId(user.getUniId());
        setAdmires(user.getAdmires());
        setCity(user.getCity());
        setIntroduce(user.getIntroduce());
        setArticleCount(user.getArticleCount());
        setBirthdayTime(user.getBirthdayTime());
        setTopicCount(user.getTopicCount());
        setAnswerCount(user.getAnswerCount());
        setFollowTopicCount(user.getFollowTopicCount());
        setSubscribeCount(user.getSubscribeCount());
        setCollectionCount(user.getCollectionCount());
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }
        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * 帐号token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * The debug log records only whether the token is empty, never its value.
     */
    public void setToken(String token) {
        this.mToken = token;
        if(LogUtils.isDebug()){
            LogUtils.info(Account.class.getSimpleName(),"setToken token is empty = "+TextUtils.isEmpty(token));
        }
    }

    public int getIsVisitor() {
        return mIsVisitor;
    }

    /**
     * 是否登录了
     */
    public boolean isLogin(){
        // Both parts are required: uid 5 with token "" gives false, as does uid 0 with a token.
        return getUid() != 0 && !TextUtils.isEmpty(getToken());
    }

    public void setIsVisitor(int isVisitor) {
        this.mIsVisitor = isVisitor;
    }

    public boolean isVisitor() {
        return 1 == getIsVisitor();
    }

    public CommonData getCommonData() {
        return mCommonData;
    }

    public void setCommonData(CommonData commonData) {
        this.mCommonData = commonData;
    }

    public State getState() {
        return mState;
    }

    /**
     * Returns before touching any text when the state is unchanged. For CONNECTING the text
     * becomes a shorter fixed string, and for DROPPED it becomes the net_error_tips resource. The
     * two-argument overload then applies it.
     */
    public void setState(State state) {
        if (state == this.mState) {
            return;
        }
        // States other than CONNECTING and DROPPED keep the text given to the enum constant.
        String msg = state.getMsg();
        switch (state) {
            case CONNECTING:
                msg = "正在连接...";
                break;
            case DROPPED:
                msg = ResourceUtils.getString(R.string.net_error_tips);
                break;
            default:
                break;
        }
        setState(state, msg);
    }

    /**
     * Repeats the equality check, so direct callers also skip the message write and the event when
     * the state is unchanged.
     */
    public void setState(State state, String msg) {
        if (state == getState()) {
            return;
        }
        // The text is written into the shared constant before the state is switched, so
        // subscribers reading getMsg() see the new text.
        state.setMsg(msg);
        this.mState = state;
        mNeedSaveAccount = true;

        //发送状态变化的事件
        StateEvent event = StateEvent.create(state);
        EventBus.getDefault().post(event);
    }

    private void setVisitor(boolean isVisitor) {
        setIsVisitor(isVisitor ? 1 : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mToken);
        // The visitor flag is packed as 1 or 0, so an mIsVisitor of 2 comes back from the parcel
        // as 0.
        dest.writeByte((byte) (isVisitor() ? 1 : 0));
        dest.writeString(getPhone());
        // A placeholder byte that the Parcel constructor reads and drops; both sides must keep it.
        dest.writeByte((byte) (0));
    }

    /**
     * The re-read runs only in debug builds and only for logging. The header refresh always runs
     * after the write.
     */
    public static void saveAccount(Account account) {
        if(LogUtils.isDebug()){
            LogUtils.debug(Account.class.getSimpleName(),"saveAccount before = "+account.toString());
        }
        UrlUtils.saveObject(ACCOUNT_PATH, account);
        if(LogUtils.isDebug()){
            Account ac = (Account) UrlUtils.readObject(ACCOUNT_PATH);
            LogUtils.debug(Account.class.getSimpleName(),"saveAccount after = "+(ac == null ? "":ac.toString()));
        }
        HttpRequestUtils.refreshHeaders();
    }

    /**
     * If the file is missing it is created empty, and a creation failure is only printed. The read
     * then proceeds either way.
     */
    public static Account initAccount() {
        File file = new File(ACCOUNT_PATH);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Object o = UrlUtils.readObject(ACCOUNT_PATH);
        if(LogUtils.isDebug()){
            LogUtils.debug(Account.class.getSimpleName(),"initAccount object = "+(o == null));
        }
        Account account = initAccount(o);
        if(LogUtils.isDebug()){
            LogUtils.debug(Account.class.getSimpleName(),"initAccount = "+(account == null ? null:account.toString()));
        }
        return account;
    }

    /**
     * 初始化获取本地账号信息
     */
    @NonNull
    private static Account initAccount(Object o) {
        // A null read, for example from the freshly created empty file, gives a new logged-out
        // Account.
        if (o == null) {
            //如果上次保存的为空就创建一个
            return new Account();
        } else {
            Account account = (Account) o;
            //如果上次的账号信息存在 则进行切换账号时的初始化
            if (TextUtils.isEmpty(account.getToken())) {
                // With no stored token the uid is zeroed, matching the uid 0 and empty token that
                // clean() leaves.
                account.setUid(0L);
            }

            if(LogUtils.isDebug()){
                LogUtils.debug(Account.class.getSimpleName(),"initAccount account = "+account.toString());
            }
            return account;
        }
    }

    /**
     * 仅复制切换账号需要切换的数据
     *
     * @param account 需要切换的账号
     */
    public void copyFrom(@NonNull Account account) {
        setUid(account.getUid());
        setAvatar(account.getAvatar());
        setAcct(account.getAcct());
        setVisitor(account.isVisitor());
        setNickname(account.getNickname());
        setPhone(account.getPhone());
        setToken(account.getToken());
        setSex(account.getSex());
        setCity(account.getCity());
        setState(account.getState());
        setRelation(account.getRelation());
    }

    /**
     * Returns to a logged-out visitor: uid 0, empty token, visitor flag 1 and state OFFLINE, which
     * posts an event if the state changes. Red-point flags and common data are left as they are.
     */
    public void clean() {
        if(LogUtils.isDebug()){
            LogUtils.info(Account.class.getSimpleName(),"clean()");
        }
        setUid(0L);
        setAvatar("");
        setAcct(0);
        setVisitor(true);
        setNickname("");
        setPhone("");
        setToken("");
        setSex(0);
        setCity("");
        setState(State.OFFLINE);
        setHasPass(0);
        setSafePhone("");
        // Runs after the token and uid are already cleared.
        HttpRequestUtils.refreshHeaders();
        setTopicCount(0);
        setAnswerCount(0);
        setFollowTopicCount(0);
        setSubscribeCount(0);
        setCollectionCount(0);
    }

    @NonNull
    @Override
    public String toString() {
        // The token is masked: "abc" prints as "***" and an empty or null token prints as "".
        return "Account{" +
                "token='" + (TextUtils.isEmpty(getToken()) ? "" : "***") + '\'' +
                ", isVisitor=" + getIsVisitor() +
                ", phone='" + getPhone() + '\'' +
                ", state=" + getState() +
                ", commonData=" + getCommonData() +
                ", mUId = " + (getUid()) +
                '}';
    }

    /**
     * 解析并更新账户信息
     *
     * @param json 服务器账户json字段
     */
    public static Account parseAndUpdateAccount(String json) {
        // Parses the json twice. The returned Account is a separate object, while the app-wide
        // account from AppContext is updated in place from a second parse into
        // com.jallenia.models.user.Account.
        Account account = JsonUtils.fromJson(json, Account.class);
        AppContext.getInstance().getAccount().updateAccount(JsonUtils.fromJson(json, com.jallenia.models.user.Account.class));
        return account;
    }

    /**
     * 更新账户信息
     *
     * @param account 账户信息
     */
    private void updateAccount(Account account) {
        // Copies profile fields and state only. Token, acct and the visitor flag of the current
        // account stay as they were.
        if(LogUtils.isDebug()){
            LogUtils.info(Account.class.getSimpleName(),"updateAccount uid = "+account.getUid()+" token is empty = "+TextUtils.isEmpty(account.getToken()));
        }
        setUid(account.getUid());
        setSex(account.getSex());
        setCity(account.getCity());
        setPhone(account.getPhone());
        setNickname(account.getNickname());
        setAvatar(account.getAvatar());
        setState(account.getState());
        setRelation(account.getRelation());
    }

    /**
     * 判断当前登陆身份是否在LoginAccount列表中存在
     */
    private static int indexOfLoginAccount(int mAccount) {
        ArrayList<LoginAccount> loginInfos = LoginAccountCache.getAll();
        if (loginInfos != null && loginInfos.size() > 0) {
            for (int i = 0; i < loginInfos.size(); i++) {
                if (mAccount == loginInfos.get(i).acct) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 删除账号
     */
    public static void deleteAcct(int deletePosition) {
        ArrayList<LoginAccount> loginInfos = LoginAccountCache.getAll();
        if (loginInfos != null && loginInfos.size() > 0 && deletePosition < loginInfos.size()) {
            loginInfos.remove(deletePosition);
            LoginAccountCache.save(loginInfos);
        }
    }

    public RedPointManage getRedPointManage() {
        return mRedPointManage;
    }

    /**
     * Returns whatever isNeedShowSettingRedPoint returns; the fetched account is not used.
     */
    public static boolean isNeedShowMeRedPoint(){
        AppContext.getInstance().getAccount();
        return isNeedShowSettingRedPoint();
    }

    public static boolean isNeedShowSettingRedPoint(){
        UpdateSession manager = UpdateSession.getInstance();
        UpdateModel updateModel = manager.getUpdateModel();
        // True only when an update model exists and reports a new version.
        return (updateModel != null && updateModel.hasNewVersion());
    }

    @Override
    public long getUid() {
        return super.getUid();
    }

    /**
     * Every uid assignment in this class goes through here, including those in the copy
     * constructor, clean() and initAccount.
     */
    @Override
    public void setUid(long userId) {
        super.setUid(userId);
        if(LogUtils.isDebug()){
            LogUtils.info(Account.class.getSimpleName(),"setUid uid is zero "+(userId ==0));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
