package expr;

/**
 * Decodes the given value into an object; failures are reported as ParseException.
 */
public interface JsonDecoder {
    Object decode(com.alibaba.fastjson2.k json) throws ParseException;
}
