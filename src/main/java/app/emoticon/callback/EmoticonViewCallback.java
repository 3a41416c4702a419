package app.emoticon.callback;

import android.widget.ImageView;

import app.emoticon.model.Emoticon;

/**
 * 表情View设置回调
 */

public interface EmoticonViewCallback {
    /**
     * 给表情view的 ImageView  设置图片显示
     * @param imageView ImageView
     * @param emoticon 表情Emoticon
     */
    void displayIcon(ImageView imageView, Emoticon emoticon);

    /**
     * 第一级叉号view的设置回调
     * @param imageView ImageView
     * @param emoticon 表情Emoticon
     */
    void displayPreview(ImageView imageView, Emoticon emoticon);

    /**
     * 当表情view ViewPager的page发生变化时，设置小点动态变化
     * @param position 滚动到哪一页
     */
    void onPageChanged(int position);
}
