/*
 * Base for reflection-backed elements whose equality, hash and text all come from reflectType.
 */
package reflect.java.types

import g7.d_2
import java.lang.reflect.Type
import p7.c_2

internal abstract class ReflectJavaElement : d_2 {
    abstract val reflectType: Type

    /**
     * Returns the first annotation whose classIdOf(...).b() equals fqName, or null; each
     * annotation is cast to ReflectJavaAnnotation.
     */
    override fun a(fqName: c_2) =
        annotations.find { classIdOf((it as ReflectJavaAnnotation).annotation.annotationClass.java).b() == fqName } as ReflectJavaAnnotation?

    final override fun equals(other: Any?) = other is ReflectJavaElement && reflectType == other.reflectType
    final override fun hashCode() = reflectType.hashCode()
    final override fun toString() = "${javaClass.name}: $reflectType"
}
