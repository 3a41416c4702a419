/*
 * Renders each search tag string as its own view in a flow layout, inflated from a layout, with
 * the text placed in a single TextView.
 */
package tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallarix.widget.flowlayout.TagAdapter;
import com.zallarix.widget.FlowLayout;
import com.jallenia.huazhi.R;

import java.util.List;

public class SearchTagAdapter extends TagAdapter<String> {
    private Context context;

    public SearchTagAdapter(Context context, List<String> dataSet) {
        super(dataSet);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String data) {
        // A new view is inflated for every call. Passing the parent with attach set to false gives
        // the view the parent's layout params while leaving the flow layout to add it.
        View mView = LayoutInflater.from(context).inflate(R.layout.item_search_tag, parent, false);
        TextView mDateTextView = (TextView) mView.findViewById(R.id.tagTv);
        mDateTextView.setText(data);
        return mView;
    }

}
