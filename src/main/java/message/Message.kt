package message

/** A message of the voice server's protocol; type is a [command.CommandType] code. */
interface Message {
    val type: Int
}
