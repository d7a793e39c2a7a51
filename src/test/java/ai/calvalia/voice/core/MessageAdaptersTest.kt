package ai.calvalia.voice.core

import ai.calvalia.voice.core.protocal.bean.Action
import ai.calvalia.voice.core.protocal.bean.BaseMessage
import ai.calvalia.voice.core.protocal.bean.Data
import ai.calvalia.voice.core.protocal.bean.MultiDataMessage
import ai.calvalia.voice.core.protocal.bean.SingleDataMessage
import ai.calvalia.voice.core.protocal.bean.StringMessage
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import command.CommandType
import message.MessageFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class MessageAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun baseMessageReadsOnlyTheTypeOfAnyMessage() {
        val card = """{"data":{"title":"t","content":"c","pic_url":[]},"type":104,"extra":[1,{"a":2}]}"""
        assertEquals(104, moshi.adapter(BaseMessage::class.java).fromJson(card)!!.type)
        assertThrows(JsonDataException::class.java) { moshi.adapter(BaseMessage::class.java).fromJson("""{"data":"x"}""") }
    }

    @Test
    fun requiredFieldsThrowWhenMissingOrNull() {
        val strings = moshi.adapter(StringMessage::class.java)
        assertThrows(JsonDataException::class.java) { strings.fromJson("""{"type":1}""") }
        assertThrows(JsonDataException::class.java) { strings.fromJson("""{"type":1,"data":null}""") }
        assertThrows(JsonDataException::class.java) { moshi.adapter(Data::class.java).fromJson("""{"title":"t","content":"c"}""") }
        assertThrows(JsonDataException::class.java) {
            moshi.adapter(Action::class.java).fromJson("""{"text":"t","name":"n"}""")
        }
    }

    @Test
    fun actionIsOptionalAndMessagesRoundTrip() {
        val data = moshi.adapter(Data::class.java).fromJson("""{"title":"t","content":"c","pic_url":["u"],"action":null}""")!!
        assertNull(data.action)
        val multi = MultiDataMessage(105, listOf(data, data.copy(action = Action("打开", "open", "好的"))))
        val adapter = moshi.adapter(MultiDataMessage::class.java)
        assertEquals(multi, adapter.fromJson(adapter.toJson(multi)))
        val single = SingleDataMessage(104, data)
        assertEquals(single, moshi.adapter(SingleDataMessage::class.java).let { it.fromJson(it.toJson(single)) })
        val stop = MessageFactory.create(CommandType.COMMAND_CLIENT_CONVERSATION_STOP, "bye")
        assertEquals("""{"type":3,"data":"bye"}""", moshi.adapter(StringMessage::class.java).toJson(stop))
    }
}
