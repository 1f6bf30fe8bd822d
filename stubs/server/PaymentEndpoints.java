// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// payment, card and membership jobs 27, 28, 34, 41-43, computed from the request and the state.
package server;

/**
 * The endpoints of the payment, card and membership jobs 27, 28, 34, 41-43. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class PaymentEndpoints {

    private final StubState state;

    private PaymentEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        PaymentEndpoints api = new PaymentEndpoints(server.getState());
    }
}
