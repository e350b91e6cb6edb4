package de.talnolor.app.config.messages;

import de.talnolor.data.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Contains multiple {@link MessageTag}s and finds the first one that matches the tags
 * in {@link de.talnolor.data.Message2#getTags()}
 */
public class MessageContainer {

    /** The identifier of the container */
    public String name;
    /** List of all tags, defined as xml, contained in this container */
    public List<MessageTag> tags;

    /**
     * state is 1 once a name is set and -1 after build, so build hands out the container only
     * once.
     */
    public static class MessageContainerBuilder {

        public int state;
        public MessageContainer container;

        public MessageContainerBuilder(String name) {
            // The name is checked before state becomes 1, so a builder without a name never
            // reaches the buildable state.
            if (name == null)
                throw new IllegalArgumentException("name must not be null");
            container = new MessageContainer();
            container.name = name;
            state = 1;
        }

        public MessageContainerBuilder addTag(MessageTag tag) {
            container.tags.add(tag);
            return this;
        }

        public MessageContainer build() {
            if (state == 1) {
                state = -1;
                return container;
            } else if (state == -1) {
                throw new IllegalStateException("builder already built");
            } else {
                throw new IllegalStateException("builder has no name set");
            }
        }

    }

    public MessageContainer() {
        this.tags = new ArrayList<>();
    }

    /**
     * Returns the name of the container as defined in the xml file
     *
     * @return the name of this container
     */
    public String getName() {
        return name;
    }

    /**
     * Tries to find a {@link MessageTag} based on all tags in the {@link Message2} and checks if
     * this container handles one of these tags (matching with "key").
     *
     * Returns null if no tag was found
     *
     */
    public MessageTag findTag(Message2 message) {
        // Tags are checked in the order they were added and the first match wins, so their order
        // in the XML sets the priority. A message with no tags returns null at once.
        Set<String> msgTags = message.getTags();
        if (!msgTags.isEmpty()) {
            for (MessageTag tag : tags) {
                if (msgTags.contains(tag.getKey()))
                    return tag;
            }
        }
        return null;
    }

    public List<MessageTag> getTags() {
        return tags;
    }
}
