/*
 * Static pools of soft references to the loading drawables. The voice and audition GIFs are cached
 * one per resource id, and every caller shares the same instance. Pull-to-refresh drawables are
 * pooled by type: obtain takes an entry from that type's list, or builds a new drawable when the
 * list is empty or the entry was collected. Recycle puts a drawable back unless it is already in
 * the list. Soft references let the collector reclaim any of these under memory pressure, after
 * which they are rebuilt on demand.
 */
package com.jallenia.business.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import app.core.AppContext;
import com.jallenia.huazhi.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 缓存语音播放、试听用的GIF和下拉刷新用的Drawable
 */
public class LoadingDrawableCache {

    private static final int TYPE_COMPLETE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_LOADING_2 = 3;

    /**
     * Resource id to a soft reference of its decoded GIF.
     */
    private static final ArrayMap<Integer, SoftReference<GifDrawable>> gifCache = new ArrayMap<>(4);

    private static ArrayList<SoftReference<Drawable>> completeDrawables = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> normalDrawables = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> loadingDrawables = new ArrayList<>(4);
    private static ArrayList<SoftReference<Drawable>> loadingDrawables2 = new ArrayList<>(4);

    public static GifDrawable getVoicePlayingLeftGif() {
        return getGif(R.drawable.gif_chat_voice_playing_left);
    }

    public static GifDrawable getVoicePlayingRightGif() {
        return getGif(R.drawable.gif_chat_voice_playing_right);
    }

    public static GifDrawable getAuditionGif1() {
        return getGif(R.drawable.gif_audition_1);
    }

    public static GifDrawable getAuditionGif2() {
        return getGif(R.drawable.gif_audition_2);
    }

    /**
     * Reuses the GIF while its reference is alive; otherwise it decodes the GIF again and replaces
     * the map entry, so after collection callers get a new instance.
     */
    private static GifDrawable getGif(int resId) {
        SoftReference<GifDrawable> softReference = gifCache.get(resId);
        GifDrawable resp;
        if (softReference != null && softReference.get() != null) {
            resp = softReference.get();
        } else {
            resp = GifDrawable.createFromResource(AppContext.getInstance().getResources2(), resId);
            softReference = new SoftReference<>(resp);
            gifCache.put(resId, softReference);
        }
        return resp;
    }

    public static Drawable getRefreshCompleteDrawable() {
        return obtainDrawable(TYPE_COMPLETE);
    }

    public static Drawable getRefreshNormalDrawable() {
        return obtainDrawable(TYPE_NORMAL);
    }

    public static Drawable getRefreshLoadingDrawable() {
        return obtainDrawable(TYPE_LOADING);
    }

    public static Drawable getRefreshLoadingDrawable2() {
        return obtainDrawable(TYPE_LOADING_2);
    }

    public static void recycleCompleteDrawable(Drawable drawable) {
        recycleDrawable(TYPE_COMPLETE, drawable);
    }

    public static void recycleNormalDrawable(Drawable drawable) {
        recycleDrawable(TYPE_NORMAL, drawable);
    }

    public static void recycleLoadingDrawable(Drawable drawable) {
        recycleDrawable(TYPE_LOADING, drawable);
    }

    public static void recycleLoadingDrawable2(Drawable drawable) {
        recycleDrawable(TYPE_LOADING_2, drawable);
    }

    /**
     * Takes the first pooled entry for the type. If that entry was already collected, it is
     * discarded and a fresh drawable is built rather than trying the next one. For example, with
     * an empty normal pool, the first call loads icon_refresh_normal.
     */
    private static Drawable obtainDrawable(int type) {
        List<SoftReference<Drawable>> list = getDrawableList(type);
        Drawable drawableObtained = null;
        if (list.size() > 0) {
            drawableObtained = list.remove(0).get();
        }
        if (drawableObtained == null) {
            try {
                // Unknown types fall to default and build the complete icon, which matches
                // getDrawableList. Both loading types decode the same GIF but keep separate pools.
                switch (type) {
                    case TYPE_COMPLETE:
                    default:
                        drawableObtained = ContextCompat.getDrawable(AppContext.getInstance().getApplication(), R.drawable.icon_refresh_complete);
                        break;
                    case TYPE_NORMAL:
                        drawableObtained = ContextCompat.getDrawable(AppContext.getInstance().getApplication(), R.drawable.icon_refresh_normal);
                        break;
                    case TYPE_LOADING_2:
                        drawableObtained = GifDrawable.createFromResource(AppContext.getInstance().getResources2(), R.drawable.gif_refreshing);
                        break;
                    case TYPE_LOADING:
                        drawableObtained = GifDrawable.createFromResource(AppContext.getInstance().getResources2(), R.drawable.gif_refreshing);
                        break;
                }
            } catch (Throwable throwable) {
                // If creation fails, the error is printed and null is returned.
                throwable.printStackTrace();
            }
        }
        return drawableObtained;
    }

    /**
     * Searches by identity; a drawable already in the pool is not added a second time, so obtain
     * never hands the same instance out twice from duplicates.
     */
    private static void recycleDrawable(int type, Drawable drawable) {
        List<SoftReference<Drawable>> list = getDrawableList(type);
        int index = 0;
        while (index < list.size() && list.get(index).get() != drawable) {
            index++;
        }
        if (index >= list.size()) {
            list.add(new SoftReference<>(drawable));
        }
    }

    /**
     * Unknown types share the complete pool.
     */
    private static List<SoftReference<Drawable>> getDrawableList(int type) {
        switch (type) {
            case TYPE_NORMAL:
                return normalDrawables;
            case TYPE_LOADING:
                return loadingDrawables;
            case TYPE_LOADING_2:
                return loadingDrawables2;
            default:
                return completeDrawables;
        }
    }
}
