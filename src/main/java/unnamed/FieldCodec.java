package unnamed;

/**
 * Text of the journey-information position fields: encode writes the five XML entities
 * (as StringUtils2.escapeXml does), decode turns them back. null gives "".
 */
public final class FieldCodec {

    private FieldCodec() {
    }

    public static String encode(String value) {
        return value == null ? "" : StringUtils2.escapeXml(value);
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        // &amp; last, so that "&amp;lt;" gives "&lt;" and not "<".
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
