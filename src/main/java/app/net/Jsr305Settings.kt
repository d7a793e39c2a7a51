/*
 * Value holder for a global and an optional migration report level, with equality, hashing and
 * text output covering both levels and the per-annotation map.
 */
package app.net

import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel

class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel?
) {
    /**
     * Always empty here, yet still compared in equals and mixed into hashCode.
     */
    val userDefinedLevelForSpecificAnnotation: Map<Any, ReportLevel> = emptyMap()

    /**
     * True only when both levels are IGNORE; a null migration level keeps it false, so IGNORE with
     * null gives false.
     */
    val allIgnored = (globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jsr305Settings) return false

        if (globalLevel != other.globalLevel) return false
        if (migrationLevel != other.migrationLevel) return false
        if (userDefinedLevelForSpecificAnnotation != other.userDefinedLevelForSpecificAnnotation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = globalLevel.hashCode()
        // A null migration level hashes as 0.
        result = 31 * result + (migrationLevel?.hashCode() ?: 0)
        result = 31 * result + userDefinedLevelForSpecificAnnotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "Jsr305Settings(globalLevel=$globalLevel, migrationLevel=$migrationLevel, userDefinedLevelForSpecificAnnotation=$userDefinedLevelForSpecificAnnotation)"
    }

}
