package app.binding

// Roles of app.binding.Holder (one merged class) moved out of the build: the library branches
// (datatransport event store, ZXing Data Matrix and Aztec decoding, Lottie masks, kotlin-reflect,
// Material ExtendedFloatingActionButton sizes) and app roles whose types are not in the build yet
// (OAID provider); the capture listener role is back in Holder.kt. Each joins Holder.kt again once its types compile.

import ai.calvalia.common.utils.putPair
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.ui.command.ScrollEditorActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Activity
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import animation.ShapeAnimation
import barcode.CodeNotFoundException
import barcode.InvalidFormatException
import bits.BitGrid
import bits.BoundsFilter
import blocks.FindNodesByOcrState
import builder.RequestBuilder
import app.monitor.module.Reply
import capture.CaptureListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import datamatrix.SymbolVersion
import descriptors.ClassifierInfo
import expanded.CatcherManager
import expanded.DecodedCharacter
import expanded.DecodedDigits
import expanded.Segment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.lang.reflect.Method
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import layout.LayoutSource
import layout.WrapSize
import model.MaskLayer
import oaid.ErrorResult
import oaid.OaidProvider
import pair.KeyValuePair
import parsing.LocalVarState
import priority.PriorityCodes
import ranges.ArgumentRange
import registry.RegistrySource
import report.Crypto
import report.Permissions
import report.SdkInfo
import scheduling.EventScheduler
import scroll.ActionRequestHandler
import R.PackageScrollCallback
import app.coroutine.bridge.LocatorResolver
import store.DatabaseFunction
import store.PersistentStore
import store.StoredEvent
import sync.GuardedSection
import transport.ContextTransport
import transport.Event
import transport.EventBatch
import transport.EventContext
import transport.EventRecord
import transport.TransportBackend
import transportapi.PayloadTransformer
import transportapi.TransportName

class HolderLibraryRoles : OaidProvider, CaptureListener, LocatorResolver, GuardedSection, DatabaseFunction {

    /**
     * The first and second lists are parallel to masks: index i of each belongs to masks[i]. Every
     * element must be a MaskLayer.
     */
    constructor(
        masks: List<*>
    ) {
        this.kind = 10
        this.third = masks
        this.first = ArrayList<Any?>(masks.size)
        this.second = ArrayList<Any?>(masks.size)
        var i = 0
        while (i < masks.size) {
            val shape = (masks[i] as MaskLayer).shape
            (first as ArrayList<Any?>).add(ShapeAnimation(shape.keyframes as List<*>?))
            val opacity = (masks[i] as MaskLayer).opacity
            (second as ArrayList<Any?>).add(opacity.createAnimation())
            ++i
        }
    }

    constructor(
        source: RegistrySource?,
        loader: LayoutSource?
    ) {
        this.kind = 18
        this.first = source
        this.second = loader
        this.third = ConcurrentHashMap<Any?, Any?>()
    }

    // Reads the symbol and strips the alignment borders around each data region.
    @Throws(InvalidFormatException::class)
    constructor(
        grid: BitGrid
    ) {
        this.kind = 15
        val height = grid.height
        // Only even heights from 8 to 144 and even widths are accepted. Anything else throws
        // InvalidFormatException.
        if (height >= 8 && height <= 144 && (height and 1) == 0) {
            val width = grid.width
            if ((width and 1) == 0) {
                val versions = SymbolVersion.VERSIONS
                // The first of the 30 versions whose rows and columns both match is used. No match
                // throws.
                for (index in 0 until 30) {
                    val version = versions[index]
                    val symbolRows = version.symbolRows
                    if (symbolRows == height) {
                        val symbolColumns = version.symbolColumns
                        if (symbolColumns == width) {
                            this.third = version
                            if (height != symbolRows) {
                                throw IllegalArgumentException("Dimension of bitMatrix must match the version size")
                            }
                            val regionRows = version.regionRows
                            val regionRowCount = symbolRows / regionRows
                            val regionColumns = version.regionColumns
                            val regionColumnCount = symbolColumns / regionColumns
                            // The mapping drops two border modules per region in each direction.
                            // For example, 10 symbol rows with 8 region rows give 1 region and 8
                            // mapped rows.
                            val mapping = BitGrid(regionColumnCount * regionColumns, regionRowCount * regionRows)
                            for (regionRow in 0 until regionRowCount) {
                                val rowOffset = regionRow * regionRows
                                for (regionColumn in 0 until regionColumnCount) {
                                    val columnOffset = regionColumn * regionColumns
                                    for (i in 0 until regionRows) {
                                        // Each region spans regionRows + 2 grid rows, and + 1
                                        // skips its top border. With 8 region rows, region 0 reads
                                        // rows 1..8.
                                        val readRow = (regionRows + 2) * regionRow + 1 + i
                                        val writeRow = rowOffset + i
                                        for (j in 0 until regionColumns) {
                                            // Columns use the same layout: regionColumns + 2 per
                                            // region, skipping the first border column.
                                            if (grid.get((regionColumns + 2) * regionColumn + 1 + j, readRow)) {
                                                mapping.set(columnOffset + j, writeRow)
                                            }
                                        }
                                    }
                                }
                            }
                            // first holds the stripped data. second is an empty grid of the same
                            // size that readModule marks as each module is read.
                            this.first = mapping
                            this.second = BitGrid(mapping.width, mapping.height)
                            return
                        }
                    }
                }
                throw InvalidFormatException.getInstance()
            }
        }
        throw InvalidFormatException.getInstance()
    }

    /**
     * Lookup or instantiation failures are swallowed and leave second and third null. isSupported
     * and doGet then report that the provider is unavailable.
     */
    constructor(
        context: Context?
    ) {
        this.kind = 11
        this.first = context
        try {
            val clazz = Class.forName("com.android.id.impl.IdProviderImpl")
            this.second = clazz
            this.third = (clazz.newInstance())
        } catch (e: Exception) {
        }
    }

    constructor(
        argumentRange: ArgumentRange,
        methods: Array<Method?>?,
        method: Method?
    ) {
        this.kind = 9
        this.first = argumentRange
        this.second = methods
        this.third = method
    }

    /**
     * Decoding starts in encoding 1 at bit 0. second and third are reused by every decodeSegment
     * call.
     */
    constructor(
        bits: BoundsFilter?
    ) {
        this.kind = 23
        val state = LocalVarState()
        state.position = 0
        state.encoding = 1
        this.second = state
        this.third = StringBuilder()
        this.first = bits
    }

    constructor(
        classifierDescriptor: ClassifierInfo,
        arguments: List<*>,
        outer: Holder?
    ) {
        this.kind = 12
        this.first = classifierDescriptor
        this.second = arguments
        this.third = outer
    }

    /**
     * third is the button; first and second are the fallbacks used by getWidth and getHeight.
     */
    constructor(
        fab: ExtendedFloatingActionButton?,
        matchParentSize: Reply?,
        wrapContentSize: WrapSize?
    ) {
        this.kind = 19
        this.third = fab
        this.first = matchParentSize
        this.second = wrapContentSize
    }

    /**
     * Kind 21 reads every cursor row into StoredEvent entries in second and returns null. Other
     * kinds insert one event and return its row id, or -1.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            21 -> {
                // Cursor columns are expected in this order: 0 id, 1 transport name, 2 event
                // millis, 3 uptime, 4 encoding, 5 inline payload, 6 code, 7 inline flag.
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = RequestBuilder(3)
                    builder.metadata = HashMap<Any?, Any?>()
                    val transportName = cursor.getString(1)
                    // A row without a transport name aborts the whole read rather than producing a
                    // partial event.
                    if (transportName == null) {
                        throw NullPointerException("Null transportName")
                    }
                    builder.name = transportName
                    builder.eventMillis = (cursor.getLong(2))
                    builder.uptimeMillis = (cursor.getLong(3))
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding column falls back to the store's default encoding.
                        val encoding = if (encodingName == null) PersistentStore.DEFAULT_ENCODING else TransportName(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.payload = (EventBatch(encoding, blob))
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) PersistentStore.DEFAULT_ENCODING else TransportName(encodingName)
                        // Non-inline payloads live in event_payloads chunks. They are joined in
                        // sequence_num order, which matches the numbering used on insert.
                        val payloadCursor = (first as PersistentStore).getDatabase().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(eventId.toString()),
                            null as String?,
                            null as String?,
                            "sequence_num"
                        )
                        // The first pass sums chunk sizes so that a single array is allocated. For
                        // example, chunks of 3, 3 and 2 bytes give 8 bytes, copied at offsets 0, 3
                        // and 6. The payload cursor is closed even if reading fails.
                        val bytes = try {
                            val chunks = ArrayList<ByteArray>()
                            var total = 0
                            while (payloadCursor.moveToNext()) {
                                val chunk = payloadCursor.getBlob(0)
                                chunks.add(chunk)
                                total += chunk.size
                            }
                            val merged = ByteArray(total)
                            var offset = 0
                            var index = 0
                            while (index < chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, merged, offset, chunk.size)
                                offset += chunk.size
                                ++index
                            }
                            merged
                        } finally {
                            payloadCursor.close()
                        }
                        builder.payload = (EventBatch(encoding, bytes))
                    }
                    // A null code column leaves the builder's default code in place.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    val record = builder.buildEvent()
                    (second as MutableList<Any?>).add(StoredEvent(eventId, third as Event?, record))
                }
                return null
            }
            else -> {
                val database = input as SQLiteDatabase?
                val persistentStore = first as PersistentStore
                // Storage size is page_size times page_count. For example, 4096 × 250 = 1,024,000
                // bytes.
                val pageCount = persistentStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val storageSize = persistentStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = persistentStore.config
                val result: Long
                // At or over the limit nothing is written, and -1 is returned so the caller can
                // tell the event was dropped.
                if (storageSize >= config.maxStorageBytes) {
                    result = -1L
                } else {
                    val transportContext = second as EventContext?
                    val existingId = PersistentStore.getTransportContextId(database, transportContext)
                    val contextId: Long = if (existingId != null) {
                        existingId
                    } else {
                        val contentValues = ContentValues()
                        val event = transportContext as Event
                        contentValues.put("backend_name", event.backendName)
                        contentValues.put("priority", PriorityCodes.toInt(event.priority))
                        contentValues.put("next_request_ms", 0)
                        val extras = event.extras
                        if (extras != null) {
                            // Extras are stored as Base64 text. Flag 0 is Base64.DEFAULT.
                            contentValues.put("extras", Base64.encodeToString(extras, 0))
                        }
                        database!!.insert("transport_contexts", null as String?, contentValues)
                    }
                    val record = third as EventRecord
                    val bytes = record.payload.bytes
                    val length = bytes.size
                    val maxInline = config.maxBlobBytes
                    // Payloads up to maxBlobBytes are kept in the event row. Larger ones leave an
                    // empty payload there and are split into chunks.
                    val inline = length <= maxInline
                    val contentValues2 = ContentValues()
                    contentValues2.put("context_id", contextId)
                    contentValues2.put("transport_name", record.transportName)
                    contentValues2.put("timestamp_ms", record.eventMillis)
                    contentValues2.put("uptime_ms", record.uptimeMillis)
                    contentValues2.put("payload_encoding", record.payload.encoding.name)
                    contentValues2.put("code", record.code)
                    contentValues2.put("num_attempts", 0)
                    contentValues2.put("inline", inline)
                    contentValues2.put("payload", if (inline) bytes else ByteArray(0))
                    val insert = database!!.insert("events", null, contentValues2)
                    if (!inline) {
                        // For example, 2500 bytes with a 1000-byte limit give 3 chunks: [0,1000),
                        // [1000,2000) and [2000,2500), with sequence_num 1..3.
                        val chunkCount: Int = Math.ceil(bytes.size.toDouble() / maxInline).toInt()
                        var i = 1
                        while (i <= chunkCount) {
                            val chunk = bytes.copyOfRange((i - 1) * maxInline, Math.min(i * maxInline, bytes.size))
                            val contentValues3 = ContentValues()
                            contentValues3.put("event_id", insert)
                            contentValues3.put("sequence_num", i)
                            contentValues3.put("bytes", chunk)
                            database.insert("event_payloads", null as String?, contentValues3)
                            i++
                        }
                    }
                    // Each metadata entry becomes its own row. Keys and values must be Strings or
                    // the cast fails.
                    for (next in Collections.unmodifiableMap(record.metadata).entries) {
                        val contentValues4 = ContentValues()
                        contentValues4.put("event_id", insert)
                        contentValues4.put("name", next.key as String?)
                        contentValues4.put("value", next.value as String?)
                        database.insert("event_metadata", null, contentValues4)
                    }
                    result = insert
                }
                return result
            }
        }
    }

    /**
     * With a null context, the callback is not invoked at all.
     */
    override fun doGet(callback: Reply?) {
        val context = first as Context?
        if (context != null) {
            val cls = second as Class<*>?
            if (cls != null) {
                val provider = third
                if (provider != null) {
                    try {
                        // A null or empty result is thrown inside the try, so it reaches the
                        // callback through onError.
                        val oaid = cls.getMethod("getOAID", Context::class.java).invoke(provider, context) as String?
                        if (oaid == null || oaid.length == 0) {
                            throw ErrorResult("OAID query failed")
                        }
                        callback!!.onResult(oaid)
                    } catch (e: Exception) {
                        callback!!.onError(e)
                    }
                    return
                }
            }
            // A missing class or instance is reported through onError rather than thrown.
            callback!!.onError(ErrorResult("Xiaomi IdProvider not exists"))
        }
    }

    /**
     * The text has no surrounding braces. description is appended unquoted, so it must already be
     * a formatted value.
     */
    fun buildDetails(): ByteArray? {
        val context = first as Context?
        val info = second as SdkInfo?
        val description = third as String?
        val builder = StringBuilder()

        try {
            builder.append("\"sdkversion\":\"")
            builder.append(info!!.getSdkVersion())
            builder.append("\",\"product\":\"")
            builder.append(info.getProduct())
            builder.append("\",\"nt\":\"")
            // A failure to read the network type writes -1, so the field is still present.
            val networkType = try {
                Permissions.getNetworkType(context)
            } catch (e: Throwable) {
                e.printStackTrace()
                -1
            }
            builder.append(networkType)
            builder.append("\",\"details\":")
            builder.append(description)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return Crypto.encode(builder.toString())
    }

    override fun isSupported(): Boolean {
        // True only when the instance was created in the context constructor.
        return (third != null)
    }

    override fun execute(): Any? {
        val scheduler = first as EventScheduler
        val store = scheduler.eventStore as PersistentStore
        val transportContext = second as EventContext?
        val event = transportContext as Event?
        val priority = event!!.priority
        val record = third as EventRecord?
        val transportName = record!!.transportName
        StringBuilder("Storing event with priority=").append(priority)
        // The kind 22 holder's apply inserts the context, event, chunks and metadata. It returns
        // the event id, or -1 when storage is full.
        if (store.inTransaction(Holder(store, event, record, 22)) as Long >= 1L && transportContext == null) {
            throw NullPointerException("Null transportContext")
        }
        // Work is scheduled even when the insert returned -1.
        scheduler.workScheduler.schedule(transportContext, 1, false)
        return null
    }

    override fun getPaddingEnd(): Int {
        return (third as ExtendedFloatingActionButton).x
    }

    /**
     * -1 defers to first, 0 or -2 defers to second, and any other value is used as is.
     */
    override fun getHeight(): Int {
        val height = (third as ExtendedFloatingActionButton).E
        if (height == -1) {
            return ((first as LocatorResolver?)!!.getHeight())
        } else if ((height != 0) && (height != -2)) {
            return (height)
        } else {
            return ((second as LocatorResolver?)!!.getHeight())
        }
    }

    /**
     * Same rule as getHeight: -1 defers to first, 0 or -2 to second.
     */
    override fun getWidth(): Int {
        val width = (third as ExtendedFloatingActionButton).D
        if (width == -1) {
            return ((first as LocatorResolver?)!!.getWidth())
        } else if ((width != 0) && (width != -2)) {
            return (width)
        } else {
            return ((second as LocatorResolver?)!!.getWidth())
        }
    }

    @Throws(InvalidFormatException::class, CodeNotFoundException::class)
    fun decodeAlphanumeric(result: StringBuilder, current: Int): String {
        var remaining: String? = null
        // Decodes segments until one leaves the position unchanged. A trailing digit of each
        // segment is passed on as the remainder of the next.
        var position = current
        while (true) {
            val segment: Segment = decodeSegment(position, remaining)
            // A field parse returning null appends nothing, but decoding still continues.
            val parsed: String? = CatcherManager.parseFields(segment.newString)
            if (parsed != null) {
                result.append(parsed)
            }
            remaining = if (segment.remaining) segment.remainingValue.toString() else null
            val newPosition: Int = segment.newPosition
            if (position == newPosition) {
                return result.toString()
            }
            position = newPosition
        }
    }

    // Encoding 1 is numeric, 2 alphanumeric and 3 ISO/IEC 646.
    @Throws(InvalidFormatException::class)
    fun decodeSegment(position: Int, remaining: String?): Segment {
        // The buffer is shared across calls and cleared here. A remainder digit from the previous
        // segment is placed first.
        val buffer: StringBuilder = third as StringBuilder
        buffer.setLength(0)
        if (remaining != null) {
            buffer.append(remaining)
        }
        val state: LocalVarState = second as LocalVarState
        state.position = position
        var startPosition: Int
        var result: FindNodesByOcrState
        var finished: Boolean
        var endPosition: Int
        // Each pass decodes one block in the current encoding. The loop ends when a segment is
        // finished or when a pass leaves the position unchanged. An encoding switch counts as
        // progress because it moves the position.
        do {
            startPosition = state.position
            val encoding: Int = state.encoding
            val bits: BoundsFilter = first as BoundsFilter
            if (encoding == 2) {
                while (true) {
                    val blockStart: Int = state.position
                    val size: Int = bits.size
                    var stillAlpha = false
                    // Alphanumeric continues while the next 5 bits are in 5..15 or the next 6 bits
                    // are in 16..62. Anything else falls through to the switch checks below.
                    if (blockStart + 5 <= size) {
                        val fiveBits: Int = readBits(blockStart, 5, bits)
                        if (fiveBits >= 5 && fiveBits < 16) {
                            stillAlpha = true
                        } else if (blockStart + 6 <= size) {
                            val sixBits: Int = readBits(blockStart, 6, bits)
                            stillAlpha = sixBits >= 16 && sixBits < 63
                        }
                    }
                    if (stillAlpha) {
                        val charStart: Int = state.position
                        val fiveBits: Int = readBits(charStart, 5, bits)
                        val decoded: DecodedCharacter
                        // A value of 15 yields '$', which ends the segment. It is not added to the
                        // buffer.
                        if (fiveBits == 15) {
                            decoded = DecodedCharacter('$', charStart + 5)
                        } else if (fiveBits >= 5 && fiveBits < 15) {
                            // Values 5..14 plus 43 give char codes 48..57, the digits '0'..'9'.
                            decoded = DecodedCharacter((fiveBits + 43).toChar(), charStart + 5)
                        } else {
                            val sixBits = readBits(charStart, 6, bits)
                            if (sixBits >= 32 && sixBits < 58) {
                                // Six-bit values 32..57 plus 33 give char codes 65..90, 'A'..'Z'.
                                decoded = DecodedCharacter((sixBits + 33).toChar(), charStart + 6)
                            } else {
                                // Values 58..62 map to the char codes of '*', ',', '-', '.' and
                                // '/'. Any other value throws.
                                val code = when (sixBits) {
                                    58 -> {
                                        42
                                    }
                                    59 -> {
                                        44
                                    }
                                    60 -> {
                                        45
                                    }
                                    61 -> {
                                        46
                                    }
                                    62 -> {
                                        47
                                    }
                                    else -> {
                                        throw java.lang.IllegalStateException("Decoding invalid alphanumeric value: $sixBits")
                                    }
                                }
                                decoded = DecodedCharacter(code.toChar(), charStart + 6)
                            }
                        }

                        val newPosition = decoded.newPosition
                        state.position = newPosition
                        val value = decoded.value
                        if (value == '$') {
                            result = FindNodesByOcrState(
                                3,
                                true,
                                Segment(
                                    newPosition,
                                    buffer.toString(),
                                )
                            )
                            break
                        }
                        buffer.append(value)
                        continue
                    }

                    // Three zero bits switch back to numeric and consume those three bits. With
                    // fewer than three bits left, no switch happens here.
                    var scan: Int = state.position
                    val scanEnd = scan + 3
                    var switched = false
                    if (scanEnd <= bits.size) {
                        while (true) {
                            if (scan >= scanEnd) {
                                state.position += 3
                                state.encoding = 1
                                switched = true
                                break
                            }
                            if (bits.get(scan)) {
                                break
                            }
                            scan++
                        }
                    }
                    // The latch pattern switches alphanumeric to encoding 3. It skips 5 bits,
                    // clamped to the end of the data.
                    if (!switched && isLatchPattern(state.position)) {
                        val latchStart = state.position
                        if (latchStart + 5 < size) {
                            state.position = latchStart + 5
                        } else {
                            state.position = size
                        }
                        state.encoding = 3
                    }
                    result = FindNodesByOcrState(3, false, null)
                    break
                }
                finished = result.finished
            } else if (encoding == 3) {
                while (true) {
                    val blockStart: Int = state.position
                    val size: Int = bits.size
                    var stillIso = false
                    if (blockStart + 5 <= size) {
                        val fiveBits: Int = readBits(blockStart, 5, bits)
                        // Encoding 3 continues on a 5-bit value in 5..15, a 7-bit value in 64..115
                        // or an 8-bit value in 232..252.
                        if (fiveBits >= 5 && fiveBits < 16) {
                            stillIso = true
                        } else if (blockStart + 7 <= size) {
                            val sevenBits: Int = readBits(blockStart, 7, bits)
                            if (sevenBits >= 64 && sevenBits < 116) {
                                stillIso = true
                            } else if (blockStart + 8 <= size) {
                                val eightBits: Int = readBits(blockStart, 8, bits)
                                stillIso = eightBits >= 232 && eightBits < 253
                            }
                        }
                    }
                    if (stillIso) {
                        val charStart: Int = state.position
                        val fiveBits: Int = readBits(charStart, 5, bits)
                        val decoded: DecodedCharacter
                        if (fiveBits == 15) {
                            decoded = DecodedCharacter('$', charStart + 5)
                        } else if (fiveBits >= 5 && fiveBits < 15) {
                            decoded = DecodedCharacter((fiveBits + 43).toChar(), charStart + 5)
                        } else {
                            val sevenBits: Int = readBits(charStart, 7, bits)
                            if (sevenBits >= 64 && sevenBits < 90) {
                                // Seven-bit values 64..89 plus 1 give 65..90, 'A'..'Z'. For
                                // example, 64 becomes 'A'.
                                decoded = DecodedCharacter((sevenBits + 1).toChar(), charStart + 7)
                            } else if (sevenBits >= 90 && sevenBits < 116) {
                                // Seven-bit values 90..115 plus 7 give 97..122, 'a'..'z'.
                                decoded = DecodedCharacter((sevenBits + 7).toChar(), charStart + 7)
                            } else {
                                // Eight-bit values 232..252 map to punctuation char codes, with
                                // 252 becoming a space. Values outside that range are rejected as
                                // a format error.
                                val code = when (readBits(charStart, 8, bits)) {
                                    232 -> {
                                        33
                                    }
                                    233 -> {
                                        34
                                    }
                                    234 -> {
                                        37
                                    }
                                    235 -> {
                                        38
                                    }
                                    236 -> {
                                        39
                                    }
                                    237 -> {
                                        40
                                    }
                                    238 -> {
                                        41
                                    }
                                    239 -> {
                                        42
                                    }
                                    240 -> {
                                        43
                                    }
                                    241 -> {
                                        44
                                    }
                                    242 -> {
                                        45
                                    }
                                    243 -> {
                                        46
                                    }
                                    244 -> {
                                        47
                                    }
                                    245 -> {
                                        58
                                    }
                                    246 -> {
                                        59
                                    }
                                    247 -> {
                                        60
                                    }
                                    248 -> {
                                        61
                                    }
                                    249 -> {
                                        62
                                    }
                                    250 -> {
                                        63
                                    }
                                    251 -> {
                                        95
                                    }
                                    252 -> {
                                        32
                                    }
                                    else -> {
                                        throw InvalidFormatException.getInstance()
                                    }
                                }
                                decoded = DecodedCharacter(code.toChar(), charStart + 8)
                            }
                        }

                        val newPosition = decoded.newPosition
                        state.position = newPosition
                        val value = decoded.value
                        if (value == '$') {
                            result = FindNodesByOcrState(
                                3,
                                true,
                                Segment(
                                    newPosition,
                                    buffer.toString(),
                                )
                            )
                            break
                        }
                        buffer.append(value)
                        continue
                    }

                    var scan: Int = state.position
                    val scanEnd = scan + 3
                    var switched = false
                    if (scanEnd <= bits.size) {
                        while (true) {
                            if (scan >= scanEnd) {
                                state.position += 3
                                state.encoding = 1
                                switched = true
                                break
                            }
                            if (bits.get(scan)) {
                                break
                            }
                            scan++
                        }
                    }
                    // In encoding 3 the same latch pattern switches to alphanumeric instead.
                    if (!switched && isLatchPattern(state.position)) {
                        val latchStart = state.position
                        if (latchStart + 5 < size) {
                            state.position = latchStart + 5
                        } else {
                            state.position = size
                        }
                        state.encoding = 2
                    }
                    result = FindNodesByOcrState(3, false, null)
                    break
                }
                finished = result.finished
            } else {
                while (true) {
                    val blockStart: Int = state.position
                    val size: Int = bits.size
                    var stillNumeric: Boolean
                    // With 7 or more bits left, the block stays numeric unless its first four bits
                    // are all zero. With fewer than 7 bits left, it stays numeric whenever at
                    // least 4 bits remain.
                    if (blockStart + 7 <= size) {
                        stillNumeric = true
                        var index = blockStart
                        while (true) {
                            if (index >= blockStart + 3) {
                                stillNumeric = bits.get(blockStart + 3)
                                break
                            }
                            if (bits.get(index)) {
                                break
                            }
                            index++
                        }
                    } else {
                        stillNumeric = blockStart + 4 <= size
                    }
                    val bitCount: Int = bits.size
                    if (stillNumeric) {
                        val digitStart: Int = state.position
                        val digitEnd = digitStart + 7
                        val digits: DecodedDigits
                        // Near the end only 4 bits are read. A value of 0 means no digits, and a
                        // value v gives the single digit v - 1.
                        if (digitEnd > bitCount) {
                            val value = readBits(digitStart, 4, bits)
                            if (value == 0) {
                                digits = DecodedDigits(bitCount, 10, 10)
                            } else {
                                digits = DecodedDigits(bitCount, value - 1, 10)
                            }
                        } else {
                            // Seven bits minus 8 pack two digits in base 11, where 10 means no
                            // digit. For example, 100 - 8 = 92 gives 8 and 4.
                            val value = readBits(digitStart, 7, bits) - 8
                            digits = DecodedDigits(digitEnd, value / 11, value % 11)
                        }
                        val newPosition = digits.newPosition
                        state.position = newPosition
                        val firstDigit = digits.firstDigit
                        val secondDigit = digits.secondDigit
                        // A first digit of 10 ends the segment. The second digit, unless it is
                        // also 10, is returned as a remainder for the next call.
                        if (firstDigit == 10) {
                            val segment = if (secondDigit == 10) {
                                Segment(newPosition, buffer.toString())
                            } else {
                                Segment(newPosition, buffer.toString(), secondDigit)
                            }
                            result = FindNodesByOcrState(3, true, segment)
                        } else {
                            buffer.append(firstDigit)
                            // A second digit of 10 ends the segment after a single digit.
                            if (secondDigit != 10) {
                                buffer.append(secondDigit)
                                continue
                            }
                            result = FindNodesByOcrState(3, true, Segment(state.position, buffer.toString()))
                        }
                    } else {
                        // Up to four zero bits, or fewer at the end, switch to alphanumeric. The
                        // position moves by 4 even if fewer bits remain.
                        val latchStart: Int = state.position
                        if (latchStart + 1 <= bitCount) {
                            var offset = 0
                            while (true) {
                                if (offset < 4 && offset + latchStart < bitCount) {
                                    if (bits.get(offset + latchStart)) {
                                        break
                                    }
                                    offset++
                                    continue
                                }
                                state.encoding = 2
                                state.position += 4
                                break
                            }
                        }
                        result = FindNodesByOcrState(3, false, null)
                    }
                    finished = result.finished
                    break
                }
            }
            endPosition = state.position
        } while ((startPosition != endPosition || finished) && !finished)

        // A pending remainder digit is carried in the result so decodeAlphanumeric can prepend it
        // next time.
        val decoded: Segment? = result.value as Segment?
        return if (decoded != null && decoded.remaining) {
            Segment(
                endPosition,
                buffer.toString(),
                decoded.remainingValue,
            )
        } else {
            Segment(
                endPosition,
                buffer.toString(),
            )
        }
    }

    /**
     * Only 0 is mapped to WRAP_CONTENT. -1 passes through, which equals MATCH_PARENT.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        var width = (third as ExtendedFloatingActionButton).D
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        var height = (third as ExtendedFloatingActionButton).E
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return (ViewGroup.LayoutParams(width, height))
    }

    /**
     * Encodings outside the first set are rejected before a transport is built.
     */
    fun createTransport(
        encoding: TransportName?,
        transformer: PayloadTransformer?
    ): ContextTransport {
        val supported = first as Set<*>
        if (!supported.contains(encoding)) {
            throw IllegalArgumentException(
                java.lang.String.format(
                    "%s is not supported byt this factory. Supported encodings are: %s.",
                    encoding,
                    supported
                )
            )
        }
        return ContextTransport(second as EventContext?, encoding, transformer, third as TransportBackend?)
    }

    // Checks for the five-bit latch pattern 00100 starting at the given position.
    fun isLatchPattern(position: Int): Boolean {
        val bits: BoundsFilter = first as BoundsFilter
        // Returns false when no bits remain. A pattern cut off by the end matches as long as the
        // bits that are present fit 00100.
        if (position + 1 > bits.size) {
            return false
        }
        for (offset in 0 until 5) {
            val index: Int = position + offset
            if (index >= bits.size) {
                break
            }

            if (offset == 2) {
                if (!bits.get(position + 2)) {
                    return false
                }
            } else if (bits.get(index)) {
                return false
            }
        }

        return true
    }

    // Marks the module as read and returns its value, wrapping negative coordinates around the symbol.
    fun readModule(
        row: Int,
        column: Int,
        numRows: Int,
        numColumns: Int
    ): Boolean {
        // Wrapping a negative row also shifts the column, and vice versa. For example, row -1 with
        // 10 rows becomes row 9, and the column shifts by 4 - ((10 + 4) and 7) = -2.
        var pos = row
        var pos2 = column
        if (pos < 0) {
            pos += numRows
            pos2 = pos2 + (4 - ((numRows + 4) and 7))
        }
        if (pos2 < 0) {
            pos2 += numColumns
            pos = pos + (4 - ((numColumns + 4) and 7))
        }

        (second as BitGrid).set(pos2, pos)
        return (first as BitGrid).get(pos2, pos)
    }

    /**
     * Eight modules in a fixed L shape around (row, column) are read. The first one becomes the
     * top bit, so changing the read order changes the value.
     */
    fun readCodeword(
        row: Int,
        column: Int,
        numRows: Int,
        numColumns: Int
    ): Int {
        var i: Int = if (readModule(row - 2, column - 2, numRows, numColumns)) 1 else 0
        i = i shl 1
        if (readModule(row - 2, column - 1, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row - 1, column - 2, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row - 1, column - 1, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row - 1, column, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row, column - 2, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row, column - 1, numRows, numColumns)) {
            i = i or 1
        }

        i = i shl 1
        if (readModule(row, column, numRows, numColumns)) i = i or 1
        return i
    }

    override fun getPaddingStart(): Int {
        return (third as ExtendedFloatingActionButton).w
    }

    companion object {

        // Reads the given number of bits as a big-endian value.
        @JvmStatic
        fun readBits(start: Int, count: Int, bits: BoundsFilter?): Int {
            var value = 0
            for (index in 0 until count) {
                if (bits!!.get(start + index)) {
                    value = value or (1 shl (count - index - 1))
                }
            }

            return value
        }

    }


}
