/*
 * Checks a locally stored ban flag and its details, and while a ban is active shows a dialog that
 * counts down each second. checkBan reads UserBanSettings and parses a BanInfo, then hands
 * createBanDialog either the remaining milliseconds or -1 for a permanent ban. buildDialog turns
 * that into a CommonDialog and, for a timed ban, starts a BanCountDownTimer. Each tick passes its
 * formatted text through CountDownListener to updateCountDown. When the timer ends it clears the
 * stored ban and sends null, which dismisses the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import app.prefs.UserBanSettings;
import com.zallarix.huazhi.modules.setting.ui.SettingFeedbackActivity;
import com.zallarix.util.AppUtils;
import com.jallenia.dialog.CommonDialog;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.BanInfo;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;

/**
 * 封禁状态检测
 */
public class BanHelper {

    /**
     * Receives the full countdown message on each tick, or null once the countdown has finished.
     */
    private interface CountDownListener {
        void onCountDownProgress(String banContent);
    }

    /**
     * Receives the dialog built by checkBan. It can be null when the context is an Activity that
     * is finishing.
     */
    interface BanDialogCallback {
        void accept(Dialog dialog);
    }

    /**
     * Turns the remaining milliseconds into a 天/小时/分/秒 string on every tick. Days are not padded;
     * hours, minutes and seconds get a leading zero below 10. The long fields are scratch values
     * rewritten within a tick, so nothing carries over between ticks.
     */
    private static class BanCountDownTimer extends CountDownTimer {
        //秒转分钟需要60秒
        private static final int SECONDS_PER_MINUTE = 60;
        //秒转小时需要3600秒
        private static final int SECONDS_PER_HOUR = 3600;
        //秒转天数需要86400秒
        private static final int SECONDS_PER_DAY = 86400;
        //余秒
        private long remainder;

        private long minuteRemainder;

        private long hourRemainder;

        private long quotient;//商

        private long minuteQuotient;//(获取小时时分钟的商)

        private long hourQuotient;

        private CountDownListener listener;

        BanCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
            super(millisInFuture, countDownInterval);
            this.listener = listener;
            this.remainder = 0;
            this.minuteRemainder = 0;
            this.hourRemainder = 0;
            quotient = 0;
            minuteQuotient = 0;
            hourQuotient = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String banContent;
            //获取剩余的秒
            long secondsRetain = millisUntilFinished / 1000;
            if (secondsRetain < SECONDS_PER_MINUTE) {//剩余时间小于一分钟
                banContent = "0" + "天" + "00小时" + "00分" + (secondsRetain < 10 ? "0" + secondsRetain : secondsRetain) + "秒";
            } else if (secondsRetain < SECONDS_PER_HOUR) {//剩余时间小于一小时
                remainder = (secondsRetain % SECONDS_PER_MINUTE);//获取秒
                quotient = secondsRetain / SECONDS_PER_MINUTE;//(获取分钟的商)
                if (remainder == 0) {
                    banContent = "0" + "天" + "00小时" + (quotient < 10 ? "0" + quotient : quotient) + "分" + "00秒";
                } else {
                    banContent = "0" + "天" + "00小时" + (quotient < 10 ? "0" + quotient : quotient) + "分" + (remainder < 10 ? "0" + remainder : remainder) + "秒";
                }
            } else if (secondsRetain < SECONDS_PER_DAY) {//剩余时间小于一天
                // Below a day, dividing by 3600 gives the hours, and the leftover seconds are
                // split again into minutes and seconds. Example: 3725 s gives 1 hour and 125 s,
                // which is 2 minutes 5 seconds, shown as 0天01小时02分05秒.
                remainder = (secondsRetain % SECONDS_PER_HOUR);//剩余秒
                quotient = secondsRetain / SECONDS_PER_HOUR;//		(获取小时的商)
                if (remainder == 0) { //剩余秒=0
                    banContent = "0" + "天" + (quotient < 10 ? "0" + quotient : quotient) + "小时" + "00分" + "00秒";
                } else if (remainder < SECONDS_PER_MINUTE) {//剩余秒<分钟
                    banContent = "0" + "天" + (quotient < 10 ? "0" + quotient : quotient) + "小时" + "00分" + (remainder < 10 ? "0" + remainder : remainder) + "秒";
                } else {//剩余秒>分钟
                    minuteRemainder = remainder % SECONDS_PER_MINUTE;//(获取分钟的余数)
                    minuteQuotient = remainder / SECONDS_PER_MINUTE;//(获取分钟的商)
                    if (minuteRemainder == 0) {//分钟的余数为0
                        banContent = "0" + "天" + (quotient < 10 ? "0" + quotient : quotient) + "小时" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "分" + "00秒";
                    } else {//分钟的余数不为0
                        banContent = "0" + "天" + (quotient < 10 ? "0" + quotient : quotient) + "小时" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "分" + (minuteRemainder < 10 ? "0" + minuteRemainder : minuteRemainder) + "秒";
                    }
                }
            } else {//剩余时间大于一天
                // From one day up, whole days go into quotient and the remainder is split further.
                // Example: 90061 s gives 1 day and 3661 s. That 3661 s gives 1 hour and 61 s, then
                // 1 minute and 1 second, so the text is 1天01小时01分01秒.
                remainder = (secondsRetain % SECONDS_PER_DAY);//获取余秒
                quotient = (secondsRetain / SECONDS_PER_DAY);//(获取天的商)
                if (remainder == 0) {//余秒=0
                    banContent = quotient + "天" + "00小时" + "00分" + "00秒";
                } else if (remainder < SECONDS_PER_MINUTE) {//余秒<分钟
                    banContent = quotient + "天" + "00小时" + "00分" + (remainder < 10 ? "0" + remainder : remainder) + "秒";
                } else if (remainder < SECONDS_PER_HOUR) {//剔除天之后的余秒<一小时
                    minuteRemainder = remainder % SECONDS_PER_MINUTE;//(获取分钟的余数)
                    minuteQuotient = remainder / SECONDS_PER_MINUTE;//(获取分钟的商总)
                    if (minuteRemainder == 0) {//分钟的余数为0
                        banContent = quotient + "天" + "00小时" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "分" + "00秒";
                    } else {
                        banContent = quotient + "天" + "00小时" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "分" + (minuteRemainder < 10 ? "0" + minuteRemainder : minuteRemainder) + "秒";
                    }
                } else {//剔除天之后的余秒>一小时
                    // In this branch minuteQuotient holds the hours and minuteRemainder the
                    // seconds past the hour. hourQuotient and hourRemainder then hold the minutes
                    // and seconds.
                    minuteRemainder = remainder % SECONDS_PER_HOUR;//(获取小时余数的余秒)
                    minuteQuotient = remainder / SECONDS_PER_HOUR;//(获取小时的商 总)
                    if (minuteRemainder == 0) {//小时的余秒为0
                        banContent = quotient + "天" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "小时" + "00分" + "00秒";
                    } else if (minuteRemainder < SECONDS_PER_MINUTE) {//剔除小时后的余秒<分钟
                        banContent = quotient + "天" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "小时" + "00分" + (minuteRemainder < 10 ? "0" + minuteRemainder : minuteRemainder) + "秒";
                    } else {//剔除小时后的余秒>分钟
                        hourRemainder = minuteRemainder % SECONDS_PER_MINUTE;//(获取分钟余数的余秒)
                        hourQuotient = minuteRemainder / SECONDS_PER_MINUTE;//(获取分钟的商)该天、该 小时中剩下的分钟
                        if (hourRemainder == 0) {//分钟余数的余秒为0
                            banContent = quotient + "天" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "小时" + (hourQuotient < 10 ? "0" + hourQuotient : hourQuotient) + "分" + "00秒";
                        } else {//分钟余数的余秒 不为0
                            banContent = quotient + "天" + (minuteQuotient < 10 ? "0" + minuteQuotient : minuteQuotient) + "小时" + (hourQuotient < 10 ? "0" + hourQuotient : hourQuotient) + "分" + (hourRemainder < 10 ? "0" + hourRemainder : hourRemainder) + "秒";
                        }
                    }
                }
            }
            String message = String.format("距离禁言结束还有\n%s", banContent);
            if (listener != null) {
                listener.onCountDownProgress(message);
            }
        }

        @Override
        public void onFinish() {
            // Clearing the stored flag and info means a later checkBan returns false at once. The
            // null passed next makes updateCountDown dismiss the dialog.
            UserBanSettings.setCurrUserBan(0);
            UserBanSettings.setCurrUserBanInfo("");
            if (listener != null) {
                listener.onCountDownProgress(null);
            }
        }
    }

    private BanHelper() {
    }

    /**
     * Returns false for a null context, a zero ban flag or empty stored info, and true otherwise.
     * True also comes back when a timed ban has already run out and no dialog is shown. callback
     * is called whenever a dialog is built, so it must not be null then.
     */
    public static boolean checkBan(Context context, BanDialogCallback callback) {
        if (context == null) {
            return false;
        }
        if (UserBanSettings.getCurrUserBan() == 0) {
            return false;
        }

        String banInfoStr = UserBanSettings.getCurrUserBanInfo();
        BanInfo banInfo = new BanInfo(banInfoStr);
        if (TextUtils.isEmpty(banInfoStr)) {
            return false;
        }
        // A stored ban time of -1 marks a permanent ban. It is passed on unchanged, so the dialog
        // shows the permanent text and starts no timer.
        if (banInfo.mBanTime == -1) {
            callback.accept(createBanDialog(context, banInfo.mBanTime));
        } else {//限时禁言
            long curTime = TimeUtils.getCurrentMillis();
            if (LogUtils.isDebug()) {
                LogUtils.debug("禁言时间查", "curTime=" + curTime);
            }
            // The remaining time is the ban length minus the time elapsed since creation, in the
            // milliseconds the timer counts down. Example: a 3600000 ms ban created 600000 ms ago
            // leaves 3000000 ms.
            if ((curTime - banInfo.mCreateTime) < banInfo.mBanTime) {
                long banTime = banInfo.mBanTime - (curTime - banInfo.mCreateTime);
                if (LogUtils.isDebug()) {
                    LogUtils.debug("禁言时间查", banInfo.mBanTime + "   " + curTime + "   " + banInfo.mCreateTime);
                    LogUtils.debug("禁言时间查", String.valueOf(banTime));
                }
                callback.accept(createBanDialog(context, banTime));
            }
        }
        return true;
    }


    public static Dialog createBanDialog(Context context, long banTime) {
        // The ban time travels as a string so buildDialog can test it for -1 and later parse it
        // back with Long.valueOf. The left button opens feedback.
        return buildDialog(context, String.valueOf(banTime), AppUtils.getStringRes(R.string.complain), v -> openFeedback(context, v), AppUtils.getStringRes(R.string.confirm));
    }

    private static void openFeedback(Context context, View v) {
        Intent intent = new Intent(context, SettingFeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null without showing anything when context is null or is an Activity that is
     * finishing, so callers must allow for a null dialog.
     */
    private static Dialog buildDialog(Context context, String millisecond, String leftBtn, View.OnClickListener leftClickListener, String rightBtn) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        final CommonDialog mCommonDialog = new CommonDialog(context);
        // The text depends on the string -1. A permanent ban gets the permanent message and no
        // warning line; any other value keeps the milliseconds as the warning text.
        String mTvContent = TextUtils.equals(millisecond, String.valueOf(-1)) ? "你已被永久禁言" : "你当前处于禁言状态";
        String mTvWarning = TextUtils.equals(millisecond, String.valueOf(-1)) ? null : millisecond;
        mCommonDialog.updateContent(mTvContent, mTvWarning, leftBtn, rightBtn, leftClickListener, null);

        if (mTvWarning != null && !TextUtils.equals(mTvWarning, String.valueOf(-1))) {
            //通过CountDownTimer 类来实现倒计时.
            BanCountDownTimer countDownTimer = new BanCountDownTimer(Long.valueOf(mTvWarning), 1000, banContent -> {
                updateCountDown(mCommonDialog, banContent);
            });
            countDownTimer.start();
        }
        mCommonDialog.show();
        return mCommonDialog;
    }

    /**
     * Null or empty content, as sent by onFinish, dismisses the dialog; any other content replaces
     * the dialog's body text.
     */
    private static void updateCountDown(CommonDialog dialog, String content) {
        if (TextUtils.isEmpty(content)) {
            dialog.dismiss();
        } else {
            dialog.setContentText(content);
        }
    }
}
