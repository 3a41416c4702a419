/*
 * Collects a nickname and a cropped avatar for a user passed in the launch intent, uploads the
 * image and then saves both to the profile. Picking a photo comes back through
 * onActivityResultHook, which starts an upload at once. submit then reuses the uploaded URL, waits
 * for the running upload or starts one itself. The avatarUploading flag, shared by submit and the
 * upload callbacks, decides which of them goes on to updateNickname. A successful save, or the
 * title bar's right button, posts StatusHolder(1) on EventBus and closes the screen.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.ClearEditText;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.CropImageActivity;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.user.User;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.CircleImageView;

import app.http.HttpClients;
import image.ImageLoader;
import app.rx.LoggingSubscriber;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class SetUserNameAndAvatarActivity extends BaseTitleBarActivity {
    private User user;
    /**
     * Local path of the cropped image returned by the album. It stays empty until a photo is
     * chosen, and submit refuses to go on while it is empty.
     */
    private String portraitPath;
    /**
     * Address the server returned for portraitPath. It is cleared whenever a new photo is picked,
     * so submit uploads again instead of sending an older address.
     */
    private String picUrl;
    /**
     * True while an upload started by picking a photo is running and the user has not yet pressed
     * confirm. submit clears it, which means "save as soon as this upload ends".
     */
    private boolean avatarUploading = false;

    @BindView(R.id.nicknameEt)
    protected ClearEditText mNicknameEt;

    @BindView(R.id.confirmBtn)
    protected Button mConfirmBtn;

    @BindView(R.id.addPhotoIv)
    protected CircleImageView mAddPhotoIv;

    /**
     * The User goes into the intent as a Serializable under "user" and is read back under the same
     * key in readIntentParams. updateProfile uses its uid.
     */
    public static void start(Context context, User user) {
        Intent intent = new Intent(context, SetUserNameAndAvatarActivity.class);
        intent.putExtra("user", (Serializable) user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name_avatar);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        user = (User) intent.getSerializableExtra("user");
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void bindData() {
        super.bindData();

        titleBar.setViewTypes(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE, ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setLeftImage(R.drawable.icon_top_back);
        titleBar.setRightBtnTxt("");
        titleBar.setRightBtnTextColor(ColorUtils.parseColor(""));
        titleBar.refreshLayout();

        mAddPhotoIv.setFilterEnabled(true);

        TaskManager.postDelayed(() -> showKeyboard(), 300);
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(mNicknameEt);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mConfirmBtn.setOnClickListener(this);
        mAddPhotoIv.setOnClickListener(this);

        titleBar.setRightTextButtonClickListener((view) -> onSaveClick(view));
        // The back image is hidden. The right text button posts the same StatusHolder(1) as a
        // successful save and finishes, without sending anything to the server.
        titleBar.setLeftViewVisible(View.INVISIBLE);
    }

    private void onSaveClick(View view) {
        EventBus.getDefault().post(new StatusHolder(1));
        finish();
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);

        switch (view.getId()) {
            case R.id.confirmBtn:
                submit();
                break;
            case R.id.addPhotoIv:
                // Single-image pick with cropping through CropImageActivity. Request code 2 is the
                // one onActivityResultHook checks, and its result carries the cropped file path as
                // "portraitPath".
                LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                        .setMultiSelected(false)
                        .setOkCancel(true)
                        .setMaxCount(1)
                        .setCutShape(2)
                        .setCutPhotoClass(CropImageActivity.class)
                        .setMediaType(0)
                        .build();
                localAlbumConfig.show(this, 2, R.anim.slide_bottom_in);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: text present, nickname valid, avatar chosen. Then: if the upload
     * has already finished, picUrl is set and the profile is saved now. If the upload is still
     * running, avatarUploading is cleared and handlePicUrl saves when the upload completes. If
     * there is no URL and no running upload, as after a failed background upload, a fresh upload
     * starts and its success saves.
     */
    protected void submit() {
        if (mNicknameEt.getText() == null) {
            return;
        }
        String nickname = mNicknameEt.getText().toString();
        // validateNickname returns true when the nickname is rejected, so true stops here.
        if (validateNickname(nickname)) {
            return;
        }

        if (TextUtils.isEmpty(portraitPath)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_set_avatar));
            return;
        }

        if (TextUtils.isEmpty(picUrl) && !avatarUploading) {
            uploadAvatar();
        } else if (avatarUploading) {
            avatarUploading = false;
        } else {
            updateNickname(nickname);
        }
    }

    /**
     * Sends uid, nickname and picUrl together, so picUrl must already hold the uploaded address.
     * On success the returned User goes to the base subscriber, and StatusHolder(1) also lets
     * listening screens such as VerificationCodeActivity close before this one finishes.
     */
    private void updateNickname(String nickname) {
        HttpClients.createUserApi()
                .updateProfile(user.getUid(), nickname, picUrl)
                .subscribe(new LoggingSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        User user = (User) o;
                        handleUser(user);
                    }

                    public void handleUser(User user) {
                        super.onNext(user);
                        EventBus.getDefault().post(new StatusHolder(1));
                        SetUserNameAndAvatarActivity.this.finish();

                    }

                    // A failure shows the error message and leaves the screen open for another
                    // try.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /**
     * 头像
     */
    private void uploadAvatar() {
        // Uploads portraitPath and stores the returned URL in picUrl. If avatarUploading is still
        // true, the upload is a background one, so success only stores the URL and failure stays
        // silent. If it is false, the user has already asked to save, so success goes on to
        // updateNickname and failure is shown. Both paths leave the flag false.
        HttpClients.createMediaApi()
                .uploadImage(portraitPath)
                .subscribe(new LoggingSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        PicUrl picUrl = (PicUrl) o;
                        handlePicUrl(picUrl);
                    }

                    public void handlePicUrl(PicUrl picUrl) {
                        super.onNext(picUrl);

                        SetUserNameAndAvatarActivity.this.picUrl = picUrl.getUrl();
                        if (!avatarUploading && mNicknameEt.getText() != null) {
                            updateNickname(mNicknameEt.getText().toString());
                        }
                        avatarUploading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!avatarUploading) {
                            ToastUtils.showToast(e.getMessage());
                        }
                        avatarUploading = false;
                    }
                });
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);
        // Only the album result for request code 2 is handled, and a missing data intent is
        // ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            portraitPath = data.getStringExtra("portraitPath");
            // The chosen image is shown at once as a 93 dp square, with the default avatar as
            // placeholder.
            ImageLoader.loadImage(mAddPhotoIv, new PicUrl(portraitPath), portraitPath, R.drawable.icon_default_avatar_110, ScreenUtils.dpToPx(93), ScreenUtils.dpToPx(93));
            // Clearing picUrl and raising avatarUploading before the upload marks it as a
            // background upload for the new photo.
            picUrl = "";
            avatarUploading = true;

            uploadAvatar();
        }
    }

    protected boolean validateNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.please_input_nickname));
            return true;
        }
        // Lengths 0 and 1 are rejected and "ab" passes. No upper bound is checked here.
        if (nickname.length() < 2) {
            ToastUtils.showToast(AppUtils.getStringRes(R.string.nickname_length_mismatch));
            return true;
        }
        return false;
    }
}
