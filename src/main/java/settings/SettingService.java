/*
 * Reads typed settings for a named service from a ConfigStore. getValue looks up the cached
 * ConfigEntry, asks the store's loader for it on a miss, merges the result under a lock on the
 * store, and then rejects expired or empty entries. Scalar types are read from a one-key JSON
 * object, and any other type is bound from the whole JSON by JsonUtils. Failures are logged and
 * yield null.
 */
package settings;

import config.ConfigStore;

import core.LoggerFactory;
import core.ServiceBase;

import json.JsonUtils;

import app.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingService extends ServiceBase {

    public final ConfigStore configStore;
    public static final Logger logger = LoggerFactory.create("EmasSettingService");

    public SettingService(String configName) {
        this.configStore = new ConfigStore(configName);
    }

    public final Object getValue(Class cls, String key) {
        ConfigStore configStore = this.configStore;
        ConfigEntry entry = (ConfigEntry) configStore.entries.get(key);
        if (entry == null) {
            // Only the requested key is fetched, and the lookup and fetch run outside the lock, so
            // concurrent misses on one key may each fetch while their merges below run one at a
            // time.
            HashMap byName = configStore.loader.fetchMissing(configStore.context, new HashSet(Collections.singletonList(key)));
            if (byName != null && !byName.isEmpty()) {
                synchronized (configStore) {
                    for (Map.Entry entry2 : (Set<Map.Entry>) byName.entrySet()) {
                        // Entries of kind 2 that are already present are not overwritten.
                        if (configStore.entries.containsKey(entry2.getKey())) {
                            // The kind tested belongs to the fetched value: a fetched kind-2 entry
                            // leaves a stored one in place, while other kinds replace it.
                            ConfigEntry entry3 = (ConfigEntry) entry2.getValue();
                            int i = entry3.kind;
                            if (i == 2) {
                                continue;
                            }
                        }
                        configStore.entries.put(entry2.getKey(), entry2.getValue());
                    }
                }
            }
            // Read again after the merge, since the loader may not have returned this key.
            entry = (ConfigEntry) configStore.entries.get(key);
        }
        if (entry == null) {
            return null;
        }
        if (entry.conf == null) {
            return null;
        }
        long j = entry.ttl;
        if (j > 0) {
            long startTime = entry.startTime;
            // Math.abs treats a start time far in the future as expired too. For example, a ttl of
            // 60000 with a start time 60000 ms ago gives 60000 >= 60000, so the result is null.
            if (Math.abs(System.currentTimeMillis() - startTime) >= j) {
                return null;
            }
        }
        if(cls != String.class && cls != Integer.class && cls != Long.class) {
            try {
                // The whole conf is serialized and bound to cls, and any Throwable is caught so a
                // bad shape yields null instead of propagating.
                return JsonUtils.parseJson(cls, entry.conf.toString());
            } catch (Throwable e) {
                logger.error("service: " + key + "get " + cls.getSimpleName() + "error. ", e);
                return null;
            }
        }

        // A single value is read from a config holding exactly one key.
        JSONObject config = entry.conf;
        // For example, {"limit":5} read as Integer gives 5, while {"a":1,"b":2} or {} is logged
        // through the printer and returns null.
        if (config.length() != 1) {
            Object[] args = {"service: " + key + " get " + cls.getSimpleName() + " error. excepted one " + cls.getSimpleName() + " config, but actually " + entry.conf.toString()};
            logger.printer.log(-1, 3, logger.tag, args);
            return null;
        }
        String name = (String) config.keys().next();
        try {
            if (cls == String.class) {
                return config.getString(name);
            }
            if (cls == Integer.class) {
                return config.getInt(name);
            }
            if (cls == Long.class) {
                return config.getLong(name);
            }
            return null;
        } catch (JSONException e2) {
            logger.error("service: " + key + "get " + cls.getSimpleName() + "error. ", e2);
            return null;
        }
    }
}
