/*
 * Builds one store at startup from the saved state or the defaults, and exposes it through the
 * static getState and dispatch.
 */
package app.altavia;

import android.app.Application;

import app.altavia.alarm.AlarmMiddleware;
import app.altavia.alarm.PrefsDataStore;

import trikita.jedux.Action;
import trikita.jedux.Store;

/**
 * Holds the store: the saved state, or the defaults when nothing was saved, reduced by
 * StateReducer and saved by PrefsDataStore after every action.
 */
public class App extends Application {

    private static App instance;
    private Store<Action, AppState> store;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static methods read instance, so calling them before onCreate throws
        // NullPointerException; onCreate on a new App replaces the earlier store.
        instance = this;
        PrefsDataStore dataStore = new PrefsDataStore(this);
        AppState initial = dataStore.load();
        if (initial == null) {
            initial = AppState.StateDefaults.defaultState();
        }
        store = new Store<>(new AppState.StateReducer(), initial, dataStore, new AlarmMiddleware(this));
    }

    public static AppState getState() {
        return instance.store.getState();
    }

    public static void dispatch(Action action) {
        instance.store.dispatch(action);
    }
}
