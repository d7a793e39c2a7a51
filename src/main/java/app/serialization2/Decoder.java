/*
 * Reads one value from an encoded source: primitives, strings, an enum as an int, null markers,
 * nested structures through beginStructure's CompositeDecoder, and inline values through the
 * Decoder that decodeInline returns.
 */
package app.serialization2;

import app.serialization.Descriptor;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.encoding.CompositeDecoder;

public interface Decoder {
   CompositeDecoder beginStructure(Descriptor descriptor);

   boolean decodeBoolean();

   byte decodeByte();

   char decodeChar();

   double decodeDouble();

   int decodeEnum(Descriptor descriptor);

   float decodeFloat();

   Decoder decodeInline(Descriptor descriptor);

   int decodeInt();

   long decodeLong();

   boolean decodeNotNullMark();

   Void decodeNull();

   Object decodeSerializableValue(DeserializationStrategy deserializer);

   short decodeShort();

   String decodeString();
}
