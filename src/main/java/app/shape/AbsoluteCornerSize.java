/*
 * Corner size with a fixed value: it returns the stored size whatever bounds it is given, and
 * equality and hashing both rest on that one float.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class AbsoluteCornerSize
implements CornerSize {
  private final float size;

  public AbsoluteCornerSize(float f) {
    this.size = f;
  }

  @Override
  public float getCornerSize(RectF rectF) {
    return this.size;
  }

  public float getSize() {
    return this.size;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AbsoluteCornerSize)) {
      return false;
    }
    // This is a plain float comparison, so two instances built from the same value compare equal.
    return ((AbsoluteCornerSize) other).size == this.size;
  }

  public int hashCode() {
    return Arrays.hashCode(new Object[] {Float.valueOf(this.size)});
  }
}
