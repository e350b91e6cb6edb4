package de.talnolor.utils;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.InternetException;

/**
 * Helpers that turn exceptions into user-facing dialogs.
 */
public class ExceptionUtils {

	/**
	 * Gets an AlertDialog builder showing the error message for the exception's code and a back button.
	 *
	 * @param talnolorCtx The TalnolorContext to display the dialog in.
	 * @param ex       The internet exception whose error code selects the message.
	 * @param listener The listener for the back button.
	 * @return The AlertDialog builder.
	 */
	public static AlertDialog.Builder getDisplayableForInternetException(TalnolorContext talnolorCtx, InternetException ex, DialogInterface.OnClickListener listener) {
		// determine an appropriate error description from the internet exception's error code, falling back to the unknown error
		int stringIdentifier = talnolorCtx.getContext().getResources().getIdentifier("haf_error_inet_" + ex.getCode(), "string", talnolorCtx.getContext().getPackageName());
		// getIdentifier returns 0 when no string is named "haf_error_inet_" plus the code, so
		// unmapped codes fall back to the unknown-error text.
		if (stringIdentifier == 0)
			stringIdentifier = talnolorCtx.getContext().getResources().getIdentifier("haf_error_unknown", "string", talnolorCtx.getContext().getPackageName());
		// The title is fixed and the message depends on the code. The builder is returned unshown
		// so callers can add more before showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(talnolorCtx.getContext()).setMessage(talnolorCtx.getContext().getString(stringIdentifier)).setTitle(talnolorCtx.getContext().getString(de.talnolor.common.R.string.haf_error_inet_pre)).setNegativeButton(R.string.haf_back, listener);
		return builder;
	}

	/**
	 * The same dialog, with an action that runs when the back button is pressed.
	 */
	public static AlertDialog.Builder getDisplayableForInternetException(TalnolorContext talnolorCtx, InternetException ex, Runnable backAction) {
		return getDisplayableForInternetException(talnolorCtx, ex, (dialog, which) -> backAction.run());
	}

}
