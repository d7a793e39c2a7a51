/*
 * Pairs an automation method name with a cancellable flag and gives the pair value equality, so
 * descriptors with the same name and flag compare and hash alike.
 */
package app.automation

class MethodDescriptor(val name: String, val cancellable: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MethodDescriptor) return false

        if (name != other.name) return false
        if (cancellable != other.cancellable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // The flag adds 1 or 0 after scaling by 31, so descriptors differing only in the flag
        // never share a hash.
        result = 31 * result + if (cancellable) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Method(name=$name, cancellable=$cancellable)"
    }
}
