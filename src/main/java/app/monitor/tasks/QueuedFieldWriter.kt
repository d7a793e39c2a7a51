/*
 * Fills three unrelated roles, picked by the constructor, that share the fields primary, flag and
 * secondary. Built from two callable descriptors, it compares type constructors and treats two
 * type parameters as equal through the override equivalence rules. Built from an extendable
 * message, it walks the extension entries in iterator order and writes them in protobuf wire
 * format up to a given field number. Built with no arguments, primary becomes a lock and secondary
 * a queue of completion listeners that flush hands one task to. Methods cast these fields, so
 * calling one that does not match the constructor used can fail with a ClassCastException.
 */
package app.monitor.tasks

import checker.TypeConstructorEquality
import descriptors.CallableDescriptor
import descriptors.TypeParameterDescriptor
import functions.SwitchFunction
import protobuf.CodedOutputStream
import protobuf.ExtendableMessage
import protobuf.ExtensionDescriptor
import protobuf.FieldSet
import protobuf.FieldType
import protobuf.JavaType
import protobuf.LazyEntryIterator
import protobuf.MessageLite
import resolve.DescriptorEquivalenceForOverrides
import types.TypeConstructor
import java.util.ArrayDeque

class QueuedFieldWriter : TypeConstructorEquality {
    // lock, first descriptor or extension iterator, depending on the constructor used
    @JvmField
    val primary: Any

    /**
     * Override-matching flag for equals, message-set format switch for writeUntil, or the
     * drain-in-progress mark for flush.
     */
    @JvmField
    var flag: Boolean = false

    // listener queue, second descriptor or the next extension entry
    @JvmField
    var secondary: Any? = null

    constructor() {
        // A fresh object used only as the monitor for add and flush.
        primary = Any()
    }

    constructor(first: CallableDescriptor, second: CallableDescriptor, flag: Boolean) {
        this.flag = flag
        primary = first
        this.secondary = second
    }

    constructor(message: ExtendableMessage) {
        val extensions = message.extensions
        val lazy = extensions.hasLazyField
        val fields = extensions.fields
        val iterator: Iterator<*>
        // With a lazy field present, the entries are read through a LazyEntryIterator over the
        // map's iterator; otherwise the map's iterator is used directly.
        if (lazy) {
            val source = fields.entries.iterator()
            val lazyIterator = LazyEntryIterator()
            iterator = lazyIterator
            lazyIterator.source = source
        } else {
            iterator = fields.entries.iterator()
        }
        primary = iterator
        // The first entry is fetched ahead into secondary so writeUntil can check its number
        // before writing; an empty map leaves secondary null, and writeUntil then writes nothing.
        if ((primary as Iterator<*>).hasNext()) {
            this.secondary = (primary as Iterator<*>).next() as Map.Entry<*, *>
        }
        // false selects the normal wire format instead of message-set format in writeUntil.
        this.flag = false
    }

    override fun equals(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        val first = primary as CallableDescriptor
        val second = secondary as CallableDescriptor
        val equal: Boolean
        // Equal constructors are true at once; otherwise only two type parameters can match,
        // through areTypeParametersEquivalent with the stored flag and a matcher over both
        // descriptors, and any other pair is false.
        if (c1 == c2) {
            equal = true
        } else {
            val descriptor1 = c1.declarationDescriptor
            val descriptor2 = c2.declarationDescriptor
            if (descriptor1 is TypeParameterDescriptor && descriptor2 is TypeParameterDescriptor) {
                val matcher = SwitchFunction(3, first, second)
                equal = DescriptorEquivalenceForOverrides.areTypeParametersEquivalent(descriptor1, descriptor2, this.flag, matcher)
            } else {
                equal = false
            }
        }
        return equal
    }

    // Writes all pending extensions whose field number is below end.
    fun writeUntil(end: Int, output: CodedOutputStream) {
        // Example: with entries numbered 2, 5 and 9, writeUntil(6) writes 2 and 5 and leaves 9 in
        // secondary for a later call; this cut-off relies on the entries arriving in ascending
        // number order.
        while (true) {
            val next = secondary as Map.Entry<*, *>?
            if (next == null || (next.key as ExtensionDescriptor).number >= end) {
                return
            }
            val descriptor = (secondary as Map.Entry<*, *>).key as ExtensionDescriptor
            val messageSetWireFormat = this.flag
            var size = 0
            // In message-set format, a single message extension is wrapped as a group on field 1
            // that holds the type id in field 2 and the message in field 3; wire types 3 and 4
            // start and end a group, and 0 is varint.
            if (messageSetWireFormat && descriptor.type.javaType == JavaType.MESSAGE && !descriptor.isRepeated) {
                val value = (secondary as Map.Entry<*, *>).value as MessageLite
                output.writeTag(1, 3)
                output.writeTag(2, 0)
                output.writeRawVarint32(descriptor.number)
                output.writeMessage(3, value)
                output.writeTag(1, 4)
            } else {
                val value = (secondary as Map.Entry<*, *>).value
                FieldSet.DEFAULT_INSTANCE
                val type = descriptor.type
                val repeated = descriptor.isRepeated
                val number = descriptor.number
                if (repeated) {
                    val list = value as List<*>
                    // A packed field gets one length-delimited tag, wire type 2, then the summed
                    // byte size of all elements, then the elements without tags, so the sizing
                    // loop has to finish before anything is written.
                    if (descriptor.isPacked) {
                        output.writeTag(number, 2)
                        for (element in list) {
                            size += FieldSet.computeElementSizeNoTag(type, element)
                        }
                        output.writeRawVarint32(size)
                        for (element in list) {
                            FieldSet.writeElementNoTag(output, type, element)
                        }
                    } else {
                        // Unpacked values get a tag per element, and GROUP elements are framed by
                        // start and end group tags instead of a length.
                        for (element in list) {
                            if (type == FieldType.GROUP) {
                                val group = element as MessageLite
                                output.writeTag(number, 3)
                                group.writeTo(output)
                                output.writeTag(number, 4)
                                continue
                            }
                            output.writeTag(number, type.wireType)
                            FieldSet.writeElementNoTag(output, type, element)
                        }
                    }
                } else if (type == FieldType.GROUP) {
                    val group = value as MessageLite
                    output.writeTag(number, 3)
                    group.writeTo(output)
                    output.writeTag(number, 4)
                } else {
                    output.writeTag(number, type.wireType)
                    FieldSet.writeElementNoTag(output, type, value)
                }
            }
            // Moves to the next entry, or sets secondary to null when the iterator is done, which
            // ends the loop on the next pass.
            val iterator = primary as Iterator<*>
            if (iterator.hasNext()) {
                this.secondary = iterator.next() as Map.Entry<*, *>
                continue
            }
            this.secondary = null
        }
    }

    fun add(listener: CompletionListener) {
        synchronized(primary) {
            // The queue is created lazily on the first add, under the same lock that flush uses.
            if (secondary as ArrayDeque<*>? == null) {
                secondary = ArrayDeque<CompletionListener>()
            }
            (secondary as ArrayDeque<CompletionListener>).add(listener)
        }
    }

    // Hands the task to every queued listener; only one caller drains the queue at a time.
    fun flush(task: PendingTask) {
        synchronized(primary) {
            // Returns at once when nothing was ever added or another caller is already draining,
            // since flag marks a drain in progress.
            if (secondary as ArrayDeque<*>? == null || flag) {
                return
            }
            flag = true
        }
        while (true) {
            // Each listener is polled under the lock but called outside it, so add can run during
            // a callback; flag is cleared under the lock on the empty poll, so a listener added
            // before that point is still delivered by this drain.
            val listener = synchronized(primary) {
                val polled = (secondary as ArrayDeque<CompletionListener>).poll()
                if (polled == null) {
                    flag = false
                    return
                }
                polled
            }
            listener.onComplete(task)
        }
    }
}
