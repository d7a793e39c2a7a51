/*
 * Paint subclass whose mode field selects behaviour. In mode 0 it clamps alpha to 0–255 and
 * ignores text locale changes; any other mode passes both calls straight to Paint. The PorterDuff
 * constructor enables anti-aliasing, uses mode 0 and installs the given transfer mode.
 */
package app.compat;

import graphicsutil.PointConstants;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class CompatPaint extends Paint {

  public final int mode;

  public CompatPaint(final int flags, final int mode) {
    super(flags);
    this.mode = mode;
  }

  public CompatPaint() {
    super();
    this.mode = 0;
  }

  public CompatPaint(final PorterDuff.Mode mode) {
    super(Paint.ANTI_ALIAS_FLAG);
    this.mode = 0;
    setXfermode(new PorterDuffXfermode(mode));
  }

  @Override
  public void setAlpha(final int a) {
    switch (mode) {
      case 0:
        {
          // Below API 30, alpha is written into the colour's top byte while keeping RGB; for
          // example a=300 clamps to 255, so colour 0x00123456 becomes 0xFF123456.
          if (Build.VERSION.SDK_INT < 30) {
            final int color = getColor();
            final PointF point = PointConstants.defaultPoint;
            setColor(
                ((Math.max(0, Math.min(255, a)) << 24) | (color & 0xFFFFFF)));
          } else {
            final PointF point = PointConstants.defaultPoint;
            super.setAlpha(Math.max(0, Math.min(255, a)));
          }
          break;
        }
      default:
        super.setAlpha(a);
    }
  }

  @Override
  public void setTextLocales(final LocaleList locales) {
    switch (mode) {
      case 0:
        break;
      default:
        super.setTextLocales(locales);
    }
  }

  private void applyLocaleList(final LocaleList locales) {
  }
}
