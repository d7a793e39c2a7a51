/*
 * Builds, once at class load, a single shared class descriptor that has one type parameter named T
 * and no members. The static initializer creates the host, sets its kind and option, attaches the
 * type parameter list, and builds the class type info from that list. Only then does it publish
 * the result in classDescriptor. If the default option is null, it reports code 9 and throws
 * before anything is published.
 */
package app.builtins;

import app.task.TaskManager;

import containers.Container;

import descriptorimpl.MemberInfoImpl;
import descriptorimpl.TextInputHost;
import descriptorimpl.TypeParam;

import descriptors.Option;
import descriptors.Options;

import listutil.ChildrenUtils;

import markers.MarkerRegistry;

import names.Node;

import types.ClassTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BuiltInClassDescriptors {
  public static final TextInputHost classDescriptor;

  // Builds a class descriptor with a single type parameter "T".
  static {
    final MarkerRegistry registry = MarkerRegistry.instance;
    final TextInputHost descriptor =
        new TextInputHost(
            new Container(MarkerRegistry.marker, ConfigStore.basePackage, 1),
            ConfigStore.fullName.lastSegment(),
            TaskManager.shared);
    descriptor.kind = 4;
    final Option defaultOption = Options.defaultOption;
    if (defaultOption == null) {
      TextInputHost.reportNull(9);
      throw null;
    } else {
      descriptor.option = defaultOption;
      final List typeParameters =
          ChildrenUtils.listOf(TypeParam.create(descriptor, 2, Node.of("T"), 0, TaskManager.shared));
      // The host must arrive with no type parameters; if a list is already set, construction stops
      // with an IllegalStateException naming the descriptor.
      if (descriptor.typeParameters != null) {
        throw new IllegalStateException(
            "Type parameters are already set for " + descriptor.getName());
      }
      // One ArrayList copy is given to both the host and ClassTypeInfo, so both refer to the same
      // parameter list.
      final ArrayList parameters = new ArrayList<>(typeParameters);
      descriptor.typeParameters = parameters;
      descriptor.typeInfo =
          new ClassTypeInfo(descriptor, parameters, descriptor.parents, descriptor.lookup);

      final Set collection = Collections.emptySet();

      if (collection == null) {
        TextInputHost.reportNull(13);
        throw null;
      } else {
        // The member set is empty, so this loop, which points each member's owner type at the
        // descriptor, runs zero times; classDescriptor is still assigned afterwards.
        final Iterator members = collection.iterator();
        while (members.hasNext()) {
          final MemberInfoImpl it = (MemberInfoImpl) members.next();
            it.ownerType = descriptor.selfType();
        }
        classDescriptor = descriptor;
      }
    }
  }
}
