/*
 * fastjson2 writer that streams a JDBC Clob into the JSON output as one string, reading it in
 * chunks instead of loading it whole.
 */
package jdbc;

import com.alibaba.fastjson2.writer.ObjectWriter;

import com.alibaba.fastjson2.JSONWriter;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.sql.Clob;
import java.sql.SQLException;

public final class ClobReader implements ObjectWriter {

    @Override
    public void write(JSONWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {

        Clob clob = (Clob) object;

        Reader reader;
        try {
            reader = clob.getCharacterStream();
        } catch (SQLException ex) {
            // This failure happens before any output is written, so no stray opening quote is left
            // behind.
            throw new com.alibaba.fastjson2.JSONException("Clob.getCharacterStream error", ex);
        }

        // The quote character follows the writer's single-quote setting, so both ends of the
        // string match.
        char quote = jsonWriter.useSingleQuote ? '\'' : '"';
        jsonWriter.writeRaw(quote);
        try {
            char[] chars = new char[2048];
            for (;;) {
                int len = reader.read(chars, 0, chars.length);
                if (len < 0) {
                    break;
                }

                if (len > 0) {
                    // The false flag writes each chunk without its own quotes, so all chunks join
                    // into one string inside the raw quotes written before and after the loop.
                    jsonWriter.writeString(chars, 0, len, false);
                }
            }
        } catch (Exception ex) {
            throw new com.alibaba.fastjson2.JSONException("read string from reader error", ex);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // nothing more to do once the stream is finished
            }
        }

        jsonWriter.writeRaw(quote);
    }
}
