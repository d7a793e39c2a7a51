/*
 * Saved state for a suspended loadAppItems call on ShortcutCompanion: the fields carry locals
 * across the suspension, and resuming re-enters loadAppItems with this object.
 */
package app.recorder.coroutine;

import ai.calvalia.recorder.model.ShortcutCompanion;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ModelLoadContinuation extends ContinuationImpl {
    public Context                     context;
    public Object                      result;
    public List                        items;
    public String                      path;
    public Map                         params;
    public String                      name;
    public Iterator                    iterator;
    public int                         label;
    public final ShortcutCompanion     model;

    public ModelLoadContinuation(ShortcutCompanion model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets bit 31 and keeps the low bits; for example, label 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        // Passes null for all three arguments and this object as the continuation; the return
        // value, possibly a suspension marker, goes straight back to the coroutine machinery.
        return this.model.loadAppItems(null, null, null, this);
    }
}
