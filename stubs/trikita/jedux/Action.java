// Stand-in for the jedux store library's Action, which no reachable registry serves: a type and an
// optional value, handed to the reducer and the middlewares.
package trikita.jedux;

public class Action {
    public final Object type;
    public final Object value;

    public Action(Object type) {
        this(type, null);
    }

    public Action(Object type, Object value) {
        this.type = type;
        this.value = value;
    }
}
