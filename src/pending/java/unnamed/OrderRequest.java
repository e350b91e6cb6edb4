package unnamed;

public class OrderRequest extends BaseOptions{

    public Order order;

    public OrderRequest(OrderBuilder builder) {
        super(builder);
        order = builder.order;
    }

    public Order getOrder() {
        return order;
    }

    public static final class OrderBuilder extends BaseBuilder{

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
