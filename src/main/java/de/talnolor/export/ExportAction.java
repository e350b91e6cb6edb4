/*
 * Base class for exports of one Connection. Each subclass decides in execute how the title and
 * text are sent and reports its kind through getMode. Title and text start as null and are set
 * separately before execute.
 */
package de.talnolor.export;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.Connection;
import de.talnolor.data.ExportMode;

public abstract class ExportAction {

    protected final Connection connection;
    protected String title;
    protected String text;


    public ExportAction(@NonNull Connection connection) {
        this.connection = connection;
    }

    @NonNull
    public Connection getConnection() {
        return connection;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public abstract void execute(@NonNull Context context);

    public abstract ExportMode getMode();
}
