package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.Connection;

/**
 * Diese Klasse ist ein View, anhand derer Informationen über die Produkte einer Verbindung ausgegeben werden können.
 * Die Ausgabe der Produktinformationen wird dabei innerhalb der UI durch die View realisiert.
 */
public abstract class ProductsView extends View {

	/**
	 * These stay null and -1 until setConnection is called. maxDuration is the longest duration in
	 * minutes among the connections listed together, or -1 when there is none.
	 */
	public Connection connection = null;
	public int maxDuration = -1;

	public ProductsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductsView(Context context) {
		this(context, null);
	}

	public ProductsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Aktualisiert die Informationen über die Produkte einer Verbindung. Muss in Unterklasse implementiert werden.
	 */
	public abstract void updateProducts();

	/**
	 * Setzt die zugrunde liegende Verbindung
	 */
	public void setConnection(Connection connection, int maxDuration) {
		// The fields are set before updateProducts so subclasses read the new connection.
		// invalidate then triggers a redraw.
		this.connection = connection;
		this.maxDuration = maxDuration;
		updateProducts();
		invalidate();
	}

	/**
	 * Does nothing here; subclasses may override it to show progress.
	 */
	public void setProgress(int step, int maxSteps) {
	}

	public abstract int getProductCount();

}
