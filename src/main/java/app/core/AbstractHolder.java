package app.core;

import app.crash.Section;
import app.util.FileUtils;

import G7.y_2;

import Q6.N_2;
import Q6.O;

import android.os.StrictMode;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class AbstractHolder implements A7.d_2, R6.a_2, U0.f_2, i7.m_2, i7.n_2 {

   /**
    * Always throws. Index 1 (getType) or 2 (getOriginal) means a null return and gives
    * IllegalStateException. Any other index means a null receiverType argument and gives
    * IllegalArgumentException.
    */
   public static void $$$reportNull$$$0(int index) {
      String format;
      if (index != 1 && index != 2) {
         format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
      } else {
         format = "@NotNull method %s.%s must not return null";
      }

      Object[] args;
      if (index != 1 && index != 2) {
         args = new Object[3];
      } else {
         args = new Object[2];
      }

      if (index != 1 && index != 2) {
         args[0] = "receiverType";
      } else {
         args[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
      }

      if (index != 1) {
         if (index != 2) {
            args[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
         } else {
            args[1] = "getOriginal";
         }
      } else {
         args[1] = "getType";
      }

      if (index != 1 && index != 2) {
         args[2] = "<init>";
      }

      String message = String.format(format, args);
      RuntimeException error;
      if (index != 1 && index != 2) {
         error = new IllegalArgumentException(message);
      } else {
         error = new IllegalStateException(message);
      }

      throw error;
   }

   /**
    * Always throws. Index 1 means getAnnotations returned null (IllegalStateException). Any other
    * index means a null annotations argument (IllegalArgumentException).
    */
   public static void $$$reportNull$$$1(int index) {
      String format;
      if (index != 1) {
         format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
      } else {
         format = "@NotNull method %s.%s must not return null";
      }

      Object[] args;
      if (index != 1) {
         args = new Object[3];
      } else {
         args = new Object[2];
      }

      if (index != 1) {
         args[0] = "annotations";
      } else {
         args[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
      }

      if (index != 1) {
         args[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
      } else {
         args[1] = "getAnnotations";
      }

      if (index != 1) {
         args[2] = "<init>";
      }

      String message = String.format(format, args);
      RuntimeException error;
      if (index != 1) {
         error = new IllegalArgumentException(message);
      } else {
         error = new IllegalStateException(message);
      }

      throw error;
   }

   /**
    * The default comes first, then the key. An Integer is returned as is and a String is parsed
    * ("12" gives 12). Any other type, a bad number or a failed lookup yields defaultValue.
    */
   public int getIntOrDefault(int defaultValue, String key) {
      try {
         Object value = this.getRawValue(key);
         if (value instanceof Integer) {
            return (Integer)value;
         }

         if (value instanceof String) {
            defaultValue = Integer.parseInt((String)value);
         }
      } catch (Exception e) {
      }

      return defaultValue;
   }

   /**
    * Needs a map in storage, and a missing key gives null. With a ConcurrentHashMap a null key
    * throws, which the typed getters swallow.
    */
   public Object getRawValue(String key) {
      Section section = (Section)((AbstractMap)this.storage).get(key);
      Object payload;
      if (section != null) {
         payload = section.payload;
      } else {
         payload = null;
      }

      return payload;
   }

   // Stores the section unless an enabled one is already kept under the same title.
   public void putIfAbsent(Section section) {
      String title = section.title;
      // Sections with an invalid title or a null payload are dropped without notice.
      if (FileUtils.isValid(title)) {
         Object payload = section.payload;
         if (payload != null) {
            Map entries = (AbstractMap)this.storage;
            Section existing = (Section)entries.get(title);
            if (existing == null || !existing.enabled) {
               entries.put(title, section);
            }

         }
      }
   }

   /**
    * Kind 2 uses a StrictMode policy builder, kind 9 a list, and every other kind a HashMap.
    */
   public AbstractHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 2:
            this.storage = new StrictMode.VmPolicy.Builder();
            break;
         case 9:
            this.storage = new ArrayList();
            break;
         default:
            this.storage = new HashMap();
      }

   }

   /**
    * Leaves storage null, so it must be assigned before any method reads it.
    */
   public AbstractHolder(int kind, boolean unused) {
      this.kind = kind;
   }

   /**
    * Returns true, not false, when the key is missing or holds anything but a Boolean.
    */
   public boolean getBooleanOrDefault(String key) {
      try {
         Object value = this.getRawValue(key);
         if (value instanceof Boolean) {
            return (Boolean)value;
         }
      } catch (Exception e) {
      }

      return true;
   }

   // Runs the data through the wrapped holder first, then through this one.
   public byte[] encryptChain(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // storage must be another holder or null. A holder that reaches itself through this chain
      // would recurse until the stack overflows.
      AbstractHolder inner = (AbstractHolder)this.storage;
      if (inner != null) {
         data = inner.encryptChain(data);
      }

      return this.encryptBlock(data);
   }

   /**
    * The map's lock is held across the check and createValue, so each key is created at most once.
    * A stored null is returned as is, because presence is tested with containsKey.
    */
   public Object getOrCreate(Object key) {
      Object value;
      synchronized ((HashMap)this.storage) {
         if (!((HashMap)this.storage).containsKey(key)) {
            Object created = this.createValue(key);
            ((HashMap)this.storage).put(key, created);
            return created;
         }

         value = ((HashMap)this.storage).get(key);
      }

      return value;
   }

   public abstract void flush(String[] values);

   public abstract Object createValue(Object key);

   public abstract byte[] encryptBlock(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   @Override
   public y_2 getType() {
      y_2 type = (y_2)this.storage;
      // A null type is reported with index 1, which throws IllegalStateException instead of
      // returning.
      if (type == null) {
         $$$reportNull$$$0(1);
      }

      return type;
   }

   @Override
   public i7.m_2 o(p7.b_2 classId, p7.f_2 name) {
      ArrayList arguments = new ArrayList();
      N_2 source = O.a;
      i7.d_2 visitor = ((G2.a_2)this.storage).n(classId, source, arguments);
      return new J.a_2(visitor, this, name, arguments);
   }

   @Override
   public boolean z0() {
      List values = (List)this.storage;
      // True for an empty list, or for a single element whose c() is true; two or more elements
      // always give false.
      return values.isEmpty() || values.size() == 1 && ((b1.a_2)values.get(0)).c();
   }

   @Override
   public void n(u7.f_2 value) {
   }

   @Override
   public void k0(p7.f_2 name, Object value) {
      u7.g constant = G2.a_2.d((G2.a_2)this.storage, name, value);
      ((i7.d_2)this).c.put(name, constant);
   }

   @Override
   public List x0() {
      return (List)this.storage;
   }

   @Override
   public void v0(p7.f_2 name, p7.b_2 enumClassId, p7.f_2 entryName) {
      u7.i_2 enumValue = new u7.i_2(enumClassId, entryName);
      ((i7.d_2)this).c.put(name, enumValue);
   }

   @Override
   public R6.h_2 getAnnotations() {
      R6.h_2 annotations = (R6.h_2)this.storage;
      if (annotations == null) {
         $$$reportNull$$$1(1);
      }

      return annotations;
   }

   @Override
   public void d0(p7.f_2 name, u7.f_2 value) {
      u7.r_2 classValue = new u7.r_2(new u7.p(value));
      ((i7.d_2)this).c.put(name, classValue);
   }

   @Override
   public i7.n_2 u0(p7.f_2 name) {
      return new T1.c_2((G2.a_2)this.storage, name, this);
   }

   @Override
   public String toString() {
      // Kind 5 lists its values, or prints an empty string when there are none. Kind 7 describes a
      // builder, with storage as apiKey and the other fields fixed. Other kinds use the default
      // form.
      int kind = this.kind;
      StringBuilder builder = new StringBuilder();
      List values;
      if (kind != 5) {
         if (kind != 7) {
            return super.toString();
         } else {
            builder.append("HalfDuplexParamBase.HalfDuplexParamBaseBuilder(apiKey=");
            builder.append((String)this.storage);
            builder.append(", securityCheck$value=");
            builder.append(false);
            builder.append(", workspace=");
            builder.append((String)null);
            builder.append(", enableEncrypt$value=");
            builder.append((Boolean)null);
            builder.append(", parameters$key=");
            builder.append((List)null);
            builder.append(", parameters$value=");
            builder.append((List)null);
            builder.append(", headers$key=");
            builder.append((List)null);
            builder.append(", headers$value=");
            builder.append((List)null);
            builder.append(")");
            return builder.toString();
         }
      } else {
         values = (List)this.storage;
         if (!values.isEmpty()) {
            builder.append("values=");
            builder.append(Arrays.toString(values.toArray()));
         }

         return builder.toString();
      }
   }

   @Override
   public void P(Object value) {
      if (value instanceof String) {
         ((ArrayList)this.storage).add((String)value);
      }

   }

   @Override
   public void c() {
      // Hands every collected string to flush in insertion order; storage must be the list filled
      // by P.
      this.flush((String[])((ArrayList)this.storage).toArray(new String[0]));
   }

   @Override
   public void G(p7.b_2 classId, p7.f_2 name) {
   }

   @Override
   public i7.m_2 N(p7.b_2 classId) {
      return null;
   }

   // Backing object; its type depends on kind (map, list, policy builder, wrapped value).
   public Object storage;

   public AbstractHolder(R6.h_2 annotations) {
      this.kind = 4;
      // reportNull throws, so storage is never set to null here.
      if (annotations == null) {
         $$$reportNull$$$1(0);
      }

      this.storage = annotations;
   }

   public AbstractHolder(y_2 type) {
      this.kind = 1;
      if (type == null) {
         $$$reportNull$$$0(0);
      }

      this.storage = type;
   }

   public AbstractHolder(Object storage, int kind) {
      this.kind = kind;
      this.storage = storage;
   }

   public AbstractHolder(Set storage, int usage) {
      this.kind = 3;
      b6.b_2.u(usage, "howThisTypeIsUsed");
      this.storage = storage;
   }

   // Selects which of the merged roles this instance plays.
   public final int kind;

   /**
    * Kind 6 uses a concurrent map when asked, and that map rejects null keys and values; otherwise
    * it uses a HashMap.
    */
   public AbstractHolder(boolean concurrent) {
      this.kind = 6;
      if (concurrent) {
         this.storage = new ConcurrentHashMap();
      } else {
         this.storage = new HashMap();
      }

   }
}
