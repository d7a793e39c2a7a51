/*
 * Composite key over a Reply, a KeySpec and a string tag for hash-based lookup. The hash is
 * computed once from all three fields in the constructor and returned by hashCode, and it stays
 * consistent with equals because the fields are final.
 */
package cache;

import app.monitor.module.Reply;

import spec.KeySpec;

import util.ObjectUtils;

import java.util.Arrays;

public final class CacheKey {
    public final int hash;
    public final Reply kind;
    public final KeySpec spec;
    public final String tag;

    public CacheKey(Reply reply, KeySpec spec, String str) {
        this.kind = reply;
        this.spec = spec;
        this.tag = str;
        // Arrays.hashCode accepts null elements, so any of the three may be null.
        this.hash = Arrays.hashCode(new Object[]{reply, spec, str});
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) obj;
        return ObjectUtils.equal(this.kind, key.kind) && ObjectUtils.equal(this.spec, key.spec) && ObjectUtils.equal(this.tag, key.tag);
    }

    public final int hashCode() {
        return this.hash;
    }
}
