/*
 * Serializes FloatArray values for the primitive-array base, with FloatSerializer handling single
 * elements. Decoding fills a FloatArrayBuilder, growing it before each float is stored at its
 * write position. Encoding writes the first size floats under their own indices.
 */
package app.serializers

import app.serialization2.CompositeDecoder
import app.serialization2.Encoder

internal object FloatArraySerializer : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(FloatSerializer) {

    override fun FloatArray.collectionSize(): Int = size

    override fun FloatArray.toBuilder(): FloatArrayBuilder {

        return FloatArrayBuilder().also {

            it.arr = this

            // Setting position to the existing length makes decoded floats append after the
            // current content. For example, a 3-element array gets its next float stored at index
            // 3.
            it.position = this.size

            it.ensureCapacity(10)
        }
    }

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: FloatArrayBuilder,
        checkIndex: Boolean,
    ) {

        val element = decoder.decodeFloatElement(descriptor, index)

        builder.ensureCapacity()

        // Post-increment stores the float at the old position and then advances it.
        builder.arr[builder.position++] = element
    }

    override fun empty(): FloatArray {

        return floatArrayOf()
    }

    override fun writeContent(encoder: Encoder, content: FloatArray, size: Int) {

        for (index in 0..<size) {

            encoder.encodeFloatElement(descriptor, index, content[index])
        }
    }
}
