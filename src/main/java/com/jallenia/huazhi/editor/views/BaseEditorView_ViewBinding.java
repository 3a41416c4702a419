/*
 * Binds BaseEditorView's two view fields from a source view: the constructor looks up rootView and
 * inputBarView by id and fails if either is missing, and unbind nulls both fields.
 */
package com.jallenia.huazhi.editor.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.huazhi.modules.publish.ui.view.InputBarView;
import com.jallenia.huazhi.R;

public class BaseEditorView_ViewBinding implements Unbinder {
    private BaseEditorView target;

    @UiThread
    public BaseEditorView_ViewBinding(BaseEditorView target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        target.mInputBarView = Utils.findRequiredViewAsType(source, R.id.inputBarView, "field 'mInputBarView'", InputBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseEditorView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mInputBarView = null;
    }
}
