package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class MlKitContext {
   public static MlKitContext instance;
   public static final Object LOCK = new Object();
   public p4.f_2 componentRegistry;

   public final Object get(Class type) {
      // Fails once another context has replaced this one as the instance.
      k3.p.f(instance == this, "MlKitContext has been deleted");
      k3.p.d(this.componentRegistry);
      return this.componentRegistry.a(type);
   }

   public final Context getApplicationContext() {
      return (Context)this.get(Context.class);
   }

   public static MlKitContext getInstance() {
      synchronized (LOCK) {
         k3.p.f(instance != null, "MlKitContext has not been initialized");
         MlKitContext current = instance;
         k3.p.d(current);
         return current;
      }
   }

   public static MlKitContext initialize(Context context, C3.m_2 executor) {
      synchronized (LOCK) {
         k3.p.f(instance == null, "MlKitContext is already initialized");
         MlKitContext mlKitContext = new MlKitContext();
         // instance is set before the components are built, so get() on this context already
         // passes its check during registration.
         instance = mlKitContext;
         // The application context is preferred; the given context is kept when that is null.
         Context applicationContext = context.getApplicationContext();
         if (applicationContext != null) {
            context = applicationContext;
         }

         ArrayList discovered = new K1.b_2(24, context, new o0.c_2(1)).k();
         ArrayList registrars = new ArrayList();
         ArrayList components = new ArrayList();
         registrars.addAll(discovered);
         components.add(p4.a_2.b(context, Context.class));
         components.add(p4.a_2.b(mlKitContext, MlKitContext.class));
         p4.f_2 registry = new p4.f_2(executor, registrars, components);
         mlKitContext.componentRegistry = registry;
         AtomicReference initState = registry.e;
         Boolean started = Boolean.TRUE;

         // Only the caller that flips the state from null starts the components.
         while (true) {
            if (initState.compareAndSet(null, started)) {
               HashMap pending;
               synchronized (registry) {
                  // Copied under the registry's lock, so later changes to the map do not affect
                  // this start pass.
                  pending = new HashMap(registry.a);
               }

               registry.e(pending, true);
            } else if (initState.get() == null) {
               continue;
            }

            return instance;
         }
      }
   }
}
