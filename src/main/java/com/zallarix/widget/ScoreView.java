/*
 * Builds one sign-in score item. It inflates a layout into itself, sizes the score label as a
 * square derived from the screen, and offers setters for the score text, the text under it, the
 * divider's visibility and a green or gray look. Every constructor inflates the layout, so the
 * setters can be used right after construction.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

/**
 * 描述 签到的积分标识view（签到用）
 */
public class ScoreView extends RelativeLayout {

    protected TextView scoreTextView;
    protected TextView underTimeTextView;
    protected View diverView;
    public final static int STATE_GRAY = 0;
    public final static int STATE_GREEN = 1;
    //签到背景尺寸
    public final static  int itemSize = (ScreenUtils.getScreenShortSide()-ScreenUtils.dpToPx(28f))/13;

    public ScoreView(Context context) {
        super(context);
        initViews();
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_sign_in_view,this);
        scoreTextView = (TextView) findViewById(R.id.score_tv);
        // Sets both dimensions on the inflated params before the first layout pass, which makes
        // the label an itemSize square.
        scoreTextView.getLayoutParams().width = scoreTextView.getLayoutParams().height = itemSize;
        underTimeTextView = (TextView) findViewById(R.id.under_time_tv);
        diverView = findViewById(R.id.diver);
        diverView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    public void setState(int state){
        if(state == STATE_GREEN){
            scoreTextView.setBackgroundResource(R.drawable.bg_circle_green);
            diverView.setBackgroundResource(R.drawable.line_straight_green);
        }else{
            scoreTextView.setBackgroundResource(R.drawable.bg_circle_gray);
            diverView.setBackgroundResource(R.drawable.line_gash_gray);
        }

    }

    /** 给分割线设置显示或者隐藏 */
    public void setDiverVisible(int visible){
        if (null == diverView) {
            return;
        }
        diverView.setVisibility(visible);
    }

    //设置分数下方的文字
    public void setTimeString(String  timeString){
        if(null == underTimeTextView){
            return;
        }
        underTimeTextView.setText(timeString);
    }

    public void setScore(String score){
        if(null == scoreTextView){
            return;
        }
        scoreTextView.setText(score);
    }
}
