/*
 * Clickable text span that paints its text in a fixed color and, when tapped, passes its attached
 * data value to a callback; a null callback makes taps do nothing.
 */
package com.jallenia.utils;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableTextSpan<T> extends ClickableSpan {
    private int color;
    private T data;
    private ClickCallback<T> listener;

    public interface ClickCallback<T>{
        void onClick(T value);
    }
    public ClickableTextSpan(int color,T data,ClickCallback<T> listener) {
        this.color = color;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The base ClickableSpan styling is not called, so only this color is applied, with no
        // link color or underline set here.
        ds.setColor(color);    // 设置可点击文字的颜色
    }

    @Override
    public void onClick(@NonNull View widget) {
        if(listener != null) {
            listener.onClick(data);
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
