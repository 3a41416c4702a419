/*
 * getView inflates or reuses a page, keeping an ItemHolder in the view's tag, and binds the banner
 * at position modulo realCount. The holder loads the cover at a size derived from the screen,
 * shows or hides the title strip, and on a tap routes through a copy of the banner's link. The
 * count reported to the pager and realCount come from separate places: the pager sees the list
 * size or, with looping, Integer.MAX_VALUE, while realCount is only the modulo divisor.
 */
package banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ListUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.models.banner.Banner;
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;

import java.util.List;

import image.ImageLoader;

/**
 * Pages of the article banner (cover picture and title). With looping on it reports a huge page
 * count and maps every position back onto the banners by modulo. A tap opens the banner's link.
 */
public class BannerAdapter extends RecyclingPagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private boolean loopEnabled;
    /**
     * Kept at least 1, so position % realCount never divides by zero, even for an empty list.
     */
    private int realCount;
    private List<Banner> banners;

    public BannerAdapter(Context context, int count, List<Banner> banners) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.realCount = count > 0 ? count : 1;
        this.banners = banners;
    }

    public void setData(List<Banner> banners) {
        this.realCount = banners.size() > 0 ? banners.size() : 1;
        this.banners = banners;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public int getCount() {
        return loopEnabled ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // list given to setData shows at the next refresh.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_banner, container, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // With 3 banners, page 7 binds the item at 7 % 3 = 1, the second banner.
        holder.bind(ListUtils.getItem(banners, position % realCount));
        return convertView;
    }

    private class ItemHolder implements View.OnClickListener {
        private final ImageView coverImage;
        private final TextView titleView;
        private final View titleBg;
        private final int imageWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(30.0F);
        /**
         * Height keeps a 133:345 ratio to width, and multiplying before dividing limits integer
         * loss. At density 3 with a 1080 px short side, width is 1080 - 90 = 990 and height is 399
         * * 990 / 1035 = 381.
         */
        private final int imageHeight = ScreenUtils.dpToPx(133.0F) * imageWidth / ScreenUtils.dpToPx(345.0F);
        private Banner banner;

        ItemHolder(View view) {
            coverImage = view.findViewById(R.id.coverIv);
            titleView = view.findViewById(R.id.titleTv);
            titleBg = view.findViewById(R.id.title_bg);
            coverImage.setOnClickListener(this);
        }

        void bind(Banner banner) {
            this.banner = banner;
            ImageLoader.load(coverImage, banner.getCoverPicUrl(), banner.getCover(), R.drawable.lose_img,
                    imageWidth, imageHeight);
            titleView.setText(banner.getTitle());
            // An empty or null title hides its background strip instead of showing an empty band.
            titleBg.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (banner == null || banner.getLink() == null) {
                return;
            }
            LinkEntity<ICommon.IBaseEntity> linkBean = banner.getLink();
            // The route, params and url are copied into a new LinkEntity, and only that copy is
            // given to the RouteConfig.
            LinkEntity<ICommon.IBaseEntity> link = new LinkEntity<>();
            link.setRoute(linkBean.getRoute());
            link.setParams(linkBean.getParams());
            link.setUrl(linkBean.getUrl());
            RouteConfig routeConfig = new RouteConfig.Builder<>().setLink(link).build();
            routeConfig.linkTo(context);
        }
    }
}
