package message

import ai.calvalia.voice.core.protocal.bean.StringMessage
import command.CommandType

object MessageFactory {
    fun create(type: CommandType, data: String): StringMessage = StringMessage(type.code, data)
}
