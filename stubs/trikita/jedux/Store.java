// Stand-in for the jedux store library's Store, which no reachable registry serves: the reducer
// makes each new state, and the middlewares run in the order given, each handing the action on
// through its NextDispatcher, the last one to the reducer.
package trikita.jedux;

import java.util.Arrays;
import java.util.List;

public class Store<A, S> {

    public interface Reducer<A, S> {
        S reduce(A action, S state);
    }

    public interface Middleware<A, S> {
        void dispatch(Store<A, S> store, A action, NextDispatcher<A> next);
    }

    public interface NextDispatcher<A> {
        void dispatch(A action);
    }

    private final Reducer<A, S> reducer;
    private final List<Middleware<A, S>> middlewares;
    private S state;

    @SafeVarargs
    public Store(Reducer<A, S> reducer, S state, Middleware<A, S>... middlewares) {
        this.reducer = reducer;
        this.state = state;
        this.middlewares = Arrays.asList(middlewares);
    }

    public S getState() {
        return state;
    }

    public void dispatch(A action) {
        next(0).dispatch(action);
    }

    private NextDispatcher<A> next(final int index) {
        if (index == middlewares.size()) {
            return action -> state = reducer.reduce(action, state);
        }
        return action -> middlewares.get(index).dispatch(this, action, next(index + 1));
    }
}
