/*
 * This event collects its parameters as key and value pairs through a chained Builder. On build,
 * it passes them to the ContentEvent constructor.
 */
package unnamed;

public final class TravelEvent extends ContentEvent {
    public TravelEvent(Builder builder) {
        super(builder.params);
    }

    public static final class Builder extends ContentEvent.Builder {

        public Builder setValue(Double value) {
            // Each setter adds one pair under a fixed key. The value keeps its Double type.
            params.add(new KeyValue<>("value", value));
            return this;
        }

        public Builder setCurrency(String currency) {
            params.add(new KeyValue<>("currency", currency));
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            // The flag is stored as the text true or false, not as a Boolean.
            params.add(new KeyValue<>("is_favorite", favorite ? "true" : "false"));
            return this;
        }

        public Builder setOrigin(String origin) {
            params.add(new KeyValue<>("origin", origin));
            return this;
        }

        public Builder setDestination(String destination) {
            params.add(new KeyValue<>("destination", destination));
            return this;
        }

        public Builder setStartDate(String startDate) {
            params.add(new KeyValue<>("start_date", startDate));
            return this;
        }

        public Builder setEndDate(String endDate) {
            params.add(new KeyValue<>("end_date", endDate));
            return this;
        }

        /**
         * Each call creates a new event from the parameters collected so far.
         */
        public TravelEvent build() {
            return new TravelEvent(this);
        }
    }
}
