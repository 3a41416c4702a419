/*
 * Stand-in for RichText 3.0.x (com.zzhoujay.richtext.RichTextConfig), which no Maven registry serves.
 * Written from the app's callers: the settings of one rendering, collected by RichTextConfigBuild.
 */
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

public final class RichTextConfig {

    final String source;
    final RichType richType;
    final Object tag;
    final boolean sync;
    final OnUrlClickListener onUrlClickListener;

    private RichTextConfig(RichTextConfigBuild build) {
        this.source = build.source;
        this.richType = build.richType;
        this.tag = build.tag;
        this.sync = build.sync;
        this.onUrlClickListener = build.onUrlClickListener;
    }

    public static final class RichTextConfigBuild {
        private final String source;
        private RichType richType;
        private Object tag;
        private boolean sync;
        private OnUrlClickListener onUrlClickListener;

        RichTextConfigBuild(String source, RichType richType) {
            this.source = source;
            this.richType = richType;
        }

        public RichTextConfigBuild type(RichType type) {
            this.richType = type;
            return this;
        }

        /** Ties the rendering to an object, so RichText.clear(tag) can stop it. */
        public RichTextConfigBuild bind(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Parse on the calling thread (true) or in the background (false, the default). */
        public RichTextConfigBuild sync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            this.onUrlClickListener = listener;
            return this;
        }

        /** Renders the source into the TextView; images are loaded afterwards. */
        public RichText into(TextView textView) {
            RichText richText = new RichText(new RichTextConfig(this), textView);
            richText.generateAndSet();
            return richText;
        }
    }
}
