/*
 * A fragment showing two RecyclerViews, outgoing jobs and received SMS, each with its own
 * MessageAdapter. onViewCreated wires both lists, then starts SmsQueryCoroutine, giving it this
 * fragment and the database. The adapter flattens SmsJob and InboundSms items into the same four
 * values, so one row layout serves both.
 */
package unnamed

import al.maxtravel.smsgateway.R
import al.maxtravel.smsgateway.data.AppDatabase
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/** The messages tab: outgoing messages (`messages`) and received SMS (`inbound_sms`), live from the database. */
class MessagesScreen : Fragment(R.layout.fragment_messages) {
    /**
     * Both lists use the same adapter class; only the view id it is paired with in onViewCreated
     * decides which list each one fills.
     */
    val outgoing = MessageAdapter()
    val inbound = MessageAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        for ((id, adapter) in listOf(R.id.messages_outgoing_list to outgoing, R.id.messages_inbound_list to inbound)) {
            val list = ViewCompat.requireViewById<RecyclerView>(view, id)
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = adapter
        }
        val observe = SmsQueryCoroutine(this, AppDatabase.getInstance(requireContext()))
        // The coroutine runs on the view's lifecycle scope, so it is cancelled when this view is
        // destroyed, and a recreated view starts a new one.
        viewLifecycleOwner.lifecycleScope.launch { observe(this) }
    }

    /**
     * Gives the view's lifecycle, not the fragment's; before onCreateView or after onDestroyView
     * the view lifecycle owner is unavailable and this call throws.
     */
    fun currentLifecycle(): Lifecycle = viewLifecycleOwner.lifecycle

    /** One list: rows of either table, diffed by CursorUtils on the row id. */
    class MessageAdapter : ListAdapter<Any, MessageAdapter.Row>(CursorUtils { if (it is SmsJob) it.id else (it as InboundSms).id }) {

        class Row(view: View) : RecyclerView.ViewHolder(view) {
            val address: TextView = ViewCompat.requireViewById(view, R.id.message_address)
            val status: TextView = ViewCompat.requireViewById(view, R.id.message_status)
            val text: TextView = ViewCompat.requireViewById(view, R.id.message_text)
            val time: TextView = ViewCompat.requireViewById(view, R.id.message_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            // Any item that is not an SmsJob is cast to InboundSms and throws if it is anything
            // else.
            val (address, status, text, time) = when (val item = getItem(position)) {
                is SmsJob -> listOf(item.recipient, item.status, item.text, item.createdAt)
                else -> (item as InboundSms).let { listOf(it.sender, it.state, it.text, it.receivedAt) }
            }
            holder.address.text = address as String
            holder.status.text = status as String
            holder.text.text = text as String
            // The value is epoch milliseconds, shown as date and time in the device's locale and
            // time zone.
            holder.time.text = DateUtils.formatDateTime(holder.itemView.context, time as Long,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        }
    }
}
