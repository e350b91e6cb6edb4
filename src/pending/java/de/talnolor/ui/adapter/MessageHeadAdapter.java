/*
 * Builds one row view for each message of a MessageHolder, showing only the head of a message or,
 * when it has none, its lead. For a Connection it first adds generated rows: a cancellation
 * notice, or without one an alternative notice and a missed-connection notice. For a
 * JourneyConSection it may add a section cancellation notice. The holder's own messages that pass
 * useMessage come after these. All rows are built in advance into messageList, which getCount and
 * getView read by position, and setMessages rebuilds it.
 */
package de.talnolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.Message;
import de.talnolor.data.MessageHolder;
import de.talnolor.data.Stop;
import de.talnolor.data.generic.GenericMessage;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter, that represents the messages
 * only with the head or, if there is none, the lead of a message
 */
public class MessageHeadAdapter<T extends MessageHolder> extends MessageRepresentationAdapter<T> {

	/**
	 * Holds the built rows in display order, with generated rows first and holder messages after
	 * them.
	 */
	protected List<View> messageList;

	public MessageHeadAdapter(Context context, T messages) {
		super(context, messages);
		// Runs during construction, so a getView override in a subclass is already used here.
		createMessageList();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		return messageList.get(position);
	}

	@Override
	public void setMessages(T messages) {
		super.setMessages(messages);
		createMessageList();
	}

	protected void createMessageList() {
		messageList = new ArrayList<>();

		// A null holder leaves the list empty, so getCount returns 0.
		if (this.messages != null) {
			if (this.messages instanceof Connection) {
				Message message = generateCancellationMessage((Connection) this.messages);
				// A cancellation row replaces the alternative and missed-connection rows; those
				// two are checked only when no cancellation applies.
				if (message != null) {
					messageList.add(getView(message));
				} else {
					message = generateAlternativeMessage((Connection) this.messages);
					if (message != null) {
						messageList.add(getView(message));
					}

					message = generateBadConnectionMessage((Connection) this.messages);
					if (message != null) {
						messageList.add(getView(message));
					}

				}
			} else if (this.messages instanceof JourneyConSection) {
				Message message = generateCancellationMessageForSection((JourneyConSection) this.messages);
				if (message != null) {
					messageList.add(getView(message));
				}
			}


			for (int i = 0; i < this.messages.getMessageCount(); i++) {
				if (useMessage(this.messages.getMessage(i))) {
					messageList.add(getView(this.messages.getMessage(i)));
				}
			}
		}
	}

	/**
	 * Accepts every message. Subclasses can override it to filter the holder's messages, and
	 * getMessage applies the same filter when it maps positions.
	 */
	protected boolean useMessage(Message message) {
		return true;
	}

	protected Message generateBadConnectionMessage(Connection connection) {
		// Only the too-late and too-early problem states produce the missed-connection notice; any
		// other state returns null.
		if (connection.getProblemState() == TalnolorDataTypes.ProblemState.TOOLATE ||
				connection.getProblemState() == TalnolorDataTypes.ProblemState.TOOEARLY) {
			String head = context.getString(R.string.haf_ov_rt_missed);

			GenericMessage.Builder builder = new GenericMessage.Builder();
			builder.setId("critical")
					.setLead(head)
					.setPriority(1)
					.setType("critical")
					.setGlobal(true);
			return builder.build();
		}
		return null;
	}

	protected Message generateCancellationMessageForSection(JourneyConSection section) {
		// Needs the config switch on, and both the departure at the first stop and the arrival at
		// the last stop cancelled; a partly cancelled section gets no notice here.
		if (MainConfig.getInstance().displayCancellationTextInSection() &&
				section.getDepartureStop().isDepartureCanceled() && section.getArrivalStop().isArrivalCanceled()) {
			String lead = context.getString(R.string.haf_ov_rt_cancelled);

			GenericMessage.Builder builder = new GenericMessage.Builder();
			builder.setId("cancel")
					.setLead(lead)
					.setPriority(1)
					.setType("cancel")
					.setGlobal(true)
					.setColor(Color.RED);
			return builder.build();
		}
		return null;
	}

	protected Message generateCancellationMessage(Connection connection) {
		// Uses the same config switch as the section notice, so a connection-level cancellation
		// notice and a section-level one never both appear.
		if (!MainConfig.getInstance().displayCancellationTextInSection()) {
			for (int i = 0; i < connection.getSectionCount(); i++) {
				ConSection section = connection.getSection(i);
				// Only the first journey section that has a cancelled departure or arrival and
				// also yields a cancelled stop range produces a message; later sections are then
				// skipped.
				if (section instanceof JourneyConSection &&
						(section.getDepartureStop().isDepartureCanceled() || section.getArrivalStop().isArrivalCanceled())) {
					JourneyConSection jcSection = (JourneyConSection) section;
					Stop firstCancel = null;
					Stop lastCancel = null;
					// firstCancel is the first stop with a cancelled departure. lastCancel is the
					// latest stop from there on with a cancelled arrival, and it can be
					// firstCancel itself. The scan ends at the first stop after lastCancel whose
					// arrival is not cancelled. For example, A with a cancelled departure, B and C
					// with cancelled arrivals and D with a normal arrival give the range A to C.
					for (int u = 0; u < jcSection.getStopCount(); u++) {
						Stop stop = jcSection.getStop(u);
						if (firstCancel == null && stop.isDepartureCanceled()) {
							firstCancel = stop;
						}
						if (firstCancel != null && stop.isArrivalCanceled()) {
							lastCancel = stop;
						}
						if (lastCancel != null && !stop.isArrivalCanceled()) {
							break;
						}


					}
					// Without both ends no message is built, and the outer loop goes on to the
					// next section.
					if (firstCancel != null && lastCancel != null) {
						String name = StringUtils.getConSectionName(context, section);

						// Formats the string with the section name and the names of the first and
						// last cancelled stops.
						String head = context.getString(R.string.haf_cd_rt_cancel, name,
								firstCancel.getLocation().getName(), lastCancel.getLocation().getName());

						GenericMessage.Builder builder = new GenericMessage.Builder();
						builder.setId("cancel")
								.setLead(head)
								.setPriority(1)
								.setType("cancel")
								.setGlobal(true);
						return builder.build();
					}
				}
			}
		}
		return null;
	}

	protected Message generateAlternativeMessage(Connection connection) {
		if (connection.getAlternativeState() == TalnolorDataTypes.Alternatives.IS_ALTERNATIVE) {
			String head = context.getString(R.string.haf_cd_rt_alternative);

			GenericMessage.Builder builder = new GenericMessage.Builder();
			builder.setId("alternative")
					.setLead(head)
					.setPriority(1)
					.setColor(Color.RED)
					.setType("alternative")
					.setGlobal(true);
			return builder.build();
		}
		return null;
	}

	@SuppressLint("InflateParams")
	protected View getView(Message message) {
		View v = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_rt_message, null);

		int color = message.getColor();
		// A colour of 0 means the message sets none, so the default message text colour is used.
		if (color == 0) {
			color = ContextCompat.getColor(context, R.color.haf_message_text);
		}

		TextView head = (TextView) v.findViewById(R.id.text_rt_message_head);
		TextView lead = (TextView) v.findViewById(R.id.text_rt_message_lead);
		// Both views are hidden first, so at most one of head and lead is shown, and neither is
		// shown when both are null.
		head.setVisibility(View.GONE);
		lead.setVisibility(View.GONE);
		if (message.getHead() != null) {
			ViewUtils.setHtmlText(head, message.getHead());
			head.setTextColor(color);
			head.setVisibility(View.VISIBLE);
		} else if (message.getLead() != null){
			ViewUtils.setHtmlText(lead, message.getLead());
			lead.setTextColor(color);
			lead.setVisibility(View.VISIBLE);
		}

		// The body text is always hidden here; MessageDetailAdapter makes it visible again.
		v.findViewById(R.id.text_rt_message_text).setVisibility(View.GONE);

		ImageView icon = (ImageView) v.findViewById(R.id.image_rt_message_icon);
		icon.setImageDrawable(ImageUtils.getMessageIconByType(context, message));

		if (message.getReferenceJourney() != null) {
			// Only marks the row clickable; this method sets no click listener.
			v.setClickable(true);
		}

		return v;
	}

	@Override
	public Message getMessage(int position) {
		// Generated views come first and have no holder message, so the count starts after them.
		// Then counts holder messages accepted by useMessage. Returns null for generated rows and
		// when position is past the holder messages.
		int i = messageList.size() - 1;
		// Worked example with every message accepted: two generated rows and three holder messages
		// give a size of 5, so i starts at 4 - 3 = 1. The first message raises i to 2 and is
		// returned for position 2.
		for (int msgId = 0; msgId < messages.getMessageCount(); msgId++) {
			if (useMessage(messages.getMessage(msgId))) {
				i--;
			}
		}
		for (int msgId = 0; msgId < messages.getMessageCount(); msgId++) {
			if (useMessage(messages.getMessage(msgId))) {
				i++;
			}
			if (i == position) {
				return messages.getMessage(msgId);
			}
		}
		return null;
	}

	@Override
	public View getEmptyView(ViewGroup parent) {
		return null;
	}
}
