/*
 * Defines a rule whose result depends only on its kind and on the size of what Q() returns for the
 * given descriptor. The two companion instances, built with kind 0 and kind 1, are exposed to Java
 * as static fields through @JvmField.
 */
package validation

import M7.m_2
import Q6.t_2

class ParamCountRule(description: String, val kind: Int) : m_2(description, 1) {
    // kind 0 accepts functions without value parameters, any other kind exactly one
    override fun a(functionDescriptor: t_2): Boolean {
        return when (kind) {
            0 -> functionDescriptor.Q().isEmpty()
            else -> functionDescriptor.Q().size == 1
        }
    }

    companion object {
        @JvmField
        val NO_VALUE_PARAMS = ParamCountRule("must have no value parameters", 0)

        @JvmField
        val SINGLE_VALUE_PARAM = ParamCountRule("must have a single value parameter", 1)
    }
}
