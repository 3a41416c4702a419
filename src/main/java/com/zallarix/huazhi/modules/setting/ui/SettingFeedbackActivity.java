/*
 * Collects a feedback text, an optional contact string and up to nine pictures, and posts them to
 * the user API. Callers launch it through start, which logs an analytics event and passes the
 * feedback type and an optional screenshot path as extras. Submitting clears the previous results,
 * uploads the valid pictures in one request when the picture controller holds more than one entry,
 * and then sends the text, the contact and a JSON array of the returned URLs. A success dialog
 * closes the screen when confirmed; any error shows a toast and leaves the form open.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.context.AppContext;
import app.http.HttpClients;
import app.rx.LoggingSubscriber;

import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.widgets.SendPicController;
import com.jallenia.business.widgets.SendPicGridView;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.ItemStatus;
import com.jallenia.models.user.Account;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;

import io.reactivex.Flowable;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFeedbackActivity extends BaseTitleBarActivity {
	/**
	 * Values for the feedback type extra; bindData treats every value other than TYPE_FEEDBACK
	 * like TYPE_LOGIN_PROBLEM, which selects the title and hint.
	 */
	public final static int TYPE_FEEDBACK = 0;
	public final static int TYPE_LOGIN_PROBLEM = 1;
	/**
	 * Passed to SendPicController as the largest number of pictures it accepts.
	 */
	public final static int MAX_PHOTO_COUNT=9;
	private final static String KEY_FEEDBACK_TYPE = "key_feedback_type";

	public @interface FeedbackType {
	}

	private int feedbackType;
	private EditText feedbackEdit;
	private EditText contactEdit;
	private SendPicGridView photoGridView;
	private Button submitButton;

	private String placeholderText;

	private SendPicController picController;

	/**
	 * Trimmed feedback text for the current submission; submit resets it to null, and that tells
	 * submitFeedback to rebuild both it and picUrlsJson.
	 */
	private String content;
	/**
	 * URLs returned by the picture upload for the current submission, cleared at the start of each
	 * submit and appended to as upload results arrive.
	 */
	private List<PicUrl> picUrls = new ArrayList<>();
	/**
	 * JSON array string of the uploaded URLs, sent as the third argument of publishArticle.
	 */
	private String picUrlsJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);

		if(picController!=null)
			picController.restoreState(savedInstanceState);
	}

	public static void start(Context context, @FeedbackType int type) {
		start(context, type, "");
	}

	/**
	 * The photo path travels as the "screenshot" extra; the one-argument overload passes an empty
	 * string, which bindData ignores.
	 */
	public static void start(Context context, @FeedbackType int type, String photo) {
		Analytics.onEvent(context, "me_fb");

		Intent intent = new Intent(context, SettingFeedbackActivity.class);
		intent.putExtra(KEY_FEEDBACK_TYPE, type);

		intent.putExtra("screenshot", photo);

		context.startActivity(intent);
	}

	@Override
	protected void readIntentParams(Intent intent) {
		super.readIntentParams(intent);
		// A launch without the type extra falls back to the login-problem variant.
		feedbackType = intent.getIntExtra(KEY_FEEDBACK_TYPE, TYPE_LOGIN_PROBLEM);
	}

	@Override
	protected void findViews() {
		super.findViews();
		titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
		titleBar.setTitleTextViewCenterInTitleBar();

		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		contactEdit = (EditText) findViewById(R.id.contact_edit);
		photoGridView = (SendPicGridView) findViewById(R.id.feedback_photos);
		submitButton = (Button) findViewById(R.id.feedback_submit_btn);
	}

	@Override
	protected void bindData() {
		super.bindData();
		if (feedbackType == TYPE_FEEDBACK) {
			applyTitle(AppUtils.getStringRes(R.string.feedback));
			feedbackEdit.setHint(R.string.input_feedback);
		} else {
			applyTitle(AppUtils.getStringRes(R.string.problem_feedback));
			feedbackEdit.setHint(R.string.input_login_problem);
		}

		// The controller is created only here, after findViews has located the grid, so the save,
		// restore and destroy hooks check it for null.
		picController = new SendPicController(null, photoGridView, null, MAX_PHOTO_COUNT);

		if (getIntent() != null) {
			// A non-empty screenshot path is added to the grid as if it had been taken as a photo,
			// so it is uploaded with the other pictures.
			String photo = getIntent().getStringExtra("screenshot");
			if (!TextUtils.isEmpty(photo)) {
				picController.addTakenPhoto(photo);
			}
		}

		feedbackEdit.requestFocus();
		KeyboardUtils.showKeyboardDelayed(feedbackEdit);
		// Sets the initial enabled state; the text watcher added in setListeners keeps it current
		// afterwards.
		updateSubmitButton();
	}

	@Override
	public void onBackPressed() {
		KeyboardUtils.hideKeyboardForActivity(this);
		super.onBackPressed();
	}

	@Override
	protected void onClickHook(View v) {
		if (v.getId() == R.id.feedback_submit_btn) {
			submit();
		} else {
			super.onClickHook(v);
		}
	}

	/**
	 * The loading dialog stays open until showSuccessDialog, showError or the upload's
	 * resetDialogs closes it.
	 */
	private void submit() {
		showLoadingDialog(AppUtils.getStringRes(R.string.uploading), true);
		content = null;
		picUrls.clear();

		ArrayList<PicUrl> pics=picController.getPics();
		// Pictures are uploaded only when the controller reports more than one entry. For example,
		// with 3 entries, 3 - 1 = 2 > 0, so uploadPictures runs; with 1 entry the feedback is sent
		// with an empty picture array.
		if (pics.size() - 1 > 0) {
			uploadPictures(pics);
		} else {
			submitFeedback();
		}
	}

	/**
	 * Drops entries whose image type is -1, collects the remaining local paths into one list, and
	 * sends them in a single uploadImages call. Each PicUrl the upload emits is appended to
	 * picUrls.
	 */
	private void uploadPictures(List<PicUrl> pics) {
		Flowable.fromIterable(pics)
				.filter(SettingFeedbackActivity::isImageValid)
				.map(PicUrl::getLocalImagePath).toList()
				.toFlowable()
				.flatMap(SettingFeedbackActivity::createUploadObservable)
				.subscribe(new LoggingSubscriber() {
					@Override
					public void onNext(Object o) {
						onPicUploaded((PicUrl)o);
					}

					public void onPicUploaded(PicUrl picUrl) {
						super.onNext(picUrl);
						picUrls.add(picUrl);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						// The feedback is sent only if the number of returned URLs equals the
						// entry count minus one. For example, 3 entries need 2 URLs; any other
						// count closes the loading dialog without submitting.
						if (picUrls.size() == (pics.size() - 1)) {
							submitFeedback();
						} else {
							resetDialogs();
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						showError(e.getMessage());
					}
				});
	}

	/**
	 * An entry counts as uploadable when its image type is anything other than -1.
	 */
	static private boolean isImageValid(PicUrl url) throws Exception {
		return url.getImageType() != -1;
	}

	/**
	 * The raw List holds the local image path strings produced by the map step in uploadPictures.
	 */
	static private org.reactivestreams.Publisher createUploadObservable(List list) throws Exception {
		return HttpClients.createMediaApi().uploadImages(list);
	}

	private void submitFeedback() {
		// content is reset by submit, so each submission rebuilds the content and picture JSON.
		if (TextUtils.isEmpty(content)) {
			buildRequestParams();
		}
		// The contact field is read and trimmed at send time, not cached like content.
		HttpClients.createUserApi().publishArticle(content, contactEdit.getText().toString().trim(), picUrlsJson)
				.subscribe(new LoggingSubscriber() {
					@Override
					public void onNext(Object o) {
						onSubmitSuccess((ItemStatus)o);
					}

					// The success dialog opens only after the server returns an ItemStatus; the
					// loading dialog is closed first inside showSuccessDialog.
					public void onSubmitSuccess(ItemStatus itemStatus) {
						super.onNext(itemStatus);
						showSuccessDialog();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						showError(e.getMessage());
					}
				});
	}

	private void buildRequestParams() {
		// Reads the text again at send time, so edits made while pictures upload are included.
		content = feedbackEdit.getText().toString().trim();
		Account account = AppContext.getInstance2().getAccount();
		String softVer = AppUtils.getStringRes(R.string.app_name) + " Android，" + AppUtils.getStringRes(R.string.app_ver_name);
		String nickName = account.getNickname();
		String deviceInfo = getDeviceInfo();
		String id = "" + account.getUid();
		String network = NetworkUtils.getNetworkTypeName();

		// built here but not sent with the request
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("content", content);
			jsonObject.put("name", softVer);
			jsonObject.put("user", nickName);
			jsonObject.put("extra", deviceInfo);
			jsonObject.put("id", id);
			jsonObject.put("ip", network);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Builds the array by hand. For example, URLs a and b give "a","b", and removing the
		// trailing comma yields ["a","b"]. With no URLs the builder holds only '[', the length
		// check skips the deletion, and the result is [].
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append('[');
		for (PicUrl url : picUrls) {
			jsonBuilder.append('"');
			jsonBuilder.append(url.getUrl());
			jsonBuilder.append('"');
			jsonBuilder.append(',');
		}
		if (jsonBuilder.length() > 1) {
			jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
		}
		jsonBuilder.append(']');
		picUrlsJson = jsonBuilder.toString();

	}

	/**
	 * Returns the device model and OS release joined by a comma, in the form MODEL,RELEASE.
	 */
	private String getDeviceInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append(Build.MODEL);
		builder.append(",");
		builder.append(Build.VERSION.RELEASE);
		return builder.toString();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void setListeners() {
		super.setListeners();

		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton();
			}
		});

		// Clicks reach onClickHook, which routes the submit button to submit.
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("onActivityResult", "request= " + requestCode + " result= " + resultCode);
		// Results from picking or taking photos are forwarded so the controller can add them to
		// the grid.
		picController.onActivityResult(requestCode, resultCode, data);
	}

	public String getLocalIp() {
		try {
			Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
			InetAddress inetAddress = null;
			while (networkInterface.hasMoreElements()) {
				NetworkInterface ni = networkInterface.nextElement();
				Enumeration<InetAddress> nias = ni.getInetAddresses();
				while (nias.hasMoreElements()) {
					inetAddress = nias.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.error("getIP", e.toString());
		}
		return null;
	}

	/**
	 * Resets the loading dialog before showing a dialog that can't be cancelled; its single button
	 * finishes the activity through onSuccessConfirmed.
	 */
	private void showSuccessDialog() {
		resetDialogs();
		showCommonDialog(false, "反馈成功", "感谢您的宝贵意见, 我们将及时查看并处理相关问题。", null, null, "确定",  this::onSuccessConfirmed);
	}

	private void onSuccessConfirmed(View v) {
		finish();
	}

	private void showError(String err) {
		resetDialogs();
		ToastUtils.showToast(err);
	}

	@Override
	protected void onDestroy() {
		if (picController != null) {
			// Stops the controller's watchers before the activity is torn down.
			picController.stopAllWatchers();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveHook(Bundle outState) {
		super.onSaveHook(outState);
		// Lets the controller store its picture state, which onCreate hands back to restoreState.
		if(picController!=null)
			picController.saveState(outState);
	}

	/**
	 * The button is enabled only for non-blank text. For example, "   " trims to empty and
	 * disables it, while pictures alone never enable it.
	 */
	public void updateSubmitButton() {
		boolean isEnabled = !TextUtils.isEmpty(feedbackEdit.getText().toString().trim());
		submitButton.setEnabled(isEnabled);
	}
}
