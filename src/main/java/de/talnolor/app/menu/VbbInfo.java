/*
 * Single navigation action that opens a web page with the info URL, title and icon resources; its
 * tag is "webview_" followed by the URL resource's numeric id.
 */
package de.talnolor.app.menu;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.WebPage;

public final class VbbInfo extends WebPage {

	public static final int $stable = 0;

	public static final VbbInfo INSTANCE = new VbbInfo();

	public VbbInfo() {
		super(
				R.string.haf_vbb_info_url,
				R.string.haf_vbb_nav_title_info,
				R.drawable.haf_menu_info,
				null, "webview_" + R.string.haf_vbb_info_url
		);
	}
}
