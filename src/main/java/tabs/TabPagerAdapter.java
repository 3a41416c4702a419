/*
 * Supplies fragments and tab views to an indicator view pager. The page count follows the
 * fragments list. Each tab view is inflated from a layout, or reused when one is passed in, and is
 * labelled from titles at the same position.
 */
package tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.huazhi.R;

import java.util.List;

public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Indexed by tab position, in parallel with fragments.
     */
    private String[] titles = {"文章"};
    private List<Fragment> fragments;
    private LayoutInflater inflater;

    public TabPagerAdapter(Context context, List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A null fragments list gives zero pages instead of an exception.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {

        // A recycled tab view is only relabelled, which avoids inflating it again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_see, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tabBarTextView);
        textView.setText(titles[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {

        // Returns the list entry itself, so each position always maps to the same fragment
        // instance.
        return fragments.get(position);
    }

}
