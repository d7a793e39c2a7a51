/*
 * Builds the HTTP settings for a multimodal generation request, and a Reply handler built from
 * them, all at construction.
 */
package multimodal;

import app.http.HttpConfig;
import app.monitor.module.Reply;
import logging.LoggerProvider;

public final class MultiModalConfig {
    public final Reply handler;
    public final HttpConfig config;

    static {
        LoggerProvider.forClass(MultiModalConfig.class);
    }

    public MultiModalConfig() {
        HttpConfig config;
        config = new HttpConfig();
        // All three timeouts and the retry limit share the value 1, and the config starts out
        // disabled.
        config.connectTimeout = 1;
        config.readTimeout = 1;
        config.writeTimeout = 1;
        config.maxRetries = 1;
        config.bizType = "aigc";
        config.scene = "multimodal-generation";
        config.action = "generation";
        config.enabled = Boolean.FALSE;

        this.config = config;
        // The handler is created only after every field is set, so Reply receives the finished
        // config.
        this.handler = new Reply(config);
    }
}
