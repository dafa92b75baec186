package melrirel.engine.db;

import java.util.Map;

/**
 * A player's keys and values, kept between matches. Connect before the other calls and disconnect
 * after them.
 */
public interface KeyValueStore {

    void connect();

    void disconnect();

    // Returns null when the key is absent.
    String get(String key);

    // Adds the key, or replaces its value.
    void put(String key, String value);

    void delete(String key);

    // Deletes every key.
    void reset();

    Map<String, String> getAll();
}
