package app.coroutine.bridge

// Roles of app.coroutine.bridge.ActionDispatcher (one merged class) moved out of the build: the
// library branches (kotlin-reflect, kotlinx-serialization internals) and app roles whose types are
// not in the build yet (view-id entry, app picker). Each joins ActionDispatcher.kt again once its
// types compile.

import G7.Q_2
import G7.Z_2
import G7.b0_2
import Q6.O
import Q6.S_2
import T7.G_2
import Z6.F_2
import ai.calvalia.common.utils.ViewIdContextUtils
import ai.calvalia.common.utils.ViewKeyEncoder
import ai.calvalia.execution.ExecutionService
import ai.calvalia.recorder.ui.command.AppInfo
import ai.calvalia.recorder.ui.command.AppSelectDialog
import ai.calvalia.recorder.ui.command.CommandListFragment
import ai.calvalia.recorder.ui.command.LaunchCallback
import android.graphics.Rect
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import apppicker.AppPickerState
import app.floatwindow.FloatingWindowManager
import app.serializers.o0_2
import logging.Logger as AppLog
import app.ocr.OcrResult
import ocr.OcrResultListener
import ocr.OcrTextBlock
import recorder.RecordWindowCallback
import app.recorder.RecordFloatingWindow
import viewid.ViewIdEntry
import x3.N2_2
import x3.S3_2
import x3.g4_2
import x3.y4_2
import y3.w0_2
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Single-argument function whose body is selected by [kind]; [receiver] is the captured object.
 */
class ActionDispatcherRoles(
    val receiver: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Secondary constructor: only the descriptor is kept and the dispatcher is fixed to kind 28.
     * The context, default type and attributes arguments are dropped.
     */
    constructor(
        descriptor: Q6.e_2,
        context: e7.c_2,
        defaultType: G7.C_2,
        attributes: e7.a_2
    ) : this(descriptor, 28)

    /**
     * Each kind casts p1 and receiver to its own types. Pairing a kind with the wrong receiver or
     * argument throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val fqName = p1 as p7.c_2
                val provider = receiver as P6.p
                val fragment = provider.d(fqName)
                if (fragment != null) {
                    fragment.P0(provider.d)
                }
                fragment
            }
            1 -> {
                val key = p1 as C7.g
                val deserializer = receiver as C7.h_2
                val components = deserializer.a
                val classId = key.a
                // The first factory that returns non-null wins, so the order of components.k_2
                // decides which one creates the class.
                for (factory in components.k_2) {
                    val created = factory.a(classId)
                    if (created != null) return created
                }
                // Class ids in C7.h_2.c always resolve to null, before any class data is looked
                // up.
                if (C7.h_2.c.contains(classId)) return null
                // Class data carried on the key is used before the lookup in components.d. If both
                // are null, the result is null.
                val classData = key.b ?: components.d.s(classId) ?: return null
                val outerClassId = classId.f()
                val nameResolver = classData.a
                val classProto = classData.b
                val metadataVersion = classData.c
                // A top-level class is attached to a package fragment. A nested class needs its
                // outer class to be resolved first and to list the class's name.
                val context: C7.l_2 = if (outerClassId == null) {
                    // first fragment of the package that is not deserialized or that declares the class
                    val fragment = N2_2.c(components.f, classId.g()).firstOrNull {
                        it !is D7.d_2 || (it.O() as E7.r_2).m().contains(classId.i())
                    } ?: return null
                    components.a(
                        fragment,
                        nameResolver,
                        U0.c_2(classProto.E),
                        y3.e0_2.a(classProto.G),
                        metadataVersion,
                        null
                    )
                } else {
                    val outerClass = deserializer.a(outerClassId, null) as? E7.j_2 ?: return null
                    if (!outerClass.N().m().contains(classId.i())) return null
                    outerClass.l
                }
                E7.j_2(context, classProto, nameResolver, metadataVersion, classData.d)
            }
            2 -> (receiver as D7.d_2).i ?: O.a
            3 -> {
                val supertypes = p1 as G7.f_2
                val typeConstructor = receiver as G7.h_2
                typeConstructor.d()
                var superTypes: Collection<G7.y_2> = supertypes.a
                // With no declared supertypes, the single fallback from c() is used. If that is
                // null too, an empty list is used.
                if (superTypes.isEmpty()) {
                    superTypes = typeConstructor.c()?.let { listOf(it) } ?: emptyList()
                }
                // Only non-List collections are copied.
                val list = superTypes as? List<G7.y_2> ?: superTypes.toList()
                supertypes.b = typeConstructor.k(list)
                Unit
            }
            4 -> (receiver as G7.x_2).d(p1 as H7.f_2).b()
            5 -> {
                val key = p1 as Q_2
                val typeParameter = key.a
                val eraser = receiver as T1.c_2
                val typeAttr = key.b
                val attributes = typeAttr as e7.a_2
                val visited = attributes.g
                // A parameter already on the visited path is not erased again. This stops cycles
                // between mutually bounded parameters.
                if (visited != null && visited.contains(typeParameter.a())) {
                    eraser.l(typeAttr)
                } else {
                    val defaultType = typeParameter.k()
                    val parameters = LinkedHashSet<S_2>()
                    x3.x_2.d(defaultType, defaultType, parameters, visited)
                    // Every parameter reachable from the default type is mapped by its p() key.
                    // Visited ones get b0_2.k; the rest are erased recursively.
                    val substitutionMap = parameters.associateBy({ it.p() }, { parameter ->
                        if (visited != null && visited.contains(parameter)) {
                            b0_2.k(parameter, typeAttr)
                        } else {
                            val nextVisited = attributes.g
                            val erased = eraser.m(
                                parameter,
                                e7.a_2.M0(
                                    attributes,
                                    0,
                                    false,
                                    if (nextVisited != null) nextVisited + typeParameter else setOf(typeParameter),
                                    null,
                                    47
                                )
                            )
                            B4.a_2.f(parameter, typeAttr, eraser, erased)
                        }
                    })
                    val substitutor = Z_2.e(G7.O(substitutionMap, false))
                    val bounds = eraser.t(substitutor, typeParameter.upperBounds, typeAttr)
                    // A non-empty result must hold exactly one bound. Otherwise require throws
                    // IllegalArgumentException.
                    if (!bounds.a.isEmpty()) {
                        require(bounds.size == 1) {
                            "Should only be one computed upper bound if no need to intersect all bounds"
                        }
                        bounds.single()
                    } else {
                        eraser.l(typeAttr)
                    }
                }
            }
            6 -> {
                val text = p1 as E4.e_2?
                AppLog.debug("OcrHelper", "recognize success")
                // A null result throws at text!!. A block with null text becomes an empty string.
                val blocks = Collections.unmodifiableList(text!!.a).map { block ->
                    OcrTextBlock((block.b as String?) ?: "", block.c as Rect)
                }
                (receiver as OcrResultListener).onResult(OcrResult(text.b, blocks))
                Unit
            }
            // Returns the counter value from before the increment.
            7 -> ((receiver as r5.c_2).c as AtomicInteger).getAndIncrement()
            8 -> {
                val entry = p1 as ViewIdEntry
                val viewId = entry.viewId
                // The result is the view id, then "#", then the encoded context description, e.g.
                // "btn" gives "btn#" followed by the encoding.
                viewId + "#" + ViewKeyEncoder.encode(ViewIdContextUtils.describe(entry.context))
            }
            10 -> {
                val callable = p1 as Q6.c_2
                var matches = false
                // Only a callable whose j() is 1 and whose container key is in P6.d_2.j yields
                // true.
                if (callable.j() == 1) {
                    val container = callable.g_3() as Q6.e_2
                    if (P6.d_2.j.containsKey(s7.d_2.g(container))) {
                        matches = true
                    }
                }
                matches
            }
            11 -> {
                val info = p1 as AppInfo
                val state = receiver as AppPickerState
                // Package name and icon are stored before readiness is reported, so the listener
                // sees the new selection.
                state.packageName = info.packageName
                state.icon = info.icon
                state.onReadyChanged.invoke(state.isReady())
                state.refreshViews()
                Unit
            }
            12 -> (p1 as Q6.y_2).f().h((receiver as N6.i_2).u())
            13 -> (receiver as R7.g).j((p1 as Number).toInt())
            14 -> R7.k.Q(receiver as CharSequence, p1 as G6.j_2)
            15 -> {
                val fqName = p1 as p7.c_2
                val module = receiver as T6.C_2
                T6.z_2(module, fqName, module.d)
            }
            16 -> {
                val method = p1 as Method
                // Synthetic methods are always excluded. For enums, values() and valueOf(String)
                // are also excluded.
                if (method.isSynthetic) {
                    false
                } else if ((receiver as W6.n_2).a.isEnum) {
                    // the compiler-generated enum methods are skipped
                    val isEnumMethod = when (method.name) {
                        "values" -> method.parameterTypes.isEmpty()
                        "valueOf" -> Arrays.equals(method.parameterTypes, arrayOf<Class<*>>(String::class.java))
                        else -> false
                    }
                    !isEnumMethod
                } else {
                    true
                }
            }
            18 -> F_2.i.containsKey(y4_2.b(receiver as T6.N_2))
            19 -> {
                val fqName = p1 as p7.c_2
                val values = (receiver as X0.d_2).b as Map<p7.c_2, Any?>
                val matching = LinkedHashMap<p7.c_2, Any?>()
                for ((key, value) in values) {
                    // A key matches when it equals fqName or, for a non-root name, its parent.
                    if (fqName == key || (if (fqName.d()) null else fqName.e()) == key) {
                        matching[key] = value
                    }
                }
                // No match gives null. Otherwise the entry whose w0_2.a result is shortest wins;
                // on ties the earliest inserted entry is kept.
                matching.takeIf { it.isNotEmpty() }
                    ?.entries
                    ?.minByOrNull { w0_2.a(it.key, fqName).b().length }
                    ?.value
            }
            20 -> {
                val info = p1 as AppInfo
                val dialog = receiver as AppSelectDialog
                // The dialog is dismissed before the callback runs. A null callback still
                // dismisses it.
                dialog.dismiss()
                dialog.onAppSelected?.invoke(info)
                Unit
            }
            22 -> {
                val annotation = p1 as W6.d_2
                val context = receiver as c7.c_2
                a7.c_2.b(context.a, annotation, context.c)
            }
            23 -> {
                val typeParameter = p1 as W6.B_2
                val resolver = receiver as Z2.g
                // A type parameter absent from resolver.d gives null.
                val index = (resolver.d as LinkedHashMap<*, *>)[typeParameter] as Int?
                if (index != null) {
                    val parent = resolver.b as J.a_2
                    val child = J.a_2(parent.b as c7.a_2, resolver, parent.d as n6.f_2)
                    val owner = resolver.c as Q6.j_2
                    // The parameter's position is offset by resolver.a.
                    app.types.scope.E_2(S3_2.b(child, owner.annotations), typeParameter, resolver.a + index, owner)
                } else {
                    null
                }
            }
            24 -> {
                val builder = p1 as e8.a_2
                e8.a_2.a(builder, "type", o0_2.b)
                e8.a_2.a(
                    builder,
                    "value",
                    g4_2.b(
                        "kotlinx.serialization.Polymorphic<" + (receiver as c8.d_2).a.g() + ">",
                        e8.c_2.c,
                        emptyArray<e8.f_2>(),
                        e8.i_2.a
                    )
                )
                // The element list is reset to empty after both elements are added.
                builder.b = emptyList()
                Unit
            }
            26 -> {
                val member = p1 as W6.w
                if ((receiver as d7.a_2).b.invoke(member) as Boolean) {
                    val declaringClass = (member.b() as Method).declaringClass
                    // Object methods redeclared in an interface are skipped
                    val isObjectMethod = if (declaringClass.isInterface) {
                        when (member.c().b()) {
                            "toString" -> (member.g() as ArrayList<*>).isEmpty()
                            "hashCode" -> (member.g() as ArrayList<*>).isEmpty()
                            "equals" -> {
                                val type = (o6.t_2.i0(member.g()) as W6.C_2?)?.a
                                val classifierType = type as? W6.p
                                if (classifierType == null) {
                                    false
                                } else {
                                    val classifier = classifierType.b
                                    classifier is W6.n_2 && classifier.c().b() == "java.lang.Object"
                                }
                            }
                            else -> false
                        }
                    } else {
                        false
                    }
                    !isObjectMethod
                } else {
                    false
                }
            }
            27 -> {
                val scope = receiver as d7.i_2
                d7.n_2(scope.k, scope, scope.i, scope.j != null, scope.r)
            }
            28 -> {
                // A receiver that is null or not a Q6.e_2 is skipped. This kind always returns
                // null.
                val descriptor = receiver as? Q6.e_2
                if (descriptor != null) {
                    w7.d_2.f(descriptor)
                }
                null
            }
            else -> {
                // Every kind above 28 lands here. The result is "name: value" for the element at
                // that index; an out-of-range index throws.
                val index = (p1 as Number).toInt()
                val descriptor = receiver as e8.g
                descriptor.f[index] + ": " + descriptor.g[index].a()
            }
        }
    }
}
