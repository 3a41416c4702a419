/*
 * Static helpers for the input panel: a keyboard height kept in a static field and mirrored in the
 * default shared preferences, a flag for database setup, lazily cached screen metrics, dp and
 * pixel conversion, and showing or hiding the soft keyboard. All state is static, so values
 * persist across activities for the life of the process.
 */
package app.input;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
  public static int emoticonRows = 7;
  public static int emoticonColumns = 3;

  private static final String KEY_KEYBOARD_HEIGHT = "DEF_KEYBOARDHEIGHT";
  private static final String KEY_IS_INIT_DB = "ISINITDB";

  /**
   * Used until a positive height has been stored or set.
   */
  private static int keyboardHeight = 224;
  private static int screenWidth;
  private static int screenHeight;

  public static boolean isDbInitialized(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_INIT_DB, false);
  }

  public static void setDbInitialized(Context context, boolean initialized) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_IS_INIT_DB, initialized)
            .apply();
  }

  public static int getKeyboardHeight(Context context) {
    int tempHeight =
            PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_KEYBOARD_HEIGHT, 0);
    // A stored 0 means no height was saved, so the value in memory is kept.
    if (tempHeight > 0 && keyboardHeight != tempHeight) {
      setKeyboardHeight(context, tempHeight);
    }
    return keyboardHeight;
  }
  
  public static void setKeyboardHeight(Context context, int mHeight) {
    // Writes only on change, asynchronously through apply; the static field is updated either way.
    if (keyboardHeight != mHeight) {
      PreferenceManager.getDefaultSharedPreferences(context)
              .edit()
              .putInt(KEY_KEYBOARD_HEIGHT, mHeight)
              .apply();
    }
    keyboardHeight = mHeight;
  }
  
  private static void loadScreenMetrics(Context context) {
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
  }
  
  public static int getScreenWidth(Context context) {
    if (context == null) return -1;
    // Metrics are read once; a width still at 0 triggers a reload.
    if(screenWidth == 0){
      loadScreenMetrics(context);
    }
    return screenWidth;
  }

  public static int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest value for positive input: 5dp at density 1.5 gives 7.5 +
    // 0.5, so 8.
    return (int) (dp * scale + 0.5f);
  }

   public static int pxToDp(Context context, float px) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (px / scale + 0.5f);
  }

  public static View getContentView(Activity activity) {
    // Returns the root view of the activity's content layout, or null if none has been set.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * 拉起软键盘
   */
  public static void showSoftInput(EditText mEditText) {
    InputMethodManager imm =
            (InputMethodManager)
                    mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(mEditText, 0);
    }
  }

  public static void hideSoftInput(Context mActivity) {
    if (mActivity != null) {
      InputMethodManager imm =
              (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus; the context must be an Activity.
        View view = ((Activity) mActivity).getCurrentFocus();
        if (view != null) {
          imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    }
  }
  
}
