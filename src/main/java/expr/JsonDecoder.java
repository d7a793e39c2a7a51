/*
 * Contract that turns a fastjson2 JSONObject into an object or fails with ParseException.
 */
package expr;

public interface JsonDecoder {
    Object decode(com.alibaba.fastjson2.JSONObject json) throws ParseException;
}
