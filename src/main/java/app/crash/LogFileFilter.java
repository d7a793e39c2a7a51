/*
 * Filters log files by name suffix, with type 0 for one kind of file and any other type for three
 * others.
 */
package app.crash;

import java.io.File;
import java.io.FileFilter;

/**
 * native 日志过滤器
 *
 */
public final class LogFileFilter implements FileFilter {

    public final int type;

    public LogFileFilter(final int type) {

        this.type = type;

    }

    @Override
    public final boolean accept(final File file) {

        boolean whetherAccept = false;

        // Type 0 accepts readable names ending in jni.log and deletes each file it rejects, so
        // listing a directory with it also removes those files.
        switch (this.type) {
            case 0: {

                do {

                    // 文件名匹配
                    boolean name = file.getName().endsWith("jni.log");
                    if (!name) {
                        break;
                    }

                    // 可读判断
                    boolean readable = file.canRead();
                    if (!readable) {
                        break;
                    }

                    whetherAccept = true;

                } while (false);

                if (!whetherAccept) {
                    file.delete();
                }

                break;
            }
            // Any other type accepts names ending in java.log, native.log or anr.log, with no
            // readability check and no deletion; for example crash_anr.log passes, while crash.txt
            // is rejected but kept.
            default: {

                do {

                    // 文件名匹配
                    boolean name = file.getName().endsWith("java.log");
                    if (name) {
                        whetherAccept = true;

                        break;
                    }

                    name = file.getName().endsWith("native.log");
                    if (name) {
                        whetherAccept = true;

                        break;
                    }

                    name = file.getName().endsWith("anr.log");
                    if (name) {
                        whetherAccept = true;

                        break;
                    }

                } while (false);

                break;
            }
        }

        return whetherAccept;
    }

}
