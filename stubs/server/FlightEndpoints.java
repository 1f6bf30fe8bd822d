// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// flight, flight-delay and review jobs 35-40, computed from the request and the state.
package server;

/**
 * The endpoints of the flight, flight-delay and review jobs 35-40. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class FlightEndpoints {

    private final StubState state;

    private FlightEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        FlightEndpoints api = new FlightEndpoints(server.getState());
    }
}
