/*
 * Value object for one received message: a header map, a text message, an event name and a binary
 * payload, each possibly null. equals compares the four fields in order, with null matching only
 * null. hashCode folds the same fields with 43 standing in for null and a multiply by 59 after
 * each step.
 */
package app.http;

import java.nio.ByteBuffer;
import java.util.Map;

public final class NetworkResponse {
   public Map<String, String> headers;
   public String message;
   public String event;
   public ByteBuffer binary;

   @Override
   public boolean equals(Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof NetworkResponse)) {
         return false;
      } else {
         NetworkResponse other = (NetworkResponse)object;
         Map headers = this.headers;
         Map otherHeaders = other.headers;
         if (headers == null) {
            if (otherHeaders != null) {
               return false;
            }
         } else if (!headers.equals(otherHeaders)) {
            return false;
         }

         String text = this.message;
         String otherText = other.message;
         if (text == null) {
            if (otherText != null) {
               return false;
            }
         } else if (!text.equals(otherText)) {
            return false;
         }

         text = this.event;
         otherText = other.event;
         if (text == null) {
            if (otherText != null) {
               return false;
            }
         } else if (!text.equals(otherText)) {
            return false;
         }

         // ByteBuffer equality looks only at the remaining bytes between position and limit.
         // Reading from a buffer therefore changes whether two responses are equal and what they
         // hash to.
         ByteBuffer binary = this.binary;
         ByteBuffer otherBinary = other.binary;
         if (binary == null) {
            if (otherBinary != null) {
               return false;
            }
         } else if (!binary.equals(otherBinary)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      // With every field null the hash runs 43, then (43+59)*59 = 6018, then 357599 and 21100878,
      // and adding 43 for the binary part gives 21100921.
      Map headers = this.headers;
      int fallback = 43;
      int result;
      if (headers == null) {
         result = 43;
      } else {
         result = headers.hashCode();
      }

      result = (result + 59) * 59;
      String text = this.message;
      int part;
      if (text == null) {
         part = 43;
      } else {
         part = text.hashCode();
      }

      result = (result + part) * 59;
      text = this.event;
      if (text == null) {
         part = 43;
      } else {
         part = text.hashCode();
      }

      // The binary part is added last, without a final multiply.
      ByteBuffer binary = this.binary;
      part = (result + part) * 59;
      result = fallback;
      if (binary != null) {
         result = binary.hashCode();
      }

      return part + result;
   }

   @Override
   public String toString() {
      Map headers = this.headers;
      String message = this.message;
      String event = this.event;
      ByteBuffer binary = this.binary;
      StringBuilder builder = new StringBuilder("NetworkResponse(headers=");
      builder.append(headers);
      builder.append(", message=");
      builder.append(message);
      builder.append(", event=");
      builder.append(event);
      builder.append(", binary=");
      // A ByteBuffer prints its position, limit and capacity, not its bytes, so the payload
      // content does not appear in this text.
      builder.append(binary);
      builder.append(")");
      return builder.toString();
   }
}
