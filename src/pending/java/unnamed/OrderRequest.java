package unnamed;

public class OrderRequest extends DialogOptions{

    public Order order;

    public OrderRequest(OrderBuilder builder) {
        super(builder);
        order = builder.order;
    }

    public Order getOrder() {
        return order;
    }

    public static final class OrderBuilder extends DialogOptions.Builder {

        public Order order;


        public OrderBuilder setOrder(Order order) {
            this.order = order;
            return this;
        }



        @Override
        public OrderRequest build(){
            return new OrderRequest(this);
        }
    }
}
