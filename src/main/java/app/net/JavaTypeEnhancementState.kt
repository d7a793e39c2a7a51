/*
 * Holds JSR-305 settings and derives whether nullability enhancement is off. DEFAULT builds its
 * settings from DefaultSettings.jsr305Status, choosing reportLevelAfter once sinceVersion is at or
 * below e_2.e, and reportLevelBefore otherwise, including when sinceVersion is null.
 */
package app.net

import n6.e_2

class JavaTypeEnhancementState(val jsr305: Jsr305Settings){
    /**
     * Disabled when all JSR-305 levels are IGNORE or when the default annotations package resolves
     * to IGNORE; computed once at construction.
     */
    val disabled: Boolean = jsr305.allIgnored || reportLevelForAnnotation(DefaultSettings.annotationsPackage) == ReportLevel.IGNORE

    override fun toString(): String {
        return "JavaTypeEnhancementState(jsr305=$jsr305, getReportLevelForAnnotation=${::reportLevelForAnnotation})"
    }

    companion object {
        val DEFAULT = run {
            val configuredKotlinVersion = e_2.e
            val nullabilityAnnotationStatus = DefaultSettings.jsr305Status
            val globalReportLevel = nullabilityAnnotationStatus.sinceVersion?.let {
                if (it <= configuredKotlinVersion) {
                    nullabilityAnnotationStatus.reportLevelAfter
                } else {
                    nullabilityAnnotationStatus.reportLevelBefore
                }
            } ?: nullabilityAnnotationStatus.reportLevelBefore

            // A WARN global level leaves migration null, while STRICT gives STRICT for both
            // levels.
            val migrationLevel = if (globalReportLevel == ReportLevel.WARN) null else globalReportLevel

            JavaTypeEnhancementState(
                Jsr305Settings(
                    globalLevel = globalReportLevel,
                    migrationLevel = migrationLevel
                )
            )
        }
    }
}
