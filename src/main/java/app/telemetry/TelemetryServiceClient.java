/*
 * Service client for the client-telemetry binder interface. Its overrides supply the interface
 * descriptor, the start action, the required features and a connection bundle. n turns a raw
 * binder into an interface object.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import i3.g;
import i3.h_2;

import k3.f_2;

import app.telemetry.a_2;

import u3.d_2;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a_2 {
    public final f_2 options;

    public TelemetryServiceClient(Context context, Looper looper, J.f_2 settings, f_2 options, g callbacks, h_2 failureListener) {
        // Keeps the options so p can build the connection bundle from them.
        super(context, looper, 270, settings, callbacks, failureListener);
        this.options = options;
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final int j() {
        return 203400000;
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final IInterface n(IBinder binder) {
        // A null binder yields null instead of a proxy.
        if(binder == null) {
            return null;
        }
        // queryLocalInterface returns the in-process implementation when service and caller share
        // a process. That object is returned as-is when it is an a_2; otherwise the binder is
        // wrapped in a new a_2 proxy.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if(local instanceof a_2) {
            return local;
        }
        return new a_2(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final Feature[] o() {
        return d_2.b;
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final Bundle p() {
        // The bundle is empty unless options.b is non-null, in which case it is stored under
        // "api".
        f_2 telemetryOptions = this.options;
        Bundle bundle = new Bundle();
        String api = telemetryOptions.b;
        if(api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final String r() {
        // Must match the descriptor used in n, or local lookups and proxies refer to a different
        // interface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override  // com.google.android.gms.common.internal.a_2
    public final boolean t() {
        return true;
    }
}
