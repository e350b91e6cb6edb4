/*
 * Represents a message as a value object whose fields are written only by the nested Builder,
 * since the sole constructor is protected and the class has no setters. A caller creates a
 * Builder, chains setters and calls build. build hands out the Builder's single instance, and from
 * then on every setter throws IllegalStateException. equals and hashCode look only at id, type,
 * head, lead and text, so two messages that differ in priority, links, colour or stop range still
 * count as equal. Link targets and their display texts are kept as two parallel lists of equal
 * length.
 */
package de.talnolor.data.generic;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenericMessage implements Message, Serializable {

    private static final long serialVersionUID = 8232916643029808582L;

    private String referenceName;
    private String head;
    private String lead;
    private String text;
    private String type;
    private String id;
    /**
     * Starts at -1 and stays so unless the Builder sets a priority.
     */
    private int priority = -1;
    /**
     * Parallel to urlTexts and written together with it by setUrls: the text at an index labels
     * the URL at the same index. Both stay null until setUrls runs.
     */
    private List<String> urls;
    private List<String> urlTexts;
    private boolean global;
    private JourneyHandle referenceJourney;
    /**
     * 0 means no colour was given; setColor forces an alpha byte into any nonzero value that lacks
     * one.
     */
    private int color = 0;
    private Location start;
    private Location end;
    /**
     * Only setGroup changes this, and it ignores null, so the group is never null.
     */
    private TalnolorDataTypes.MessageGroup group = TalnolorDataTypes.MessageGroup.DEFAULT;
    /**
     * -1 until setReferenceStopIndices is called; the same holds for endStopIndex.
     */
    private int startStopIndex = -1;
    private int endStopIndex = -1;
    /**
     * Created empty for each message, so addTag can add without a null check.
     */
    private Set<String> tags = new HashSet<>();
    private int sort;
    private TalnolorDataTypes.MessageStyleType styleType;

    protected GenericMessage() {

    }

    /**
     * Compares id, type, head, lead and text in turn against any Message implementation, with null
     * matching only null. The first mismatch leaves equal false and skips the later checks.
     * Priority, links, colour and the other fields are ignored. Example: both ids null and both
     * types "A" with different heads gives false at the head step.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof Message)) {
            return false;
        }

        Message m = (Message) o;

        boolean equal = true;

        if (getId() != null) {
            equal = getId().equals(m.getId());
        }
        if (equal && getId() == null) {
            equal = m.getId() == null;
        }
        if (equal && getType() != null) {
            equal = getType().equals(m.getType());
        }
        if (equal && getType() == null) {
            equal = m.getType() == null;
        }
        if (equal && getHead() != null) {
            equal = getHead().equals(m.getHead());
        }
        if (equal && getHead() == null) {
            equal = m.getHead() == null;
        }
        if (equal && getLead() != null) {
            equal = getLead().equals(m.getLead());
        }
        if (equal && getLead() == null) {
            equal = m.getLead() == null;
        }
        // Text is checked null-first, unlike the fields above, but the rule is the same: null
        // equals only null.
        if (equal && getText() == null) {
            equal = m.getText() == null;
        }
        if (equal && getText() != null) {
            equal = getText().equals(m.getText());
        }

        return equal;

    }

    /**
     * Uses the first non-null of id, head and lead, each of which equals compares, so equal
     * messages with that field set hash alike. Falls back to the hash of text, which equals also
     * compares, or 0 when all four are null.
     */
    @Override
    public int hashCode() {
        if (getId() != null) {
            return getId().hashCode();
        }
        if (getHead() != null) {
            return getHead().hashCode();
        }
        if (getLead() != null) {
            return getLead().hashCode();
        }
        return getText() != null ? getText().hashCode() : 0;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getReferenceName() {
        return referenceName;
    }

    @Override
    public String getHead() {
        return head;
    }

    @Override
    public String getLead() {
        return lead;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getUrlCount() {
        // Returns 0 rather than failing while setUrls has never run.
        return urls != null ? urls.size() : 0;
    }


    /**
     * The index must be below getUrlCount; the list stored by setUrls is read directly.
     */
    @Override
    public String getUrl(int index) {
        return urls.get(index);
    }


    @Override
    public String getUrlText(int index) {
        return urlTexts.get(index);
    }

    @Override
    public boolean isGlobal() {
        return global;
    }

    @Override
    public Location getStart() {
        return start;
    }

    @Override
    public Location getEnd() {
        return end;
    }

    @Override
    public int getStartStopIndex() {
        return startStopIndex;
    }

    @Override
    public int getEndStopIndex() {
        return endStopIndex;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public JourneyHandle getReferenceJourney() {
        return referenceJourney;
    }

    @Override
    public TalnolorDataTypes.MessageGroup getGroup() {
        return group;
    }

    /**
     * Returns the message's own set, not a copy, so changes made through it alter the message even
     * after build.
     */
    @Override
    public Set<String> getTags() {
        return tags;
    }

    @Override
    public int getSort() {
        return sort;
    }

    @Override
    public TalnolorDataTypes.MessageStyleType getMessageStyleType() {
        return styleType;
    }

    /**
     * Writes straight into one GenericMessage created with the Builder, so build does no copying;
     * the built flag is what locks the setters afterwards.
     */
    public static class Builder {

        private GenericMessage message = new GenericMessage();

        private boolean built;

        public Builder() {

        }

        /**
         * Like every setter here, refuses to run once build has been called, because the instance
         * it would change has already been handed out.
         */
        public Builder setId(String id) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.id = id;
            return this;
        }

        public Builder setHead(String head) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.head = head;
            return this;
        }

        public Builder setLead(String lead) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.lead = lead;
            return this;
        }

        public Builder setText(String text) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.text = text;
            return this;
        }

        public Builder setType(String type) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.type = type;
            return this;
        }

        public Builder setReferenceName(String referenceName) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.referenceName = referenceName;
            return this;
        }

        public Builder setPriority(int priority) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.priority = priority;
            return this;
        }

        public Builder setColor(int color) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            // set alpha channels to opaque, if the alpha values are not specified
            if (color != 0 && (color & 0xff000000) == 0) {
                // Example: 0x00ff8800 has a zero top byte and becomes 0xffff8800; 0x80ff8800 keeps
                // its alpha; 0 stays 0, so it still reads as no colour.
                color |= 0xff000000;
            }

            message.color = color;
            return this;
        }

        public Builder setGlobal(boolean global) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.global = global;
            return this;
        }

        /**
         * Stores both locations as given; either may be null.
         */
        public Builder setReferenceStations(Location start, Location end) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.start = start;
            message.end = end;
            return this;
        }

        public Builder setReferenceStopIndices(int start, int end) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.startStopIndex = start;
            message.endStopIndex = end;
            return this;
        }

        public Builder setReferenceJourney(JourneyHandle journey) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.referenceJourney = journey;
            return this;
        }

        /**
         * Throws IllegalArgumentException when only one list is null or when their sizes differ,
         * for example two URLs with three texts. Both lists are copied, so later changes to the
         * caller's lists do not reach the message. Passing two nulls stores two empty lists.
         */
        public Builder setUrls(List<String> urls, List<String> texts) {

            if (built) {
                throw new IllegalStateException("instance already built");
            }

            if ((urls != null && texts == null) || (urls == null && texts != null) || (urls != null && texts != null && urls.size() != texts.size())) {
                throw new IllegalArgumentException("url arrays do not fit in size");
            }

            if (urls != null) {
                message.urls = new ArrayList<>(urls);
            } else {
                message.urls = new ArrayList<>();
            }

            if (texts != null) {
                message.urlTexts = new ArrayList<>(texts);
            } else {
                message.urlTexts = new ArrayList<>();
            }

            return this;

        }

        public Builder setGroup(TalnolorDataTypes.MessageGroup group) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            // A null group leaves the current group in place, which is DEFAULT unless a group was
            // set earlier.
            if (group != null) {
                message.group = group;
            }
            return this;
        }

        public Builder addTag(String tag) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            // Duplicate tags collapse into one, since tags is a set.
            message.tags.add(tag);
            return this;
        }

        public Builder setSort(int sort) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.sort = sort;
            return this;
        }

        public Builder setStyle(TalnolorDataTypes.MessageStyleType styleType) {
            if (built) {
                throw new IllegalStateException("instance already built");
            }
            message.styleType = styleType;
            return this;
        }

        /**
         * Can be called more than once and returns the same instance each time; it does not check
         * that any field was set.
         */
        public Message build() {
            built = true;
            return message;
        }

    }

}
