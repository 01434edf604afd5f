package unnamed

import al.maxtravel.smsgateway.R
import androidx.fragment.app.Fragment

/** The messages tab: outgoing messages and received SMS. */
class MessagesScreen : Fragment(R.layout.fragment_messages)
