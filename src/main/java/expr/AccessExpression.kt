/*
 * Evaluates one access node of an expression tree against a JSONObject data context. The node has
 * one of three forms, and a public constructor fixes which one through kind: an index into a
 * JSONArray, a property read from a JSONObject, or a null-coalescing fallback. For each form,
 * decode and toString read target and operand with a different meaning, and both rely on casts
 * that match what that constructor stored. Sub-expressions are evaluated recursively through their
 * own decode.
 */
package expr

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject

/**
 * 访问表达式
 * 例如：user.name, items[0], user?.profile
 * 访问表达式
 * 例如：user.name, items[0], user?.profile
 */
 class AccessExpression private constructor(
    /**
     * 表达式类型
     * 表达式类型：0表示索引访问，1表示属性访问，2表示null合并访问
     * 表达式类型：0表示索引访问，1表示属性访问，2表示null合并访问
     */
    val kind: Int,
    // 对于索引访问表示索引表达式，对于属性访问表示对象表达式
    /**
     * 索引表达式
     * 索引表达式：数组或列表的索引
     * 索引表达式：数组或列表的索引
     */
    val target: JsonDecoder,
    /**
     * 变量名称
     * 变量名称：字典的键，或者null合并默认值
     * 变量名称：字典的键，或者null合并默认值
     */
    val operand: Any?
) : JsonDecoder {

    /**
     * 索引访问构造函数
     * @param variableName 数组或列表表达式
     * @param indexExpression 索引表达式
     * 索引访问构造，支持数组和列表的索引访问
     @param variableName 数组或列表表达式
      @param indexExpression 索引表达式
     */
    constructor(variableName: String, indexExpression: JsonDecoder) : this(KIND_INDEX, indexExpression, variableName)

    /**
     * 属性访问构造函数
     * @param objectExpression 对象表达式
     * @param propertyName 属性名
     * 属性访问构造
     @param objectExpression 对象表达式
      @param propertyName 属性名称
     */
    constructor(objectExpression: JsonDecoder, propertyName: String?) : this(KIND_PROPERTY, objectExpression, propertyName)

    /**
     * Null合并访问构造函数
     * @param left 左操作数
     * @param right 右操作数
     * null合并访问构造函数
     @param left 左操作数
      @param right 右操作数
     */
    constructor(left: JsonDecoder, right: JsonDecoder) : this(KIND_NULLISH, left, right)


    /**
     * 求值方法
     * @param dataContext 数据上下文，提供变量值
     * @return 表达式求值结果
     */
    override fun decode(dataContext: JSONObject): Any? {
        when (kind) {
            KIND_INDEX -> {
                // For index access, operand holds the array variable name and target holds the
                // index expression.
                val variableName: String = operand as String
                if (variableName.length == 0) {
                    throw ParseException("Variable name is empty")
                }

                // Resolves the name as a dotted variable path through the data context, such as
                // "a.b".
                val arrayObj: Any? = LiteralOrVariable(variableName).decode(dataContext)
                val indexValue: Any? = target.decode(dataContext)

                // A null index also fails here, because null is not a Number.
                if (indexValue !is Number) {
                    throw ParseException("Array index must be a number")
                }

                // 处理负索引，如-1表示最后一个元素
                var intValue: Int = (indexValue as Number).toInt()
                // toInt truncates a fractional index, so 1.9 becomes 1. With size 3, an index of
                // -1 becomes 2, and -4 becomes -1, which returns null.
                if (arrayObj is JSONArray) {
                    if (intValue < 0) {
                        intValue = arrayObj.size + intValue
                    }
                    // 检查索引是否在有效范围内
                    if (intValue >= 0 && intValue < arrayObj.size) {
                        return arrayObj.get(intValue)
                    }
                    return null
                }

                // A missing variable or a non-array value gives null rather than an error.
                return null
            }

            KIND_PROPERTY -> {
                val targetValue: Any? = target.decode(dataContext)

                // A null object gives null, so a chain such as a.b.c stays null once any link is
                // missing.
                if (targetValue == null) {
                    // 安全处理null值，避免NullPointerException
                    return null
                }

                val property: String? = operand as String?

                if (targetValue !is JSONObject) {
                    // Only JSONObject supports property access; a string or number value throws.
                    throw ParseException("Cannot access property '" + property +
                            "' of non-object type: " + targetValue.javaClass.getSimpleName())
                }

                val dataContextObj: JSONObject = targetValue
                // A key that is absent gives null.
                return dataContextObj.get(property)
            }

            else -> {
                // 空值合并运算符，如用于空检查
                val targetValue: Any? = target.decode(dataContext)
                // The fallback is evaluated only when the left side is null. Falsy values such as
                // 0, false or "" are kept.
                return if (targetValue == null) (operand as JsonDecoder).decode(dataContext) else targetValue
            }
        }
    }

    override fun toString(): String {
        when (kind) {
            KIND_INDEX -> {
                return (operand as String) + "[" + target.toString() + "]"
            }

            KIND_PROPERTY -> {
                return target.toString() + "." + (operand as String?)
            }

            else -> {
                // This renders like (a ?? b), using the operator text from NullCoalescingOp.
                return "(" + target.toString() + " " + NullCoalescingOp.NULL_COALESCING + " " + (operand as JsonDecoder) + ")"
            }
        }
    }

    /**
     * The kind codes are private, so only the three public constructors can choose a form.
     */
    companion object {
        /**
         * 访问类型：索引访问
         */
        private const val KIND_INDEX = 0

        /**
         * 访问类型：属性访问
         */
        private const val KIND_PROPERTY = 1

        /**
         * 访问类型：Null合并
         */
        private const val KIND_NULLISH = 2
    }
}
