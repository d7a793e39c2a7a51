/*
 * Pairs a name with a signature string; equality and hashing use both fields, so two instances
 * match only when both parts are equal.
 */
package app.net

import kotlin.reflect.jvm.internal.impl.name.Name

class NameAndSignature(val name: Name, val signature: String) {

    override fun toString(): String {
        return "NameAndSignature(name=$name, signature=$signature)"
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is NameAndSignature) {
            return false
        }
        if (name != obj.name) {
            return false
        }
        return if (signature != obj.signature) {
            false
        } else true
    }

    override fun hashCode(): Int {
        val result = name.hashCode() * 31
        // Computes 31 times the name hash plus the signature hash, so equal pairs always hash
        // alike.
        return signature.hashCode() + result
    }
}
