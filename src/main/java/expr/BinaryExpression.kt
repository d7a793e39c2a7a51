package expr

import com.alibaba.fastjson2.JSONObject
import kotlin.math.abs

/**
 * 二元表达式
 * 例如：4 + 5, 2 * 3, x > 10
 * 二元表达式
 * 例如：4 + 5, 2 * 3, x > 10
 */
 class BinaryExpression private constructor(
    /**
     * 运算符类型
     * 运算符类型
     */
    val kind: Int,
    /**
     * 操作符
     * 操作符类型：根据kind不同，可能是ArithmeticOp、ComparisonOp或LogicalOp
     * 操作符类型：根据kind不同，可能是ArithmeticOp、ComparisonOp或LogicalOp
     */
    val operator: Enum<*>,
    /**
     * 左操作数
     * 左操作数：左侧的表达式
     * 左操作数：左侧的表达式
     */
    val left: JsonDecoder,
    /**
     * 右操作数
     * 右操作数：右侧的表达式
     * 右操作数：右侧的表达式
     */
    val right: JsonDecoder
) : JsonDecoder {

    /**
     * 构造算术二元表达式
     * @param operator 算术运算符
     * @param left 左操作数
     * @param right 右操作数
     * 构造算术二元表达式
     * @param operator 算术运算符
     * @param left 左操作数
     * @param right 右操作数
     */
    constructor(operator: ArithmeticOp, left: JsonDecoder, right: JsonDecoder) : this(KIND_ARITHMETIC, operator, left, right)


    /**
     * 构造比较二元表达式
     * @param operator 比较运算符
     * @param left 左操作数
     * @param right 右操作数
     * 构造比较二元表达式
     * @param operator 比较运算符
     * @param left 左操作数
     * @param right 右操作数
     */
    constructor(operator: ComparisonOp, left: JsonDecoder, right: JsonDecoder) : this(KIND_COMPARISON, operator, left, right)

    /**
     * 构造逻辑二元表达式
     * @param operator 逻辑运算符
     * @param left 左操作数
     * @param right 右操作数
     * 构造逻辑二元表达式
     * @param operator 逻辑运算符
     * @param left 左操作数
     * @param right 右操作数
     */
    constructor(operator: LogicalOp, left: JsonDecoder, right: JsonDecoder) : this(KIND_LOGICAL, operator, left, right)


    /** 求值 
     * @param dataContext 数据上下文，提供变量值
     * @return 表达式求值结果
    
    求值
     @param dataContext 数据上下文，提供变量值
      @return 表达式求值结果*/
    override fun decode(dataContext: JSONObject): Any? {
        // The kind is fixed by whichever public constructor was used, so each operator cast below
        // matches its branch.
        when (kind) {
            KIND_ARITHMETIC -> {
                val leftValue: Any? = left.decode(dataContext)
                val rightValue: Any? = right.decode(dataContext)

                // 尝试转换为数值
                val leftNum: Number = toNumber(leftValue) ?: throw ParseException("Cannot perform arithmetic operation on non-numeric values")
                // Both sides are evaluated before conversion. A null, non-numeric string or
                // non-Number value on either side throws.
                val rightNum: Number = toNumber(rightValue) ?: throw ParseException("Cannot perform arithmetic operation on non-numeric values")

                return when (operator as ArithmeticOp) {
                    ArithmeticOp.ADD -> {
                        // A Double, Float or BigDecimal operand selects floating point. Any other
                        // Number goes through toLong. For example "1.5" + 2 gives 3.5,
                        // but "3" + 4 gives 7 as a Long.
                        if (isFractional(leftNum) || isFractional(rightNum)) {
                            leftNum.toDouble() + rightNum.toDouble()
                        } else {
                            // Long arithmetic wraps silently on overflow and raises no error.
                            leftNum.toLong() + rightNum.toLong()
                        }
                    }

                    ArithmeticOp.SUBTRACT -> {
                        if (isFractional(leftNum) || isFractional(rightNum)) {
                            leftNum.toDouble() - rightNum.toDouble()
                        } else {
                            leftNum.toLong() - rightNum.toLong()
                        }
                    }

                    ArithmeticOp.MULTIPLY -> {
                        if (isFractional(leftNum) || isFractional(rightNum)) {
                            leftNum.toDouble() * rightNum.toDouble()
                        } else {
                            leftNum.toLong() * rightNum.toLong()
                        }
                    }

                    // Division is always floating point, so 7 / 2 gives 3.5, not 3.
                    ArithmeticOp.DIVIDE -> {
                        val divisor: Double = rightNum.toDouble()
                        // Both 0 and 0.0 are rejected, because the divisor is compared after
                        // conversion to Double.
                        if (divisor == 0.0) {
                            throw ParseException("Division by zero")
                        }
                        leftNum.toDouble() / divisor
                    }
                }
            }

            KIND_COMPARISON -> {
                val leftValue: Any? = left.decode(dataContext)
                val rightValue: Any? = right.decode(dataContext)

                return when (operator as ComparisonOp) {
                    // EQUALS and NOT_EQUALS accept null. The ordering operators go through compare, which
                    // throws on null.
                    ComparisonOp.EQUALS -> isEqual(leftValue, rightValue)
                    ComparisonOp.NOT_EQUALS -> !isEqual(leftValue, rightValue)
                    ComparisonOp.GREATER_THAN -> {
                        val comparisonResult: Int = compare(leftValue, rightValue)
                        comparisonResult > 0
                    }

                    ComparisonOp.LESS_THAN -> {
                        val comparisonResult: Int = compare(leftValue, rightValue)
                        comparisonResult < 0
                    }

                    ComparisonOp.GREATER_THAN_OR_EQUAL -> {
                        val comparisonResult: Int = compare(leftValue, rightValue)
                        comparisonResult >= 0
                    }

                    ComparisonOp.LESS_THAN_OR_EQUAL -> {
                        val comparisonResult: Int = compare(leftValue, rightValue)
                        comparisonResult <= 0
                    }
                }
            }

            else -> {
                // KIND_LOGICAL
                val leftValue: Any? = left.decode(dataContext)
                // When the left side decides the result, the right side is not evaluated, so its
                // errors and lookups are skipped.
                val leftBool: Boolean = toBoolean(leftValue)

                // 短路求值
                val logicalOp = operator as LogicalOp
                if (logicalOp == LogicalOp.AND && !leftBool) {
                    return false
                }
                if (logicalOp == LogicalOp.OR && leftBool) {
                    return true
                }

                val rightValue: Any? = right.decode(dataContext)
                val rightBool: Boolean = toBoolean(rightValue)

                // Here AND has a true left side and OR a false one, so the result always equals
                // rightBool.
                return when (logicalOp) {
                    LogicalOp.AND -> {
                        leftBool && rightBool
                    }

                    LogicalOp.OR -> {
                        leftBool || rightBool
                    }
                }
            }
        }
    }

    /**
     * Each node adds its own parentheses, so nested expressions print with explicit grouping.
     */
    override fun toString(): String {
        return "(" + left + " " + operator + " " + right + ")"
    }

    companion object {
        /** 算术运算符类型  */
        private const val KIND_ARITHMETIC = 0

        /** 比较运算符类型  */
        private const val KIND_COMPARISON = 1

        /** 逻辑运算符类型  */
        private const val KIND_LOGICAL = 2

        private fun isFractional(n: Number): Boolean =
            n is Double || n is Float || n is java.math.BigDecimal

        /**
         * 将值转换为数值类型
         * @param value 待转换的值
         * @return 转换后的数值，若无法转换则返回null
         * 转换为数值
         * @param value 输入值
         */
        @JvmStatic
        fun toNumber(value: Any?): Number? {
            // A string containing a dot parses as Double, otherwise as Integer. "2.5" gives 2.5
            // and "42" gives 42. Outside Int range it falls back to Long and then BigDecimal, so
            // "3000000000" and "1e3" still parse.
            if (value == null) {
                return null
            }
            if (value is Number) {
                return value
            }
            if (value is String) {
                try {
                    val `val`: String = value
                    return if (`val`.contains(".", false)) {
                        java.lang.Double.valueOf(`val`)
                    } else {
                        `val`.toIntOrNull() ?: `val`.toLongOrNull() ?: `val`.toBigDecimalOrNull()
                    }
                } catch (e: NumberFormatException) {
                    return null
                }
            }
            return null
        }

        /**
         * 将值转换为布尔类型
         * @param value 待转换的值
         * @return 转换后的布尔值
         * 转换为布尔值
         * @param value 输入值
         * @return 返回值
         */
        @JvmStatic
        fun toBoolean(value: Any?): Boolean {
            // Only null, false, numeric zero, "", "0" and "false" (in any case) are false. The
            // string "0.0" and any other object type are true.
            if (value == null) {
                return false
            }
            if (value is Boolean) {
                return value
            }
            if (value is Number) {
                // NaN is not equal to 0.0, so a NaN value counts as true.
                return value.toDouble() != 0.0
            }
            if (value is String) {
                if ((value as String).length == 0) {
                    return false
                }
                if ("false".equals(value, ignoreCase = true) || ("0" == value as String)) {
                    return false
                }
                return true
            }
            return true
        }

        /**
         * 判断两个值是否相等
         * @param left 左操作数
         * @param right 右操作数
         * @return 是否相等的结果
         * 判断是否相等
         * @return 返回值
         */
        @JvmStatic
        fun isEqual(left: Any?, right: Any?): Boolean {
            // Null is equal only to null.
            if (left == null && right == null) {
                return true
            }
            if (left == null || right == null) {
                return false
            }

            if (left is Number && right is Number) {
                // Numbers are equal within 1e-7 regardless of type, so 1 equals 1.0 and 0.1 + 0.2
                // equals 0.3.
                return abs((left.toDouble() - right.toDouble()) as Double) < 0.0000001
            }

            // Non-numbers use equals, so the string "1" and the number 1 are not equal.
            return left == right
        }

        /**
         * 比较两个值的大小
         * @param left 左操作数
         * @param right 右操作数
         * @return 比较结果，负数表示left小于right，0表示相等，正数表示left大于right
         * 比较两个对象的大小
         * @param left 待比较的左侧对象，不能为空
         * @param right 待比较的右侧对象，不能为空
         * @return java Int
         */
        @JvmStatic
        fun compare(left: Any?, right: Any?): Int {
            // A missing variable makes GT, LT, GE and LE throw rather than return false.
            if (left == null || right == null) {
                throw ParseException("Cannot compare null values")
            }

            if (left is Number && right is Number) {
                // This uses no tolerance, unlike isEqual. 0.1 + 0.2 compared with 0.3 is both EQ
                // and GT.
                return java.lang.Double.compare(left.toDouble(), right.toDouble())
            }

            if (left is String && right is String) {
                // Two strings compare as text even when they look numeric, so "10" is less than
                // "9".
                val result: Int = (left as String).compareTo(right as String)
                return result
            }

            // 尝试转换为数值进行比较
            try {
                // For mixed types, both toString forms are parsed as doubles, so 5 against "10"
                // compares 5.0 with 10.0. If either fails to parse, both compare as text.
                val leftNum: Double = java.lang.Double.valueOf(left.toString() as String)
                val rightNum: Double = java.lang.Double.valueOf(right.toString() as String)
                return leftNum.compareTo(rightNum)
            } catch (e: NumberFormatException) {
                // 如果不能转换为数值，则按字符串比较
                return left.toString().compareTo(right.toString())
            }
        }
    }
}
