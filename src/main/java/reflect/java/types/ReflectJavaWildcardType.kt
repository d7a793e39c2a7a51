package reflect.java.types

import g7.d_2
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

internal class ReflectJavaWildcardType(
    val wildcardType: WildcardType,
) : ReflectJavaElement(), d_2 {

    override val reflectType: Type
        get() = wildcardType

    /**
     * Returns the single lower bound of this wildcard type, or else its single upper bound
     * unless that bound is `Object`; returns `null` when there is no such bound.
     * Throws if there is more than one upper or lower bound.
     */
    fun getBound(): ReflectJavaElement? {
        val upper = wildcardType.upperBounds
        val lower = wildcardType.lowerBounds

        // More than one bound in either direction throws instead of picking one.
        if (upper.size > 1 || lower.size > 1) {
            throw UnsupportedOperationException("Wildcard types with many bounds are not yet supported: $wildcardType")
        }

        // A lower bound wins. For "? super String" the upper bound is Object and is ignored.
        if (lower.size == 1) {
            val elm = lower.single()
            return when {
                // Primitives are checked before arrays. Array classes and generic arrays share
                // ReflectJavaArrayType, and any other type goes to ScreenInfo.
                elm is Class<*> && elm.isPrimitive ->
                    ReflectJavaPrimitiveType(elm)
                elm is GenericArrayType || elm is Class<*> && elm.isArray ->
                    ReflectJavaArrayType(elm)
                elm is WildcardType ->
                    ReflectJavaWildcardType(elm)
                else ->
                    ScreenInfo(elm)
            }
        }

        if (upper.size == 1) {
            val elm = upper.single()
            return when {
                // Object as the only upper bound, as in "?" or "? extends Object", counts as
                // unbounded and gives null.
                elm == Any::class.java -> null
                elm is Class<*> && elm.isPrimitive ->
                    ReflectJavaPrimitiveType(elm)
                elm is GenericArrayType || elm is Class<*> && elm.isArray ->
                    ReflectJavaArrayType(elm)
                elm is WildcardType ->
                    ReflectJavaWildcardType(elm)
                else ->
                    ScreenInfo(elm)
            }
        }

        // This is reached only when both bound arrays are empty.
        return null
    }

    override fun getAnnotations(): Collection<ReflectJavaAnnotation> = emptyList()
}
