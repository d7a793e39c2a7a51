// Stand-in for the Aliyun SLS Android producer SDK's client (see Log.java): keeps the logs added
// to it in memory, in order, instead of sending them to a log store.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {

    private final List<Log> sent = new ArrayList<>();

    public synchronized void addLog(Log log) {
        sent.add(log);
    }

    public synchronized List<Log> getSentLogs() {
        return new ArrayList<>(sent);
    }
}
