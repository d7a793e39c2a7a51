/*
 * Wraps many unrelated zero-argument computations in one function object. Each instance stores an
 * integer selector and two captured values. invoke picks a computation by the selector, casts the
 * captured values to the types that branch expects, and returns the branch's result. The branches
 * cover deserialized-metadata annotation loading, type refinement, reflection signature
 * resolution, built-in and Java class descriptor construction, serialization descriptor building,
 * a vision recognition request on a bitmap, and UI actions for a shortcut pattern screen and an
 * accessibility dialog. invoke keeps no state between calls and reads only the three final fields,
 * so repeated invocations redo the work each time.
 */
package app.coroutine.bridge

import types.RefinableType
import types.TypeArgument
import types.TypeSubstitutor

import reflection.ArgumentTypeProvider
import reflection.ArgumentsInitializer
import reflection.ReflectedType
import reflection.ReflectionError
import reflection.SignatureMapper

import slots.FragmentCallback
import slots.Variable

import ai.calvalia.common.utils.JsonUtils
import ai.calvalia.recorder.ui.shortcut.ShortcutPatternFragment

import android.content.Context
import android.graphics.Bitmap

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

import serialinternal.DescriptorBuilderLambda
import serialinternal.PluginDescriptor

import proto.BatchProto

import logging.Logger as AppLog
import helpers.ClassLookup
import helpers.DescriptorBuilders

import lazies.LazyFactory

/**
 * Function object whose behaviour is selected by [kind]; [receiver] and [argument]
 * are the values captured for that behaviour.
 */
class DispatchingFunction : kotlin.jvm.internal.Lambda<Any?>,
    functions.Producer<Any?> {
    /**
     * Selects the branch of invoke. Values 0 through 22 each have their own branch. Every other
     * value, including the 23 set by the serializer constructor, takes the final branch.
     */
    @JvmField
    val kind: Int
    /**
     * Captured values whose required types depend on kind, for example a Bitmap receiver for kind
     * 1 or a ShortcutPatternFragment receiver for kinds 13 and 14. If a value does not match what
     * the selected branch casts it to, invoke fails with a ClassCastException.
     */
    @JvmField
    val receiver: Any?
    @JvmField
    val argument: Any?

    public constructor(kind: Int, receiver: Any?, argument: Any?) : super(0) {
        // The superclass gets arity 0 because invoke takes no parameters. The three fields are
        // stored as given and never reassigned afterwards.
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * Builds an instance for the object-serializer case. Kind 23 has no branch of its own, so
     * invoke falls through to the final branch. That branch uses the string stored here as the
     * serial name and the serializer as the builder input.
     */
    public constructor(objectSerializer: serialinternal.ObjectSerializerRef) : super(0) {
        this.kind = 23
        this.receiver = "kotlin.Unit"
        this.argument = objectSerializer
    }

    /**
     * Every branch returns from inside the when, so the locals declared first only serve the
     * branches that use them. items is the empty default result for kinds 4 and 6, unit is what
     * the UI branches return, and substitutedReceiver, result and index are working state for
     * kinds 12 and 6.
     */
    override fun invoke(): Any? {
        var items: Iterable<*> = collectionutil.EmptyItems.instance
        val unit = core.UnitValue.instance
        var substitutedReceiver: descriptorimpl.ReceiverParameter? = null
        var result: descriptorimpl.DeclarationBase? = null
        var index = 0
        val receiver = this.receiver
        val argument = this.argument
        when (kind) {
            0 -> {
                // Kind 0 loads a batch of annotations through the scope's deserialization
                // components, passing the batch proto together with the scope's metadata.
                val context = (receiver as DeserializedScope).context
                return context.components.annotationLoader.loadBatch(argument as BatchProto, context.metadata)
            }

            1 -> {
                val maxIds: Set<*> = llm.VisionRecognizer.maxModelIds
                // The identifier is the second component of the container. It selects one of three
                // fixed prompts below, and any other identifier yields a null prompt.
                val llmId = (argument as holders.Container).second as String
                val bitmap = receiver as Bitmap
                val prompt: String? = when (llmId) {
                    "eleme_recognize_order" -> "\n# \u4efb\u52a1\u63cf\u8ff0\n\u8bf7\u4ece\u63d0\u4f9b\u7684\u5916\u5356app\u8ba2\u5355\u9875\u9762\u622a\u56fe\u4e2d\uff0c\u51c6\u786e\u63d0\u53d6\u5e76\u8f93\u51fa\u4ee5\u4e0b\u4fe1\u606f\uff1a\n- \u6536\u8d27\u5730\u5740\uff1a\u7528\u6237\u7684\u6536\u8d27\u8be6\u7ec6\u5730\u5740\u3002\n- \u7528\u6237\u59d3\u540d\uff1a\u4e0b\u8ba2\u5355\u7528\u6237\u7684\u59d3\u540d\u3002\n- \u7528\u6237\u7535\u8bdd\uff1a\u7528\u6237\u7684\u8054\u7cfb\u7535\u8bdd\u3002\n- \u8ba2\u5355\u603b\u4ef7\uff1a\u8ba2\u5355\u7684\u603b\u91d1\u989d\u3002\n- \u83dc\u54c1\u5217\u8868\uff1a\u5305\u542b\u6bcf\u4e2a\u83dc\u54c1\u540d\u79f0\u7684\u5217\u8868\u3002\n\n# \u8f93\u51fa\u683c\u5f0f\n\u8bf7\u5c06\u63d0\u53d6\u7684\u4fe1\u606f\u6309\u7167\u4ee5\u4e0bJSON\u683c\u5f0f\u8f93\u51fa\uff0c\u786e\u4fdd\u952e\u540d\u548c\u7ed3\u6784\u4e0e\u793a\u4f8b\u4e00\u81f4\uff1a\n{\n  \"name\": \"\u7528\u6237\u59d3\u540d\",\n  \"tel\": \"\u7528\u6237\u7535\u8bdd\",\n  \"address\": \"\u6536\u8d27\u5730\u5740\",\n  \"total_price\": \"\u8ba2\u5355\u603b\u4ef7\",\n  \"dishes\": [\n    {\n      \"dish_name\": \"\u83dc\u54c1\u540d\u79f01\"\n    },\n    {\n      \"dish_name\": \"\u83dc\u54c1\u540d\u79f02\"\n    }\n    // \u5982\u6709\u66f4\u591a\u83dc\u54c1\uff0c\u7ee7\u7eed\u6dfb\u52a0\n  ]\n}\n\n# \u8981\u6c42\n1. \u51c6\u786e\u63d0\u53d6\uff1a\u786e\u4fdd\u4ece\u622a\u56fe\u4e2d\u51c6\u786e\u8bc6\u522b\u6240\u6709\u4fe1\u606f\uff0c\u907f\u514d\u9057\u6f0f\u6216\u9519\u8bef\n2. \u683c\u5f0f\u89c4\u8303\uff1a\u8f93\u51fa\u7684JSON\u683c\u5f0f\u5fc5\u987b\u4e25\u683c\u9075\u5faa\u4e0a\u8ff0\u793a\u4f8b\uff0c\u786e\u4fdd\u952e\u540d\u548c\u7ed3\u6784\u4e00\u81f4\n3. \u6570\u636e\u7c7b\u578b\uff1a\u83dc\u54c1\u5217\u8868items\u5e94\u4e3a\u5305\u542b\u83dc\u54c1\u540d\u79f0\u7684\u6570\u7ec4\n4. \u5b57\u7b26\u7f16\u7801\uff1a\u8bf7\u4f7f\u7528UTF-8\u7f16\u7801\uff0c\u652f\u6301\u4e2d\u6587\u5b57\u7b26\n5. \u9690\u79c1\u4fdd\u62a4\uff1a\u53ea\u9700\u63d0\u53d6\u5e76\u8f93\u51fa\u622a\u56fe\u4e2d\u63d0\u4f9b\u7684\u4fe1\u606f\uff0c\u4e0d\u8981\u6dfb\u52a0\u4efb\u4f55\u4e3b\u89c2\u731c\u6d4b\u6216\u865a\u6784\u5185\u5bb9\n\n# \u6ce8\u610f\u4e8b\u9879\n1. \u4fe1\u606f\u533a\u57df\u5212\u5206\uff1a\u622a\u56fe\u4e2d\u4e3b\u8981\u6709\u4e09\u4e2a\u533a\u57df\uff1a\n    - \u7528\u6237\u4fe1\u606f\u533a\u57df\uff1a\u5305\u542b\u6536\u8d27\u5730\u5740\u3001\u7528\u6237\u59d3\u540d\u3001\u7535\u8bdd\u7b49\u4fe1\u606f\u3002\n    - \u8ba2\u5355\u4fe1\u606f\u533a\u57df\uff1a\u5305\u542b\u8ba2\u5355\u603b\u4ef7\u3001\u83dc\u54c1\u5217\u8868\u7b49\u4fe1\u606f\u3002\n    - \u5e95\u90e8\u533a\u57df\uff1a\u5305\u542b\u8ba2\u5355\u64cd\u4f5c\u7b49\u4fe1\u606f\uff08\u53ef\u5ffd\u7565\uff09\u3002\n2. \u6570\u636e\u6821\u9a8c\uff1a\u5728\u8f93\u51fa\u524d\uff0c\u68c0\u67e5\u63d0\u53d6\u7684\u4fe1\u606f\uff0c\u786e\u4fdd\u5176\u5b8c\u6574\u6027\u548c\u6b63\u786e\u6027\u3002\n3. \u9519\u8bef\u5904\u7406\uff1a\u5982\u679c\u67d0\u9879\u4fe1\u606f\u65e0\u6cd5\u4ece\u622a\u56fe\u4e2d\u63d0\u53d6\uff0c\u8bf7\u5728JSON\u4e2d\u5bf9\u5e94\u7684\u952e\u503c\u5bf9\u4e2d\u586b\u5165null\u6216\u7a7a\u5b57\u7b26\u4e32\u3002\n"
                    "eleme_recognize_search_shop" -> "\n# \u4efb\u52a1\u63cf\u8ff0\n\u4ece\u4e00\u5f20\u4ec5\u5305\u542b\u4e00\u4e2a\u5e97\u94fa\u7684\u622a\u56fe\u4e2d\uff0c\u63d0\u53d6\u8be5\u5e97\u94fa\u7684\u4ee5\u4e0b\u4fe1\u606f\uff1a\n- \u5e97\u94fa\u540d\u79f0\n- \u8bc4\u5206\n- \u8ddd\u79bb\n- \u9001\u8fbe\u65f6\u95f4\n\n# \u8981\u6c42\n1. \u4fe1\u606f\u63d0\u53d6\uff1a \u8bc6\u522b\u622a\u56fe\u4e2d\u7684\u6587\u5b57\u4fe1\u606f\uff0c\u786e\u4fdd\u51c6\u786e\u63d0\u53d6\u5e97\u94fa\u540d\u79f0\u3001\u8bc4\u5206\u3001\u8ddd\u79bb\u548c\u9001\u8fbe\u65f6\u95f4\n2. \u6570\u636e\u7ed3\u6784\uff1a \u5c06\u63d0\u53d6\u7684\u4fe1\u606f\u6574\u7406\u6210\u4e00\u4e2a JSON \u5bf9\u8c61\n3. \u8f93\u51fa\u683c\u5f0f\uff1a \u4ee5 JSON \u683c\u5f0f\u8f93\u51fa\u6700\u7ec8\u7684\u6570\u636e\uff0c\u786e\u4fdd JSON \u683c\u5f0f\u6b63\u786e\uff0c\u65e0\u8bed\u6cd5\u9519\u8bef\n4. \u6570\u636e\u5b8c\u6574\u6027\uff1a\n    - \u5982\u679c\u5e97\u94fa\u7684\u67d0\u9879\u4fe1\u606f\u7f3a\u5931\uff0c\u5219\u5728\u7ed3\u679c\u4e2d\u53bb\u6389\u8be5\u5e97\u94fa\u7684\u4fe1\u606f\n    - \u786e\u4fdd\u5e97\u94fa\u7684\u6240\u6709\u53ef\u7528\u4fe1\u606f\u90fd\u88ab\u5b8c\u6574\u63d0\u53d6\n\n# \u793a\u4f8b\u8f93\u51fa\n{\"shop_name\":\"\u7f8e\u5473\u6c49\u5821\",\"grade\":\"4.5\",\"distance\":\"400m\",\"time\":\"30\u5206\u949f\"}\n\n# \u6ce8\u610f\u4e8b\u9879\n- \u51c6\u786e\u6027\uff1a \u786e\u4fdd\u4ece\u622a\u56fe\u4e2d\u63d0\u53d6\u7684\u4fe1\u606f\u51c6\u786e\u65e0\u8bef\n- \u7b80\u6d01\u6027\uff1a \u4ec5\u8f93\u51fa JSON \u6570\u636e\uff0c\u4e0d\u9700\u8981\u6dfb\u52a0\u989d\u5916\u7684\u6587\u5b57\u8bf4\u660e\u6216\u6ce8\u91ca\n\n# \u4efb\u52a1\u76ee\u6807\n\u901a\u8fc7\u5bf9\u622a\u56fe\u7684\u5206\u6790\uff0c\u83b7\u53d6\u6240\u9700\u7684\u5e97\u94fa\u4fe1\u606f\uff0c\u5e76\u4ee5\u7ed3\u6784\u5316\u7684 JSON \u683c\u5f0f\u8f93\u51fa\uff0c\u65b9\u4fbf\u540e\u7eed\u7684\u6570\u636e\u5904\u7406\u548c\u5206\u6790\n"
                    "eleme_recognize_search_dish" -> "\n# \u4efb\u52a1\u63cf\u8ff0\n\u4ece\u4e00\u5f20\u4ec5\u5305\u542b\u4e00\u4e2a\u83dc\u54c1\u7684\u622a\u56fe\u4e2d\uff0c\u63d0\u53d6\u8be5\u83dc\u54c1\u7684\u4ee5\u4e0b\u4fe1\u606f\uff1a\n- \u83dc\u54c1\u540d\u79f0\n- \u4ef7\u683c\n\n# \u8981\u6c42\n1. \u4fe1\u606f\u63d0\u53d6\uff1a \u8bc6\u522b\u622a\u56fe\u4e2d\u7684\u6587\u5b57\u4fe1\u606f\uff0c\u786e\u4fdd\u51c6\u786e\u63d0\u53d6\u83dc\u54c1\u540d\u79f0\u548c\u4ef7\u683c\n2. \u6570\u636e\u7ed3\u6784\uff1a \u5c06\u63d0\u53d6\u7684\u4fe1\u606f\u6574\u7406\u6210\u4e00\u4e2a JSON \u5bf9\u8c61\n3. \u8f93\u51fa\u683c\u5f0f\uff1a \u4ee5 JSON \u683c\u5f0f\u8f93\u51fa\u6700\u7ec8\u7684\u6570\u636e\uff0c\u786e\u4fdd JSON \u683c\u5f0f\u6b63\u786e\uff0c\u65e0\u8bed\u6cd5\u9519\u8bef\n4. \u6570\u636e\u5b8c\u6574\u6027\uff1a\n    - \u5982\u679c\u83dc\u54c1\u7684\u67d0\u9879\u4fe1\u606f\u7f3a\u5931\uff0c\u5219\u5728\u7ed3\u679c\u4e2d\u53bb\u6389\u8be5\u83dc\u54c1\u7684\u4fe1\u606f\n    - \u786e\u4fdd\u83dc\u54c1\u7684\u6240\u6709\u53ef\u7528\u4fe1\u606f\u90fd\u88ab\u5b8c\u6574\u63d0\u53d6\n\n# \u793a\u4f8b\u8f93\u51fa\n{\"dish_name\":\"\u7f8e\u5473\u6c49\u5821\",\"price\":\"32\"}\n\n# \u6ce8\u610f\u4e8b\u9879\n- \u51c6\u786e\u6027\uff1a \u786e\u4fdd\u4ece\u622a\u56fe\u4e2d\u63d0\u53d6\u7684\u4fe1\u606f\u51c6\u786e\u65e0\u8bef\n- \u7b80\u6d01\u6027\uff1a \u4ec5\u8f93\u51fa JSON \u6570\u636e\uff0c\u4e0d\u9700\u8981\u6dfb\u52a0\u989d\u5916\u7684\u6587\u5b57\u8bf4\u660e\u6216\u6ce8\u91ca\n\n# \u4efb\u52a1\u76ee\u6807\n\u901a\u8fc7\u5bf9\u622a\u56fe\u7684\u5206\u6790\uff0c\u83b7\u53d6\u6240\u9700\u7684\u83dc\u54c1\u4fe1\u606f\uff0c\u5e76\u4ee5\u7ed3\u6784\u5316\u7684 JSON \u683c\u5f0f\u8f93\u51fa\uff0c\u65b9\u4fbf\u540e\u7eed\u7684\u6570\u636e\u5904\u7406\u548c\u5206\u6790\n"
                    else -> null
                }
                // An unknown identifier is only logged. No recognition request is made, and the
                // branch still returns null.
                if (prompt == null) {
                    AppLog.warn("LLM", "unknown llm id: ".plus(llmId))
                } else {
                    // Identifiers contained in the model-id set are sent with the first model
                    // name, and all other known identifiers with the second.
                    val model = if (llm.VisionRecognizer.maxModelIds.contains(llmId)) "qwen-vl-max-latest" else "qwen-vl-plus-latest"
                    try {
                        // The value returned by recognize is not kept, and any Exception is logged
                        // instead of rethrown. As a result this branch returns null whether
                        // recognition succeeds or fails.
                        llm.VisionRecognizer.recognize(bitmap, prompt, model)
                    } catch (e: Exception) {
                        AppLog.error("LLM", "fail to recognize shop", e)
                    }
                }
                return null
            }

            2 -> {
                // Kind 2 loads the annotations for one entry proto of a deserialized class, using
                // that class's proto container, and copies them into a list.
                val deserializedClass = receiver as deserialized.DeserializedClass
                val loader = deserializedClass.context.components.annotationLoader
                val entry = argument as proto.EntryProto
                return collectionutil.CollectionFunctions.toList(loader.loadAnnotations(deserializedClass.protoContainer, entry))
            }

            3 -> {
                // Kind 3 calls the deferred type's computation on every invocation and hands the
                // resulting type model to the captured refiner.
                val model = (argument as types.DeferredType).computation.invoke() as typesystem.TypeModel
                return (receiver as refinement.TypeRefiner).refineType(model)
            }

            4 -> {
                // Kind 4 reads the holder's supertypes value. When that value is null, items stays
                // the empty default, so the result is an empty list.
                val value = (receiver as refinement.SupertypeHolder).supertypes.value as List<*>?
                if (value != null) {
                    items = value
                }
                // The size only presizes the list, falling back to 10. The returned list always
                // has exactly one entry per supertype.
                val size = collectionutil.CollectionSizes.sizeOrDefault(items, 10)
                val list = ArrayList<Any?>(size)
                for (supertype in items as Iterable<RefinableType>) {
                    // Each supertype is refined with the refiner passed as the argument, and the
                    // input order is kept.
                    list.add(supertype.refine(argument as refinement.TypeRefiner))
                }
                return list
            }

            5 -> {
                // Kind 5 resolves the one function in the container whose JVM signature string
                // equals the stored signature.
                val function = receiver as reflection.ReflectedFunction
                val container = function.container
                val name = argument as String
                val signature = function.signature
                // The name <init> selects the container's constructors. Any other name looks up
                // member functions by that identifier.
                val candidates = (if (name == "<init>") collectionutil.CollectionFunctions.toList(container.constructorDescriptors() as Iterable<*>) else container.functionsByName(
                    names.Identifier.of(
                        name
                    )
                )) as Iterable<*>
                val matches = ArrayList<Any?>()
                for (candidate in candidates) {
                    val current = candidate
                    val match = current
                    // A candidate matches only when its mapped signature, rendered as a string, is
                    // exactly equal to the stored signature.
                    if (SignatureMapper.mapSignature(current as descriptors.CallableFunction).asString() == signature) {
                        matches.add(match)
                    }
                }
                // Zero matches and several matches are both errors. The message names the
                // function, its signature and the container. It then lists the rendered candidates
                // one per line, or says no members were found when that text is empty.
                if (matches.size != 1) {
                    val rendered = collectionutil.CollectionFunctions.joinToString(candidates, "\n", null, null, reflection.FunctionRendering.asText, 30)
                    val message =
                        StringBuilder("Function '").append(name).append("' (JVM signature: ").append(signature).append(") not resolved in ")
                            .append(container).append(':')
                            .append(if (rendered.length == 0) " no members found" else "\n".plus(rendered))
                            .toString()
                    throw ReflectionError(message)
                }
                // At this point exactly one match remains, so single returns it as the resolved
                // function.
                return collectionutil.CollectionFunctions.single(matches) as descriptors.CallableFunction
            }

            6 -> {
                // Kind 6 turns the Kotlin type arguments of a reflected type into reflection type
                // projections, one per argument, in order.
                val reflectedType = receiver as ReflectedType
                val arguments = reflectedType.type.argumentList()
                // A type with no arguments returns the empty default collection without creating
                // the lazy argument list.
                if (!arguments.isEmpty()) {
                    // The lazy list is created once per invocation in publication mode. Every
                    // provider built in the loop below shares it.
                    val lazyArguments = LazyFactory.create(core.LazyMode.PUBLICATION, ArgumentsInitializer(reflectedType, 0))
                    val size = collectionutil.CollectionSizes.sizeOrDefault(arguments, 10)
                    val projections = ArrayList<Any?>(size)
                    for (element in arguments) {
                        val next = index + 1
                        // index counts argument positions. A negative value means the Int counter
                        // overflowed, and that case is reported through throwIndexOverflow.
                        if (index < 0) {
                            collectionutil.ListFunctions.throwIndexOverflow()
                            throw NullPointerException()
                        }
                        val typeArgument = element as TypeArgument
                        val projection: typesreflect.TypeProjection
                        // A star projection carries no type, so it maps to the shared star
                        // projection.
                        if (typeArgument.isStarProjection()) {
                            projection = typesreflect.TypeProjection.star
                        } else {
                            val typeCompanion = ReflectedType.companionInstance
                            val argumentType = typeArgument.type()
                            // A provider is attached only when argument is non-null. It records
                            // this type, the current position and the shared lazy list. With a
                            // null argument the nested ReflectedType has no provider.
                            val provider = if (argument == null) null else ArgumentTypeProvider(reflectedType, index, lazyArguments)
                            val argumentReflected = ReflectedType(argumentType, provider)
                            // The ordinal of the projection kind picks the variance: 0 gives
                            // INVARIANT, 1 gives IN, and 2 gives OUT. Any other ordinal throws, so
                            // an argument whose kind has ordinal 2 becomes an OUT projection.
                            val variance = enums.EnumOrdinals.ordinalOf(typeArgument.projectionKind())
                            projection = when (variance) {
                                0 -> typesreflect.TypeProjection(typesreflect.Variance.INVARIANT, argumentReflected)
                                1 -> typesreflect.TypeProjection(typesreflect.Variance.IN, argumentReflected)
                                2 -> typesreflect.TypeProjection(typesreflect.Variance.OUT, argumentReflected)
                                else -> throw errors.UnexpectedCaseError(0)
                            }
                        }
                        projections.add(projection)
                        index = next
                    }
                    items = projections
                }
                return items
            }

            7 -> {
                // Kind 7 renders an annotation-style string: '@', the class's canonical name, then
                // the map entries formatted by the entry formatter, joined by ", " and wrapped in
                // parentheses. An empty map therefore gives "@" plus the name plus "()".
                val builder = StringBuilder()
                builder.append('@')
                builder.append((receiver as Class<*>).canonicalName)
                collectionutil.CollectionFunctions.joinTo(
                    (argument as Map<*, *>).entries as Iterable<*>,
                    builder,
                    ", ",
                    "(",
                    ")",
                    formatting.EntryFormatter.instance,
                    48
                )
                val text = builder.toString()
                return text
            }

            8 -> {
                // Kind 8 builds a mutable class descriptor. It sits in the container computed from
                // the module, uses the fixed built-in class name, and has a single supertype: the
                // base type of the module's built-ins.
                val classes = receiver as builtins.BuiltInClasses
                val computeContainer = classes.containerComputer
                val module = classes.module
                val container = computeContainer.invoke(module) as descriptors.Declaration
                val className = builtins.BuiltInClasses.className
                val supertypes = collectionutil.ListFunctions.listOf(module.builtIns().baseType())
                val storageManager = argument as storage.Storage
                val classDescriptor = descriptorimpl.MutableClass(container, className, 4, 2, supertypes, storageManager)
                val scopeCompanion = builtins.CloneableScope.companionInstance
                val manager = argument as storage.Storage
                // Setup has to come after construction, because the scope it attaches is created
                // from the descriptor itself. The same storage argument backs both the descriptor
                // and the scope.
                classDescriptor.setup(builtins.CloneableScope(manager, classDescriptor), collectionutil.EmptyItemSet.instance, null)
                return classDescriptor
            }

            9 -> {
                val customizerCompanion = builtins.BuiltInsCustomizer.companionInstance
                // Kind 9 creates a built-ins customizer. It receives the JVM built-ins module, the
                // locked storage, and a deferred call over the same built-ins object as its
                // settings provider.
                val jvmBuiltIns = receiver as builtins.JvmBuiltInsRef
                val builtInsModule = jvmBuiltIns.builtInsModule()
                val settingsProvider = lambdas.DeferredCall(jvmBuiltIns, 20)
                val lockedStorage = argument as storage.LockedStorage
                return builtins.BuiltInsCustomizer(builtInsModule, lockedStorage, settingsProvider)
            }

            10 -> {
                val customizer = receiver as builtins.BuiltInsCustomizer
                // Kind 10 finds the fixed class id in the settings' module, passing a
                // NotFoundClasses instance built from the storage and that same module, and
                // returns the found class's default type.
                val module = customizer.settings().module
                val classId = builtins.BuiltInClasses.classId
                val ownerModule = customizer.settings().module
                val storageManager = argument as storage.Storage
                return ClassLookup.findClass(module, classId, finders.NotFoundClasses(storageManager, ownerModule)).defaultType()
            }

            11 -> {
                // Kind 11 builds a new lazy Java class. It gets a fresh components object
                // assembled from the values of the existing one, and a new context tuple around
                // it.
                val lazyClass = receiver as lazyjava.LazyJavaClass
                val classCompanion = lazyjava.LazyJavaClass.companionInstance
                val context = lazyClass.context
                val components = context.first as javacontext.JavaComponents
                val refinerProvider = components.refinerProvider
                val qualifiersSettings = components.qualifiersSettings
                val storageManager = components.storageManager
                val classFinder = components.classFinder
                val binaryFinder = components.binaryFinder
                val descriptorResolver = components.descriptorResolver
                val signatureSource = components.signatureSource
                val settings = components.settings
                val signatureTarget = components.signatureTarget
                val tracker = components.tracker
                val samSupport = components.samSupport
                val firstCache = components.firstCache
                val firstResolver = components.firstResolver
                val sourceFactory = components.sourceFactory
                val elementFactory = components.elementFactory
                val module = components.module
                val reflectionTypes = components.reflectionTypes
                val qualifierComputation = components.qualifierComputation
                val secondCache = components.secondCache
                val typeEnhancement = components.typeEnhancement
                val javaSettings = components.javaSettings
                val secondResolver = components.secondResolver
                val copiedComponents = javacontext.JavaComponents(
                    storageManager, classFinder, binaryFinder, descriptorResolver, signatureSource, settings,
                    signatureTarget, tracker, samSupport, firstCache, firstResolver, sourceFactory, elementFactory,
                    module, reflectionTypes, qualifierComputation, secondCache, typeEnhancement, javaSettings,
                    refinerProvider, qualifiersSettings, secondResolver
                )
                // The second and third parts of the original context are reused unchanged. Only
                // the components object in the new tuple is freshly built.
                val typeParameterResolver = context.second as javacontext.TypeParameterResolver
                val delegate = context.third as core.LazyValue<*>
                val copiedContext = containers.Tuple(copiedComponents, typeParameterResolver, delegate)
                val containingDeclaration = lazyClass.containingDeclaration()
                val classElement = lazyClass.classElement
                val outerClass = argument as descriptors.ClassDeclaration
                // The new class keeps the original containing declaration and class element, but
                // takes the argument as its outer class.
                return lazyjava.LazyJavaClass(copiedContext, containingDeclaration, classElement, outerClass)
            }

            12 -> {
                // Kind 12 copies an underlying constructor into a new alias constructor. It
                // substitutes the receivers through the alias's expanded type.
                val aliasConstructor = receiver as descriptorimpl.AliasConstructor
                val storageManager = aliasConstructor.storageManager
                val underlying = argument as descriptorimpl.ConstructorRef
                val original = underlying
                val annotations = underlying.getAnnotations()
                val underlyingFunction = underlying as descriptorimpl.FunctionImpl
                val constructorKind = underlyingFunction.kind()
                val typeAlias = aliasConstructor.typeAlias
                val source = typeAlias.source
                val aliasForCopy = aliasConstructor.typeAlias
                val copy: descriptorimpl.FunctionImpl = descriptorimpl.AliasConstructor(storageManager, aliasForCopy, original, aliasConstructor, annotations, constructorKind, source)
                // A substitutor exists only when the type alias resolves to a class descriptor.
                // Without one, result is never assigned and the branch returns null.
                val substitutor: TypeSubstitutor? = if (typeAlias.getClassDescriptor() == null) null else TypeSubstitutor.create(typeAlias.getExpandedType())
                if (substitutor != null) {
                    val receiverParameter = underlyingFunction.extensionReceiver
                    if (receiverParameter != null) {
                        // The extension receiver is substituted first. result briefly holds that
                        // substituted receiver, but the copy below overwrites it. So whenever a
                        // substitutor exists, the branch returns the initialized copy.
                        substitutedReceiver = receiverParameter.substitute(substitutor)
                        result = substitutedReceiver
                    }
                    val contextReceivers = underlyingFunction.contextReceivers()
                    val size = collectionutil.CollectionSizes.sizeOrDefault(contextReceivers, 10)
                    val substitutedReceivers = ArrayList<Any?>(size)
                    // Context receivers are substituted one by one, in their original order.
                    for (contextReceiver in contextReceivers as Iterable<descriptorimpl.ReceiverParameter>) {
                        substitutedReceivers.add(contextReceiver.substitute(substitutor))
                    }
                    val typeParameters = typeAlias.typeParameters()
                    val ownTypeParameters = aliasConstructor.typeParameterList()
                    val returnType = aliasConstructor.returnType!!
                    // The copy takes the alias's type parameters and visibility along with the
                    // alias constructor's own return type. That return type must be non-null here,
                    // or the !! throws.
                    copy.initialize(
                        null,
                        substitutedReceiver,
                        substitutedReceivers,
                        typeParameters,
                        ownTypeParameters,
                        returnType,
                        1,
                        typeAlias.visibility
                    )
                    result = copy
                }
                return result
            }

            13 -> {
                // Get the current text pattern from the input field
                val fragment = receiver as ShortcutPatternFragment

                // binding must be non-null here, or the !! throws. Its third component is the
                // pattern input field.
                val editText = fragment.binding!!.third as AppCompatEditText
                val text = editText.text

                // Append the variable name inside angle brackets
                val newText = "${text}<${(argument as Variable).name()}>"

                // Store the rebuilt trigger pattern as JSON in the shortcut
                fragment.shortcut = fragment.shortcut.copy(
                    triggerPattern = JsonUtils.toJson(
                        patterns.PatternFactory.fromText(newText)
                    )
                )
                // The refresh calls come after the shortcut has been replaced with the copy
                // carrying the new pattern. Moving them earlier would run them before the appended
                // variable is stored.
                fragment.showPattern()
                fragment.updateViews()
                return unit
            }

            14 -> {
                // Let the user pick a variable to insert
                val fragment = receiver as ShortcutPatternFragment
                // Kind 14 shows a popup listing the given variable names. Its listener is a
                // FragmentCallback bound to this fragment with selector 0.
                val popupMenu = slots.VariablePopup(fragment.requireContext(), (argument as ArrayList<String>))
                popupMenu.listener = FragmentCallback(fragment, 0)
                popupMenu.show()
                return unit
            }

            15 -> {
                // Kind 15 looks up a built-in class by fully qualified name in the module of the
                // Java components, and returns that class's default type.
                return ((receiver as containers.Tuple).first as javacontext.JavaComponents)
                    .module.builtIns().builtInClassByFqName((argument as javaloading.FqNameHolder).fqName).defaultType()
            }

            16 -> {
                receiver as accessibility.AccessibilityGuide
                val context = argument as Context
                // Kind 16 builds and shows a fixed explanatory dialog on the given Context. The
                // positive action is given that context, while the negative action gets only a
                // selector.
                AlertDialog.Builder(context)
                    .setTitle("开启无障碍说明")
                    .setMessage("请点击 去开启 - 已下载应用 - 语音快捷指令 - 开启 进行授权\n无障碍权限将被应用于：获取屏幕内容和截图、自动点击、手势控制、全局显示悬浮窗等功能，以简化操作、提升体验\n其中：\n获取屏幕内容和截图，用于识别屏幕内容，以判断需要帮助您执行的操作\n自动点击，用于执行需要的操作（点击屏幕目标元素）\n手势控制，用于模拟滑动屏幕手势、或模拟点击操作\n全局显示悬浮窗，用于提供快捷操作入口\n本应用仅使用无障碍权限执行在首页启用的授权操作。不会收集、存储或共享您的任何个人或敏感数据。所有数据处理均在本地进行，也不会将您的个人数据用于广告、营销或其他商业用途。您可以随时前往系统设置→无障碍 关闭本应用的无障碍权限")
                    .setPositiveButton("去开启", clicks.ContextAction(context, 1))
                    .setNegativeButton("取消", clicks.SimpleAction(1))
                    .show()
                return unit
            }

            17 -> {
                // Kind 17 combines the lazily held default qualifiers, from the fourth part of the
                // context tuple, with the annotations of the given declaration.
                val annotations = (argument as descriptors.AnnotatedDeclaration).getAnnotations()
                val context = receiver as containers.Tuple
                return (context.first as javacontext.JavaComponents).qualifierComputation.withAnnotations((context.fourth as core.LazyValue<*>).value as typequalifiers.DefaultQualifiers, annotations)
            }

            18 -> {
                val context = receiver as containers.Tuple
                val additional = argument as annotations.AnnotationList
                // Kind 18 does the same as kind 17, but takes an annotation list directly as the
                // argument instead of reading it from a declaration.
                return (context.first as javacontext.JavaComponents).qualifierComputation.withAnnotations((context.fourth as core.LazyValue<*>).value as typequalifiers.DefaultQualifiers, additional)
            }

            19 -> {
                val scopeCompanion = lazyjava.JavaPackageScope.companionInstance
                // Kind 19 creates a package scope for the given Java package element, using the
                // context of the receiver.
                val context = (receiver as javacontext.ContextOwner).context
                val packageElement = argument as javamodel.JavaPackageElement
                return lazyjava.JavaPackageScope(context, packageElement)
            }

            20 -> {
                // Kind 20 returns null for every input. Its casts still require a tuple whose
                // first part is Java components, and a package fragment argument; other types fail
                // with ClassCastException.
                val classFinder = ((receiver as containers.Tuple).first as javacontext.JavaComponents).classFinder
                val packageFqName = ((argument as lazyjava.JavaPackageFragment).packageElement).fqName
                return null
            }

            21 -> {
                // Kind 21 applies the mapper stored first in the container to the class reference,
                // and wraps the resulting serializer.
                val serializer = ((receiver as holders.Container).first as functions.Mapper<Any?, Any?>).invoke(argument as typesreflect.ClassRef<*>) as serializers.Serializer<*>
                return serialinternal.SerializerWrapper(serializer)
            }

            22 -> {
                // Kind 22 builds an enum descriptor with one element per constant, using the
                // constant names as element names.
                val enumSerializer = receiver as serialinternal.EnumSerializerRef
                val values = enumSerializer.values
                val count = values.size
                val serialName = argument as String
                val descriptor: PluginDescriptor = serialinternal.EnumDescriptor(serialName, count)
                // Register every constant as an element; the index map is built once the last one is added
                for (value in values) {
                    val elementName = value.name
                    // Each constant's position is the previous addedCount plus one. If the counter
                    // starts at -1, three constants A, B and C get positions 0, 1 and 2, and
                    // reaching 2 equals elementsCount - 1, which triggers the index map.
                    val position = descriptor.addedCount + 1
                    descriptor.addedCount = position
                    val elementNames = descriptor.names
                    elementNames[position] = elementName
                    descriptor.optionalFlags[position] = false
                    descriptor.propertiesAnnotations[position] = null
                    if (position == descriptor.elementsCount - 1) {
                        val indices = HashMap<String, Int>()
                        val total = elementNames.size
                        // Every slot of names is indexed by its position, so the example gives
                        // {A=0, B=1, C=2}. A duplicate name keeps its later position, because put
                        // overwrites.
                        for (nameIndex in 0 until total) {
                            indices.put(elementNames[nameIndex], nameIndex)
                        }
                        descriptor.indices = indices
                    }
                }
                return descriptor
            }

            else -> {
                // The final branch builds an object-kind descriptor. It has the receiver string as
                // serial name, no type parameters, and a builder lambda bound to the object
                // serializer.
                val objectKind = descriptorkinds.KindRef.objectKind
                val typeParameters = arrayOf<descriptorkinds.SerialDescriptorRef>()
                val objectSerializer = argument as serialinternal.ObjectSerializerRef
                return DescriptorBuilders.build(receiver as String, objectKind, typeParameters, DescriptorBuilderLambda(objectSerializer, 0))
            }
        }
    }
}
