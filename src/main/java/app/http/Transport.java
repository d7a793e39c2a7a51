/*
 * Contract for sending the request a RequestBuilder describes and returning its result.
 */
package app.http;

public interface Transport {
   com.alibaba.dashscope.common.a_2 send(RequestBuilder request);
}
