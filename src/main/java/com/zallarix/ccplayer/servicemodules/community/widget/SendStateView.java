package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.huazhi.R;

/**
 * Compound view, inflated from view_ng_item_send_state, that shows a post's send status as text,
 * an icon and a spinning progress bar. updateState reads the SendState code and shows or hides
 * each part. Sending shows only the spinner, success hides everything, and every failure code
 * shows the getDesc text with an icon. Failure to send uses the failure drawable; a
 * sensitive-content or video code uses network_remind.
 */
public class SendStateView extends RelativeLayout {

    private TextView sendStateText;

    private ImageView repeatSendIcon;

    private ProgressBar sendProgress;

    public SendStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SendStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendStateView(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout directly to this view, so the
        // three lookups below search its children.
        View root = inflater.inflate(R.layout.view_ng_item_send_state, this);
        sendStateText = (TextView) root.findViewById(R.id.send_state_tv);
        repeatSendIcon = (ImageView) root.findViewById(R.id.repeat_send_iv);
        sendProgress = (ProgressBar) root.findViewById(R.id.send_progressbar);
        // Replaces the indeterminate drawable with R.drawable.progress_rotate.
        sendProgress.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.progress_rotate));
    }

    public void updateState(SendState state) {
        // A null state is ignored. A code not listed in the switch also leaves all three parts as
        // they were.
        if (state == null) return;
        switch (state.getCode()) {
            case SendState.CODE_SUCCESS: {
                sendStateText.setVisibility(View.GONE);
                repeatSendIcon.setVisibility(View.GONE);
                sendProgress.setVisibility(View.GONE);
                break;
            }
            case SendState.CODE_SEND_FAIL: {
                sendStateText.setVisibility(View.VISIBLE);
                repeatSendIcon.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                sendStateText.setText(state.getDesc());
                repeatSendIcon.setImageResource(R.drawable.failure);
                break;
            }
            case SendState.CODE_SEND_ING: {
                sendStateText.setVisibility(View.GONE);
                repeatSendIcon.setVisibility(View.GONE);
                sendProgress.setVisibility(View.VISIBLE);
                break;
            }
            case SendState.CODE_SENSITIVE: {
                sendStateText.setVisibility(View.VISIBLE);
                repeatSendIcon.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                sendStateText.setText(state.getDesc());
                repeatSendIcon.setImageResource(R.drawable.network_remind);
                break;
            }
            // Both video codes share one branch; they differ only in the message that getDesc
            // returns.
            case SendState.CODE_VIDEO_TOO_LARGE:
            case SendState.CODE_VIDEO_COMPRESS_FAIL: {
                sendStateText.setVisibility(View.VISIBLE);
                repeatSendIcon.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.GONE);
                sendStateText.setText(state.getDesc());
                repeatSendIcon.setImageResource(R.drawable.network_remind);
                break;
            }
        }
    }

}
