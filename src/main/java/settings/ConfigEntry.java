/*
 * Cached setting for one service: a JSON conf with a start time and time-to-live, built directly
 * or parsed by fromJson.
 */
package settings;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ConfigEntry {
    public JSONObject conf;
    public final int kind;
    public final String service;
    public long startTime = 0;
    public long ttl = 0;

    public ConfigEntry(String orgin, int kind) {
        this.service = orgin;
        this.kind = kind;
    }

    public static ConfigEntry fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        // Missing numeric fields read as 0, and a ttl of 0 disables the expiry check in
        // SettingService.getValue.
        String optString = jSONObject.optString("service");
        long optLong = jSONObject.optLong("ttl");
        JSONObject optJSONObject = jSONObject.optJSONObject("conf");
        long optLong2 = jSONObject.optLong("startTime");
        // An empty or absent service name rejects the whole object.
        if (TextUtils.isEmpty(optString)) {
            return null;
        }
        // Parsed entries get kind 1, and SettingService does not merge a fetched entry of kind 2
        // over an existing key.
        ConfigEntry entry = new ConfigEntry(optString, 1);
        entry.ttl = optLong;
        entry.conf = optJSONObject;
        entry.startTime = optLong2;
        return entry;
    }
}
