/*
 * Base for callables whose flags come from the descriptor and the container that subclasses
 * supply.
 */
package app.reflect.internal;

import app.descriptors.AccessorDescriptor;
import app.descriptors.impl.CallableDescriptorImpl;
import app.reflect.calls.Caller;

import reflect.FunctionDescriptor;

public abstract class KCallableImpl extends ReflectCallable implements FunctionDescriptor {
    public KCallableImpl() {
    }

    public abstract AccessorDescriptor getDescriptor();

    public abstract ReflectDeclaration getContainer();

    @Override
    public final boolean isInline() {
        // The descriptor must be a CallableDescriptorImpl, or this cast throws ClassCastException;
        // isExternal has the same requirement.
        return ((CallableDescriptorImpl)this.getDescriptor()).isInline;
    }

    @Override
    public final boolean isExternal() {
        return ((CallableDescriptorImpl)this.getDescriptor()).isExternal;
    }

    @Override
    public final boolean isOperator() {
        // The descriptor is still fetched, so any work or exception in getDescriptor still
        // happens, but the answer is fixed at false; isInfix and isSuspend do the same.
        this.getDescriptor();
        return false;
    }

    @Override
    public final boolean isInfix() {
        this.getDescriptor();
        return false;
    }

    @Override
    public final ReflectContainer getDeclaringContainer() {
        // Reads the container field of whatever getContainer returns; isBound also delegates to
        // that object.
        return this.getContainer().container;
    }

    @Override
    public final boolean isSuspend() {
        this.getDescriptor();
        return false;
    }

    @Override
    public final boolean isBound() {
        return this.getContainer().isBound();
    }

    @Override
    public final Caller getDefaultCaller() {
        return null;
    }
}
