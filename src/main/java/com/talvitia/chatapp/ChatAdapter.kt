/*
 * Shows a chat transcript in a RecyclerView with one row per Message. User messages appear as
 * right-aligned bubbles and replies as left-aligned ones. Each ViewHolder's row is inflated once
 * and restyled on every bind, so each bind must set every style property.
 */
package com.talvitia.chatapp

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvitia.chatapp.model.Message

class ChatAdapter(private val messages: List<Message>) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    /**
     * Holds the row's text view and both spacers so that binding does not look them up again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.tv_message)
        val spaceLeft: Space = view.findViewById(R.id.space_left)
        val spaceRight: Space = view.findViewById(R.id.space_right)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = messages[position]
        holder.textView.text = msg.text

        // The cast assumes the root of item_message is a LinearLayout, and any other root type
        // throws here.
        val root = holder.itemView as LinearLayout

        // Both branches set the same spacers, background, text colour and gravity because holders
        // are recycled. Without that, a row last bound to a user message would keep its right
        // bubble and white text.
        if (msg.isUser) {
            holder.spaceLeft.visibility = View.VISIBLE
            holder.spaceRight.visibility = View.GONE
            holder.textView.background = holder.textView.context.getDrawable(R.drawable.bg_msg_right)
            holder.textView.setTextColor(0xFFFFFFFF.toInt())
            root.gravity = Gravity.END
        } else {
            holder.spaceLeft.visibility = View.GONE
            holder.spaceRight.visibility = View.VISIBLE
            holder.textView.background = holder.textView.context.getDrawable(R.drawable.bg_msg_left)
            holder.textView.setTextColor(0xFF222222.toInt())
            root.gravity = Gravity.START
        }
    }
}
