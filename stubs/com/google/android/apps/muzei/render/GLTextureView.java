/*
 * Stand-in for Muzei's GLTextureView (com.google.android.apps.muzei.render.GLTextureView), which no Maven
 * registry serves (it is part of the Muzei app, not a library). The app only uses it as the type of
 * the surface a panorama player renders into, so it is a TextureView.
 */
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
