package app.ui.adapter

import ai.calvalia.voice.app.ui.mock.Item
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The mock chat's lines: the client's on the right, the server's on the left. */
class MockItemAdapter(private val context: Context) : RecyclerView.Adapter<MockItemAdapter.Holder>() {
    var items: List<Item> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun updateItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun addItem(item: Item) {
        items = items + item
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.layoutParams = RecyclerView.LayoutParams(-1, -2)
        text.setPadding(24, 12, 24, 12)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        val client = item.type == ItemType.CLIENT
        holder.text.gravity = if (client) Gravity.END else Gravity.START
        holder.text.setTextColor(if (client) Color.rgb(0x12, 0x64, 0xAB) else Color.rgb(0x20, 0x6B, 0x21))
    }
}
