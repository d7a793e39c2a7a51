package expression

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import expr.ParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ExpressionRulesTest {
    private val ctx: JSONObject = JSON.parseObject(
        """{"caller":{"shop":"KFC","n":0,"price":1.5,"dishes":[{"name":"a"},{"name":"b"},{"name":"c"}]},"page":{}}"""
    )

    private fun eval(text: String): Any? = ExpressionFactory.create(text).decode(ctx)

    @Test
    fun coalescingTakesFallbackOnlyForNull() {
        assertEquals("none", eval("page.shop ?: 'none'"))
        assertEquals("KFC", eval("caller.shop ?: 'none'"))
        assertEquals(0, eval("caller.n ?: 5"))
    }

    @Test
    fun indexReadsFromEitherEndAndPropertiesAfterIt() {
        assertEquals("c", eval("caller.dishes[-1].name"))
        assertEquals("b", eval("caller.dishes[2 - 1].name"))
        assertEquals(null, eval("caller.dishes[3]"))
        assertThrows(ParseException::class.java) { eval("caller.dishes['0']") }
    }

    @Test
    fun comparisonAndLogic() {
        assertEquals(true, eval("caller.n == 0.0 && caller.shop == 'KFC'"))
        assertEquals(true, eval("'10' < '9'"))
        assertEquals(true, eval("5 < '10'"))
        assertEquals(false, eval("caller.shop != 'KFC' || caller.n >= 1"))
        assertThrows(ParseException::class.java) { eval("page.x > 1") }
    }

    @Test
    fun arithmeticPrecedenceAndDivision() {
        assertEquals(7L, eval("1 + 2 * 3"))
        assertEquals(3L, eval("8 - 3 - 2"))
        assertEquals(3.5, eval("7 / 2"))
        assertEquals(3.5, eval("'1.5' + 2"))
        assertEquals(3.0, eval("caller.price * 2"))
        assertEquals(3000000001L, eval("'3000000000' + 1"))
        assertEquals(3000000001L, eval("3000000000 + 1"))
        assertThrows(ParseException::class.java) { eval("1 / 0") }
    }

    @Test
    fun malformedTextRaisesParseException() {
        assertThrows(ParseException::class.java) { ExpressionFactory.create("1 +") }
        assertThrows(ParseException::class.java) { ExpressionFactory.create("a = b") }
        assertThrows(ParseException::class.java) { ExpressionFactory.create("a.") }
        assertThrows(ParseException::class.java) { ExpressionFactory.create("(") }
    }
}
