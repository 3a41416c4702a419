package events;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

/**
 * EventBus event: the connection state of the account changed.
 */
public class StateEvent {

    public final Account.State state;

    private StateEvent(Account.State state) {
        this.state = state;
    }

    public static StateEvent create(Account.State state) {
        return new StateEvent(state);
    }
}
