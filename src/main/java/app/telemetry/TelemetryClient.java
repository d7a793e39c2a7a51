/*
 * Telemetry API client whose static API descriptor is named "ClientTelemetry.API". sendTelemetry
 * wraps a TelemetryData object in a call that declares the single required feature d_2.a, then
 * hands it to the inherited b with argument 2.
 */
package app.telemetry;

import C3.n_2;

import E1.x0_2;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;

import i3.e_2;
import i3.f_2;

import u3.d_2;

import z4.c_2;

public final class TelemetryClient extends f_2 {
    public static final K1.b_2 API;

    static {
        h4.f_2 key = new h4.f_2(8);
        A3.b_2 builder = new A3.b_2(2);
        API = new K1.b_2("ClientTelemetry.API", builder, key);
    }

    public TelemetryClient(Context context, K1.b_2 api, i3.b_2 options, e_2 settings) {
        super(context, api, options, settings);
    }

    public final n_2 sendTelemetry(TelemetryData data) {
        // The data goes into a separate payload object stored as the call's b, and the call is
        // what gets wrapped.
        c_2 call = new c_2(20, false);
        Feature[] features = new Feature[]{d_2.a};
        c_2 payload = new c_2(data, 24);
        call.b = payload;
        x0_2 apiCall = new x0_2(call, features, false, 0);
        return this.b(2, apiCall);
    }
}
