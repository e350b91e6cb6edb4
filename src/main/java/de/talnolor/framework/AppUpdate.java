/*
 * Asks the user in a yes/no dialog whether to update the app, and on yes opens this package's
 * store listing. showDialog creates a fresh AppUpdate holding the context, listener and dismiss
 * code, and passes its setYesOrNo as the dialog callback. The listener gets onDismiss with the
 * dismiss code on no, or once the store activity has been started. If no activity can handle the
 * store link, a hint dialog is shown instead and onDismiss is not called here.
 */
package de.talnolor.framework;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.main.IYesOrNoListener;
import de.talnolor.main.NextDisplayListener;
import de.talnolor.ui.screen.YesOrNoDialog;

public class AppUpdate  implements IYesOrNoListener {
	private TalnolorContext context;
	NextDisplayListener listener;
	private int dismissCode;
	public static String APPUPDATE_ERRORCODE = "IN10";
	
	public AppUpdate(TalnolorContext context, NextDisplayListener listener, int dismissCode) {
		this.context = context;
		this.listener = listener;
		this.dismissCode = dismissCode;
	}
	
	public static void showDialog(TalnolorContext context, NextDisplayListener listener, int dismissCode) {
		AppUpdate appUpdate = new AppUpdate(context, listener, dismissCode);
		(new YesOrNoDialog(context.getContext(),
		context.getContext().getResources().getString(R.string.haf_deprecated_upd_ask_update),
        null,
        0,
        context.getContext().getResources().getString(R.string.haf_deprecated_upd_ask_update_update),
        context.getContext().getResources().getString(R.string.haf_cancel))).showWithListener(appUpdate::setYesOrNo);
	}
	
	@Override
	public void setYesOrNo(boolean b, int errorcode)
    {
        if(b)
            openAppStore();
        else
            listener.onDismiss(dismissCode);
    }
	
	private void openAppStore(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getContext().getPackageName()));
		
        // NEW_TASK lets the store open from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no app for the market link.
        if (context.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            context.getContext().startActivity(intent);
            listener.onDismiss(dismissCode);
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
            builder.setMessage("").setTitle(context.getContext().getResources().getString(R.string.haf_hint)).setNegativeButton(de.talnolor.android.R.string.haf_back, new CancelClickListener(this));
            builder.show();
        }
	}

}
