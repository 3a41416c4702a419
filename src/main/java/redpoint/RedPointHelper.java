package redpoint;

import android.view.View;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.jallenia.models.RedPoint;

/**
 * Shows an unread mark on a TextView, either as a plain dot or as a number bubble, following
 * the RedPoint display modes.
 */
public class RedPointHelper {

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_COUNT = 99;

    public static void setRedPoint(TextView textView, RedPoint redPoint) {
        showCount(textView, redPoint.getRedPointCount(), redPoint.getDisplayMode());
    }

    /**
     * Shows the count as a number bubble, hidden when it is 0 or less.
     */
    public static void showCount(TextView textView, int count) {
        showCount(textView, count, RedPoint.MODE_RED_POINT_WITH_COUNT);
    }

    /**
     * MODE_RED_POINT shows a dot without text whatever the count; MODE_RED_POINT_WITH_COUNT
     * shows the number (hidden for 0 or less); MODE_HIDE hides the view.
     */
    public static void showCount(TextView textView, int count, @RedPoint.DisplayMode int displayMode) {
        if (displayMode == RedPoint.MODE_RED_POINT) {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.message_small_red_point_tip);
            textView.setVisibility(View.VISIBLE);
        } else if (displayMode == RedPoint.MODE_RED_POINT_WITH_COUNT && count > 0) {
            textView.setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
            textView.setBackgroundResource(R.drawable.message_red_point_tip_bg);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
