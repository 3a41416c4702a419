/*
 * Supplies banner pages to a recycling view pager, building each page from a reusable layout and a
 * view holder stored in the view's tag. A raw pager position is folded onto the banner list by
 * modulo realCount, so with looping on, a huge page count can repeat the same banners. The holder
 * shows the banner's cover image and title, and hides the title background when there is no title.
 * A tap on the cover opens the banner's link through a route config, using the adapter's context.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.jallenia.models.banner.Banner;
import com.jallenia.utils.ListUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

import image.ImageLoader;
import com.jallenia.huazhi.R;

public class BannerPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, getCount reports a huge fake count so the pager can keep scrolling, and every
     * position wraps back onto the real banners.
     */
    private boolean loop = false;
    private int realCount;
    private List<Banner> banners;

    public BannerPagerAdapter(Context context, int count,List<Banner> banners) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The count is floored at 1 so the modulo in toRealPosition can never divide by zero, even
        // for a zero or negative count.
        this.realCount = count > 0 ? count : 1;
        this.banners = banners;
    }
    public void setLoop(boolean loop){
        this.loop = loop;
    }

    public void setBanners(List<Banner> banners){
        // Keeps the same floor of 1 as the constructor; with an empty list, every position maps to
        // 0.
        this.realCount = banners.size() > 0 ? banners.size() : 1;
        this.banners = banners;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerViewHolder viewHolder = null;
        if (convertView == null) {
            // A layout is inflated only when the pager has no recycled view to offer; the holder
            // rides in the view's tag so a reused view skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_banner, container, false);
            viewHolder = new BannerViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BannerViewHolder) convertView.getTag();
        }
        // The holder always receives the wrapped index, never the raw pager position.
        viewHolder.bindData(toRealPosition(position));
        return convertView;
    }

    @Override
    public int getCount() {
        // fake count for loop

        if (loop) {
            // This lets a looping pager scroll almost without end; toRealPosition folds each index
            // back, so position 7 with three banners shows banner 1.
            return Integer.MAX_VALUE;
        }else {
            return banners.size();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private int toRealPosition(int position) {
        // Maps a pager position onto the list, for example 7 % 3 = 1 and 3 % 3 = 0.
        return position % realCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // list passed to setBanners shows up on pages that are already on screen.
        return PagerAdapter.POSITION_NONE;
    }


    private class BannerViewHolder implements View.OnClickListener{
        private Banner banner;
        private ImageView coverImage;
        private TextView titleView;
        private View titleBg;

        /**
         * The image is the screen's short side less 30dp wide, and its height keeps a 345:133
         * ratio. Example with a 1080px short side at density 3: width 1080 - 90 = 990, height 399
         * * 990 / 1035 = 381 in integer math. Multiplying before dividing keeps the integer result
         * from being cut down too early.
         */
        int imageWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(30.0F);
        int imageHeight = ScreenUtils.dpToPx(133.0F) * imageWidth / ScreenUtils.dpToPx(345.0F);
        public void bindViews(View view){
            coverImage = (ImageView) view.findViewById(R.id.coverIv);
            titleView = (TextView) view.findViewById(R.id.titleTv);
            titleBg = view.findViewById(R.id.title_bg);
        }

        public void bindData(int position){
            this.banner =  ListUtils.getItem(banners, position);
            ImageLoader.load(coverImage, banner.getCoverPicUrl(),
                    banner.getCover(), R.drawable.lose_img,imageWidth,imageHeight);
            // The listener is the holder itself, and onClick reads the banner field at tap time,
            // so a recycled view always opens the banner it was bound to most recently.
            coverImage.setOnClickListener(this);
            titleView.setText(banner.getTitle());
            titleBg.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            Banner banner = this.banner;
            // A banner with no link takes no action when tapped.
            if (null != banner && null != banner.getLink()){
                LinkEntity<ICommon.IBaseEntity> link = banner.getLink();
                RouteConfig routeConfig = new RouteConfig.Builder<>().setLink(link).build();
                routeConfig.linkTo(context);
            }

        }
    }
}
