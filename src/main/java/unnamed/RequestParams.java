package unnamed;

/**
 * The parameters of a request, kept with a link to identify what the request found.
 */
public class RequestParams extends JsonSerializable {
}
