// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// limousine, meet & greet, voucher and points jobs 30-33, computed from the request and the state.
package server;

/**
 * The endpoints of the limousine, meet & greet, voucher and points jobs 30-33. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class BookingEndpoints {

    private final StubState state;

    private BookingEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        BookingEndpoints api = new BookingEndpoints(server.getState());
    }
}
