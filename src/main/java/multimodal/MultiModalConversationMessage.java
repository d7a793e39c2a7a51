/*
 * Value object for one conversation message. It holds a role and a content list, and equality,
 * hashing and the text form all use just these two fields.
 */
package multimodal;

import java.util.List;

public final class MultiModalConversationMessage {
    public String role;
    public List content;

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MultiModalConversationMessage))
            return false;
        final MultiModalConversationMessage other = (MultiModalConversationMessage)o;
        final Object other$role = other.role;
        {
            Object this$role = this.role;
            // Null-safe comparison: two null roles match, but a null role never matches a non-null
            // one.
            if (this$role == null ? other$role != null : !this$role.equals(other$role))
                return false;
        }
        
        List this_content = this.content;
        
        List other_content = other.content;

        {
            if (this_content == null ? other_content != null : !this_content.equals(other_content))
                return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts at 59 plus the role hash, or 43 when the role is null. It is then
        // multiplied by 59 and the content hash (43 when null) is added. With both null this gives
        // 102 × 59 + 43 = 6061.
        final int result = 59;
        int k = 43;
        int l = (result + ((this.role == null) ? k : this.role.hashCode()));
        k = (this.content == null) ? 43 : this.content.hashCode();
        l = l * 59 + k;
        return l;
    }

    @Override
    public final String toString() { return "MultiModalConversationMessage(role=" + this.role + ", content=" + this.content + ")"; }
}
