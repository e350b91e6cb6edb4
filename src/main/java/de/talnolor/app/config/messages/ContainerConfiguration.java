/*
 * Holds one named container's list of allowed message tags and matches messages against that list.
 * A Builder creates the configuration. It requires a name before build() and hands out the built
 * instance only once. Lookups then walk the tag list in its stored order.
 */
package de.talnolor.app.config.messages;

import de.talnolor.data.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContainerConfiguration {

    protected String containerName;
    /**
     * Order matters here, because lookups return the first match in this list. The getter returns
     * this live list, so callers can change it.
     */
    protected List<MessageTag> tags;

    protected ContainerConfiguration() {
        tags = new ArrayList<>();
    }

    public String getContainerName() {
        return containerName;
    }

    public List<MessageTag> getValidTags() {
        return tags;
    }


    /**
     * Walks the configured tags in list order and returns the first one whose name the message
     * carries. With configured [news, alert] and message tags {alert, news}, the result is news. A
     * null or empty message tag set, or no match, yields null.
     */
    public MessageTag getTagForMessage(Message message) {
        Set<String> messageTags = message.getTags();
        if (messageTags != null && !messageTags.isEmpty()) {
            for (MessageTag configTag : this.tags) {
                if (messageTags.contains(configTag.getName())) {
                    return configTag;
                }
            }
        }

        return null;
    }

    public MessageTag getTagByName(String tagName) {
        for (MessageTag configTag : this.tags) {
            if (configTag.getName().equals(tagName)) {
                return configTag;
            }
        }

        return null;
    }

    public boolean isTagValid(String tagName) {
        for (MessageTag configTag : this.tags) {
            if (configTag.getName().equals(tagName)) {
                return true;
            }
        }

        return false;
    }

    public static class Builder {

        private ContainerConfiguration container;
        /**
         * 0 means no name yet, 1 means named and ready to build, and -1 means build() has already
         * returned the instance.
         */
        private int state;

        protected Builder() {
            container = new ContainerConfiguration();
            state = 0;
        }

        protected Builder(String containerName) {
            if (containerName == null) {
                throw new IllegalArgumentException("name must not be null");
            }

            container = new ContainerConfiguration();
            container.containerName = containerName;
            state = 1;
        }

        public Builder setContainerName(String containerName) {
            if (containerName == null) {
                throw new IllegalArgumentException("name must not be null");
            }

            this.container.containerName = containerName;
            this.state = 1;
            return this;
        }

        public Builder setValidTags(List<MessageTag> tags) {
            // Copies the given list and replaces any tags added earlier; later addValidTag calls
            // append to this copy.
            this.container.tags = new ArrayList<>(tags);

            return this;
        }

        public Builder addValidTag(MessageTag configTag) {
            this.container.tags.add(configTag);
            return this;
        }

        public ContainerConfiguration build() {
            // build() returns the same instance the builder kept changing, so each builder yields
            // at most one configuration and a second call throws.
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

}
