/*
 * Result value identified by its request id, which alone drives equality and hashing. The text
 * form prints usage and output as null.
 */
package multimodal;

import logging.ClassLogger;
import logging.LoggerProvider;

public final class MultiModalConversationResult {
    public static final ClassLogger logger = LoggerProvider.forClass(MultiModalConversationResult.class);

    public String requestId;

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MultiModalConversationResult))
            return false;
        final MultiModalConversationResult other = (MultiModalConversationResult)o;
        final Object other$requestId = other.requestId;
        // Equality ignores everything except requestId and is null-safe, so two null ids compare
        // equal.
        if ((this.requestId == null) ? (other$requestId != null) : !this.requestId.equals(other$requestId))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int result = 59;
        int k = 43;
        int l = (result + ((this.requestId == null) ? k : this.requestId.hashCode()));
        // Two more 43 terms are folded in after the id. With a null id this gives (102 × 59 + 43)
        // × 59 + 43 = 357642.
        return (l * 59 + k) * 59 + k;
    }

    @Override
    public final String toString() { return "MultiModalConversationResult(requestId=" + this.requestId + ", usage=" + null + ", output=" + null + ")"; }
}
