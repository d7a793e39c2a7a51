/*
 * Holds logger settings as public mutable fields that callers fill in. copy() first fills any null
 * collaborator field and the properties map on this instance. It then returns a new config whose
 * fields point at the same objects, so both configs share those objects afterwards.
 */
package app.log;

import app.core.PlatformAdapter;

import app.detector.ActionDetector;

import app.element.ElementService;

import app.platform.LogPlatform;

import app.scripts.RequestHandler;

import location.collect.DataCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LogConfig {
    public LogConfig() {
    }

    public int level;
    public boolean consoleEnabled;
    public boolean fileEnabled;
    public String folder;
    public String namePrefix;
    public int sizeLimit;
    public boolean threadSafe;
    public ActionDetector sequencer;
    public ElementService interceptors;
    public RequestHandler encoder;
    public DataCollector backup;
    public PlatformAdapter cleaner;
    public ElementService flattener;
    /**
     * Raw map. When it is null, copy() seeds it from the platform's default properties.
     */
    public Map properties;
    /**
     * copy() gives this no default, so it stays null if it was never set.
     */
    public List writers;

    /**
     * Fills unset fields of this config with defaults, then returns a copy sharing them.
     */
    public LogConfig copy() {
        // Defaults are written onto this config as well as the result, so repeated copies reuse
        // the same instances.
        if (this.sequencer == null) {
            this.sequencer = new ActionDetector(10);
        }

        if (this.interceptors == null) {
            this.interceptors = new ElementService(13);
        }

        if (this.encoder == null) {
            this.encoder = new RequestHandler(13);
        }

        if (this.backup == null) {
            this.backup = new DataCollector(1);
        }

        if (this.cleaner == null) {
            this.cleaner = new PlatformAdapter(1);
        }

        if (this.flattener == null) {
            this.flattener = new ElementService(10);
        }

        if (this.properties == null) {
            // This is a new HashMap built from the defaults, so later puts on it leave the
            // platform defaults unchanged.
            this.properties = new HashMap(LogPlatform.instance.defaultProperties());
        }

        // Field-by-field shallow copy: primitives and string references are carried over, while
        // collaborators, properties and writers become shared references.
        LogConfig out = new LogConfig();
        out.level = this.level;
        out.consoleEnabled = this.consoleEnabled;
        out.fileEnabled = this.fileEnabled;
        out.folder = this.folder;
        out.namePrefix = this.namePrefix;
        out.sizeLimit = this.sizeLimit;
        out.threadSafe = this.threadSafe;
        out.sequencer = this.sequencer;
        out.interceptors = this.interceptors;
        out.encoder = this.encoder;
        out.backup = this.backup;
        out.cleaner = this.cleaner;
        out.flattener = this.flattener;
        out.properties = this.properties;
        out.writers = this.writers;
        return out;
    }
}
