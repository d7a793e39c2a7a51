package app.action

import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.service.RecorderService
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.capture.ScreenshotRequest
import app.vision.AccessibilityTree
import app.web.StateWebViewClient
import kotlin.jvm.internal.Lambda
import logging.Logger
import x3.T3_2
import x3.c4_2
import x3.i3_2
import x3.j3_2

/**
 * One Function1 that branches on kind. first and second hold the captured values each branch casts
 * back, so pairing a kind with the wrong values fails with ClassCastException.
 */
class CommandLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override operator fun invoke(value: Any?): Any? {
        when (kind) {
            // kind 0 handles the result of one RetryExecutor attempt. first is the executor and
            // second is the ActionStep that is told when retrying ends.
            0 -> {
                val result = value as CommandResult

                val receiver = first as RetryExecutor
                // A success goes straight to onComplete and leaves lastResult and retryCount
                // untouched.
                if (result.success) {
                    receiver.onComplete.onResult(result)
                } else {
                    val executor = receiver
                    // finishRetry reports this value once the time budget is spent, so it always
                    // holds the most recent failure.
                    executor.lastResult = result
                    val elapsedMs = System.currentTimeMillis() - executor.startTimeMillis
                    val currentRetry = executor.retryCount
                    val cmd = executor.command
                    Logger.info(
                        "AbstractActionCommand",
                        "llm RetryExecutor callback: retryCount=$currentRetry, elapsed=$elapsedMs, action=${cmd.action}"
                    )
                    val r0 = executor

                    val result1: Long
                    // Code 6 earns extra time because half the timeout is taken off the elapsed
                    // time. With timeoutMillis 10000 and 12000 ms elapsed, 7000 is compared, so
                    // one more attempt runs.
                    if (result.code == 6) {
                        val value4 = r0.timeoutMillis
                        Logger.info("AbstractActionCommand", "llm RetryExecutor: add more time for retry")
                        result1 = elapsedMs - (value4 / 2L)
                    } else {
                        result1 = elapsedMs
                    }
                    val value1 = second as ActionStep
                    val receiver1 = receiver.onComplete
                    // The timeout is checked before cancellation, so a canceled command that is
                    // past its budget ends through finishRetry and is not reported as canceled.
                    if (result1 >= r0.timeoutMillis) {
                        cmd.finishRetry(
                            receiver1,
                            value1,
                            r0.lastResult
                        )
                    } else if (cmd.canceled) {
                        // Cancellation is reported with code 2 to both onComplete and the step.
                        val result2 = CommandResultFactory.failure(2, "canceled")
                        receiver1.onResult(result2)
                        value1.invoke(result2)
                    } else {
                        // The count rises before the next attempt is launched, so the log in
                        // RetryExecutor.execute shows the new count.
                        executor.retryCount = executor.retryCount + 1
                        val instance = ExecutionService.instance

                        // Without a running ExecutionService instance, no retry is launched and no
                        // callback fires for this failure.
                        instance?.serviceScope?.let {
                            T7.G_2.w(
                                it,
                                null,
                                null,
                                RetryAction(executor, value1, null),
                                3
                            )
                        }
                    }
                }

                return Unit
            }

            // kind 1 handles waiting for the home page. first is the callback and second is the
            // intent that goes into the failure text.
            1 -> {
                val isReady = value as Boolean

                val receiver2 = first as ResultCallback
                if (isReady) {
                    receiver2.onResult(CommandResultFactory.successEmpty(CommandResult))
                } else {
                    val info = second as Intent

                    val errMsg2 = "fail to wait page: $info"
                    Logger.info("OpenHomeCommand", errMsg2)

                    receiver2.onResult(CommandResultFactory.failure(1, errMsg2))
                }
                return Unit
            }

            // kind 2 handles waiting for the app to return. second supplies the package name for
            // the failure text.
            2 -> {
                val isReady = value as Boolean

                val callback = first as ResultCallback
                if (isReady) {
                    callback.onResult(
                        CommandResultFactory.successEmpty(CommandResult)
                    )
                } else {
                    val continuation = second as ExecuteContinuation
                    val message = "fail to wait app return: ${continuation.packageName}"
                    Logger.info("ReturnCommand", message)
                    callback.onResult(
                        CommandResultFactory.failure(
                            1,
                            message
                        )
                    )
                }
                return Unit
            }

            3 -> {
                val name = value as p7.f_2

                val entries = first as T1.c_2
                val entry = (entries.b as LinkedHashMap<*, *>)[name] as k7.t_2?

                val result = entry?.let {
                    val owner = second as E7.j_2
                    T6.t_2.N(
                        owner.l.a.a,
                        owner,
                        name,
                        entries.d as F7.i_2,
                        E7.a_2(owner.l.a.a, C7.A_2(2, owner, it)),
                        Q6.O.a
                    )
                }
                return result
            }

            // kind 4: every path ends with one complete() call, after either fail or onCaptured.
            4 -> {
                val bitmap = value as Bitmap?
                val request = first as ScreenshotRequest
                if (bitmap == null) {
                    request.fail("fail to take screenshot, bitmap is null")
                    request.complete()
                } else {
                    val rootNode: AccessibilityNodeInfo? =
                        (second as ExecutionService).rootInActiveWindow
                    // A bitmap alone is not delivered, because onCaptured needs the window tree
                    // built from this root as well.
                    if (rootNode == null) {
                        request.fail("fail to take screenshot, rootNode is null")
                        request.complete()
                    } else {
                        val element: AccessibilityElement =
                            AccessibilityTree.fromNode(rootNode, null, null, false)
                        request.listener.onCaptured(element, bitmap)
                        request.complete()
                    }
                }
                return Unit
            }

            // A false value goes straight to the function in second. A true value reuses an
            // existing projection when there is one.
            5 -> {
                if (value as Boolean) {
                    val rec = first as ShortcutDetailActivity
                    if (rec.mediaProjection != null) {
                        rec.screenCaptureCallback?.invoke(true)
                    } else {
                        // The recorder service is started before the capture prompt is launched.
                        rec.startForegroundService(Intent(rec, RecorderService::class.java))
                        val intent = rec.mediaProjectionManager?.createScreenCaptureIntent()
                        // Without a MediaProjectionManager, the capture callback gets false.
                        if (intent == null) {
                            rec.screenCaptureCallback?.invoke(false)
                        } else {
                            rec.screenshotActivityResultLauncher.launch(intent)
                        }
                    }
                } else {
                    (second as Function1<Any?, Any?>).invoke(false)
                }
                return Unit
            }

            6 -> {
                val name = value as p7.f_2
                val property: T6.p = first as T6.N_2

                // A name equal to the property's own name gives a list of just that property. Any
                // other name gives the scope's two lookups combined.
                val listTyped = if (property.getName() == name) {
                    o6.u_2.g(property)
                } else {
                    val scope = second as d7.n_2
                    o6.t_2.d0(d7.n_2.v(scope, name), d7.n_2.w(scope, name))
                }
                return listTyped
            }

            // kind 7 tries three sources in order: the names in scope.r, then the names in
            // scope.s, then the map in scope.t. It returns null when none yields a class.
            7 -> {
                val name = value as p7.f_2

                val scope = first as d7.n_2
                val isNestedClass = (scope.r.invoke() as Set<*>).contains(name)
                val context = second as J.a_2
                val owner = scope.n

                if (isNestedClass) {
                    val classFinder = (context.b as c7.a_2).b
                    val classId = w7.d_2.f(owner)!!.d(name)

                    val packageFqName = classId.g()
                    // Nesting dots become '$' as binary class names require. For example, package
                    // a.b with Outer.Inner gives "a.b.Outer$Inner".
                    val relativeName = R7.r_2.j(classId.h().b(), '.', '$')
                    // A root package gives only the relative name, with no leading dot.
                    val className = if (!packageFqName.d()) {
                        packageFqName.b() + "." + relativeName
                    } else {
                        relativeName
                    }

                    val loadedClass = i3_2.a(classFinder.a as ClassLoader, className)
                    val javaClass = if (loadedClass != null) W6.n_2(loadedClass) else null
                    if (javaClass != null) {
                        return d7.i_2(context, owner, javaClass, null)
                    }
                } else if ((scope.s.invoke() as Set<*>).contains(name)) {
                    val builder = o6.u_2.e()
                    ((context.b as c7.a_2).x as x7.a_2).c(context, owner, name, builder)
                    val list = o6.u_2.d(builder)
                    val count = list.size
                    // No generated class falls through to null. Two or more is an error.
                    if (count != 0) {
                        if (count != 1) {
                            throw IllegalStateException("Multiple classes with same name are generated: $list")
                        }
                        return o6.t_2.g0(list) as Q6.e_2
                    }
                } else {
                    val javaClass = (scope.t.invoke() as Map<*, *>)[name] as W6.t_2?
                    if (javaClass != null) {
                        val storageManager = (context.b as c7.a_2).a
                        val compute = d7.m_2(scope, 2)
                        val lazyValue = F7.i_2(storageManager as F7.m_2, compute)
                        val components = context.b as c7.a_2
                        val annotations = T3_2.a(context, javaClass)
                        val source = components.j.b(javaClass)
                        return T6.t_2.N(components.a, scope.n, name, lazyValue, annotations, source)
                    }
                }
                return null
            }

            // kind 8: request.b, when present, is used directly. Otherwise the class is looked up
            // by the id built from the fragment name and request.a.
            8 -> {
                val request = value as d7.q_2
                val scope = first as d7.u_2

                val classId = p7.b_2(scope.o.f, request.a)
                val context = second as J.a_2
                val ownerContext = scope.b
                var javaClass = request.b

                val kotlinClass: X0.c_2?
                if (javaClass != null) {
                    val finder = (context.b as c7.a_2).c
                    (ownerContext.b as c7.a_2).d.c().c
                    val metadataVersion = o7.f_2.g
                    val loadedClass = i3_2.a(finder.b as ClassLoader, javaClass.c().b())
                    kotlinClass = if (loadedClass != null) {
                        val reflectClass = j3_2.a(loadedClass)
                        if (reflectClass != null) X0.c_2(reflectClass) else null
                    } else {
                        null
                    }
                } else {
                    val finder = (context.b as c7.a_2).c
                    (ownerContext.b as c7.a_2).d.c().c
                    kotlinClass = finder.Q0(classId, o7.f_2.g)
                }

                val binaryClass = if (kotlinClass != null) kotlinClass.a as V6.b_2? else null
                val binaryClassId = if (binaryClass != null) W6.c_2.a(binaryClass.a) else null

                if (binaryClassId == null || binaryClassId.b.e().d() && !binaryClassId.c) {
                    var lookupResult: c4_2 = d7.s_2.a
                    if (binaryClass != null) {
                        if (binaryClass.b.c == j7.a_2.CLASS) {
                            val resolver = (ownerContext.b as c7.a_2).d
                            val classData = resolver.f(binaryClass)
                            val descriptor = if (classData == null) {
                                null
                            } else {
                                val components = resolver.c()
                                val resolvedId = W6.c_2.a(binaryClass.a)
                                components.t.a(resolvedId, classData)
                            }
                            if (descriptor != null) {
                                lookupResult = d7.r_2(descriptor)
                            }
                        } else {
                            lookupResult = d7.t_2.a
                        }
                    }

                    // d7.r_2 returns its descriptor. d7.t_2 ends with null. d7.s_2 falls back to
                    // loading the class by its binary name.
                    when (lookupResult) {
                        is d7.r_2 -> return lookupResult.a
                        is d7.t_2 -> {}
                        is d7.s_2 -> {
                            if (javaClass == null) {
                                val classFinder = (context.b as c7.a_2).b
                                val packageFqName = classId.g()
                                val relativeName = R7.r_2.j(classId.h().b(), '.', '$')
                                val className = if (!packageFqName.d()) {
                                    packageFqName.b() + "." + relativeName
                                } else {
                                    relativeName
                                }
                                val loadedClass = i3_2.a(classFinder.a as ClassLoader, className)
                                javaClass = if (loadedClass != null) W6.n_2(loadedClass) else null
                            }
                            val fqName = javaClass?.c()
                            // Only a class whose parent name equals this package fragment's name
                            // is returned, and all others give null.
                            if (javaClass != null && fqName != null && !fqName.d()) {
                                val parentFqName = fqName.e()
                                val packageFragment = scope.o
                                if (parentFqName == packageFragment.f) {
                                    return d7.i_2(context, packageFragment, javaClass, null)
                                }
                            }
                        }
                    }
                }
                return null
            }

            // kind 9 builds a WebView for the URL in first. Page state goes to the MutableState in
            // second.
            9 -> {
                val context = value as Context

                val webView = WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    settings.userAgentString =
                        "Mozilla/5.0 (Linux; Android 13; Pixel 7 Pro) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.5481.77 Mobile Safari/537.36"

                    // This setting is static, so it applies to every WebView in the process. It is
                    // on only when the app is built debuggable.
                    WebView.setWebContentsDebuggingEnabled(
                        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    )
                    webViewClient =
                        StateWebViewClient(second as MutableState<String>)
                }

                // 设置WebView显示的页面，这里使用传入的URL
                webView.loadUrl(first as String)
                return webView
            }

            // kind 10: an entry at index in qualifiers wins. Next comes defaults[index] within the
            // bound checked below, and otherwise h7.d_2.e.
            10 -> {
                val index = (value as Number).toInt()

                val qualifiers = first as h7.o_2?
                val cached = qualifiers?.a?.get(index)
                if (cached != null) {
                    return cached
                }
                // A negative index skips the defaults and gives h7.d_2.e.
                if (index >= 0) {
                    val defaults = second as Array<h7.d_2>
                    if (index <= o6.q_2.C(defaults)) {
                        return defaults[index]
                    }
                }
                return h7.d_2.e
            }

            else -> {
                val typeParameterOwner = (second as h7.a_2).a
                val extractor = first as I4.e_2
                val annotation = value as R6.b_2

                if (annotation is b7.h_2) {
                    val javaAnnotation = annotation
                }
                val isJavaAnnotation = annotation is d7.f_2
                // A Java annotation counts at once when its g_2 flag is set, or while type
                // parameter bounds are being read.
                if (isJavaAnnotation) {
                    if ((annotation as d7.f_2).g_2) {
                        return true
                    }
                    if (extractor.e == Z6.a_2.TYPE_PARAMETER_BOUNDS) {
                        return true
                    }
                }

                // Otherwise the result is true only when the argument read from the annotation
                // lists "TYPE".
                if (typeParameterOwner != null) {
                    val type = typeParameterOwner as G7.y_2
                    N6.i_2.e
                    val classifier = type.d0().g()
                    if (classifier != null && N6.i_2.r(classifier) != null) {
                        val argument = Z6.c_2.c(annotation, N6.n_2.t)
                        if (argument != null) {
                            val targets = Z6.c_2.a(argument, false)
                            if (!targets.isEmpty()) {
                                for (target in targets) {
                                    R6.n_2.b
                                    if (target == "TYPE") {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
                return false
            }
        }
    }
}
