package app.action

// Moved out of CommandLambda.kt, unchanged: kinds 3, 6, 7, 8, 10 and the final else of the merged
// lambda are kotlin-reflect internals (lazy Java scopes, class lookup, type qualifiers,
// annotation targets) under minified names, not app code. The app uses kotlin-reflect through its
// published artifact; this file stays out of the build.

@Suppress("UNCHECKED_CAST")
private fun commandLambdaLibraryKinds(kind: Int, first: Any?, second: Any?, value: Any?): Any? {
        when (kind) {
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
