/*
 * Provides reusable function objects over Java reflection types, where the integer kind selects
 * which mapping invoke performs.
 */
package reflect.java.types

import java.lang.reflect.ParameterizedType
import kotlin.reflect.jvm.internal.impl.name.Name

internal class ReflectTypeMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when(kind){
            0 -> {
                // This yields null when the owner type is absent or is not itself parameterized.
                return (p as ParameterizedType).ownerType as? ParameterizedType
            }
            1 -> {
                return (p as ParameterizedType).actualTypeArguments.toList()
            }
            2 -> {
                // True for classes with an empty simple name, such as anonymous classes.
                return (p as Class<*>).simpleName.isEmpty()
            }
            else -> {
                // This returns null whenever Name.isValidIdentifier rejects the simple name.
                return (p as Class<*>).simpleName.let { if (Name.isValidIdentifier(it)) Name.identifier(it) else null }
            }
        }
    }

    /**
     * Shared instances for kinds 0 to 3; kind 3 stands for every value above 2. An input of the
     * wrong type throws ClassCastException.
     */
    companion object {
        @JvmField
        val OWNER_TYPE = ReflectTypeMapper(0)

        @JvmField
        val TYPE_ARGUMENTS = ReflectTypeMapper(1)

        @JvmField
        val IS_EMPTY_SIMPLE_NAME = ReflectTypeMapper(2)

        @JvmField
        val SIMPLE_NAME = ReflectTypeMapper(3)
    }
}
