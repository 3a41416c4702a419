package com.zallarix.huazhi.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * 缓存视图
     *
     * @param itemView item视图
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs inside the constructor, before subclass field initializers, so subclass fields are
        // not yet set when bindView runs.
        bindView(itemView);
    }

    /**
     * 子类可重写以绑定控件
     *
     * @param itemView item视图
     */
    public void bindView(View itemView) {
    }
}
