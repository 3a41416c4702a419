/*
 * Stand-in for RichText 3.0.x (com.zzhoujay.richtext.RichText), which no Maven registry serves. Written
 * from the app's callers: renders HTML (or Markdown, turned into HTML first) into a TextView, loads the
 * images it contains at the TextView's width, makes links clickable through the url-click listener, and
 * stops everything bound to a tag on clear(tag).
 */
package com.zzhoujay.richtext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RichText {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Downloaded images are kept only in this in-memory cache, keyed by source and capped at an
     * eighth of the heap or 32 MB, whichever is smaller. They are fetched again once the process
     * ends. RichText itself can also keep them in a disk cache once a cache folder is set.
     */
    private static final LruCache<String, Bitmap> IMAGE_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    /** Renderings by the tag they were bound to. */
    private static final Map<Object, List<RichText>> BOUND = new WeakHashMap<>();
    /** The rendering each TextView currently shows, so an older one does not overwrite it. */
    private static final Map<TextView, RichText> CURRENT = new WeakHashMap<>();

    private final RichTextConfig config;
    private final WeakReference<TextView> textViewRef;
    private volatile boolean cleared;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textViewRef = new WeakReference<>(textView);
        synchronized (BOUND) {
            CURRENT.put(textView, this);
            if (config.tag != null) {
                List<RichText> list = BOUND.get(config.tag);
                if (list == null) {
                    list = new ArrayList<>();
                    BOUND.put(config.tag, list);
                }
                list.add(this);
            }
        }
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source, RichType.html);
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source, RichType.html);
    }

    /** Stops every rendering bound to tag: no more text or images are set by them. */
    public static void clear(Object tag) {
        List<RichText> list;
        synchronized (BOUND) {
            list = BOUND.remove(tag);
        }
        if (list != null) {
            for (RichText richText : list) {
                richText.cleared = true;
            }
        }
    }

    private boolean isActive(TextView textView) {
        if (cleared || textView == null) {
            return false;
        }
        synchronized (BOUND) {
            return CURRENT.get(textView) == this;
        }
    }

    void generateAndSet() {
        final TextView textView = textViewRef.get();
        if (textView == null) {
            return;
        }
        if (config.sync) {
            setText(textView, generate());
        } else {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final CharSequence text = generate();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(textViewRef.get(), text);
                        }
                    });
                }
            });
        }
    }

    private void setText(TextView textView, CharSequence text) {
        if (!isActive(textView)) {
            return;
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence generate() {
        String source = config.source == null ? "" : config.source;
        String html = config.richType == RichType.markdown ? MarkdownToHtml.convert(source) : source;
        Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(source);
            }
        }, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Trailing blank lines from block tags.
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan(span.getURL(), config.onUrlClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final class LinkSpan extends ClickableSpan {
        private final String url;
        private final OnUrlClickListener listener;

        LinkSpan(String url, OnUrlClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null && listener.urlClicked(url)) {
                return;
            }
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ images

    private Drawable loadImage(final String source) {
        final ImageHolder holder = new ImageHolder();
        // A null or empty source, and any download that fails, leaves an empty holder with zero
        // bounds, so nothing is drawn in its place. RichText instead shows the placeholder and
        // error images set on its builder; this stub has no such builder options.
        if (source == null || source.isEmpty()) {
            return holder;
        }
        Bitmap cached = IMAGE_CACHE.get(source);
        TextView textView = textViewRef.get();
        if (cached != null && textView != null) {
            holder.setBitmap(textView, cached);
            return holder;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (cleared) {
                    return;
                }
                final Bitmap bitmap = downloadBitmap(source);
                if (bitmap == null) {
                    return;
                }
                IMAGE_CACHE.put(source, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView view = textViewRef.get();
                        if (!isActive(view)) {
                            return;
                        }
                        holder.setBitmap(view, bitmap);
                        // Set the same text again so the lines are measured with the image's size.
                        CharSequence text = view.getText();
                        view.setText(text);
                    }
                });
            }
        });
        return holder;
    }

    private Bitmap downloadBitmap(String source) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            TextView textView = textViewRef.get();
            if (source.startsWith("http://") || source.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
            } else if (textView != null) {
                Uri uri = Uri.parse(source);
                in = textView.getContext().getContentResolver().openInputStream(
                        uri.getScheme() == null ? Uri.fromFile(new java.io.File(source)) : uri);
            }
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stands in the text for an image until it has loaded; then shows it at the TextView's width (or its
     * own size when smaller).
     */
    private static final class ImageHolder extends Drawable {
        private Drawable drawable;

        void setBitmap(TextView textView, Bitmap bitmap) {
            BitmapDrawable image = new BitmapDrawable(textView.getResources(), bitmap);
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxWidth <= 0) {
                maxWidth = textView.getResources().getDisplayMetrics().widthPixels;
            }
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            // An image wider than the text area is scaled down to fit it, and a narrower one keeps
            // its own size. For example, 2000x1000 in a 1000 px area becomes 1000x500. RichText's
            // own size and scale options, such as autoFix and scaleType, are not offered here.
            if (width > maxWidth) {
                height = (int) ((long) height * maxWidth / width);
                width = maxWidth;
            }
            image.setBounds(0, 0, width, height);
            drawable = image;
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
