/*
 * Subclasses FileProvider and looks up its manifest authority through the package manager by
 * component name, returning null when no such provider is registered.
 */
package de.talnolor.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

public class TalnolorFileProvider extends FileProvider
{

    public static String getAuthority(Context context)
    {
        ComponentName cn = new ComponentName(context.getApplicationContext(), TalnolorFileProvider.class.getName());
        try
        {
            return context.getPackageManager().getProviderInfo(cn, 0).authority;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
        
    }
}
