/*
 * Drawable that renders a string, either through a StaticLayout sized to the text's own width or
 * along a Path. The constructor takes size, typeface, style and colour from the theme's
 * textAppearance, falling back to 15 pixels, the default typeface and black. Each setter that
 * changes layout inputs calls updateLayout, which rebuilds the layout and the bounds that serve as
 * intrinsic size. Colour follows drawable state through the ColorStateList.
 */
package app.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
  private static final int[] TEXT_APPEARANCE_ATTRS =
      new int[] {
        android.R.attr.textAppearance
      };
  /**
   * Order matters: the constructor's switch reads entries by their position in this array, from 0
   * for size to 3 for colour.
   */
  private static final int[] TEXT_STYLE_ATTRS =
      new int[] {
        android.R.attr.textSize,
        android.R.attr.typeface,
        android.R.attr.textStyle,
        android.R.attr.textColor
      };
  /**
   * These match the framework's typeface attribute values; 0 or an unset value leaves the typeface
   * null.
   */
  private static final int TYPEFACE_SANS = 1;
  private static final int TYPEFACE_SERIF = 2;
  private static final int TYPEFACE_MONOSPACE = 3;
  private Resources resources;
  private TextPaint paint;
  private ColorStateList colors;
  private Rect bounds;
  private CharSequence text;
  private StaticLayout layout;
  private Layout.Alignment alignment;
  private Path path;

  public TextDrawable(Context context) {
    // Alignment, text, resources and paint are set before the setters below, because those setters
    // call updateLayout, which reads them.
    alignment = Layout.Alignment.ALIGN_NORMAL;
    text = "";
    resources = context.getResources();
    bounds = new Rect();
    paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.density = resources.getDisplayMetrics().density;
    paint.setDither(true);
    TypedArray ta = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
    // -1 when the theme has no textAppearance, in which case all defaults apply.
    int ap = ta.getResourceId(0, -1);
    ta.recycle();
    TypedArray a = null;
    if (ap != -1) {
       a = context.obtainStyledAttributes(ap, TEXT_STYLE_ATTRS);
    }

    int typefaceIndex = -1;
    int style = -1;
    // A raw pixel value, not scaled by density, used when the appearance gives no size.
    int size = 15;
    ColorStateList color = null;
    if (a != null) {
      for (int i = 0; i < a.getIndexCount(); i++) {
        int index = a.getIndex(i);
        switch (index) {
          case 0:
            size = a.getDimensionPixelSize(index, size);
            break;
          case 1:
            typefaceIndex = a.getInt(index, typefaceIndex);
            break;
          case 2:
            style = a.getInt(index, style);
            break;
          case 3:
            color = a.getColorStateList(index);
        }
      }

      a.recycle();
    }

    if (color == null) {
      color = ColorStateList.valueOf(Color.BLACK);
    }

    // Colours are set before any state change can call updateColorForState, which needs a non-null
    // colors.
    setTextColorStateList(color);
    setTextSizePx(size);
    Typeface tf = null;
    switch (typefaceIndex) {
      case TYPEFACE_SANS:
        tf = Typeface.SANS_SERIF;
        break;
      case TYPEFACE_SERIF:
        tf = Typeface.SERIF;
        break;
      case TYPEFACE_MONOSPACE:
        tf = Typeface.MONOSPACE;
    }

    // A style of -1 means none was given, and it clears fake bold and skew.
    setTextStyle(tf, style);
  }

  public CharSequence getText() {
    return text;
  }

  public void setText(CharSequence text) {
    // Null becomes an empty string, which yields zero width and empty bounds, so the intrinsic
    // size reads -1.
    this.text = text == null ? "" : text;
    updateLayout();
  }

  public float getTextSize() {
    return paint.getTextSize();
  }

  public void setTextSizeSp(float size) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  public void setTextSize(int unit, float size) {
    setTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
  }

  private void setTextSizePx(float size) {
    if (size != paint.getTextSize()) {
      paint.setTextSize(size);
      updateLayout();
    }
  }

  public float getTextScaleX() {
    return paint.getTextScaleX();
  }

  public void setTextScaleX(float scaleX) {
    if (scaleX != paint.getTextScaleX()) {
      paint.setTextScaleX(scaleX);
      updateLayout();
    }
  }

  public Layout.Alignment getAlignment() {
    return alignment;
  }

  public void setAlignment(Layout.Alignment alignment) {
    if (this.alignment != alignment) {
      this.alignment = alignment;
      updateLayout();
    }
  }

  public void setTextStyle(Typeface baseTypeface, int style) {
    // Bits 1 and 2 request bold and italic, and any bit the chosen typeface lacks is faked: style
    // 3 on a typeface that is only bold gives need 2, so only the -0.25 skew is applied.
    if (style > 0) {
      Typeface tf;
      if (baseTypeface == null) {
        tf = Typeface.defaultFromStyle(style);
      } else {
        tf = Typeface.create(baseTypeface, style);
      }

      setTypeface(tf);
      int typefaceStyle = tf != null ? tf.getStyle() : 0;
      int need = style & ~typefaceStyle;
      paint.setFakeBoldText((need & 1) != 0);
      paint.setTextSkewX((need & 2) != 0 ? -0.25F : 0.0F);
    } else {
      paint.setFakeBoldText(false);
      paint.setTextSkewX(0.0F);
      setTypeface(baseTypeface);
    }
  }

  public Typeface getTypeface() {
    return paint.getTypeface();
  }

  public void setTypeface(Typeface typeface) {
    if (paint.getTypeface() != typeface) {
      paint.setTypeface(typeface);
      updateLayout();
    }
  }

  public void setTextColor(int color) {
    setTextColorStateList(ColorStateList.valueOf(color));
  }

  public void setTextColorStateList(ColorStateList colors) {
    this.colors = colors;
    updateColorForState(getState());
  }

  public void setTextPath(Path path) {
    if (this.path != path) {
      this.path = path;
      updateLayout();
    }

  }

  private void updateLayout() {
    // With a path the text is drawn along it, so there is no layout and the bounds are empty.
    if (path != null) {
      layout = null;
      bounds.setEmpty();
    } else {
      float desiredWidth = Layout.getDesiredWidth(text, paint);
      // Using the desired width keeps the text from wrapping; line spacing is exact with no extra
      // padding.
      layout = new StaticLayout(text, paint, (int)desiredWidth, alignment, 1.0F, 0.0F, false);
      bounds.set(0, 0, layout.getWidth(), layout.getHeight());
    }

    invalidateSelf();
  }

  private boolean updateColorForState(int[] state) {
    boolean invalidate = false;
    // Returns true only when the colour actually changes, and onStateChange passes this on so a
    // redraw is requested only then.
    int color = colors.getColorForState(state, -1);
    if (paint.getColor() != color) {
      paint.setColor(color);
      invalidate = true;
    }

    return invalidate;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // Bounds from the host replace the layout-based ones, so the intrinsic size reports them until
    // the next updateLayout.
    this.bounds.set(bounds);
  }

  @Override
  public boolean isStateful() {
    return colors.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    return updateColorForState(state);
  }

  @Override
  public int getIntrinsicHeight() {
    return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
  }

  @Override
  public int getIntrinsicWidth() {
    return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    if (path == null) {
      // The layout is drawn from the canvas origin, independent of the bounds.
      layout.draw(canvas);
    } else {
      canvas.drawTextOnPath(text.toString(), path, 0.0F, 0.0F, paint);
    }

  }

  @Override
  public void setAlpha(int alpha) {
    if (paint.getAlpha() != alpha) {
      paint.setAlpha(alpha);
    }

  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    if (paint.getColorFilter() != cf) {
      paint.setColorFilter(cf);
    }

  }
}
