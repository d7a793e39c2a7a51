/*
 * Wraps one parameter's annotation array with an optional name, a vararg flag and its owner.
 */
package reflect.java.types

import g7.b_2
import p7.c_2
import p7.f_2
import x3.o3_2

internal class ReflectJavaValueParameter(
    val owner: ReflectJavaElement,
    private val reflectAnnotations: Array<Annotation>,
    val name: String?,
    val vararg: Boolean,
) : ReflectJavaAnnotationOwner(), b_2 {

    override fun a(fqName: c_2) = o3_2.a(reflectAnnotations, fqName)

    override fun getAnnotations() = o3_2.b(reflectAnnotations)
    /**
     * A vararg parameter named x prints as "vararg x: owner"; a null name prints as "null".
     */
    override fun toString() = "${javaClass.name}: ${(if (vararg) "vararg " else "")}${name?.let { f_2.d(it) }}: $owner"
}
