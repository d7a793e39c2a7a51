package parser

// Moved out of ExpressionParser.kt, unchanged but for a copy of the fields it shares: the
// class-file reader R8 merged into the app's expression parser (fastjson2's ASM ClassReader with
// TypeCollector/MethodCollector/Type, here named MethodMatcher, ParameterNameCollector and
// TypeDescriptor). It reads parameter names from a LocalVariableTable; no app code calls it, and
// the fastjson2 android build the app uses has no internal.asm package. This file stays out of the
// build.

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Modifier

class ExpressionParser {
    /**
     * The class file layout follows the JVM specification: the constant pool count sits at offset
     * 8, after the 4-byte magic and two 2-byte versions, and entries begin at offset 10.
     */
    @Throws(IOException::class)
    constructor(inputStream: InputStream) {
        val output = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        var n: Int
        while (true) {
            n = inputStream.read(buf)
            if (n == -1) break
            if (n > 0) output.write(buf, 0, n)
        }
        // This closes the stream the caller passed in.
        inputStream.close()
        val inputBytes = output.toByteArray()
        this.expressionString = inputBytes
        val num = readShort(8)
        // start offset of every constant pool entry
        val offsets = IntArray(num)
        this.currentToken = offsets
        // decoded UTF-8 constants, filled on demand
        this.tokens = arrayOfNulls<String>(num)
        this.max = 0
        var pos = 10
        // Pool indexes start at 1, so offsets[0] stays 0 and is not an entry.
        var i = 1
        while (i < num) {
            // Offsets point one byte past the tag, at the entry body, so readUtf8 finds the 2-byte
            // length at offsets[n].
            offsets[i] = pos + 1
            val tag = inputBytes[pos].toInt()
            if (tag == 1) {
                // A UTF-8 entry is tag, 2-byte length and bytes, so a length of 4 gives size 7.
                // Because size is at least the byte count, a char buffer of max always holds the
                // decoded string.
                val size = 3 + readShort(pos + 1)
                if (size > max) max = size
                pos += size
            } else if (tag == 15) {
                pos += 4
            } else if (tag == 3 || tag == 4 || tag == 18) {
                pos += 5
            } else if (tag == 5 || tag == 6) {
                // Long and double entries take two pool indexes, so the index after them holds no
                // entry.
                i++
                pos += 9
            } else if (tag in 9..12) {
                pos += 5
            } else {
                // The remaining tags carry one 2-byte index.
                pos += 3
            }
            i++
        }

        // pos now points at access_flags; collectParameterNames reads the class header from here.
        this.currentTokenIndex = pos
    }

    /**
     * Walks the methods of the class file, looks for the one described by [matcher] and collects
     * the names of its parameters from the local variable table.
     */
    fun collectParameterNames(matcher: MethodMatcher) {
        val charBuffer = CharArray(max)
        val header = currentTokenIndex
        // header + 6 skips access_flags, this_class and super_class. Each interface is one 2-byte
        // index.
        val interfaceCount = readShort(header + 6)
        var fieldsOffset = header + 8
        repeat(interfaceCount) {
            fieldsOffset += 2
        }
        var fieldCount = readShort(fieldsOffset)
        var offset = fieldsOffset + 2

        // the whole class body is walked once before the methods are read
        var skipOffset = offset
        while (fieldCount > 0) {
            var attributeCount = readShort(skipOffset + 6)
            skipOffset += 8
            while (attributeCount > 0) {
                skipOffset += readInt(skipOffset + 2) + 6
                attributeCount--
            }
            fieldCount--
        }
        var methodCount = readShort(skipOffset)
        skipOffset += 2
        while (methodCount > 0) {
            var attributeCount = readShort(skipOffset + 6)
            skipOffset += 8
            while (attributeCount > 0) {
                skipOffset += readInt(skipOffset + 2) + 6
                attributeCount--
            }
            methodCount--
        }
        var classAttributeCount = readShort(skipOffset)
        skipOffset += 2
        while (classAttributeCount > 0) {
            skipOffset += readInt(skipOffset + 2) + 6
            classAttributeCount--
        }

        var remainingFields = readShort(fieldsOffset)
        while (remainingFields > 0) {
            // Each field and method starts with an 8-byte header of access, name, descriptor and
            // attribute count. Each attribute starts with a 6-byte header of name index and 4-byte
            // length.
            var attributeCount = readShort(offset + 6)
            offset += 8
            while (attributeCount > 0) {
                offset += readInt(offset + 2) + 6
                attributeCount--
            }
            remainingFields--
        }

        var methodsLeft = readShort(offset)
        offset += 2
        while (methodsLeft > 0) {
            val access = readShort(offset)
            val name = readUtf8(charBuffer, offset + 2)
            val descriptor = readUtf8(charBuffer, offset + 4)
            var attributeCount = readShort(offset + 6)
            offset += 8
            var codeOffset = 0
            while (attributeCount > 0) {
                val attributeName = readUtf8(charBuffer, offset)
                val length = readInt(offset + 2)
                offset += 6
                // Only the Code attribute offset is kept. It points past the 6-byte attribute
                // header.
                if ("Code" == attributeName) {
                    codeOffset = offset
                }
                offset += length
                attributeCount--
            }

            var collector: ParameterNameCollector? = null
            // Only the first method with this name and matching parameter types is taken. Once
            // matcher.collector is set, later methods are skipped.
            if (matcher.collector == null && name == matcher.methodName) {
                val types = TypeDescriptor.argumentTypes(descriptor)
                // long and double take two local variable slots
                var wideCount = 0
                for (type in types) {
                    val typeName = type.className()
                    if ("long" == typeName || "double" == typeName) {
                        wideCount++
                    }
                }
                val parameterTypes = matcher.parameterTypes
                if (types.size == parameterTypes.size) {
                    var index = 0
                    while (true) {
                        if (index >= types.size) {
                            // Slot 0 holds this for instance methods, so their parameters start at
                            // slot 1. long and double count twice in the span, so (long, int)
                            // spans 3 slots.
                            collector = ParameterNameCollector(
                                if (!Modifier.isStatic(access)) 1 else 0,
                                types.size + wideCount
                            )
                            matcher.collector = collector
                            break
                        }
                        // Array names are rewritten to the Class.getName form before comparison.
                        // "int[][]" becomes "[[" plus the primitiveDescriptors entry for "int",
                        // and "java.lang.String[]" becomes "[Ljava.lang.String;". Other names are
                        // compared unchanged. The first mismatch stops matching.
                        val expectedName = parameterTypes[index].name
                        var typeName = types[index].className()
                        val prefix = StringBuilder()
                        while (typeName.endsWith("[]")) {
                            prefix.append('[')
                            typeName = typeName.substring(0, typeName.length - 2)
                        }
                        if (prefix.length != 0) {
                            val primitive = MethodMatcher.primitiveDescriptors[typeName] as String?
                            typeName = if (primitive != null) {
                                prefix.append(primitive).toString()
                            } else {
                                prefix.append('L').append(typeName).append(';').toString()
                            }
                        }
                        if (typeName != expectedName) {
                            break
                        }
                        index++
                    }
                }
            }

            if (collector != null && codeOffset != 0) {
                // The Code body starts with max_stack and max_locals, 2 bytes each, then a 4-byte
                // code length, then the bytecode.
                val codeLength = readInt(codeOffset + 4)
                codeOffset += 8
                val exceptionTableOffset = codeOffset + codeLength
                var exceptionCount = readShort(exceptionTableOffset)
                var attributeOffset = exceptionTableOffset + 2
                // Each exception table entry is four 2-byte fields.
                while (exceptionCount > 0) {
                    attributeOffset += 8
                    exceptionCount--
                }
                var codeAttributeCount = readShort(attributeOffset)
                attributeOffset += 2
                var variableTable = 0
                var variableTypeTable = 0
                while (codeAttributeCount > 0) {
                    val attributeName = readUtf8(charBuffer, attributeOffset)
                    if ("LocalVariableTable" == attributeName) {
                        variableTable = attributeOffset + 6
                    } else if ("LocalVariableTypeTable" == attributeName) {
                        variableTypeTable = attributeOffset + 6
                    }
                    attributeOffset += readInt(attributeOffset + 2) + 6
                    codeAttributeCount--
                }
                if (variableTable != 0) {
                    if (variableTypeTable != 0) {
                        // the type table entries are walked but not used
                        var remaining = readShort(variableTypeTable) * 3
                        while (remaining > 0) {
                            remaining -= 3
                        }
                    }
                    // LocalVariableTable entries are 10 bytes: start_pc, length, name index at +4,
                    // descriptor index at +6, slot at +8.
                    var entryCount = readShort(variableTable)
                    variableTable += 2
                    while (entryCount > 0) {
                        val slot = readShort(variableTable + 8)
                        val variableName = readUtf8(charBuffer, variableTable + 4)
                        val firstSlot = collector.firstSlot
                        // Only slots inside the parameter span are taken, so this and later locals
                        // are ignored. Names are appended in table order, each preceded by a
                        // comma, e.g. ",a,b".
                        if (slot >= firstSlot && slot < firstSlot + collector.parameterCount) {
                            // hasRealNames stays false only when every taken name equals arg0,
                            // arg1, ... in turn.
                            if ("arg" + collector.currentParameter != variableName) {
                                collector.hasRealNames = true
                            }
                            collector.names.append(',').append(variableName)
                            collector.currentParameter++
                        }
                        variableTable += 10
                        entryCount--
                    }
                }
            }
            methodsLeft--
        }
    }

    /**
     * Reads a UTF-8 constant from the constant pool, caching the decoded string.
     *
     * @param charBuffers an array used to read strings.
     * @param i the start index of an unsigned short value in its bytes array source.
     * @return the String.
     */
    fun readUtf8(charBuffers: CharArray, i: Int): String {
        // i addresses a 2-byte pool index. Decoded strings are cached by that index, so each entry
        // is decoded once.
        val num = readShort(i)
        @Suppress("UNCHECKED_CAST")
        val cache = tokens as Array<String?>
        val cached = cache[num]
        if (cached != null) {
            return cached
        }
        val start = (currentToken as IntArray)[num]
        var pos = start + 2
        // The string bytes end at start + 2 + length.
        val endPos = readShort(start) + pos
        var strPos = 0
        // state counts continuation bytes still expected: 0 between characters, 2 after a lead of
        // 0xE0 or above, 1 after a 2-byte lead or the first of two continuations.
        var state = 0
        var pending = 0.toChar()
        val inputBytes = this.expressionString as ByteArray
        while (pos < endPos) {
            val b = inputBytes[pos++].toInt()
            if (state != 0) {
                if (state == 1) {
                    // Each continuation byte adds six payload bits. For 0xC3 0xA9 pending is 0x03,
                    // and the char is (0x03 shl 6) or 0x29 = 0xE9.
                    charBuffers[strPos++] = ((b and 0x3f) or (pending.code shl 6)).toChar()
                    state = 0
                    continue
                }
                if (state != 2) {
                    continue
                }
                pending = ((b and 0x3f) or (pending.code shl 6)).toChar()
                state = 1
            } else {
                val unsigned = b and 0xff
                if (unsigned < 128) {
                    charBuffers[strPos++] = unsigned.toChar()
                    continue
                }
                if (unsigned >= 224 || unsigned <= 191) {
                    // A lead of 0xE0 or above keeps its low 4 bits and expects two continuation
                    // bytes.
                    pending = (b and 0xf).toChar()
                    state = 2
                    continue
                }
                // A 2-byte lead keeps its low 5 bits.
                pending = (b and 0x1f).toChar()
                state = 1
            }
        }
        val value = String(charBuffers, 0, strPos)
        cache[num] = value
        return value
    }

    /**
     * Big-endian, as the class file stores it: bytes 00 00 01 2C read as 300. A set top bit gives
     * a negative result.
     */
    fun readInt(i: Int): Int {
        val bytes = expressionString as ByteArray
        val result =
            (bytes[i].toInt().and(255) shl 24
                    or (bytes[i + 1].toInt().and(255) shl 16)
                    or (bytes[i + 2].toInt().and(255) shl 8)
                    or bytes[i + 3].toInt().and(255))
        return result
    }

    /**
     * Big-endian unsigned 16-bit value in 0..65535: bytes 01 2C read as 300.
     */
    fun readShort(i: Int): Int {
        val bytes = expressionString as ByteArray
        return (bytes[i].toInt().and(255) shl 8 or bytes[i + 1].toInt().and(255))
    }

    // The fields it shares with the expression parser, declared as ExpressionParser.kt
    // declares them.

    @JvmField
    val expressionString: Serializable

    @JvmField
    val tokens: Any

    @JvmField
    var currentTokenIndex: Int = 0

    @JvmField
    var currentToken: Any? = null

    @JvmField
    var max: Int = 0

}
