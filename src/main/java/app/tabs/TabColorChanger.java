/*
 * Blends the text colours of a tab's name and number as its selection changes, with the name going
 * from cl_88 to cl_33 and the number from cl_99 to black.
 */
package app.tabs;

import android.view.View;
import android.widget.TextView;

import app.color.ColorEvaluator;
import app.util.ResourceUtils;

import com.shizhefei.view.indicator.Indicator;
import com.jallenia.huazhi.R;

public class TabColorChanger implements Indicator.OnTransitionListener {

    private ColorEvaluator nameColorEvaluator = new ColorEvaluator(ResourceUtils.getColor(R.color.cl_88), ResourceUtils.getColor(R.color.cl_33), 100);
    private ColorEvaluator numColorEvaluator = new ColorEvaluator(ResourceUtils.getColor(R.color.cl_99), ResourceUtils.getColor(R.color.black), 100);

    @Override
    public void onTransition(View tabItemView, int position, float selectPercent) {
        TextView numTv = tabItemView.findViewById(R.id.num_tv);
        TextView nameTv = tabItemView.findViewById(R.id.name_tv);
        // selectPercent is scaled to a whole number on the scale of 100 given to both evaluators,
        // so 0.5 becomes 50 and 0.999 becomes 99.
        nameTv.setTextColor(nameColorEvaluator.evaluate((int) (selectPercent * 100)));
        numTv.setTextColor(numColorEvaluator.evaluate((int) (selectPercent * 100)));
    }

}
