/*
 * Builds an emoticon keyboard from view_emotion_keyboard and links its page, indicator and toolbar
 * views: page events move the indicator and highlight a toolbar button, and toolbar clicks select
 * a page. An emoticon passed to displayIcon is first reported to the delegate. When an EditText is
 * set, the emoticon is then handled by event type: type 1 deletes through a synthetic DEL key,
 * type 2 goes to barViewListener, and any other type is inserted at the cursor. The inserted
 * content becomes an 18dp image span when the icon holds a bitmap. The builder, EditText, delegate
 * and listener are all supplied after construction.
 */
package com.jallenia.emoji.emotionkbd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.emoticon.callback.BuilderAware;
import app.emoticon.callback.EmoticonViewCallback;
import app.emoticon.model.Emoticon;
import app.emoticon.model.EmoticonCallback;
import com.jallenia.huazhi.R;

import com.jallenia.utils.JsonUtil;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

public class EmotionKeyBoard extends LinearLayout implements BuilderAware {

    private Context context;

    /**
     * 表情页
     */
    private EmotionsPageView pageView;
    private EmotionsToolBarView toolBarView;
    private EmotionsIndicatorView indicatorView;
    private EditText editText;
    private KeyBoardDelegate delegate;
    private EmoticonCallback barViewListener;

    public EmotionKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout, so the child views exist before initViews looks them up by
        // id.
        inflater.inflate(R.layout.view_emotion_keyboard, this);
        this.context = context;

        initViews();
    }

    public void initViews() {
        pageView = findViewById(R.id.emotion_view_epv);
        indicatorView = findViewById(R.id.emotion_view_eiv);
        toolBarView = findViewById(R.id.emotion_view_etv);

        // Passes each page-view event unchanged to the indicator: the initial count, a new count,
        // the selected index and move progress.
        pageView.setOnIndicatorListener(new EmotionsPageView.OnIndicatorListener() {
            @Override
            public void onInitFinished(int count) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("", "zq-- initfinished " + count);
                }
                indicatorView.initIndicator(count);
            }

            @Override
            public void onPageCountChanged(int count) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("", "zq-- pagechanged " + count);
                }
                indicatorView.setIndicatorCount(count);
            }

            @Override
            public void onPageSelected(int index) {
                indicatorView.selectIndicator(index);
            }

            @Override
            public void onPageMoved(int i, int playIndex) {
                indicatorView.moveIndicator(i, playIndex);
            }
        });

        pageView.setIViewListener(new EmoticonViewCallback() {
            @Override
            public void onPageChanged(int position) {
                //页面更变设置图标
                toolBarView.setToolBtnSelect(position);
            }

            // Handles an emoticon handed over by the page view. The whole body runs inside a try,
            // so any failure is logged and the emoticon is dropped.
            @Override
            public void displayIcon(ImageView iconImageView, Emoticon emoticon) {

                try {
                    // The delegate hears about every emoticon first, including deletes, before the
                    // EditText is touched.
                    if (delegate != null) {
                        delegate.onEmotionSelected(emoticon);
                    }
                    //删除图片或表情
                    if (emoticon.getEventType() == 1L) {
                        // For type 1 the delegate also gets onEmotionDelete, even when no EditText
                        // is set.
                        if (delegate != null) {
                            delegate.onEmotionDelete();
                        }
                    }
                    //添加到输入框
                    if (editText != null) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        if (emoticon.getEventType() == 1L) {
                            // Sends a single ACTION_DOWN for KEYCODE_DEL straight to the field,
                            // which deletes before the cursor as a backspace press would.
                            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        } else if (emoticon.getEventType() == 2L) {
                            // Event type 2 never edits the text and goes to barViewListener
                            // instead. For set name "wanxiong", when JsonUtil.getJsonType does not report a
                            // JSON object, the package is set to "com.dy.bear" before forwarding.
                            if (TextUtils.equals(emoticon.getEmotionSetName(),
                                    "wanxiong")
                                    && JsonUtil.getJsonType(emoticon.getContent()) != JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
                                emoticon.setEmotionPackage("com.dy.bear");
                            }
                            // Calls onSuccess with the possibly repackaged emoticon, then
                            // onProgress with zeros.
                            barViewListener.onSuccess(emoticon);
                            barViewListener.onProgress(0, 0);
                        } else {
                            // If the icon's drawable is not a BitmapDrawable, this cast throws and
                            // the catch below logs it, so nothing is inserted.
                            BitmapDrawable bitmap = (BitmapDrawable) iconImageView.getDrawable();
                            if (bitmap != null) {
                                // Wraps the icon's bitmap in a new drawable with 18dp square
                                // bounds, since an ImageSpan sizes itself from its drawable's
                                // bounds.
                                Drawable drawable = new BitmapDrawable(getResources(), bitmap.getBitmap());
                                drawable.setBounds(0, 0, ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(18.0F));
                                ImageSpan imageSpan = new ImageSpan(drawable, 0);
                                SpannableString spannableString = new SpannableString(emoticon.getContent());
                                // The span covers all of the content text, so the field shows the
                                // image while the text underneath stays the emoticon content.
                                // Exclusive ends keep text typed next to it outside the span.
                                spannableString.setSpan(imageSpan, 0, emoticon.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int editStart = editText.getSelectionStart();
                                Editable editable = editText.getEditableText();
                                // A negative start (no selection) appends, a start past the end
                                // inserts at the end, and otherwise the content goes in at the
                                // cursor. For example, with text "ab" and the cursor at 1, the
                                // content lands between a and b.
                                if (editStart < 0) {
                                    editable.append(spannableString);
                                } else if (editStart > editable.length()) {
                                    editable.insert(editable.length(), spannableString);
                                } else {
                                    editable.insert(editStart, spannableString);
                                }
                            } else {
                                // Without a drawable, the plain content text is placed by the same
                                // cursor rule.
                                int editStart = editText.getSelectionStart();
                                Editable editable = editText.getEditableText();
                                if (editStart < 0) {
                                    editable.append(emoticon.getContent());
                                } else if (editStart > editable.length()) {
                                    editable.insert(editable.length(), emoticon.getContent());
                                } else {
                                    editable.insert(editStart, emoticon.getContent());
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Errors are logged under the HomeActivity tag only when error logging is
                    // enabled; otherwise they are dropped without any output.
                    if (LogUtils.isError()) {
                        LogUtils.error("HomeActivity", e);
                    }
                }
            }

            @Override
            public void displayPreview(ImageView imgview, Emoticon emoticon) {

            }
        });
        toolBarView.setOnToolBarItemClickListener(position -> selectPage(position));
    }

    private void selectPage(int position) {
        pageView.setPageSelect(position);
    }

    /**
     * Until this is set, emoticons reach only the delegate, and no text is edited or forwarded.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Passes the same builder to the page and toolbar views, which the constructor has already
     * looked up through initViews.
     */
    @Override
    public void setBuilder(EmotionKeyboard builder) {
        pageView.setBuilder(builder);
        toolBarView.setBuilder(builder);
    }

    public void setKeyBoardBarViewListener(EmoticonCallback barViewListener){
        this.barViewListener = barViewListener;
    }

    public void setDelegate(KeyBoardDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 重置页面view
     */
    public void resetPageView() {
        if (pageView == null) {
            return;
        }

        pageView.reset();
    }

    /**
     * Notified from displayIcon: onEmotionSelected fires for every emoticon handled, and
     * onEmotionDelete also fires for event type 1.
     */
    public interface KeyBoardDelegate {
        /**
         * 表情选择
         */
        void onEmotionSelected(Emoticon emotion);

        /**
         * 表情删除
         */
        void onEmotionDelete();

    }
}
