/*
 * A predicate over two descriptors that returns false for every pair it is given.
 */
package app.reflect.util

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

object ConstFalsePredicate : (DeclarationDescriptor, DeclarationDescriptor) -> Boolean {
  override fun invoke(first: DeclarationDescriptor, second: DeclarationDescriptor): Boolean = false
}
