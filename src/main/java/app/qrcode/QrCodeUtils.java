/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, painting each cell of the resulting
 * bit matrix in one of two colors in an ARGB_8888 bitmap. createQrCode supplies defaults: UTF-8,
 * error correction level H, margin 2, black on white. Both methods return null for empty content,
 * a negative width or height, or an encoding failure.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.jallenia.utils.LogUtils;

import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

/**
 * @app.description: 二维码工具
 */
public class QrCodeUtils {

    @Nullable
    public static Bitmap createQrCode(String content, int width, int height) {
        return createQrCodeWithHints(content, width, height, "UTF-8", "H", "2", Color.BLACK,
                Color.WHITE);
    }

    @Nullable
    public static Bitmap createQrCodeWithHints(String content, int width, int height,
            @Nullable String characterSet,
            @Nullable String errorCorrectionLevel,
            @Nullable String margin,
            @ColorInt int colorBlack,
            @ColorInt int colorWhite) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Negative sizes are rejected here, before the pixel array is allocated from them.
        if (width < 0 || height < 0) {
            return null;
        }
        try {
                    /* 配置参数 */
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            // Each hint is added only when non-empty; otherwise the writer's own default is used.
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {// 容错级别
                // The level is passed as its name string, for example "H".
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);// 设置空白边距的宽度
            }
                    /* 生成二维码 */
            BitMatrix matrix = new QRCodeWriter()
                    .encode(content, BarcodeFormat.QR_CODE,width, height, hints);
            // Pixels are stored row by row: cell (x, y) sits at y*width+x. For example, with width
            // 200, (3, 2) is at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride of width matches the row-by-row layout of the pixel array.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            if (LogUtils.isDebug()) {
                LogUtils.error("QRCode", e);
            }
        }
        return null;
    }

}
