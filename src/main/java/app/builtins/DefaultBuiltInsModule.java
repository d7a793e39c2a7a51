/*
 * Creates one shared module at class load, naming its task manager "DefaultBuiltIns" and calling
 * setUp(false) before publishing it in defaultBuiltIns.
 */
package app.builtins;

import app.task.TaskManager;

public final class DefaultBuiltInsModule extends ConstantsHolder {

  public static final DefaultBuiltInsModule defaultBuiltIns;

  static {
    DefaultBuiltInsModule module =
        new DefaultBuiltInsModule(new TaskManager("DefaultBuiltIns"));
    module.setUp(false);
    defaultBuiltIns = module;
  }

  public DefaultBuiltInsModule(TaskManager moduleName) {
    super(moduleName);
  }
}
