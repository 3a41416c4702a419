/*
 * Stand-in for CropIwa 1.0.x (com.steelkiwi.cropiwa.CropIwaView), which no Maven registry serves. Written
 * from the app's callers, including getCropArea() of the fork the app used: shows an image that can be
 * moved and zoomed under a fixed crop area, and crop() writes the part inside the area to the output
 * Uri, reporting through CropIwaResultReceiver.
 */
package com.steelkiwi.cropiwa;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends FrameLayout {

    /** Longest side the shown image is decoded to. */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final float MAX_ZOOM = 4f;

    private final CropIwaOverlayConfig overlayConfig;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropArea = new RectF();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private boolean matrixReady;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;
    private int loadGeneration;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        overlayConfig = new CropIwaOverlayConfig(new Runnable() {
            @Override
            public void run() {
                updateCropArea();
                fitImage(false);
                invalidate();
            }
        });
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(Math.max(1, 2 * context.getResources().getDisplayMetrics().density));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** The overlay settings; the same object on every call. */
    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    /** The crop area in this view's coordinates. */
    public RectF getCropArea() {
        return new RectF(cropArea);
    }

    public void setImage(Bitmap bitmap) {
        loadGeneration++;
        this.bitmap = bitmap;
        matrixReady = false;
        fitImage(true);
        invalidate();
    }

    /** Decodes the image in the background, turned upright by its EXIF orientation, then shows it. */
    public void setImageUri(final Uri uri) {
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(getContext(), uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration && decoded != null) {
                            bitmap = decoded;
                            matrixReady = false;
                            fitImage(true);
                            invalidate();
                        }
                    }
                });
            }
        }, "CropIwa-decode").start();
    }

    private static Bitmap decode(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                closeQuietly(in);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            Bitmap decoded;
            try {
                decoded = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            if (decoded == null) {
                return null;
            }
            int degrees = readRotation(uri);
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
                if (rotated != decoded) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
            return decoded;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private static int readRotation(Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getPath() == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(uri.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ geometry

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropArea();
        fitImage(!matrixReady);
    }

    /** A centered area of the configured aspect ratio, cropScale of the view in its limiting side. */
    private void updateCropArea() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            cropArea.setEmpty();
            return;
        }
        float scale = Math.max(0.05f, Math.min(1f, overlayConfig.getCropScale()));
        float ratio = overlayConfig.getAspectRatio() == null ? 1f : overlayConfig.getAspectRatio().getRatio();
        float maxWidth = width * scale;
        float maxHeight = height * scale;
        float cropWidth = maxWidth;
        float cropHeight = cropWidth / ratio;
        if (cropHeight > maxHeight) {
            cropHeight = maxHeight;
            cropWidth = cropHeight * ratio;
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        cropArea.set(left, top, left + cropWidth, top + cropHeight);
    }

    /** Smallest scale at which the image still covers the crop area. */
    private float minScale() {
        if (bitmap == null || cropArea.isEmpty()) {
            return 1f;
        }
        return Math.max(cropArea.width() / bitmap.getWidth(), cropArea.height() / bitmap.getHeight());
    }

    /** Centers the image on the crop area at cover size (reset), or only keeps it covering it. */
    private void fitImage(boolean reset) {
        if (bitmap == null || cropArea.isEmpty()) {
            return;
        }
        if (reset) {
            float scale = minScale();
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(cropArea.centerX() - bitmap.getWidth() * scale / 2f,
                    cropArea.centerY() - bitmap.getHeight() * scale / 2f);
            matrixReady = true;
        } else {
            float current = currentScale();
            if (current < minScale()) {
                float factor = minScale() / current;
                imageMatrix.postScale(factor, factor, cropArea.centerX(), cropArea.centerY());
            }
            keepCovering();
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /** Moves the image so no part of the crop area is left uncovered. */
    private void keepCovering() {
        RectF bounds = imageBounds();
        float dx = 0;
        float dy = 0;
        if (bounds.left > cropArea.left) {
            dx = cropArea.left - bounds.left;
        } else if (bounds.right < cropArea.right) {
            dx = cropArea.right - bounds.right;
        }
        if (bounds.top > cropArea.top) {
            dy = cropArea.top - bounds.top;
        } else if (bounds.bottom < cropArea.bottom) {
            dy = cropArea.bottom - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float current = currentScale();
        float target = Math.max(minScale(), Math.min(current * factor, minScale() * MAX_ZOOM));
        float applied = target / current;
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepCovering();
        invalidate();
    }

    // ------------------------------------------------------------------ touch and drawing

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only pan and pinch-zoom the image here, and the crop area never moves or
        // resizes; in CropIwa the user can also drag the crop area's edges when dynamic crop is
        // turned on in the overlay config.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    keepCovering();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        }
        if (cropArea.isEmpty()) {
            return;
        }
        CropIwaShape shape = overlayConfig.getCropShape();
        Path hole = new Path();
        if (shape != null) {
            shape.addToPath(hole, cropArea);
        } else {
            hole.addRect(cropArea, Path.Direction.CW);
        }
        Path dim = new Path();
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addPath(hole);
        canvas.drawPath(dim, dimPaint);
        canvas.drawPath(hole, borderPaint);
    }

    // ------------------------------------------------------------------ crop

    /**
     * Writes the part of the image inside the crop area to the config's Uri, scaled to the config's
     * size, on a background thread; the result arrives through CropIwaResultReceiver.
     */
    public void crop(final CropIwaSaveConfig config) {
        final Context context = getContext().getApplicationContext();
        if (bitmap == null || cropArea.isEmpty()) {
            CropIwaResultReceiver.onCropFailed(context, new IllegalStateException("No image to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropArea);
        inverse.mapRect(source);
        final Rect region = new Rect(Math.round(source.left), Math.round(source.top),
                Math.round(source.right), Math.round(source.bottom));
        if (!region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            CropIwaResultReceiver.onCropFailed(context, new IllegalStateException("Crop area outside the image"));
            return;
        }
        final Bitmap image = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    int width = config.getWidth() > 0 ? config.getWidth() : region.width();
                    int height = config.getHeight() > 0 ? config.getHeight() : region.height();
                    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    if (config.getCompressFormat() == Bitmap.CompressFormat.JPEG) {
                        canvas.drawColor(Color.WHITE);
                    }
                    canvas.drawBitmap(image, region, new Rect(0, 0, width, height),
                            new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                    out = context.getContentResolver().openOutputStream(config.getDstUri());
                    if (out == null) {
                        throw new IOException("Cannot open " + config.getDstUri());
                    }
                    result.compress(config.getCompressFormat(), config.getQuality(), out);
                    out.flush();
                    result.recycle();
                    CropIwaResultReceiver.onCropCompleted(context, config.getDstUri());
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    CropIwaResultReceiver.onCropFailed(context, e);
                } finally {
                    closeQuietly(out);
                }
            }
        }, "CropIwa-crop").start();
    }
}
