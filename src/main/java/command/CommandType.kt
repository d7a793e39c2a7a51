package command

/**
 * Type codes of the voice server's messages. Client codes go out, server codes come in.
 */
enum class CommandType(val code: Int) {
    COMMAND_CLIENT_CONTEXT(1),
    COMMAND_CLIENT_INTERRUPT(2),
    COMMAND_CLIENT_CONVERSATION_STOP(3),
    COMMAND_SERVER_LISTENING(101),
    COMMAND_SERVER_THINKING(102),
    COMMAND_SERVER_SPEAKING(103),
    COMMAND_SERVER_CARD(104),
    COMMAND_SERVER_CARDS(105);

    companion object {
        fun of(code: Int): CommandType? = entries.firstOrNull { it.code == code }
    }
}
