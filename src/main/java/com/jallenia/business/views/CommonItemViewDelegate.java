/*
 * Binds a generic list row: an optional 50dp icon on the left plus up to four titles, filling only
 * the views that the configured layout actually contains.
 */
package com.jallenia.business.views;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;
import recycler.ViewHolder;
import com.jallenia.huazhi.R;

public class CommonItemViewDelegate extends BaseRecyclerHolder {
  @Override
  public int getLayoutId() {
    // The layout comes from the route config; without a config the id is 0.
    return config == null ? 0 : config.getItemViewLayoutId();
  }

  @Override
  public boolean isForViewType(ICommon.IBaseEntity item, int position) {
    // Claims only items whose view type is "itemView"; every item passed here is cast to the
    // common item interface.
    return TextUtils.equals(((ICommon.ICommonItemEntity) item).getItemViewType(), "itemView");
  }

  @Override
  public void convert(ViewHolder viewHolder, ICommon.IBaseEntity baseEntity, int position) {
    ICommon.ICommonItemEntity item = (ICommon.ICommonItemEntity) baseEntity;
    ImageView imageView = (ImageView) viewHolder.getView(R.id.leftIconImageView);
    if (imageView != null) {
      PicUrl picUrl = item.getLeftIconPicUrl();
      // The icon is requested as a 50dp square in pixels, with the config's default image, or 0
      // when there is no config.
      final int pxWidth = ScreenUtils.dpToPx(50);
      ImageLoader.load(imageView, picUrl, picUrl.getUrlBySize(pxWidth, PicUrl.PicType.HEADER), config == null ? 0 : config.getDefaultResId(), pxWidth, pxWidth);
    }
    // Each text view is optional, so one layout can show only the titles it defines.
    TextView leftTitle = (TextView) viewHolder.getView(R.id.leftTitleTextView);
    if (leftTitle != null) {
      leftTitle.setText(item.getLeftTitle());
    }
    TextView leftSubTitle = (TextView) viewHolder.getView(R.id.leftSubTitleTextView);
    if (leftSubTitle != null) {
      leftSubTitle.setText(item.getLeftSubTitle());
    }
    TextView rightTitle = (TextView) viewHolder.getView(R.id.rightTitleTextView);
    if (rightTitle != null) {
      rightTitle.setText(item.getRightTitle());
    }
    TextView rightSubTitle = (TextView) viewHolder.getView(R.id.rightSubTitleTextView);
    if (rightSubTitle != null) {
      rightSubTitle.setText(item.getRightSubTitle());
    }
  }
}
