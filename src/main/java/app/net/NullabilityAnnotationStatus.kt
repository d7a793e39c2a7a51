/*
 * Describes which report level applies before and after a Kotlin version; JavaTypeEnhancementState
 * reads these fields to pick its global level.
 */
package app.net

import kotlin.KotlinVersion
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel

data class NullabilityAnnotationStatus(
    val reportLevelBefore: ReportLevel,
    val sinceVersion: KotlinVersion? = KotlinVersion(1, 0, 0),
    val reportLevelAfter: ReportLevel
) {
    override fun toString() = "JavaNullabilityAnnotationsStatus(" +
            "reportLevelBefore=$reportLevelBefore, " +
            "sinceVersion=$sinceVersion, " +
            "reportLevelAfter=$reportLevelAfter)"

    companion object {
        /**
         * With STRICT on both sides, the default 1.0.0 switch point changes nothing.
         */
        val DEFAULT = run {
            val level = ReportLevel.STRICT
            NullabilityAnnotationStatus(level, reportLevelAfter = level)
        }
    }
}
