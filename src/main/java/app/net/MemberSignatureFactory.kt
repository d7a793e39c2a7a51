/*
 * Builds NameAndSignature pairs from a class internal name, member name and descriptor parts.
 */
package app.net

import kotlin.reflect.jvm.internal.impl.name.Name

object MemberSignatureFactory {
    // Builds "internalName.name(parameters)returnType" for the member.
    @JvmStatic
    fun createMemberSignature(
        internalName: String,
        name: String,
        parameters: String,
        returnType: String
    ): NameAndSignature {
        val nodeName = Name.identifier(name)
        // For name "get", parameters "I" and return "V", this gives "get(I)V".
        val jvmDescriptor = name + "(" + parameters + ")" + returnType
        return NameAndSignature(nodeName, "$internalName.$jvmDescriptor")
    }
}
