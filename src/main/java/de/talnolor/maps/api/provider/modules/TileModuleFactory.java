package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;

/**
 * generates tile provider modules.
 * 
 */
public class TileModuleFactory {

	private TileModuleFactory() {};
	
	/**
	 * 
	 * @param context the context to use
	 * @param tileSource the source for the tiles used by this module
	 * @param moduleType the kind of module that should be created
	 * @param callback the delegate that will be used to communicate asynchronous request responses
	 * @return the created module or null if the module could not be created
	 */
	public static TileProviderModule createModule(@NonNull Context context, @NonNull TileSource tileSource, @NonNull TileProvider.ModuleType moduleType, @NonNull TileProviderCallback callback) {
		// Returns null for module types without a case here, and when the zip module cannot be
		// built.
		TileProviderModule result = null;
		
		switch(moduleType) {
			case ZIPFILE:
				try {
					// Only the zip module's construction is guarded; its failure is logged and the
					// caller gets null.
					result = new TileZipfileModule(context, tileSource, callback);
				} catch (Exception e) {
					Log.w("Talnolor Log", "Activation of module 'zip' failed!");
				}
				
				break;
				
			case DOWNLOAD:
				result = new TileDownloadModule(context, tileSource, callback);
				break;
				
			case FILESYSTEM:
				result = new TileFilesystemModule(context, tileSource, callback);
				break;
		}
		
		return result;
	}
}
