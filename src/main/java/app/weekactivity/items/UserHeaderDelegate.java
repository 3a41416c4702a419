/*
 * Binds the user header row of view type "user": nickname, a 36 dp avatar, the relative creation
 * time and a "more" button. The button opens a bottom list through the hosting DialogController
 * with a single report option, and choosing it starts a report of this model's id as a comment.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.view.View;

import recycler.ViewHolder;
import image.ImageLoader;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.models.user.User;
import com.jallenia.report.ReportFragment;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.weekactivity.models.UserHeadModel;
import com.jallenia.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class UserHeaderDelegate extends BaseRecyclerHolder {
    private List<OptionsEntity> options;

    @Override
    public int getLayoutId() {
        return R.layout.item_view_user_header;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "user");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        UserHeadModel model = (UserHeadModel) item;

        User user = model.getUser();
        holder.setText(R.id.nicknameTextView, user.getNickname());

        RoundedImageView avatarImageView = (RoundedImageView) holder.getView(R.id.avatarImageView);
        // The avatar URL is chosen for the view's pixel size, and the same size is passed to the
        // loader as both width and height.
        int avatarSize = ScreenUtils.dpToPx(36.0F);
        PicUrl picUrl = user.getAvatarPicUrl();
        String url = picUrl.getUrlBySize(avatarSize, PicUrl.PicType.HEADER);
        ImageLoader.load(avatarImageView, picUrl, url,
                R.drawable.icon_default_avatar_110,
                avatarSize, avatarSize);

        holder.setText(R.id.timeTextView, TimeUtils.formatRelativeTime(model.getCreatedTime()));

        holder.setOnClickListener(R.id.moreLayout, v -> showMoreOptions(model, v));
    }

    private void showMoreOptions(UserHeadModel model, View v) {
        // Nothing is shown without a context, since the sheet is opened through it; the context
        // must also implement DialogController or the cast below fails.
        if (null == context) {
            return;
        }

        // Built on the first click and reused for every later click on any row this delegate
        // binds.
        if (null == options) {
            options = new ArrayList<>();
            OptionsEntity options1 = new OptionsEntity();
            options1.setTitle(AppInfoUtils.getText(R.string.report));
            options1.setType("0");
            options.add(options1);
        }

        ((DialogController) context).showBottomList(options,
                (position, optionsEntity) -> {
                    onOptionSelected("0", model, position, optionsEntity);
                });
    }

    private void onOptionSelected(
            String type, UserHeadModel data, int position, OptionsEntity entity) {
        // Only the option typed "0" starts a report; the position is not used.
        if (TextUtils.equals(entity.getType(), type)) {
            ReportFragment.startReport(context, data.getId(), "comment");
        }
    }
}
