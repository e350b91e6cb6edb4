/*
 * List entry with a fixed id, title, filter, next parameters, message ID and AGB type, plus a
 * detail and a subtitle that can change. As a LabelSource, its label is the subtitle, its value is
 * the detail and its hint is the title.
 */
package unnamed;

import java.util.Arrays;

public class Screen2ListItem implements LabelSource {

    public final String m_title;
    public final int m_id;
    /**
     * Stored as passed in, and getFilter returns this same array.
     */
    public final long[] m_filter;
    /**
     * Int representation of ParamIds of local select-screen to fetch
     */
    public final int[] m_nextParams;
    public final int m_messageId;
    /**
     * Type of mandatory AGB (if any)
     */
    public final int m_acceptAgbTyp;
    public String m_detail;
    public String m_subTitle;

    public Screen2ListItem(int id, String title, long[] filter,
            int[] nextParams, int messageId, int acceptAgbTyp) {
        m_id = id;
        m_title = title;
        m_filter = filter;
        m_nextParams = nextParams;
        m_messageId = messageId;
        m_acceptAgbTyp = acceptAgbTyp;
    }

    @Override
    public String getLabel() {
        return m_subTitle;
    }

    @Override
    public String getValue() {
        return m_detail;
    }

    @Override
    public String getHint() {
        return m_title;
    }

    public void setDetail(final String detail) {
        m_detail = detail;
    }

    public void setSubtitle(String subtitle) {
        m_subTitle = subtitle;
    }

    /**
     * @return AGB-type, 1 if none is set
     */
    public int getAcceptAgbType() {
        // Zero means none and maps to 1. For example, 0 gives 1 and 3 gives 3.
        return m_acceptAgbTyp == 0 ? 1 : m_acceptAgbTyp;
    }

    public long[] getFilter() {
        return m_filter;
    }

    public int getMessageId() {
        return m_messageId;
    }

    /**
     * @return Int reps of next params to fetch
     */
    public int[] getNextParams() {
        // Returns the stored array itself, not a copy.
        return m_nextParams;
    }

    @Override
    public String toString() {
        // Leaves out m_detail and m_subTitle.
        return "Screen2ListItem [m_id=" + m_id + ", m_title=" + m_title
                + ", m_filter=" + Arrays.toString(m_filter)
                + ", m_nextParams=" + Arrays.toString(m_nextParams)
                + ", m_messageId=" + m_messageId
                + ", m_acceptAgbTyp=" + m_acceptAgbTyp + "]";
    }
}
