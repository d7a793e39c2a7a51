package app.serialization2;

import app.serialization.Descriptor;
import app.typeresolve.DeserializationStrategy;

/**
 * Reads primitives, enums, inline values and nested structures. Each call consumes the next value
 * of the stated type.
 */
public interface Decoder {
   ExecuteContinuation beginStructure(Descriptor descriptor);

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
