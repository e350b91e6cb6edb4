/*
 * An event whose data is a collection of KeyValue pairs held by ContentEvent. The Builder appends
 * pairs under fixed keys, addNavigationStack can append one more after building, and toString
 * prints them all, one pair per line.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class PurchaseEvent extends ContentEvent {

    public PurchaseEvent(Builder builder) {
        super(builder.eventParams);
    }

    /**
     * Prints each pair as "key = value;" followed by a newline, in the collection's iteration
     * order. For example, item_name with value Ticket gives "item_name = Ticket;\n". An empty
     * collection gives "".
     */
    public final String formatParams(Collection<KeyValue> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for(KeyValue kv : params) {
            stringBuilder.append(kv.getKey()).append(" = ").append(kv.getValue()).append(";\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        return formatParams(getEventParams());
    }

    /**
     * Adds to the built event's own parameter collection, with the stack text passed through
     * TextFormatUtils.lastHundredChars under the key navigation_stack.
     */
    public void addNavigationStack(String navigationStack){
        getEventParams().add(new KeyValue<>("navigation_stack", TextFormatUtils.lastHundredChars(navigationStack)));
    }

    public static final class Builder extends ContentEvent.Builder {

        /**
         * Set custom parameters.
         */
        public Builder addCustomParams(Set<KeyValue> params) {
            // addCustomParams, addAdditionalParams and addOptionalParams all do the same thing:
            // they add every given pair to eventParams.
            eventParams.addAll(params);
            return this;
        }

        /**
         * Set additional parameters.
         */
        public Builder addAdditionalParams(Set<KeyValue> params) {
            eventParams.addAll(params);
            return this;
        }

        /**
         * Set optional parameters.
         */
        public Builder addOptionalParams(Set<KeyValue> params) {
            eventParams.addAll(params);
            return this;
        }

        /**
         * Each setter adds one pair under a fixed key and returns the Builder for chaining.
         */
        public Builder setItemName(String itemName) {
            eventParams.add(new KeyValue<>("item_name", itemName));
            return this;
        }

        public Builder setItemCategory(String itemCategory) {
            eventParams.add(new KeyValue<>("item_category", itemCategory));
            return this;
        }

        public Builder setPaymentMethod(String paymentMethod) {
            eventParams.add(new KeyValue<>("payment_method", paymentMethod));
            return this;
        }

        public Builder setProcessName(String processName) {
            eventParams.add(new KeyValue<>("process_name", processName));
            return this;
        }

        public Builder setUserTelephoneNumber(String userTelephoneNumber) {
            eventParams.add(new KeyValue<>("user_telephone_number", userTelephoneNumber));
            return this;
        }

        public PurchaseEvent build() {
            return new PurchaseEvent(this);
        }
    }
}
