/*
 * Holds the three lookup maps built by MappingsFactory: the Java class for each filter, Kotlin
 * class to Java class, and Java class back to Kotlin class.
 */
package app.builtins;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class ClassMappings {
  public final Map kotlinToJavaClasses;
  public final Map reverseClasses;
  public Map javaToKotlinClasses;

  public ClassMappings(
      EnumMap kotlinToJavaClasses,
      HashMap javaToKotlinClasses,
      HashMap reverseClasses) {
    this.kotlinToJavaClasses = kotlinToJavaClasses;
    this.javaToKotlinClasses = javaToKotlinClasses;
    this.reverseClasses = reverseClasses;
  }
}
