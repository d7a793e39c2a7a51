/*
 * Answers value-class questions about kotlin-reflect's compiler descriptors. A class is inline
 * when its valueClassRepresentation is InlineClassRepresentation, and a multi-field value class
 * when it is MultiFieldValueClassRepresentation. The type checks first resolve a KotlinType's
 * constructor to its class descriptor, and the property checks compare names against the
 * containing class's underlying property.
 */
package app.reflect.util

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.InlineClassRepresentation
import kotlin.reflect.jvm.internal.impl.descriptors.MultiFieldValueClassRepresentation
import kotlin.reflect.jvm.internal.impl.descriptors.VariableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyGetterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType

object DescriptorUtils {

  private val JVM_INLINE_ANNOTATION_CLASS_ID: ClassId = ClassId.topLevel(FqName("kotlin.jvm.JvmInline"))

  @JvmStatic
  fun isValueClassWithInlineType(descriptor: DeclarationDescriptor): Boolean {
    // True for both single-property inline classes and multi-field value classes.
    return isInlineClass(descriptor) ||
      (descriptor is ClassDescriptor && descriptor.valueClassRepresentation is MultiFieldValueClassRepresentation)
  }

  @JvmStatic
  fun isInlineClass(descriptor: DeclarationDescriptor): Boolean {
    return descriptor is ClassDescriptor && descriptor.valueClassRepresentation is InlineClassRepresentation<*>
  }

  @JvmStatic
  fun isInlineClassType(kotlinType: KotlinType): Boolean {
    // A type whose constructor has no declaration descriptor yields false.
    return kotlinType.constructor.declarationDescriptor?.let(::isInlineClass) ?: false
  }

  @JvmStatic
  fun isUnderlyingPropertyOfInlineClass(descriptor: VariableDescriptor): Boolean {
    // A property with an extension receiver never counts as the underlying property.
    if (descriptor.extensionReceiverParameter != null) return false

    val containingDeclaration = descriptor.containingDeclaration
    // Matches by name only: for value class Id(val raw: String), property raw of Id matches, while
    // in a non-inline class the chain gives null, which never equals the name.
    return ((containingDeclaration as? ClassDescriptor)?.valueClassRepresentation as? InlineClassRepresentation<*>)?.underlyingPropertyName == descriptor.name
  }

  @JvmStatic
  fun isUnderlyingPropertyAccessor(descriptor: CallableDescriptor): Boolean {
    // Only getters implemented as PropertyGetterDescriptorImpl qualify, so setters give false.
    return descriptor is PropertyGetterDescriptorImpl &&
      isUnderlyingPropertyOfInlineClass(descriptor.correspondingProperty)
  }

  @JvmStatic
  fun getInlineClassUnderlyingClass(kotlinType: KotlinType): SimpleType? {
    val declaration = kotlinType.constructor.declarationDescriptor
    // Returns null unless the type's declaration is an inline class; the underlying type is cast
    // to SimpleType without a check.
    return ((declaration as? ClassDescriptor)?.valueClassRepresentation as? InlineClassRepresentation<*>)?.underlyingType as SimpleType?
  }

}
