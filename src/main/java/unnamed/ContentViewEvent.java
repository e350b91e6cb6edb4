package unnamed;

/**
 * Event that captures viewing of a content item in the app.
 */
public final class ContentViewEvent extends ContentEvent {

	/**
	 * @param builder Builder to build a {@link ContentViewEvent}
	 */
	public ContentViewEvent(Builder builder) {
		// The event is created from the attributes the builder has collected.
		super(builder.attributes);
	}

	/**
	 * ContentViewEvent builder
	 */
	public final static class Builder extends ContentEvent.Builder {

		/**
		 * Type of content being viewed, such as 'article' or 'video'
		 *
		 * @param contentType type of content being viewed
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setContentType(String contentType) {
			// Stored under the key "content_type"; setItemId uses "item_id".
			attributes.add(new KeyValue<>("content_type", contentType));
			return this;
		}

		/**
		 * Builds a ContentViewEvent
		 */
		public ContentViewEvent build() {
			return new ContentViewEvent(this);
		}

		/**
		 * Unique identifier for the item being viewed
		 *
		 * @param itemId unique identifier for the item being viewed
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setItemId(String itemId) {
			attributes.add(new KeyValue<>("item_id", itemId));
			return this;
		}
	}
}
