/*
 * Enforces emoticon and character limits after each edit. EmojiHelper rebuilds the whole text
 * under both limits. When a limit was hit, the user gets a toast, the text is replaced by the
 * truncated copy, and the cursor goes back near where the edit left it. Cursor handling needs the
 * constructor that takes the EditText.
 */
package app.input;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

import app.emoticon.model.EmojiHelper;

import com.jallenia.utils.ToastUtils;

/**
 * 动态输入监听
 */
public class LimitTextWatcher implements TextWatcher {

    public static final int MAX_EMOTICONS = 20;
    public static final int MAX_CHARS = 5000;
    @SuppressWarnings("unused")
    private static final String TAG = "LimitInputTextWatcher";

    private Context context;
    private EditText editText;
    private int cursorPosition;
    private int maxEmoticons;
    private int maxChars;
    
    
    public LimitTextWatcher(Context context, int emoticons, int maxChars) {
        this.context = context;
        this.maxEmoticons = emoticons;
        this.maxChars = maxChars;
    }
    
    public LimitTextWatcher(Context context, EditText editText, int emoticons, int maxChars) {
        this.context = context;
        this.editText = editText;
        this.maxEmoticons = emoticons;
        this.maxChars = maxChars;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (editText != null) {
            // The expected cursor after the edit is the selection start plus the number of
            // characters being inserted.
            cursorPosition = editText.getSelectionStart();
            cursorPosition += after;
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Index 0 tells whether any limit was exceeded, and index 1 whether it was the emoticon
        // limit.
        boolean[] exceededMaxStatus = new boolean[2];
        SpannableStringBuilder limitedSpannable = EmojiHelper.buildLimitedSpannable(s.toString(), maxEmoticons, maxChars, exceededMaxStatus);
        if (exceededMaxStatus[0]) {
        	if (exceededMaxStatus[1]) {
        		ToastUtils.showToast("最多只能输入" + maxEmoticons + "个表情");
        	} else {
        		ToastUtils.showToast("最多只能输入" + maxChars + "个字符");
        	}
            // Copied before replace, because replacing the text runs the watchers again and
            // beforeTextChanged overwrites cursorPosition.
            int cursor = cursorPosition;
            s.replace(0, s.length(), limitedSpannable);
            if (editText != null) {
                // Clamps the cursor into the shortened text; a negative position goes to the end.
                if (cursor > limitedSpannable.length()) {
                    cursor = limitedSpannable.length();
                } else if (cursor < 0) {
                    cursor = s.length();
                }
                editText.setSelection(cursor);
            }
        }
    }
}
