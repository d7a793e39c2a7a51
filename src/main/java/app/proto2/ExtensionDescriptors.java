/*
 * Builds twelve extension descriptors once at class load, and registerAllExtensions passes all of
 * them to a registry.
 */
package app.proto2;

import k7.C_2;
import k7.G_2;
import k7.Q_2;
import k7.W_2;
import k7.Z_2;
import k7.d_2;
import k7.g;
import k7.j_2;
import k7.l_2;
import k7.t_2;
import k7.y_2;

import q7.O;
import q7.i_2;
import q7.o_2;
import q7.p;

public abstract class ExtensionDescriptors {
    public static final o_2 enumExtension;
    public static final o_2 fieldExtension;
    public static final o_2 fileExtension;
    public static final o_2 intExtension;
    public static final o_2 messageExtension;
    public static final o_2 classExtension;
    public static final o_2 nestedExtension;
    public static final o_2 methodExtension;
    public static final o_2 optionExtension;
    public static final o_2 serviceExtension;
    public static final o_2 typeExtension;
    public static final o_2 oneofExtension;

    static {
        // Numbers repeat across different first arguments; among the four built on G_2.u the
        // numbers 150, 151, 152 and 153 are distinct.
        intExtension = p.g(C_2.k, 0, null, 151, O.INT32, Integer.class);  // field 151, INT32 type
        messageExtension = p.f(j_2.J, g.g_2, 150, O.MESSAGE, g.class);
        classExtension = p.f(l_2.i, g.g_2, 150, O.MESSAGE, g.class);
        nestedExtension = p.f(y_2.u, g.g_2, 150, O.MESSAGE, g.class);
        enumExtension = p.f(G_2.u, g.g_2, 150, O.MESSAGE, g.class);
        fieldExtension = p.f(G_2.u, g.g_2, 152, O.MESSAGE, g.class);
        methodExtension = p.f(G_2.u, g.g_2, 153, O.MESSAGE, g.class);
        // Unlike the others, this one takes d_2 values and the d_2 class rather than g.
        typeExtension = p.g(G_2.u, d_2.p, d_2.p, 151, O.MESSAGE, d_2.class);
        optionExtension = p.f(t_2.g_2, g.g_2, 150, O.MESSAGE, g.class);
        fileExtension = p.f(Z_2.l, g.g_2, 150, O.MESSAGE, g.class);
        serviceExtension = p.f(Q_2.t, g.g_2, 150, O.MESSAGE, g.class);
        oneofExtension = p.f(W_2.m, g.g_2, 150, O.MESSAGE, g.class);
    }

    /**
     * Passes each descriptor to registry.a in declaration order. Any new descriptor must be added
     * here as well as in the static block, or it will not be registered.
     */
    public static void registerAllExtensions(i_2 registry) {
        registry.a(ExtensionDescriptors.intExtension);
        registry.a(ExtensionDescriptors.messageExtension);
        registry.a(ExtensionDescriptors.classExtension);
        registry.a(ExtensionDescriptors.nestedExtension);
        registry.a(ExtensionDescriptors.enumExtension);
        registry.a(ExtensionDescriptors.fieldExtension);
        registry.a(ExtensionDescriptors.methodExtension);
        registry.a(ExtensionDescriptors.typeExtension);
        registry.a(ExtensionDescriptors.optionExtension);
        registry.a(ExtensionDescriptors.fileExtension);
        registry.a(ExtensionDescriptors.serviceExtension);
        registry.a(ExtensionDescriptors.oneofExtension);
    }
}
