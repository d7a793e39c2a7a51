/*
 * Value object for an outgoing HTTP call, filled in by RequestBuilder: an int method code, a URL,
 * header and parameter maps, and a body, all public and mutable. equals and hashCode walk the same
 * five fields in the same order, and treat two nulls, or two zero method codes, as matching. The
 * method code itself is compared through Dimensions.areEqual and hashed through Dimensions.hashOf.
 * toString prints the method through EnumNames rather than as a number.
 */
package app.http;

import app.dimensions.Dimensions;
import app.text.EnumNames;

import java.util.Map;

public final class HttpRequest {
   /**
    * Numeric method code. RequestBuilder fills in the URL and headers only for codes 1, 2 and 3,
    * and equals and hashCode treat 0 as unset.
    */
   public int httpMethod;
   public String url;
   public Map<String, String> headers;
   public Map<String, String> parameters;
   public Object body;

   @Override
   public boolean equals(Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof HttpRequest)) {
         return false;
      } else {
         HttpRequest other = (HttpRequest)object;
         int method = this.httpMethod;
         int otherMethod = other.httpMethod;
         // Zero matches only zero; any other code is compared through Dimensions.areEqual.
         if (method == 0) {
            if (otherMethod != 0) {
               return false;
            }
         } else if (!Dimensions.areEqual(method, otherMethod)) {
            return false;
         }

         String url = this.url;
         String otherUrl = other.url;
         if (url == null) {
            if (otherUrl != null) {
               return false;
            }
         } else if (!url.equals(otherUrl)) {
            return false;
         }

         Map map = this.headers;
         Map otherHeaders = other.headers;
         if (map == null) {
            if (otherHeaders != null) {
               return false;
            }
         } else if (!map.equals(otherHeaders)) {
            return false;
         }

         map = this.parameters;
         Map otherParameters = other.parameters;
         if (map == null) {
            if (otherParameters != null) {
               return false;
            }
         } else if (!map.equals(otherParameters)) {
            return false;
         }

         Object body = this.body;
         Object otherBody = other.body;
         if (body == null) {
            if (otherBody != null) {
               return false;
            }
         } else if (!body.equals(otherBody)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public int hashCode() {
      // Each field adds 43 when it is null (or when the code is 0), otherwise its own hash, and
      // the running total becomes (total + part) * 59, wrapping on overflow. With every field
      // empty the total runs 43, then (43+59)*59 = 6018, then 357599, 21100878 and 1244954339, and
      // adding 43 for the body gives 1244954382.
      int result = this.httpMethod;
      int fallback = 43;
      if (result == 0) {
         result = 43;
      } else {
         result = Dimensions.hashOf(result);
      }

      result = (result + 59) * 59;
      String url = this.url;
      int part;
      if (url == null) {
         part = 43;
      } else {
         part = url.hashCode();
      }

      result = (result + part) * 59;
      Map map = this.headers;
      if (map == null) {
         part = 43;
      } else {
         part = map.hashCode();
      }

      result = (result + part) * 59;
      map = this.parameters;
      if (map == null) {
         part = 43;
      } else {
         part = map.hashCode();
      }

      // The body is added last, without a further multiply by 59.
      Object body = this.body;
      part = (result + part) * 59;
      result = fallback;
      if (body != null) {
         result = body.hashCode();
      }

      return part + result;
   }

   @Override
   public String toString() {
      String method = EnumNames.httpMethodName(this.httpMethod);
      String url = this.url;
      Map headers = this.headers;
      Map parameters = this.parameters;
      Object body = this.body;
      StringBuilder builder = new StringBuilder("HttpRequest(httpMethod=");
      builder.append(method);
      builder.append(", url=");
      builder.append(url);
      builder.append(", headers=");
      builder.append(headers);
      builder.append(", parameters=");
      builder.append(parameters);
      builder.append(", body=");
      builder.append(body);
      builder.append(")");
      return builder.toString();
   }
}
