package packet

/** Kind of payload a Bluetooth packet carries. */
enum class DataType {
    TEXT,
    IMAGE,
}
