// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// account jobs 10-12, 14-20, computed from the request and the state.
package server;

/**
 * The endpoints of the account jobs 10-12, 14-20. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 */
final class AccountEndpoints {

    private final StubState state;

    private AccountEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        AccountEndpoints api = new AccountEndpoints(server.getState());
    }
}
