package backend

// Part of the backend stand-in (see BackendServer): shortcuts and interactives stored per user,
// as ShortcutApi calls them under /agent-api. Shortcuts and interactives share one id space, so
// subscribe and unsubscribe find either by id.

import com.google.gson.JsonObject
import java.security.SecureRandom

internal class Skills(private val server: BackendServer) {
    private class Item(val id: Long, val interactive: Boolean, val owner: Long, var json: JsonObject)

    private val items = LinkedHashMap<Long, Item>()
    private val shareCodes = HashMap<String, Long>()
    private val random = SecureRandom()

    fun addInteractive(owner: Long, name: String, description: String, triggerPattern: String?): Long {
        val json = JsonObject().apply {
            addProperty("name", name)
            addProperty("description", description)
            addProperty("triggerPattern", triggerPattern)
            addProperty("providerType", 0)
            addProperty("active", false)
        }
        return store(owner, json, true).id
    }

    fun removeOwner(owner: Long) {
        items.values.removeAll { it.owner == owner }
    }

    fun route(m: String, p: String, q: Map<String, String>, user: Long, body: () -> JsonObject): JsonObject {
        val id = Regex(".*/(\\d+)(/\\w+)?").matchEntire(p)?.groupValues?.get(1)?.toLong()
        val item = id?.let { items[it] }
        val own = item?.takeIf { it.owner == user }
        return when {
            m == "POST" && p == "/shortcut" -> create(user, body())
            m == "PUT" && p == "/shortcut" -> update(user, body())
            m == "GET" && p == "/shortcut/page" -> page(user, false, q)
            m == "GET" && p == "/interactive/page" -> page(user, true, q)
            id == null -> server.fail(404, "no such endpoint: $m $p")
            item == null -> server.fail(404, "指令不存在")
            m == "GET" && p == "/shortcut/$id" -> server.ok(out(item))
            m == "POST" && p == "/shortcut/$id/clone" -> server.ok(out(copy(item, user)))
            m == "POST" && p == "/shortcut/$id/import" -> importTo(user, item)
            own == null -> server.fail(403, "不是自己的指令")
            m == "DELETE" && (p == "/shortcut/$id" || p == "/interactive/$id") -> server.ok(items.remove(id) != null)
            m == "POST" && p == "/skill/$id/subscribe" -> server.ok(setActive(own, true))
            m == "POST" && p == "/skill/$id/unsubscribe" -> server.ok(setActive(own, false))
            m == "POST" && p == "/shortcut/$id/share" -> server.ok(shareCode(id))
            else -> server.fail(404, "no such endpoint: $m $p")
        }
    }

    private fun create(user: Long, json: JsonObject): JsonObject {
        json.addProperty("active", false)
        json.remove("referenceId")
        return server.ok(out(store(user, json, false)))
    }

    private fun update(user: Long, json: JsonObject): JsonObject {
        val item = json["id"]?.asLong?.let { items[it] }?.takeIf { it.owner == user && !it.interactive }
            ?: return server.fail(404, "指令不存在")
        json.addProperty("active", item.json["active"].asBoolean)
        json.add("referenceId", item.json["referenceId"])
        item.json = json
        return server.ok(out(item))
    }

    /** Pages count from 1, as current=0 also gives the first page. */
    private fun page(user: Long, interactive: Boolean, q: Map<String, String>): JsonObject {
        val all = items.values.filter { it.owner == user && it.interactive == interactive }
        val size = (q["size"]?.toIntOrNull() ?: 10).coerceAtLeast(1)
        val current = (q["current"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val records = all.drop((current - 1) * size).take(size).map { out(it) }
        return server.ok(mapOf("records" to records, "total" to all.size, "size" to size, "current" to current,
            "pages" to (all.size + size - 1) / size))
    }

    /** Import refuses a shortcut whose name the user already has. */
    private fun importTo(user: Long, item: Item): JsonObject {
        val name = item.json["name"]?.asString
        if (items.values.any { it.owner == user && !it.interactive && it.json["name"]?.asString == name }) {
            return server.fail(409, "已经存在同名指令")
        }
        return server.ok(out(copy(item, user)))
    }

    private fun copy(item: Item, user: Long): Item {
        val json = item.json.deepCopy()
        json.addProperty("active", false)
        json.addProperty("referenceId", item.id)
        return store(user, json, item.interactive)
    }

    private fun setActive(item: Item, active: Boolean): Boolean {
        item.json.addProperty("active", active)
        return true
    }

    private fun shareCode(id: Long): String {
        shareCodes.entries.firstOrNull { it.value == id }?.let { return it.key }
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val code = (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
        shareCodes[code] = id
        return code
    }

    private fun store(owner: Long, json: JsonObject, interactive: Boolean): Item =
        Item(server.newId(), interactive, owner, json).also { items[it.id] = it }

    private fun out(item: Item) = item.json.deepCopy().apply {
        addProperty("id", item.id)
        addProperty("userId", item.owner)
        addProperty("nickName", server.nickName(item.owner))
    }
}
