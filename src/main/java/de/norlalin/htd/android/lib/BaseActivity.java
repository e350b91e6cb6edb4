/*
 * Base activity that, on creation, registers the application with AppContext, initialises
 * EventDispatcher and, when the config asks for saved logs, installs a process-wide handler that
 * logs any uncaught exception and ends the process with status 2. Lifecycle callbacks are logged
 * verbosely under the runtime class name. onProgress replaces any open working dialog with a new
 * one, so only the latest dialog stays tracked for hideProgress.
 */
package de.norlalin.htd.android.lib;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.UrlOpener;
import unnamed.EventDispatcher;
import unnamed.ProgressListener;

public class BaseActivity	extends FragmentActivity implements
	ProgressListener { // super: FragmentActivity

	/**
	 * Runtime class name, so subclasses log under their own name.
	 */
	private final String tag = getClass().getName();
	private Dialog progress;

	public String getTag() {
		return tag;
	}

	@Override
	public void hideProgress() {
		// Null until onProgress has shown a dialog at least once.
		if(progress!=null) {
			progress.dismiss();
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
	  super.onCreate( savedInstanceState );
		AppContext.setApplication(getApplication());
		EventDispatcher.init(getApplicationContext());
	  if(AppConfig.getInstance(this).isSaveLogs()) {
	  	  // The default handler applies to every thread in the process, not only to this activity.
	  	  Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

	  			@Override
	  			public void uncaughtException(Thread thread, Throwable exc) {
	  				AppLog.errorWithThrowable(
	  						"Exception",
	  						"UncaughtException:", exc);
	  				System.exit(2);
	  			}
	  		});
	  }
		AppLog.verbose(getTag(), "onCreate(...)");
	}

	@Override
	public void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );

		AppLog.verbose(getTag(), "onNewIntent()");

	}

	@Override
	public void onResume() {
		super.onResume();

		AppLog.verbose(getTag(), "onResume()");

	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		AppLog.verbose(getTag(), "onStart");
	}

	@Override
	public void onProgress(String description) {
		hideProgress();
		progress = UrlOpener.ProgressDialogs.showWorkingDialog(this);
	}
	
}
