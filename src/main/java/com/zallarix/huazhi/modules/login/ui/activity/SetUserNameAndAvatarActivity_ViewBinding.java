/*
 * Ties the nickname field, confirm button and avatar image of the name-and-avatar layout to the
 * fields of SetUserNameAndAvatarActivity, and releases them in unbind. Without an explicit root,
 * the decor view of the activity's window is searched.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.widget.ClearEditText;
import com.jallenia.huazhi.R;
import com.jallenia.widget.CircleImageView;

public class SetUserNameAndAvatarActivity_ViewBinding implements Unbinder {
    private SetUserNameAndAvatarActivity target;

    @UiThread
    public SetUserNameAndAvatarActivity_ViewBinding(SetUserNameAndAvatarActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetUserNameAndAvatarActivity_ViewBinding(SetUserNameAndAvatarActivity target, View source) {
        this.target = target;

        // Each view is found by id and cast to its declared class. The quoted field name appears
        // in the error raised when the view cannot be bound.
        target.mNicknameEt = Utils.findRequiredViewAsType(source, R.id.nicknameEt, "field 'mNicknameEt'", ClearEditText.class);
        target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'mConfirmBtn'", Button.class);
        target.mAddPhotoIv = Utils.findRequiredViewAsType(source, R.id.addPhotoIv, "field 'mAddPhotoIv'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetUserNameAndAvatarActivity target = this.target;
        // unbind may run only once; calling it again throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNicknameEt = null;
        target.mConfirmBtn = null;
        target.mAddPhotoIv = null;
    }
}
