/*
 * Turns a MultimodalInput plus a TaskConfig into one of two things: an HttpRequest (build) or a
 * JSON envelope with a header section and a payload section (buildPayload). build makes headers
 * from the input's API key and extra headers, then shapes the request by the config's method code.
 * buildUrl supplies the address for the codes that need one. Both fields are fixed at
 * construction, and each buildPayload call stamps a fresh random task_id.
 */
package app.http;

import app.apikey.ApiKeyException;
import app.common.Constants;
import app.common.JsonUtils;
import app.headers.HeaderBuilder;
import app.logging.Loggers;
import multimodal.MultimodalInput;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.UUID;

public final class RequestBuilder {
   public final MultimodalInput input;
   public final TaskConfig config;

   static {
      Loggers.get(RequestBuilder.class);
   }

   public RequestBuilder(MultimodalInput input, TaskConfig config) {
      this.input = input;
      this.config = config;
   }

   public final HttpRequest build() throws ApiKeyException {
      MultimodalInput input = this.input;
      String apiKey = input.apiKey;
      TaskConfig config = this.config;
      HashMap headers = HeaderBuilder.buildHeaders(apiKey, config.getHeaderFlag(), Boolean.FALSE, null, input.getHeaders());
      // Code 2 sends the input's parameters and no body.
      if (config.getHttpMethod() == 2) {
         String url = this.buildUrl();
         HashMap parameters = input.getParameters();
         int httpMethod = config.getHttpMethod();
         HttpRequest request = new HttpRequest();
         request.httpMethod = httpMethod;
         request.url = url;
         request.headers = headers;
         request.parameters = parameters;
         request.body = null;
         return request;
      } else if (config.getHttpMethod() != 1 && config.getHttpMethod() != 3) {
         int httpMethod = config.getHttpMethod();
         HttpRequest request = new HttpRequest();
         request.httpMethod = httpMethod;
         request.url = null;
         request.headers = null;
         request.parameters = null;
         request.body = null;
         return request;
      } else {
         JsonObject body = input.getHttpBody();
         String url = this.buildUrl();
         Gson gson = JsonUtils.gson;
         String json;
         // A missing body stays null instead of being serialized, which would produce the text
         // "null".
         if (body == null) {
            json = null;
         } else {
            json = gson.toJson((Object)body);
         }

         int httpMethod = config.getHttpMethod();
         HttpRequest request = new HttpRequest();
         request.httpMethod = httpMethod;
         request.url = url;
         request.headers = headers;
         request.parameters = null;
         request.body = json;
         return request;
      }
   }

   public final String buildUrl() {
      String baseUrl = Constants.baseHttpUrl;
      TaskConfig config = this.config;
      StringBuilder builder = new StringBuilder();
      // Only one trailing slash is removed, and the config path is appended as is, so the
      // separator must come from the path. For example, base "svc/" with path "/run" gives
      // "svc/run".
      if (baseUrl.endsWith("/")) {
         baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
      }

      builder.append(baseUrl);
      builder.append(config.getUrlPath());
      return builder.toString();
   }

   public final JsonObject buildPayload() {
      JsonObject node = new JsonObject();
      node.addProperty("action", CaptureHost.RUN_TASK.value);
      node.addProperty("task_id", UUID.randomUUID().toString());
      TaskConfig config = this.config;
      String streaming;
      // Modes 1 to 4 map to the four streaming names. Any other value reaches throw null, which
      // raises a NullPointerException.
      switch (config.getStreamingMode()) {
         case 1:
            streaming = "none";
            break;
         case 2:
            streaming = "in";
            break;
         case 3:
            streaming = "out";
            break;
         case 4:
            streaming = "duplex";
            break;
         default:
            throw null;
      }

      node.addProperty("streaming", streaming);
      JsonObject root = new JsonObject();
      root.add("header", node);
      node = new JsonObject();
      MultimodalInput input = this.input;
      node.addProperty("model", input.getModel());
      node.addProperty("task_group", config.getTaskGroup());
      node.addProperty("task", config.getTask());
      node.addProperty("function", config.getFunction());
      // The input object is written only when no stream input is set. The cast fails with a
      // ClassCastException if getInput returns anything other than a JsonObject.
      if (input.getStreamInput() == null) {
         node.add("input", (JsonObject)input.getInput());
      }

      input.getParameters();
      node.add("parameters", JsonUtils.toJsonObject(input.getParameters()));
      root.add("payload", node);
      return root;
   }
}
