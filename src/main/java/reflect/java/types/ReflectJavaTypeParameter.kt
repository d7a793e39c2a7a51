/*
 * Wraps a TypeVariable as a type parameter. Its annotations are read only when the variable is
 * also an AnnotatedElement; otherwise the lookup returns null and the list is empty.
 */
package reflect.java.types

import g7.b_2
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.TypeVariable
import p7.c_2
import x3.o3_2

internal class ReflectJavaTypeParameter(
    val typeVariable: TypeVariable<*>,
) : ReflectJavaAnnotationOwner(), b_2 {

    override fun a(fqName: c_2) =
        (typeVariable as? AnnotatedElement)?.declaredAnnotations?.let { o3_2.a(it, fqName) }

    /**
     * Two wrappers are equal when they wrap an equal TypeVariable.
     */
    override fun equals(other: Any?) = other is ReflectJavaTypeParameter && typeVariable == other.typeVariable
    override fun getAnnotations() = (typeVariable as? AnnotatedElement)?.declaredAnnotations?.let { o3_2.b(it) } ?: emptyList()
    override fun hashCode() = typeVariable.hashCode()
    override fun toString() = "${javaClass.name}: $typeVariable"
}
