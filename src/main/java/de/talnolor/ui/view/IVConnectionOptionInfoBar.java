/*
 * Shows a row of text and an image that opens a URL through InfoUrlClickListener when tapped. Only
 * the constructor taking the app object inflates the layout and binds the two child views.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.vbb.R;

public class IVConnectionOptionInfoBar extends LinearLayout {

    private TextView infoText;

    private ImageView infoImage;

    de.talnolor.main.TalnolorApp talnolorApp;

    public IVConnectionOptionInfoBar(Context context, de.talnolor.main.TalnolorApp talnolorApp) {
        super(context);
        this.talnolorApp = talnolorApp;
        initViews();
    }

    /**
     * This constructor never inflates, so infoText and infoImage stay null. The setters then do
     * nothing, and getText returns null.
     */
    public IVConnectionOptionInfoBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //do nothing
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_iv_connection_option_info_bar, this, true);
        infoText = findViewById(R.id.iv_connection_option_info_text);
        infoImage = findViewById(R.id.iv_connection_option_info_img);
    }

    /**
     * A null text leaves the current text unchanged instead of clearing it.
     */
    public void setText(String text) {
        if (infoText != null && text != null) {
            infoText.setText(text);
        }
    }

    @Nullable
    public String getText() {
        if (infoText != null) {
            return (String) infoText.getText();
        } else {
            return null;
        }
    }

    public void setInfoImage(Drawable drawable) {
        if (infoImage != null && drawable != null) {
            infoImage.setImageDrawable(drawable);
        }
    }

    /**
     * Each call replaces any click listener set earlier on this row.
     */
    public void setOnClickURL(String Url) {
        setOnClickListener(new InfoUrlClickListener(this, Url));

    }
}
