/*
 * Runs one fingerprint authentication session. authenticate starts a scan with a new
 * CancellationSignal, but only when the hardware is present and a fingerprint is enrolled. Help
 * and failure texts go to the TextCallback right away. The final outcome reaches the
 * FingerprintCallback after a delay, posted on the main thread. cancel sets selfCancelled, so an
 * error callback that arrives after a cancel shows nothing and does not report a failure.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentActivity;

import de.norlalin.htd.android.lib.R;

/**
 * Access to fingerprint recognition hardware
 */
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback
{
	/**
	 * Bound to the main looper, so the delayed listener calls run on the UI thread whichever
	 * thread delivered the callback.
	 */
	public Handler		handler					= new Handler( Looper.getMainLooper());
	/**
	 * Set by cancel and cleared by each authenticate call.
	 */
	public boolean		selfCancelled;
	public TextCallback callback;
	public final FingerprintManagerCompat	fingerprintManager;
	public final FingerprintCallback listener;

	public CancellationSignal cancellationSignal;

	public FingerprintHandler( FingerprintManagerCompat manager, TextCallback callback, FingerprintCallback forListener )
	{
		fingerprintManager = manager;
		this.callback = callback;
		this.listener = forListener;
	}

	/**
	 * Shows the fingerprint setting dialog if fingerprint login can be used, otherwise the PIN entry dialog.
	 * 
	 * @param activity
	 *            the source activity
	 * @param binder
	 *            passed on to the shown dialog
	 */
	public static void showFingerprintDialog( FragmentActivity activity, CheckboxBinder binder )
	{
		// Falls back to PIN entry when fingerprint login cannot be used.
		if ( FingerprintSupport.canUseFingerprintLogin( activity ) )
			UrlOpener.FingerprintDialogs.showFingerprintSettingDialog( activity, binder );
		else
			UrlOpener.PinDialogs.showPinEntry( activity, binder );
	}

	@Override
	public void onAuthenticationError( int errMsgId, CharSequence errString )
	{
		// After an error the text is shown first, and onFailure follows 1600 ms later, so the
		// message stays visible before the listener reacts.
		if ( !selfCancelled )
		{
			showMessage( errString );
			handler.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					listener.onFailure();
				}
			}, 1600 );
		}
	}

	@Override
	public void onAuthenticationFailed()
	{
		showMessage( AppContext.getContext().getString( R.string.fingerprint_not_recognized ) );
	}

	@Override
	public void onAuthenticationHelp( int helpMsgId, CharSequence helpString )
	{
		showMessage( helpString );
	}

	@Override
	public void onAuthenticationSucceeded( FingerprintManagerCompat.AuthenticationResult result )
	{
		// On success the text callback's onClick runs at once, and onSuccess follows 1300 ms
		// later.
		if ( callback != null )
			callback.onClick();
		handler.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess();
			}
		}, 1300 );
	}

	@SuppressLint( "MissingPermission" )
	public void authenticate( FingerprintManagerCompat.CryptoObject cryptoObject )
	{
		// If fingerprints cannot be used, no scan is started and no signal is created, so a later
		// cancel does nothing.
		if ( !isFingerprintAvailable() )
			return;
		cancellationSignal = new CancellationSignal();
		selfCancelled = false;
		// This object receives the authentication callbacks for the new signal.
		fingerprintManager.authenticate( cryptoObject, 0, cancellationSignal, this, null );
	}

	public final void showMessage( CharSequence text )
	{
		if ( callback != null )
			callback.onResult( text );
	}

	/* *******************************************************************************************************************************************************
	 * F i n g e r p r i n t U s a b i l i t y
	 * *******************************************************************************************************************************************************
	 */

	@SuppressLint( "MissingPermission" )
	public boolean isFingerprintAvailable()
	{
		return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
	}

	/* *******************************************************************************************************************************************************
	 * H e l p e r s
	 * *******************************************************************************************************************************************************
	 */

	public void cancel()
	{
		// The signal is cleared after cancelling, so a second cancel does nothing.
		if ( cancellationSignal != null )
		{
			selfCancelled = true;
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public interface FingerprintCallback
	{
		void onSuccess();

		void onFailure();
	}

}
