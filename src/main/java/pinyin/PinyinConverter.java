package pinyin;

import android.annotation.TargetApi;
import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Chinese characters to toneless pinyin ("张三" gives "zhang san"), with the platform's ICU
 * transliterator (Android 10 and later). On older systems the text is returned unchanged.
 */
public class PinyinConverter {

    private static volatile PinyinConverter instance;

    private Object transliterator;

    private PinyinConverter() {
    }

    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    public String convert(String text) {
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        return transliterate(text);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private synchronized String transliterate(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
        }
        return ((Transliterator) transliterator).transliterate(text);
    }
}
