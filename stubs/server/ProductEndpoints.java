// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// airport search, lounge and dining jobs 22-26, 29, computed from the request and the state.
package server;

/**
 * The endpoints of the airport search, lounge and dining jobs 22-26, 29. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class ProductEndpoints {

    private final StubState state;

    private ProductEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        ProductEndpoints api = new ProductEndpoints(server.getState());
    }
}
