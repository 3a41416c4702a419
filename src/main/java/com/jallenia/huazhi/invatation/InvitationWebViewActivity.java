/*
 * Hosts the invitation web page and draws the native invite card and dialog that the page's events
 * ask for. createJsPresenter creates an InvitationPresenter with this activity as its view. The
 * presenter calls fillInvite with the parsed data, which fills the card and draws a QR code. After
 * layout, fillInvite saves the card as share.png in the cache directory and opens a share menu
 * whose messages point at that file. showInviteCodeDialog takes a code and posts it through
 * ApiRequests. On success it notifies the page, closes the dialogs and reloads the start URL.
 */
package com.jallenia.huazhi.invatation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.webview.JsEventPresenter;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.HeadImageView;

import storage.StorageUtils;

import image.ImageLoader;

import app.api2.ApiRequests;
import app.qrcode.QrCodeUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请页面
 */
public class InvitationWebViewActivity extends WebActivity implements InvitationView {
    /**
     * These fields are protected rather than private so the binder in the same package can assign
     * them.
     */
    @BindView(R.id.inviteLayout)
    protected ViewGroup mInviteLayout;
    @BindView(R.id.avatarImageView)
    protected HeadImageView mAvatarImageView;
    @BindView(R.id.nicknameTextView)
    protected TextView mNicknameTextView;
    @BindView(R.id.inviteCodeView)
    protected ConstraintLayout mInviteCodeView;
    @BindView(R.id.inviteCodeTextView)
    protected TextView mInviteCodeTextView;
    @BindView(R.id.titleTextView)
    protected TextView mTitleTextView;
    @BindView(R.id.contentTextView)
    protected TextView mContentTextView;
    @BindView(R.id.qrCodeImageView)
    protected ImageView mQrCodeImageView;

    /**
     * Set in createJsPresenter and used after a successful bind to notify the page.
     */
    private InvitationPresenter invitationPresenter;
    /**
     * Kept so a repeated fillInvite dismisses the earlier menu before showing a new one.
     */
    private ShareMenu shareDialog;

    /**
     * 开始邀请页面
     */
    public static void start(Context activity, String url) {
        Intent intent = new Intent(activity, InvitationWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowRightImage", false);
        activity.startActivity(intent);
    }

    @Override
    protected JsEventPresenter createJsPresenter() {
        // The presenter is kept as well as returned, because submitInviteCode needs its
        // notifyBindSuccess.
        invitationPresenter = new InvitationPresenter(0, getUrl(), this);
        return invitationPresenter;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Gives the code area a rounded background with a 5dp corner radius.
        ViewBackgroundUtils.createRoundedDrawable(mInviteCodeView, R.color.cl_ff6a83, ScreenUtils.dpToPx(5.0F));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invitation_web_view;
    }

    @Override
    public void fillInvite(InviteModel inviteModel) {
        // The QR code is a square of 90dp per side, e.g. 270×270 px at density 3. It is stored on
        // the model and shown a few lines below.
        inviteModel.setQRCodeBm(QrCodeUtils.createQrCode(inviteModel.getDownloadUrl(), ScreenUtils.dpToPx(90.0F), ScreenUtils.dpToPx(90.0F)));
        // The 40dp size is used both to pick the avatar thumbnail URL and as the load size.
        int pixel = ScreenUtils.dpToPx(40.0F);
        PicUrl avatarIgUrl = PicUrl.newPicUrl(inviteModel.getAvatar());
        String thumbUrl = avatarIgUrl.getUrlBySize(pixel, PicUrl.PicType.HEADER);
        ImageLoader.load(mAvatarImageView, avatarIgUrl, thumbUrl, R.drawable.icon_default_avatar_110, pixel, pixel);
        mNicknameTextView.setText(inviteModel.getNickName());
        mInviteCodeTextView.setText(inviteModel.getInvitationCode());
        mTitleTextView.setText(inviteModel.getTitle());
        mContentTextView.setText(inviteModel.getContent());
        mQrCodeImageView.setImageBitmap(inviteModel.getQRCodeBm());
        // Posting delays the snapshot until after the next layout pass. By then the new texts and
        // QR code are measured and the layout has a non-zero size.
        mInviteLayout.post(() -> {
            saveInviteImage();
        });
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        // The lambda builds a ShareMsg for whichever share type is picked, using this inviteModel.
        shareDialog = new ShareMenu(this, new String[]{"REPORT"}, false, (func) -> {
            return buildShareMsg(inviteModel, func);
        }, "邀请回答");
        shareDialog.show();
    }

    private void saveInviteImage() {
        // The width comes from the layout, but the height comes from its first child. The layout
        // must therefore have a child, and Bitmap.createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(mInviteLayout.getWidth(), mInviteLayout.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mInviteLayout.draw(canvas);
        canvas.save();
        // This directory and file name must match the icon path in buildShareMsg.
        BitmapUtils.saveBitmap(bitmap, StorageUtils.getCacheDirPath(), "share.png");
    }

    private ShareMsg buildShareMsg(InviteModel inviteModel, String shareType) {
        ShareMsg shareMsg = new ShareMsg();
        shareMsg.setContent(inviteModel.getContent());
        shareMsg.setTitle(inviteModel.getTitle());
        // Joins the same cache directory and file name that saveInviteImage writes. The file
        // exists only after that posted snapshot has run.
        shareMsg.setIcon(StorageUtils.getCacheDirPath() + "share.png");
        shareMsg.setImgWidth(mInviteLayout.getWidth());
        shareMsg.setImgHeight(mInviteLayout.getHeight());
        shareMsg.setShareContentType(1);
        shareMsg.setShareType(shareType);
        return shareMsg;
    }

    @Override
    public com.jallenia.arch.entities.ShareConstants getShareConstants() {
        return super.getShareConstants();
    }

    @Override
    public void showInviteCodeDialog() {
        View view = View.inflate(this, R.layout.dialog_invite_code, null);
        EditText editTextView = view.findViewById(R.id.editTextView);
        TextView leftTextView = view.findViewById(R.id.leftTextView);
        TextView rightTextView = view.findViewById(R.id.rightTextView);
        // The field width is the screen's short side minus 110dp. For example, 1080 px at density
        // 3 gives 1080 − 330 = 750 px.
        editTextView.getLayoutParams().width = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(110.0F);
        styleButton(leftTextView);
        styleButton(rightTextView);
        leftTextView.setOnClickListener(v -> onCancelClicked(v));
        rightTextView.setOnClickListener(v -> submitInviteCode(editTextView, v));
        showViewDialogAt(view, Gravity.CENTER);
    }

    private void onCancelClicked(View v) {
        dismissAllDialogs();
    }

    private void submitInviteCode(EditText editTextView, View v) {
        String bindCode = editTextView.getText().toString();
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(bindCode)) {
            ToastUtils.showToast("请填写邀请码");
            return;
        }
        ApiRequests.submitInvitation(this, bindCode, new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                // Both outcomes show the server's response description.
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
            }

            @Override
            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                // Tells the page first, then closes the dialog and reloads the start URL so the
                // page shows the bound state.
                invitationPresenter.notifyBindSuccess();
                dismissAllDialogs();
                loadPage(getUrl());
            }
        });
    }

    private void styleButton(TextView textView) {
        // Dark text on the theme color at 80% alpha.
        int textColor = ContextCompat.getColor(getContextForUi(), R.color.cl_33);
        int backgroundColor = ColorUtils.withAlpha(AppInfoUtils.getColor(R.color.theme_color), 0.8f);
        ColorUtils.setColors(textView, textColor, backgroundColor);
    }
}
