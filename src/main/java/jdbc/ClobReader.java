package jdbc;

import J1.j0_2;

import com.alibaba.fastjson2.z0_2;

import java.io.Reader;
import java.lang.reflect.Type;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Writes a Clob as one JSON string, streaming its characters in 2048-char chunks instead of
 * loading it whole.
 */
public final class ClobReader implements j0_2 {

    @Override
    public void n(z0_2 jsonWriter, Object object, Object fieldName, Type fieldType, long features) {

        Clob clob = (Clob) object;

        Reader reader;
        try {
            reader = clob.getCharacterStream();
        } catch (SQLException ex) {
            throw new com.alibaba.fastjson2.e_2("Clob.getCharacterStream error", ex, 0);
        }

        // Uses the writer's own quote character, so both ends match.
        char quote = jsonWriter.f;
        jsonWriter.u1(quote);
        try {
            char[] chars = new char[2048];
            for (;;) {
                int len = reader.read(chars, 0, chars.length);
                if (len < 0) {
                    break;
                }

                // A read may return 0 without being at the end; only a negative length ends the
                // loop.
                if (len > 0) {
                    jsonWriter.M1(chars, len);
                }
            }
        } catch (Exception ex) {
            // Read and write failures are both wrapped in the library's exception.
            throw new com.alibaba.fastjson2.e_2("read string from reader error", ex, 0);
        }

        jsonWriter.u1(quote);
    }
}
