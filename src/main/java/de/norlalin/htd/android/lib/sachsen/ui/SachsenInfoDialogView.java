package de.norlalin.htd.android.lib.sachsen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

/**
 * Die Ansicht des Sachsen-Info-UrlOpener.
 * 
 */
public final class SachsenInfoDialogView extends InflatedFrameLayout {

	

	/**
	 * 
	 * @param context
	 *            Context
	 */
	public SachsenInfoDialogView(final Context context) {
		super(context);

	}

	/**
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public SachsenInfoDialogView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            int
	 */
	public SachsenInfoDialogView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Nothing to bind: the dialog's content comes entirely from the inflated layout and has no
	 * click handling here.
	 */
	@Override
	public void createView(final View v, final AttributeSet attrs) {
		
	}

	@Override
	public int getLayoutId() {
		// Content changes belong in this layout, since the class adds no views or logic of its
		// own.
		return R.layout.view_sachsen_info_dialog;
	}

}
