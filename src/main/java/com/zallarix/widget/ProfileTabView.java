/*
 * Inflates a tab layout into this frame and fills it from a discovery config item. It shows a
 * title, a count shortened for large values, and a red-point badge that is either a number or a
 * plain dot depending on the display mode.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.jallenia.huazhi.R;
import com.jallenia.models.RedPoint;

import java.text.DecimalFormat;

public class ProfileTabView extends FrameLayout {
    private TextView tabNumText;
    private TextView tabNameText;
    private ImageView redPointView;
    private TextView redPointText;

    public ProfileTabView(Context context) {
        super(context);
        initViews(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.profile_tab_item_view, this);

        tabNumText = inflate.findViewById(R.id.tabNumTv);
        tabNameText = inflate.findViewById(R.id.tab_name_tv);
        redPointText = inflate.findViewById(R.id.redPointTv);
        redPointView =inflate.findViewById(R.id.tab_red_point);

    }

    /**
     * A null item leaves the tab showing whatever it had before.
     */
    public void setTabItem(AppDynamicConfig.DiscoveryItem item){
        if(item != null){
            tabNameText.setText(item.getTitle());
            int count = item.getCount();
            String num;
            // Counts below 10000 show as they are; 10000 to 99999 show ten-thousands with one
            // decimal, e.g. 12345 gives "1.2w"; 100000 and up use integer division, e.g. 123456
            // gives "12w".
            if(count<10000){
                num = String.valueOf(item.getCount());
            }else if(count<100000){
                num = new DecimalFormat("0.0").format(count/10000f)+"w";
            }else{
                num = count/10000 + "w";
            }
            tabNumText.setText(num);
        }
    }

    public void showRedPoint(){
        // Visibility is written only when it would actually change.
        if(redPointView.getVisibility() != View.VISIBLE){
            redPointView.setVisibility(VISIBLE);
        }
    }

    public void hideRedPoint(){
        if(redPointView.getVisibility() != View.GONE){
            redPointView.setVisibility(GONE);
        }
    }

    /**
     * Mode 2 passes the count text view and count to RedPointHelper.showCount; any other mode
     * hides the count text and shows the plain dot only for a positive count, so zero or a
     * negative count hides it.
     */
    public void setRedPoint(int count, @RedPoint.DisplayMode int displayMode){

        if(displayMode == 2){
            redpoint.RedPointHelper.showCount(redPointText,count,2);
        }else{
            redPointText.setVisibility(GONE);
            if(count>0){
                showRedPoint();
            }else{
                hideRedPoint();
            }
        }
    }




}
