/*
 * Persists the whole app state as JSON under the key "data" in the "data" preferences. As store
 * middleware, it lets each action through the rest of the chain first, then serialises the
 * resulting state. load reads that JSON back as State, and returns null when nothing was saved.
 * Gson uses the JsonAdapters factory in both directions.
 */
package app.altavia.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import app.altavia.AppState;
import app.altavia.JsonAdapters;
import app.altavia.State;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import trikita.jedux.Action;
import trikita.jedux.Store;

public class PrefsDataStore implements Store.Middleware<Action, AppState> {

    private final SharedPreferences prefs;
    private final Gson gson;

    public PrefsDataStore(Context context) {
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new JsonAdapters());
        gson = builder.create();
    }

    public AppState load() {
        if (prefs.contains("data")) {
            final String json = prefs.getString("data", "");
            return gson.fromJson(json, State.class);
        } else {
            return null;
        }
    }

    @Override
    public void dispatch(Store<Action, AppState> store, Action action, Store.NextDispatcher<Action> chain) {
        chain.dispatch(action);
        final String json = gson.toJson(store.getState());
        prefs.edit().putString("data", json).apply();
    }
}
