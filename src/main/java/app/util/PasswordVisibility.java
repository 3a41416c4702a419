/*
 * Switches an EditText between showing and masking its characters by setting one of the platform's
 * shared transformation method instances; the text itself is left unchanged.
 */
package app.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordVisibility {

    public static void setPasswordVisible(EditText passwordView, boolean visible) {
        if (visible) {
            passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
