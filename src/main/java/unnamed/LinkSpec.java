package unnamed;

/**
 * A text with one clickable part: the full text, the part that is the link, its colour, whether
 * it is underlined and what a click does. Read by LinkTextUtils.buildLinkSpan.
 */
public final class LinkSpec {

    private final CharSequence text;
    private final String linkText;
    private final int linkColor;
    private final boolean linkStyle;
    private final ClickableLinkSpan.LinkClickListener listener;

    LinkSpec(Builder builder) {
        text = builder.text;
        linkText = builder.linkText;
        linkColor = builder.linkColor;
        linkStyle = builder.linkStyle;
        listener = builder.listener;
    }

    public CharSequence getText() { return text; }
    public String getLinkText() { return linkText; }
    public int getLinkColor() { return linkColor; }
    /** True when the link is underlined. */
    public boolean getLinkStyle() { return linkStyle; }
    public ClickableLinkSpan.LinkClickListener getListener() { return listener; }

    public static final class Builder {
        private CharSequence text = "";
        private String linkText;
        private int linkColor;
        private boolean linkStyle = true;
        private ClickableLinkSpan.LinkClickListener listener;

        /** The full text. */
        public Builder setText(CharSequence text) { this.text = text; return this; }
        public Builder fullText(CharSequence text) { return setText(text); }

        /** The full text given as a hint; a text set before it becomes the clickable part, unless one is set. */
        public Builder setHint(CharSequence hint) {
            if (linkText == null && text != null && text.length() > 0) {
                linkText = text.toString();
            }
            text = hint;
            return this;
        }

        /** The clickable part, which must occur in the full text. */
        public Builder setLinkText(String linkText) { this.linkText = linkText; return this; }
        public Builder linkText(String linkText) { return setLinkText(linkText); }
        public Builder setClickablePart(String linkText) { return setLinkText(linkText); }

        public Builder setColor(int color) { this.linkColor = color; return this; }
        public Builder setLinkColor(int color) { return setColor(color); }
        public Builder linkColor(int color) { return setColor(color); }


        public Builder setListener(ClickableLinkSpan.LinkClickListener listener) { this.listener = listener; return this; }
        public Builder setClickListener(ClickableLinkSpan.LinkClickListener listener) { return setListener(listener); }
        public Builder onLinkClick(ClickableLinkSpan.LinkClickListener listener) { return setListener(listener); }

        public LinkSpec build() {
            return new LinkSpec(this);
        }
    }
}
