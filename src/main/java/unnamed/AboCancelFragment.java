/*
 * Screen for ending a subscription or, in change mode, moving on to pick a new one. The factory
 * methods put the ticket name and the change flag into the arguments bundle. onCreate copies the
 * name into a field, and onViewCreated uses it, together with isChangeFlow, to set labels and the
 * image. The terms checkbox enables or disables the action button. In normal mode the button
 * starts the cancel process with this fragment as listener, and onProcessResult then shows either
 * a confirmation dated to the end of next month or an error built from the pending message. In
 * change mode the button moves to the start screen in change mode instead.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedTextView;

import java.util.Calendar;

public class AboCancelFragment extends BaseFragment implements ProcessResultListener{

	public String ticketName;

	/**
	 * Plain cancel mode: the change flag is always false here.
	 */
	public static AboCancelFragment newInstanceForTicket(String ticketName) {
		return newInstance(ticketName, false);
	}

	/**
	 * The keys "aboTicketName" and "changeFlow" must match the keys read back later. Because the
	 * values travel in the arguments bundle, Android keeps them when it recreates the fragment.
	 */
	public static AboCancelFragment newInstance( String ticketName, boolean changeFlow ) {
		final Bundle args = new Bundle();
		args.putString( "aboTicketName", ticketName);
		args.putBoolean( "changeFlow", changeFlow );
		final AboCancelFragment fragment = new AboCancelFragment();
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public void onProcessResult(String desc) {
		// An empty pending message means the cancel process ended without one, so the success
		// dialog is shown. Otherwise the message is passed as the token, with desc, to the error
		// dialog.
		String token = ProcessDataHandler.consumePendingMessageText();
		if (StringUtils2.isEmpty(token)) {
			final String dateStr = getLastDayOfNextMonth();
			MessageDialogs.showUntitledMessage(getContext(), getString(R.string.msg_abo_cancel_done, dateStr), new NoOpCallback() {
				@Override
				public void onDismiss() {
					// Closing the confirmation sends the user back to the start screen.
					showStartScreen();
				}
			});
		} else {
			UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(getContext()).setDescription(desc).setToken(token).build());
		}
	}

	/**
	 * add() clamps the day when the next month is shorter, and the day is then set to that month's
	 * last day. Example: from the 31st of a month that is followed by a 30-day month, add() gives
	 * the 30th, and the maximum is also the 30th. From the 15th the result is the same
	 * end-of-month day.
	 */
	public final String getLastDayOfNextMonth(){
		final Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, 1);
		date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
		return DateUtil.formatDate(date);
	}

	@Override
	public String getScreenTag() {
		return "AboCancelFragment";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is created with new instead of a factory method.
		// ticketName then stays null, and onViewCreated leaves the name text and the image
		// unchanged.
		if ( getArguments() != null ) {
			ticketName = getArguments().getString( "aboTicketName" );
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate( R.layout.fragment_abo_cancel_subscription, container, false );
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set in onResume, so it is set again each time the fragment returns to the
		// foreground.
		final String title = getString( isChangeFlow() ? R.string.lbl_terminate_change : R.string.lbl_abo_terminate );
		updateTitle( title );
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final boolean changeFlow = isChangeFlow();
		final CheckBox checkBox = (CheckBox) view.findViewById( R.id.cb_accept_agb );
		final Button terminateButton = (Button) view.findViewById( R.id.btn_terminate );

		// The starting state follows the checkbox. The listener registered below keeps the button
		// in step with later changes, including a checked state restored after this method.
		terminateButton.setEnabled( checkBox.isChecked() );
		terminateButton.setText( changeFlow ? R.string.lbl_abo_change : R.string.lbl_abo_terminate );
		((TextView) view.findViewById( R.id.cancel_header )).setText(changeFlow ? R.string.lbl_terminate_change : R.string.title_subs_selected );
		final ImageView img = (ImageView) view.findViewById( R.id.ticket_image );

		final TextView ticketNameTv = (TextView) view.findViewById( R.id.ticket_name );

		if ( StringUtils2.isNotEmpty( ticketName ) ) {
			ticketNameTv.setText( ticketName );

			// Only these exact names, with or without the " 9" suffix, get a specific drawable.
			// Any other name keeps the image from the layout.
			if ( ticketName.equals( "Ticket1000" ) || ticketName.equals( "Ticket1000 9" ) ) {
				img.setImageResource( R.drawable.ic_ticket1000 );
			} else if ( ticketName.equals( "Ticket2000" ) || ticketName.equals( "Ticket2000 9" ) ) {
				img.setImageResource( R.drawable.ic_ticket2000 );
			}
		}

		checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				terminateButton.setEnabled( isChecked );
			}
		} );

		final BrandedTextView linkText = (BrandedTextView) view.findViewById(R.id.cancel_abo_text);
		// Only the clickable part of the text is linked. A click ignores the url passed to the
		// span and opens the terms URL from resources through the navigator. If getListener
		// returns null, the click does nothing.
		LinkSpec linkSpec = new LinkSpec.Builder().setLinkText(getString(R.string.abo_wsw_agb_clickable_part))
				.setText(getContext().getString(changeFlow ? R.string.msg_cancel_subs_change : R.string.msg_cancel_subs))
				.setColor(AppTheme.getButtonColor(getContext())).setListener(new ClickableLinkSpan.LinkClickListener() {
					@Override
					public void onLinkClicked( final String url ) {
						final FragmentNavigator listener = getListener();
						if (listener != null)
							listener.openUrl(getString(R.string.abo_wsw_agb_url));
					}
				}).build();
		LinkTextUtils.applyLinkStyle(linkText, linkSpec);

		terminateButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				if ( isChangeFlow() ) {
					// Change mode replaces this screen with the start screen in change mode and
					// records the step in history.
					continueWithFragment( AboCancelFragment.this, AboStartFragment.newInstance( true ), true );
				} else { 
					// Normal mode launches the cancel process. Its outcome returns through
					// onProcessResult because this fragment is registered as the listener.
					TaskLauncher.launch(new RequestConfig.Builder().setListener(AboCancelFragment.this).setTitle("abo.CancelAboContractProcess").setText( ClientInfo.getText() ).build());
				}
			}
		} );
	}

	/**
	 * Static helper that forwards to showFragmentAfterPop on the given fragment.
	 */
	public static void continueWithFragment( AboCancelFragment fragment, Fragment targetFragment, boolean addToHistory )
	{
		fragment.showFragmentAfterPop( targetFragment, addToHistory );
	}
}
