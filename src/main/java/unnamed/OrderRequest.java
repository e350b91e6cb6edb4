/*
 * Dialog options that also carry a purchase callback. setOrder stores it on OrderBuilder, and
 * build hands the builder to the constructor, which copies it. getOrder and getShareCallback
 * return that same callback.
 */
package unnamed;

public class OrderRequest extends DialogOptions{

    public PurchaseCallback order;

    public OrderRequest(OrderBuilder builder) {
        super(builder);
        order = builder.order;
    }

    public PurchaseCallback getOrder() {
        return order;
    }

    public PurchaseCallback getShareCallback() {
        return order;
    }

    public NoOpCallback getCallback() {
        return getListener();
    }

    public static final class OrderBuilder extends DialogOptions.Builder {

        public PurchaseCallback order;


        public OrderBuilder setOrder(PurchaseCallback order) {
            this.order = order;
            return this;
        }



        @Override
        public OrderRequest build(){
            return new OrderRequest(this);
        }
    }
}
