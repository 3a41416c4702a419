/*
 * Shows the signed-in account's profile and lets the user edit it field by field. bindData fills
 * the screen from the shared account in AppContext; each row's click handler opens either a picker
 * dialog or a child screen. Picker choices go through saveProfile, which sends only the changed
 * keys to updateAccountInfo and copies the returned fields back into the shared account. The
 * avatar, nickname, signature and status come back through onActivityResultHook, routed by request
 * code. Province and city data are read lazily from the address.json asset, parsed into two
 * parallel lists, and then reused by a single location picker.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallarix.huazhi.modules.me.ui.view.OnePickerDialog;
import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.google.gson.Gson;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.CropImageActivity;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.jallenia.login.model.AccountChangeEvent;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.User;
import com.jallenia.utils.BackgroundDrawable;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.CircleImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.context.AppContext;
import app.http.HttpClients;
import image.ImageLoader;
import app.rx.LoggingSubscriber;

/**
 * 个人信息活动
 */
public class PersonalInfoActivity extends BaseTitleBarActivity {


    @BindView(R.id.avatarIv)
    CircleImageView mAvatarIv;
    @BindView(R.id.nicknameTv)
    TextView mNicknameTv;
    @BindView(R.id.nicknameView)
    LinearLayout mNicknameView;
    @BindView(R.id.birthdayTv)
    TextView mBirthdayTv;
    @BindView(R.id.birthdayView)
    LinearLayout mBirthdayView;
    @BindView(R.id.sexTv)
    TextView mSexTv;
    @BindView(R.id.sexView)
    LinearLayout mSexView;
    @BindView(R.id.locationTv)
    TextView mLocationTv;
    @BindView(R.id.locationView)
    LinearLayout mLocationView;
    @BindView(R.id.signatureTv)
    TextView mSignatureTv;
    @BindView(R.id.signatureView)
    LinearLayout mSignatureView;
    @BindView(R.id.state_container_layout)
    LinearLayout mStateContainerLayout;
    @BindView(R.id.addStatusLayout)
    protected View mAddStatusLayout;
    @BindView(R.id.statusTv)
    TextView mStateHintTv;
    @BindView(R.id.addStatusTextView)
    protected TextView mAddStatusTextView;
    @BindView(R.id.statusView)
    View mStatusView;

    /**
     * Request code for the status list screen. It must differ from 2, 256 and 257 so that
     * onActivityResultHook can tell the four result paths apart.
     */
    private final int addStatusRequestCode = 0x303;
    /**
     * The birthday dialog is rebuilt on every click, while the sex and location dialogs are built
     * once and reused. All three are kept in fields so onDestroy can dismiss any that are still
     * showing.
     */
    private Dialog birthdayDialog;
    private OnePickerDialog sexPickerDialog;
    private Dialog locationPickerDialog;
    /**
     * Parallel to cityList: cityList.get(i) holds the cities of provinceList.get(i). Both are
     * filled only by parseAddressJson, and a non-empty pair counts as "already loaded".
     */
    private List<String> provinceList = new ArrayList<>();
    private List<List<String>> cityList = new ArrayList<>();
    /**
     * Set only when a status is chosen. finish then posts AccountChangeEvent(3) for it, while the
     * other saves post their own events at once.
     */
    private boolean profileChanged = false;
    /**
     * Subscription for the asset load. It is disposed before a new load starts and in onDestroy,
     * so a late result cannot reach a destroyed activity.
     */
    private Disposable locationDisposable;
    private String successMessage = "修改成功";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void setWindowBackground() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.cl_f5);
    }

    @Override
    public void finish() {
        if (profileChanged) {
            // Posted before super.finish so that listeners hear of the status change while this
            // screen is still closing.
            org.greenrobot.eventbus.EventBus.getDefault().post(new AccountChangeEvent(3));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing showing dialogs before the activity goes away avoids leaking their windows.
        if (birthdayDialog != null && birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
        }
        if (sexPickerDialog != null && sexPickerDialog.isShowing()) {
            sexPickerDialog.dismiss();
        }
        if (locationPickerDialog != null && locationPickerDialog.isShowing()) {
            locationPickerDialog.dismiss();
        }
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle("编辑资料");
        titleBar.setTitleTextViewCenterInTitleBar();

        // Every label comes from the shared account object, not from anything passed in the
        // Intent.
        bindUserInfo(AppContext.getInstance2().getAccount());

        String userStatus = UserStateModel.getStatusDisplayText(
                AppContext.getInstance2().getAccount().getMarriageStatus());

        // A null or empty display text means no status is set. In that case the status row is
        // hidden and the add button is shown instead.
        if (TextUtils.isEmpty(userStatus)) {
            setStatusVisible(false);
            mAddStatusLayout.setVisibility(View.VISIBLE);

            // Gives the add button a 1dp outline and an 18dp corner radius as its pressed-state
            // background.
            new BackgroundDrawable.Builder()
                    .setStrokeWidth(ScreenUtils.dpToPx(1.0F))
                    .setStrokeColorRes(R.color.cl_ff98be)
                    .setStartColorRes(R.color.pure_white)
                    .setCornerRadius((float) ScreenUtils.dpToPx(18.0F))
                    .build()
                    .applyPressedBackground(mAddStatusTextView);
        } else {
            setStatusVisible(true);
            mAddStatusLayout.setVisibility(View.GONE);
            mStateHintTv.setText(userStatus);
        }
    }

    public void setStatusVisible(boolean visible) {
        mStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bindUserInfo(User user) {
        // Loads the stored avatar URL at 105dp square, with the default avatar as placeholder.
        ImageLoader.loadImage(mAvatarIv,
                user.getAvatarPicUrl(),
                user.getAvatarPicUrl().getUrl(),
                R.drawable.icon_default_avatar_110,
                ScreenUtils.dpToPx(105.0F),
                ScreenUtils.dpToPx(105.0F));
        mNicknameTv.setText(user.getNickname());
        // A birthday of zero or less is treated as unset and shown as "-".
        if (user.getBirthdayTime() <= 0) {
            mBirthdayTv.setText("-");
        } else {
            mBirthdayTv.setText(TimeUtils.formatDateDashed(user.getBirthdayTime()));
        }
        mSexTv.setText(user.getSexText());
        // "-" is shown only when both province and city are empty. If only one is empty, the label
        // still gets the dot, e.g. "·city".
        if (TextUtils.isEmpty(user.getProvince()) && TextUtils.isEmpty(user.getCity())) {
            mLocationTv.setText("-");
        } else {
            mLocationTv.setText(user.getProvince() + "·" + user.getCity());
        }
        // Shows a placeholder prompt instead of an empty signature.
        if (TextUtils.isEmpty(user.getIntroduce())) {
            mSignatureTv.setText("一句话就好");
        } else {
            mSignatureTv.setText(user.getIntroduce());
        }
    }

    @OnClick(R.id.avatarIv)
    public void onMAvatarIvClicked() {
        // Configures the album for a single cropped image. The request code 2 below is the one
        // onActivityResultHook checks for the avatar result.
        LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                .setMultiSelected(false)
                .setOkCancel(true)
                .setMaxCount(1)
                .setCutShape(2)
                .setCutPhotoClass(CropImageActivity.class)
                .setMediaType(0)
                .build();
        localAlbumConfig.show(PersonalInfoActivity.this, 2,
                R.anim.slide_bottom_in);
    }

    @OnClick(R.id.nicknameView)
    public void onMNicknameViewClicked() {
        Intent intent = new Intent(this, PersonalInfoNameActivity.class);
        // 256 shares a branch with the signature screen's 257 in onActivityResultHook.
        startActivityForResult(intent, 256);
    }

    @OnClick(R.id.birthdayView)
    public void onMBirthdayViewClicked() {
        // Dismisses any earlier dialog before a new one replaces the field, so only one birthday
        // dialog exists at a time.
        if (birthdayDialog != null) {
            birthdayDialog.dismiss();
        }

        Calendar selectedDate = Calendar.getInstance();
        long birthdayTime = AppContext.getInstance2().getAccount().getBirthdayTime();
        // The picker opens on the saved birthday, or on today if none is saved.
        selectedDate.setTimeInMillis(birthdayTime <= 0 ? System.currentTimeMillis() : birthdayTime);

        TimePickerView pvTime = new TimePickerBuilder(getContextForUi(),
                this::onBirthdaySelected)
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.black))
                .isDialog(true)
                .isCyclic(false)
                .setDate(selectedDate)
                .build();

        // Zeroing the side margins, making the window as wide as the screen's short side and
        // setting gravity to bottom makes the picker sit as a full-width bottom panel.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pvTime.getDialogContainerLayout().getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        birthdayDialog = pvTime.getDialog();

        Window dialogWindow = birthdayDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().width = ScreenUtils.getScreenShortSide();
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        birthdayDialog.show();
    }

    private void onBirthdaySelected(Date date, View v) {
        // A date later than now is rejected with a toast, and nothing is saved.
        if (System.currentTimeMillis() < date.getTime()) {
            ToastUtils.showToast("请选择正确的生日日期");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String birthday = format.format(date);
        // The label changes at once, before saveProfile's response arrives.
        mBirthdayTv.setText(birthday);
        saveBirthday(date);
    }

    @OnClick(R.id.sexView)
    public void onMSexViewClicked() {
        // Built on first use only, so later clicks show the same dialog and list.
        if (sexPickerDialog == null) {
            sexPickerDialog = new OnePickerDialog(getContextForUi());
            List<String> items = new ArrayList<>();
            items.add("男");
            items.add("女");
            sexPickerDialog.setItems(items, (parent, view, position, id) -> onSexSelected(items, parent, view, position, id));
        }
        sexPickerDialog.show();
    }

    private void onSexSelected(List items, AdapterView adapterView, View v, int position, long l) {
        mSexTv.setText((CharSequence) items.get(position));
        sexPickerDialog.dismiss();
        // Maps the list position to the value sent to the server: position 0 ("男") sends 1 and
        // position 1 ("女") sends 0. The order of items above must match this mapping.
        saveSex(position == 0 ? 1 : 0);
    }

    @OnClick(R.id.locationView)
    public void onMLocationViewClicked() {
        // Loaded lists are reused. Otherwise any pending load is disposed, the asset is read on an
        // io thread, and parsing and display happen on the main thread.
        if (!provinceList.isEmpty() && !cityList.isEmpty()) {
            showLocationPicker();
        } else {
            if (locationDisposable != null && !locationDisposable.isDisposed()) {
                locationDisposable.dispose();
            }
            // Errors go to ignoreError, so a failed load shows nothing. readAssetText itself
            // returns the text read so far if the read fails.
            locationDisposable = Flowable.just("address.json")
                    .subscribeOn(Schedulers.io())
                    .map(this::loadAddressDataStep)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) this::onAddressLoaded, (Consumer<Throwable>) PersonalInfoActivity::ignoreError);
        }
    }

    private String loadAddressDataStep(String addrFileName) throws Exception {
        // io thread: only reads the asset; the lists are filled on the main thread below.
        return readAssetText(this, addrFileName);
    }

    private void onAddressLoaded(String addrJson) throws Exception {
        parseAddressJson(addrJson);
        showLocationPicker();
    }

    @OnClick({R.id.addStatusTextView, R.id.statusView})
    public void onAddUserStateClicked() {

        // Builds four entries with status values 1 to 4 and marks the current one with
        // setStatus(1). For example, a current status of 3 marks the third entry.
        List<ICommon.IBaseEntity> data = new ArrayList<>(4);
        for (int i = 1; i < 5; i++) {

            UserStateModel model = new UserStateModel();
            model.setUserStatus(i);

            if (AppContext.getInstance2().getAccount().getMarriageStatus() == i) {
                model.setStatus(1);
            }

            data.add(model);
        }

        // Opens a local-data-only list with a two-column grid layout, using UserStateItemDelegate
        // for the items. Its result returns under addStatusRequestCode.
        new RouteConfig.Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setTitle("添加状态")
                        .build())
                .setOnlyUseLocalData(true)
                .setItemDataList(data)
                .addItemViewDelegateCls(UserStateItemDelegate.class)
                .setViewDelegateCls(CommonListFragment.class)
                .setMode(ICommon.Mode.DISABLED.getIntValue())
                .setLayoutManagerType(1)
                .setLayoutManagerSpanCount(2)
                .setLayoutManagerOrientation(1)
                .build()
                .routeTo(this, addStatusRequestCode);


    }

    private void showLocationPicker() {
        // The picker is built once from the list objects held at that moment, then only shown on
        // later calls.
        if (locationPickerDialog == null) {

            OptionsPickerView locationSelector = new OptionsPickerBuilder(this,
                    this::onCityPicked)
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.black))
                    .isDialog(true)
                    .build();

            // Two levels: choosing a province index selects which inner list of cityList is
            // offered.
            locationSelector.setPicker(this.provinceList, this.cityList);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) locationSelector.getDialogContainerLayout().getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            locationPickerDialog = locationSelector.getDialog();

            Window dialogWindow = locationPickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.getAttributes().width = ScreenUtils.getScreenShortSide();
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        locationPickerDialog.show();
    }

    /**
     * options1 is the province index and options2 the city index. options3 is not used.
     */
    private void onCityPicked(int options1, int options2, int options3, View view) {
        String province = "";
        String city = "";
        // Empty lists leave "" for the missing part. For example, a province whose city list is
        // empty saves city as "".
        if (provinceList.size() > 0) {
            province = provinceList.get(options1);
        }
        if ((cityList.size() > 0) && (cityList.get(options1).size() > 0)) {
            city = cityList.get(options1).get(options2);
        }
        saveProvinceCity(province, city);
        mLocationTv.setText(province + "·" + city);
    }

    @OnClick(R.id.signatureView)
    public void onMSignatureViewClicked() {
        Intent intent = new Intent(this, PersonalInfoSignatureActivity.class);
        // 257 is handled together with the nickname screen's 256.
        startActivityForResult(intent, 257);
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);
        // Avatar path: the cropped file is shown locally at 93dp at once, then uploaded.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String portraitPath = data.getStringExtra("portraitPath");
            ImageLoader.loadImage(mAvatarIv,
                    new PicUrl(portraitPath),
                    portraitPath,
                    R.drawable.icon_default_avatar_110,
                    ScreenUtils.dpToPx(93.0F),
                    ScreenUtils.dpToPx(93.0F));
            uploadAvatar(portraitPath);
        } else if (requestCode == 256 || requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                mNicknameTv.setText(AppContext.getInstance2().getAccount().getNickname());
                mSignatureTv.setText(AppContext.getInstance2().getAccount().getIntroduce());
                org.greenrobot.eventbus.EventBus.getDefault().post(new AccountChangeEvent(2));
            }
        } else if (requestCode == addStatusRequestCode && resultCode == Activity.RESULT_OK) {

            // Once a status is chosen, the status row replaces the add button.
            mAddStatusLayout.setVisibility(View.GONE);
            mStatusView.setVisibility(View.VISIBLE);

            // Reads the chosen entry from the "status" serializable extra, then shows it and saves
            // its status value.
            UserStateModel model = (UserStateModel) data.getSerializableExtra("status");

            applyUserState(model);

            profileChanged = true;
        }
    }

    private void uploadAvatar(String avatarPath) {
        // First of two requests: the upload returns a PicUrl, which onNext passes to
        // updateAvatarUrl. An upload failure is shown as a toast of its message.
        HttpClients.createMediaApi().uploadImage(avatarPath)
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        onPicUrlReceived((PicUrl) value);
                    }

                    public void onPicUrlReceived(PicUrl picUrl) {
                        super.onNext(picUrl);
                        PersonalInfoActivity.this.updateAvatarUrl(picUrl.getUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    private void updateAvatarUrl(String avatarUrl) {
        // Sends the current nickname unchanged alongside the new URL. On success it shows a toast
        // and posts AccountChangeEvent(1). No onError override is defined, so failures get only
        // LoggingSubscriber's own handling.
        HttpClients.createUserApi().updateProfile(AppContext.getInstance2().getUserId(),
                AppContext.getInstance2().getAccount().getNickname(),
                avatarUrl)
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        onAccountUpdated((Account) value);
                    }

                    public void onAccountUpdated(Account account) {
                        super.onNext(account);
                        ToastUtils.showToast(successMessage);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountChangeEvent(1));
                    }
                });
    }

    /**
     * Error consumer for the address load. It drops any failure, so no picker appears and no
     * message is shown.
     */
    private static void ignoreError(Throwable e) throws Exception {

    }

    private void saveBirthday(Date date) {
        Map<String, Object> conditions = new HashMap<>(2);
        // The birthday is sent as epoch milliseconds under "birth".
        conditions.put("birth", date.getTime());
        saveProfile(conditions);
    }

    private void saveSex(int sex) {
        Map<String, Object> conditions = new HashMap<>(2);
        conditions.put("sex", sex);
        saveProfile(conditions);
    }

    private void saveProvinceCity(String province, String city) {
        Map<String, Object> conditions = new HashMap<>(2);
        conditions.put("province", province);
        conditions.put("city", city);
        saveProfile(conditions);
    }

    /**
     * Sends only the keys in conditions. On success it copies sex, birthday, province, city and
     * status from the returned account into the shared account, whichever field was changed. It
     * then toasts and posts AccountChangeEvent(2); on failure it toasts the error message.
     */
    private void saveProfile(Map<String, Object> conditions) {
        HttpClients.createUserApi().updateAccountInfo(AppContext.getInstance2().getUserId(), conditions)
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        onProfileSaved((Account) value);
                    }

                    public void onProfileSaved(Account account) {
                        super.onNext(account);
                        AppContext.getInstance2().getAccount().setSex(account.getSex());
                        AppContext.getInstance2().getAccount().setBirthdayTime(account.getBirthdayTime());
                        AppContext.getInstance2().getAccount().setProvince(account.getProvince());
                        AppContext.getInstance2().getAccount().setCity(account.getCity());
                        AppContext.getInstance2().getAccount().setMarriageStatus(account.getMarriageStatus());
                        ToastUtils.showToast(successMessage);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountChangeEvent(2));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /*
     * 解析地址JSON值
     */
    public void parseAddressJson(String addrJson) {

        try {
            // Expects an array of single-key objects, each mapping a province to an array of city
            // names. For example, [{"A":["a1","a2"]}] gives provinceList [A] and cityList
            // [[a1,a2]].
            JSONArray jsonObj = new JSONArray(addrJson);
            Gson gson = new Gson();
            for (int i = 0; i < jsonObj.length(); i++) {
                JSONObject provinceItem = jsonObj.getJSONObject(i);
                // Only the first key of each object is read.
                String provinceName = provinceItem.keys().next();
                provinceList.add(provinceName);

                List<String> cityNameList = new ArrayList<>();
                JSONArray cityArray = provinceItem.getJSONArray(provinceName);
                for (int j = 0; j < cityArray.length(); j++) {
                    // A missing or null city entry becomes "".
                    cityNameList.add(cityArray.optString(j, ""));
                }
                cityList.add(cityNameList);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, so newlines are dropped; this is
                    // harmless for JSON.
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void applyUserState(UserStateModel model) {
        // The label is updated before the save is confirmed. The status value is sent under
        // "marriageStatus".
        mStateHintTv.setText(model.getStatusDisplayText());
        Map<String, Object> conditions = new HashMap<>(2);
        conditions.put("marriageStatus", model.getUserStatus());
        saveProfile(conditions);
    }

}
