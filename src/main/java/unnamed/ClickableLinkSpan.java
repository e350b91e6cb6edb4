/*
 * A clickable text span that passes its stored text to a listener when tapped. It is drawn in the
 * paint's link colour, underlined only when asked.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableLinkSpan extends ClickableSpan {

    public String text;
    public boolean underlined;
    public LinkClickListener listener;

    public ClickableLinkSpan(String text, boolean underlined, LinkClickListener listener) {
        this.text = text;
        this.underlined = underlined;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onLinkClicked(text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        // When underlined is false the paint's underline setting is left as it was.
        if (underlined) {
            ds.setUnderlineText(true);
        }
    }

    public interface LinkClickListener {
        void onLinkClicked(String text);
    }
}
