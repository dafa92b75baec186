package melrirel.engine.db;

import java.util.Map;

// SKELETON: to be written (MongoDB Java driver).
public class MongoStore implements KeyValueStore {

    public MongoStore(String name, String host, int port, String user, String password) {
    }

    public void connect() { throw new UnsupportedOperationException(); }
    public void disconnect() { throw new UnsupportedOperationException(); }
    public String get(String key) { throw new UnsupportedOperationException(); }
    public void put(String key, String value) { throw new UnsupportedOperationException(); }
    public void delete(String key) { throw new UnsupportedOperationException(); }
    public void reset() { throw new UnsupportedOperationException(); }
    public Map<String, String> getAll() { throw new UnsupportedOperationException(); }
}
