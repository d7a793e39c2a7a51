/*
 * Holds a model name and a message list for a conversation request and prints them. Every other
 * parameter in the text form is printed as null.
 */
package multimodal;

import app.core.AbstractHolder;
import util.ComposeNodes;

import java.util.ArrayList;

public final class MultiModalConversationParamBuilder extends AbstractHolder {
    public String model;

    public ArrayList messages;

    /**
     * Passes a prefix built from the superclass text and the model, plus a closing part, to
     * ComposeNodes.concat, and returns its result.
     */
    public final String describeBase() {
        return ComposeNodes.concat(new StringBuilder("HalfDuplexServiceParam.HalfDuplexServiceParamBuilder(super=")
                .append(super.toString()).append(", model="), model, ", resources$value=null)");
    }

    @Override
    public final String toString() { return "MultiModalConversationParam.MultiModalConversationParamBuilder(super=" + describeBase() + ", messages=" + this.messages + ", maxLength=" + null + ", topP=" + null + ", topK=" + null + ", enableSearch$value=" + null + ", seed=" + null + ", temperature=" + null + ", incrementalOutput$value=" + null + ")"; }

    /**
     * Both arguments go straight to AbstractHolder; model and messages stay null until they are
     * assigned.
     */
    public MultiModalConversationParamBuilder(int size, boolean enabled) {
        super(size, enabled);
    }
}
