package expr

import com.alibaba.fastjson2.JSONObject

/**
 * 字面量或变量表达式
 * 例如：42, "hello", true, username
 * 字面量或变量表达式
 * 例如：42, "hello", true, username
 */
 class LiteralOrVariable private constructor(
    /**
     * 节点类型
     * 节点类型：0表示字面量，1表示变量
     * 节点类型：0表示字面量，1表示变量
     */
    val kind: Int,
    /**
     * 节点值
     * 节点值：根据kind不同，可能是字面值或变量名
     * 节点值：根据kind不同，可能是字面值或变量名
     */
    val value: Any?
) : JsonDecoder {

    /**
     * 构造字面量
     * @param value 字面量值
     * 构造字面量
     * @param value 输入值
     */
    constructor(value: Any?) : this(KIND_LITERAL, value)

    /**
     * 构造变量
     * @param variableName 变量名称
     * 构造变量
     * @param variableName 变量参数名
     */
    constructor(variableName: String) : this(KIND_VARIABLE, variableName)


    /** 求值 
     * @param dataContext 数据上下文，提供变量值
     * @return 节点求值结果
    
    求值
     @param dataContext 数据上下文，提供变量值
      @return 节点求值结果*/
    override fun decode(dataContext: JSONObject): Any? {
        // A literal is returned unchanged, including null.
        if (kind == KIND_LITERAL) {
            return value
        }

        // Only the String constructor sets KIND_VARIABLE, so this cast holds. A String-typed
        // argument resolves to that constructor, not the literal one.
        val name: String = value as String

        if (name.length == 0) {
            throw ParseException("Variable name is empty")
        }

        // Trailing empty segments are dropped, so "a.b." gives [a, b]. "a..b" keeps an empty
        // middle key.
        val variablePath: Array<String> = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var current: Any? = dataContext

        // If a step reaches null or a non-JSONObject value, the walk stops and returns null.
        // "user.name" with user as a string gives null.
        for (key: String in variablePath) {
            if (current == null) {
                break
            } else if (current !is JSONObject) {
                current = null
                break
            }
            current = current.get(key)
        }

        return current
    }

    override fun toString(): String {
        return if (kind == KIND_LITERAL) {
            if (value != null) value.toString() else "null"
        } else {
            value as String
        }
    }

    companion object {
        /**
         * 字面量类型
         */
        private const val KIND_LITERAL = 0

        /**
         * 变量类型
         */
        private const val KIND_VARIABLE = 1
    }
}
