/*
 * Empty IUTApplication implementation passed to UT analytics by AppMonitorInitializer.
 */
package app.startup;

import com.ut.mini.IUTApplication;

public final class UtApplicationStub implements IUTApplication {}
