/*
 * Points Gson from the two abstract state types to their concrete classes.
 */
package app.altavia;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Reads and writes the state's AlarmSettings as Settings and its Alarm as AlarmValue, the types
 * the reducer keeps.
 */
public class JsonAdapters implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only exact raw-type matches are redirected, so asking Gson for Settings.class does not
        // come back here. Returning null hands every other type to Gson's other factories.
        if (type.getRawType() == AppState.AlarmSettings.class) {
            return (TypeAdapter<T>) gson.getAdapter(Settings.class);
        }
        if (type.getRawType() == AppState.Alarm.class) {
            return (TypeAdapter<T>) gson.getAdapter(AlarmValue.class);
        }
        return null;
    }
}
