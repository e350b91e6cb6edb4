/*
 * Holds an RSS image as any mix of an id, a URL, an external URL and raw bytes. A merge fills in
 * whatever sources another image has set. Only the raw bytes can be turned into a Drawable.
 */
package de.talnolor.data.rss;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.utils.AppUtils;

import java.io.ByteArrayInputStream;

public class RssImage {

	private String id;
	private String url;
	private String externalUrl;
	private byte[] data;

	public RssImage() {
		this(null, null, null, null);
	}

	public RssImage(@Nullable final String id, @Nullable final String url, @Nullable final String externalUrl, @Nullable final byte[] data) {
		this.id = id;
		this.url = url;
		this.externalUrl = externalUrl;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(final String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}

	@Nullable
	public Drawable createDrawable() {
		if (data != null) {
			try {
				// Decodes the whole array; a decoding exception is logged in debug builds only and
				// gives null, as missing data does.
				return BitmapDrawable.createFromStream(new ByteArrayInputStream(data, 0, data.length), "");
			} catch (Exception e) {
				if (AppUtils.isDebug()) {
					Log.e("RssImage", "Error creating Drawable!", e);
				}
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Takes over the sources that the other image has set; the ones it leaves null stay.
	 */
	public void mergeFrom(RssImage other) {
		// Fields are assigned, not copied, so after a merge both images hold the same byte array.
		if (other.id != null) {
			id = other.id;
		}
		if (other.url != null) {
			url = other.url;
		}
		if (other.externalUrl != null) {
			externalUrl = other.externalUrl;
		}
		if (other.data != null) {
			data = other.data;
		}
	}

	/**
	 * True when any one of the three sources is set; the id alone does not count.
	 */
	public boolean hasDataOrUrl() {
		return (getData() != null || getUrl() != null || getExternalUrl() != null);
	}

}
