/*
 * Produces one of two results for a ConstantsHolder, chosen by kind. Kind 0 resolves four
 * configured classes through the owner's module and returns them as a fixed-size list. Any other
 * kind walks every BoundsFilter, looks up its Kotlin and Java names through the owner, and returns
 * three filled maps wrapped in ClassMappings.
 */
package app.builtins;

import types.Capture;

import descriptors.ClassInfo;

import functions.Producer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;

public final class MappingsFactory implements Producer {
  public final ConstantsHolder owner;
  public final int kind;

  public MappingsFactory(ConstantsHolder owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        ClassInfo[] elements = {
          owner.module().resolve(ConfigStore.firstListedClass),
          owner.module().resolve(ConfigStore.secondListedClass),
          owner.module().resolve(ConfigStore.thirdListedClass),
          owner.module().resolve(ConfigStore.fourthListedClass)
        };
        return Arrays.asList(elements);
      default:
        final ConstantsHolder owner = this.owner;
        final EnumMap kotlinToJavaClasses = new EnumMap(BoundsFilter.class);
        final HashMap javaToKotlinClasses = new HashMap();
        final HashMap reverseClasses = new HashMap();

        // A null name text reports code 46 and a null looked-up type reports 47, then throws, so
        // one bad filter aborts the whole build.
        for (final BoundsFilter filter : BoundsFilter.values()) {
          final String kotlinText =
              filter.kotlinName.text();
          if (kotlinText == null) {
            ConstantsHolder.reportNull(46);
            throw null;
          }

          final Capture kotlinClass =
              owner.lookup(kotlinText).type();
          if (kotlinClass == null) {
            ConstantsHolder.reportNull(47);
            throw null;
          }

          final String javaText =
              filter.javaName.text();
          if (javaText == null) {
            ConstantsHolder.reportNull(46);
            throw null;
          }

          final Capture javaClass =
              owner.lookup(javaText).type();
          if (javaClass == null) {
            ConstantsHolder.reportNull(47);
            throw null;
          }

          // javaToKotlinClasses is keyed by the Kotlin class and reverseClasses by the Java class;
          // if two filters share a Java class, only the last filter's Kotlin class survives in
          // reverseClasses.
          kotlinToJavaClasses.put(filter, javaClass);
          javaToKotlinClasses.put(kotlinClass, javaClass);
          reverseClasses.put(javaClass, kotlinClass);
        }

        return new ClassMappings(kotlinToJavaClasses, javaToKotlinClasses, reverseClasses);
    }
  }
}
