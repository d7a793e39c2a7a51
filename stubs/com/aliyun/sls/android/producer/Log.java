// Stand-in for the Aliyun SLS Android producer SDK (io.github.aliyun-sls:aliyun-log-android-sdk),
// whose producer is native code with no build for the JVM Robolectric runs on. One log record:
// its key-value contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public void putContent(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return content;
    }
}
