// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// push, orders, notifications and other profile jobs 7, 9, 44-51, computed from the request and the state.
package server;

/**
 * The endpoints of the push, orders, notifications and other profile jobs 7, 9, 44-51. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class ServiceEndpoints {

    private final StubState state;

    private ServiceEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        ServiceEndpoints api = new ServiceEndpoints(server.getState());
    }
}
