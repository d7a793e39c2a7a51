/*
 * Declares no members; loading the class only constructs an AtomicInteger in its static block.
 */
package app.ids;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    static {
        new AtomicInteger();
    }
}
