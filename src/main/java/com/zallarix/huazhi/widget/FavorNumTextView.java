/*
 * Shows a favorite count beside an icon and, on click, adds or removes the bound item's favorite
 * on the server. setFavorModel binds a FavorableItem and paints its count and icon. A click calls
 * toggleFavor, which flips the local favored flag at once and then sends a POST to add or a DELETE
 * to remove. A successful reply with a count goes to updateFavor, which writes the new state and
 * count into the item and the views, plays a flying-icon animation when the item became a
 * favorite, and may post an AnswerChangeEvent on the EventBus. A failed reply flips the flag back
 * and shows a toast.
 */
package com.zallarix.huazhi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import app.net.HttpRequestUtils;

import app.model.AnswerChangeEvent;
import app.api2.ApiEndpoints;
import http.HttpClient;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FavorNumTextView extends LinearLayout {

    private TextView countView;
    private ImageView iconView;
    /**
     * Local view of whether the item is a favorite; toggleFavor flips it before the request
     * returns, so while a request is pending it differs from item.isMyFavor().
     */
    private boolean favored = false;
    /**
     * Item bound by setFavorModel; clicks are ignored until one is bound.
     */
    private FavorableItem favorModel;
    /**
     * Only the most recent fly animation is kept, so that a new one, or detaching the view, can
     * cancel it.
     */
    private AnimatorSet animatorSet;
    /**
     * When false, each completed change is also posted as an AnswerChangeEvent on the EventBus;
     * when true, the default, nothing is posted.
     */
    private boolean needRefreshCurrent = true;

    public FavorNumTextView(Context context) {
        super(context);
        initView();
    }

    public FavorNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FavorNumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FavorNumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setNeedRefreshCurrent(boolean needRefreshCurrent) {
        this.needRefreshCurrent = needRefreshCurrent;
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the layout's content inside this LinearLayout, so
        // the horizontal, centered settings above apply to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_favor_num_text, this);
        countView = view.findViewById(R.id.text_tv);
        iconView = view.findViewById(R.id.icon_iv);

        // The whole view is the click target.
        setOnClickListener(v -> {
            if (favorModel == null) {
                return;
            }
            toggleFavor(favorModel);
        });
    }

    public void setFavorModel(FavorableItem favorModel) {
        // A null item is ignored, and the previously bound item, count and icon stay on screen.
        if (null == favorModel) {
            return;
        }
        this.favorModel = favorModel;
        countView.setText(this.favorModel.getFavorCount() + "");
        setFavored(this.favorModel.isMyFavor());
    }

    public void setFavored(boolean favored) {
        // The early return means the icon is swapped only on a real change of state.
        if (this.favored == favored){
            return;
        }

        this.favored = favored;
        int resId;

        if (favored) {
            resId = R.drawable.icon_favor_;
        } else {
            resId = R.drawable.icon_favor;
        }

        iconView.setImageResource(resId);
    }

    public void toggleFavor(final FavorableItem item) {
        // Acts as a pending-request guard: after a toggle the flag differs from the item's state
        // until updateFavor writes the new state into the item or onError flips the flag back, so
        // clicks in between are dropped.
        if (this.favored != item.isMyFavor()) {
            return;
        }
        // Worked case: the item is not a favorite (isMyFavor false), so favored becomes true and
        // the POST branch runs.
        this.favored = !item.isMyFavor();
        // The body carries the item id as rid and its resource type as type, both as strings.
        Map<String, String> body = new HashMap<>(1);
        body.put("rid", String.valueOf(item.getId()));
        body.put("type", String.valueOf(item.getResourceType()));
        if (favored) {
            // Adding posts to api/favor/common, the URL being the session token prefix followed by
            // that path.
            HttpClient.post(ApiEndpoints.getSessionToken() + "api/favor/common").params(body)
                    .tag(getContext())
                    .execute(new JsonCallback<LzyResponse<HttpResult<Integer>>>() {
                        @Override
                        public void onSuccess(LzyResponse<HttpResult<Integer>> response, Call call, Response rawResponse) {
                            // Only code 200 counts as success; any other code is routed to onError
                            // so the flag is rolled back the same way as for a network failure.
                            if (response.getCode() == 200) {
                                if (null != response.getData()) {
                                    // The integer in the reply's data becomes the new displayed
                                    // count.
                                    updateFavor(item, response.getData().data);
                                }
                            } else {
                                onError(response, call, rawResponse, null);
                            }
                        }

                        @Override
                        public void onError(LzyResponse<HttpResult<Integer>> response, Call call, Response rawResponse, Exception e) {
                            // Restores the flag to the item's state, which also lets clicks
                            // through the guard in toggleFavor again.
                            favored = !favored;
                            ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        }
                    });
        } else {
            // Removing uses the same endpoint and body with DELETE.
            HttpClient.delete(ApiEndpoints.getSessionToken() + "api/favor/common").params(body)
                    .tag(getContext())
                    .execute(new JsonCallback<LzyResponse<HttpResult<Integer>>>() {
                        @Override
                        public void onSuccess(LzyResponse<HttpResult<Integer>> response, Call call, Response rawResponse) {

                            if (response.getCode() == 200) {
                                if (null != response.getData()) {
                                    updateFavor(item, response.getData().data);
                                }
                            } else {
                                onError(response, call, rawResponse, null);
                            }
                        }

                        @Override
                        public void onError(LzyResponse<HttpResult<Integer>> response, Call call, Response rawResponse, Exception e) {
                            favored = !favored;
                            ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        }
                    });
        }

    }

    private void updateFavor(FavorableItem item, int count) {
        // The item is updated in place, so later reads of isMyFavor and getFavorCount see the
        // server's result and the guard in toggleFavor passes again.
        item.setIsMyFavor(favored ? 1 : 0);
        item.setFavorCount(count);
        countView.setText(String.valueOf(count));

        // The icon is set directly rather than through setFavored, because favored already holds
        // the new value and setFavored would return early.
        int resId = favored ? R.drawable.icon_favor_ : R.drawable.icon_favor;
        iconView.setImageResource(resId);
        if (favored) {
            // Only becoming a favorite animates; its event is posted when the animation finishes.
            playFavorAnim(iconView, true, count, item.getId());
        } else {
            // 刷新点赞状态、点赞数量
            if (!needRefreshCurrent) {
                // Removal has no animation, so its event is posted at once.
                EventBus.getDefault().post(AnswerChangeEvent.create(item.getId(), count, !favored ? 1 : 0));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling runs the cancel listeners, which remove the flying icon from the activity's
        // content view and reset the icon's scale.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void playFavorAnim(final View targetView, final boolean isFavor, final int count, final long id) {
        // Precondition: the context must be an Activity; the flying icon is added to its content
        // frame so it can draw outside this view's bounds.
        final ViewGroup rootView = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);

        final int[] location = new int[2];
        // Window coordinates of the icon, used below as margins inside the content frame.
        targetView.getLocationInWindow(location);

        final ImageView flyView = new ImageView(getContext());
        flyView.setImageResource(R.drawable.icon_favor_anim);
        flyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int flyWidth = ScreenUtils.dpToPx(22.0F);
        int flyHeight = ScreenUtils.dpToPx(20.0F);
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(flyWidth, flyHeight);
        // Centers the fly view over a 12 by 11 dp area at the icon's top-left: an icon at x 100
        // with flyWidth 44 px and 12 dp as 24 px gives a left margin of 100 - (44 - 24) / 2 = 90.
        imageViewLayoutParams.leftMargin = (int) (location[0] - (flyWidth - ScreenUtils.dpToPx(12.0F)) / 2f);
        imageViewLayoutParams.topMargin = (int) (location[1] - (flyHeight - ScreenUtils.dpToPx(11.0F)) / 2f);
        rootView.addView(flyView, imageViewLayoutParams);

        // A running animation is cancelled first so its fly view is removed and the icon's scale
        // reset before the new one starts.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // With isFavor true the fly view shrinks from 1.5 to 0; with false the update listener
        // mirrors it to grow from 0 to 1.5.
        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.5f, 0);
        scaleAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (!isFavor) {
                value = 1.5f - value;
            }
            flyView.setScaleX(value);
            flyView.setScaleY(value);
        });
        scaleAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                rootView.removeView(flyView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android calls onAnimationEnd after onAnimationCancel as well, so this also runs
                // on cancel; removing a view that is no longer a child changes nothing, and the
                // event is still posted.
                rootView.removeView(flyView);
                if (!needRefreshCurrent) {
                    EventBus.getDefault().post(AnswerChangeEvent.create(id, count, 0));
                }
            }
        });

        final ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0.2f);
        alphaAnim.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            flyView.setAlpha(alpha);
        });

        // With isFavor true the value runs from 0 to 1, so the real icon grows from nothing back
        // to full size while the fly view fades out.
        ValueAnimator targetAnim = ValueAnimator.ofFloat(1f, 0);
        targetAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (isFavor) {
                value = 1f - value;
            }
            iconView.setScaleX(value);
            iconView.setScaleY(value);
        });
        targetAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled run would leave the icon part-scaled; resetting to 1 keeps it fully
                // visible.
                iconView.setScaleX(1f);
                iconView.setScaleY(1f);
            }
        });
        // All three run together for 400 ms, the duration set on the set replacing each animator's
        // own.
        animatorSet.playTogether(scaleAnim, alphaAnim, targetAnim);
        animatorSet.setDuration(400);
        animatorSet.start();
    }
}
