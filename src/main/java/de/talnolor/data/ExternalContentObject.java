/*
 * Read-only view of external content: text values, an icon value, a main content object with
 * alternatives, and provider details.
 */
package de.talnolor.data;

import androidx.annotation.Nullable;

import java.util.List;

public interface ExternalContentObject {
	@Nullable
	String getText();
	@Nullable
	String getTextS();
	int getIconX();
	@Nullable
	ContentObject getContent();
	@Nullable
	List<ContentObject> getContentAlt();
	@Nullable
	String getProviderName();
	@Nullable
	String getProvider();
}
