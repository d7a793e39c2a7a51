package app.settings;

import java.util.Arrays;

import k3.p;

public final class DefaultSettings implements i3.b_2 {
   public static final DefaultSettings INSTANCE = new DefaultSettings();

   @Override
   public final boolean equals(Object other) {
      // Only another DefaultSettings can be equal; the later checks compare fixed values, not the
      // state of either instance.
      if (this == other) {
         return true;
      } else if (!(other instanceof DefaultSettings)) {
         return false;
      } else {
         ((DefaultSettings)other).getClass();
         if (!p.g(null, null)) {
            return false;
         } else if (!p.g(null, null)) {
            return false;
         } else if (!p.g(null, null)) {
            return false;
         } else if (!p.g(null, null)) {
            return false;
         } else {
            return p.g(null, null);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Arrays.hashCode depends on slot order; with fixed false and null slots, every instance
      // hashes to the same value.
      Object[] values = new Object[9];
      Boolean disabled = Boolean.valueOf(false);
      values[0] = disabled;
      values[1] = disabled;
      values[2] = null;
      values[3] = disabled;
      values[4] = disabled;
      values[5] = null;
      values[6] = null;
      values[7] = null;
      values[8] = null;
      return Arrays.hashCode(values);
   }
}
