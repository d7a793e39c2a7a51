/*
 * Declares transform, which takes a d_2, and a shared DEFAULT ScriptContinuation created once by
 * createDefault.
 */
package app.preview;

import r6.d_2;

public interface Transform {
    ScriptContinuation DEFAULT = createDefault();

    static ScriptContinuation createDefault() {
        LocalVarState state = LocalVarState.DEFAULT;
        return new ScriptContinuation();
    }

    Object transform(d_2 continuation);
}
