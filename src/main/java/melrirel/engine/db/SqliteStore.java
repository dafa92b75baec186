/*
 * Stores a player's keys in one SQLite table through JDBC, one row per key. connect() opens the
 * file and makes sure the table exists. Every other call uses the kept connection, so it must come
 * after connect() and before disconnect(). Each SQLException comes back wrapped in a
 * RuntimeException.
 */
package melrirel.engine.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a player's keys in the SQLite file "<name>.db" in the working directory.
 */
public class SqliteStore implements KeyValueStore {
    private String name;
    private Connection connection;

    public SqliteStore(String name) {
        this.name = name;
    }

    @Override
    public void connect() {
        try {
            // SQLite creates the file on first connect, so a new name starts with an empty store.
            connection = DriverManager.getConnection("jdbc:sqlite:" + name + ".db");
            Statement statement = connection.createStatement();
            // IF NOT EXISTS keeps the rows of an earlier match. The primary key allows one row per
            // key, and NOT NULL rejects a null value.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS keyvalues (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            statement.close();
        } catch (SQLException e) {
            throw new RuntimeException("Could not open the key-value store of " + name, e);
        }
    }

    @Override
    public void disconnect() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String get(String key) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT value FROM keyvalues WHERE key = ?")) {
            statement.setString(1, key);
            ResultSet result = statement.executeQuery();
            // The primary key allows at most one row, so the first one is the answer. An absent
            // key gives null.
            return result.next() ? result.getString(1) : null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void put(String key, String value) {
        // OR REPLACE swaps out the row with the same key instead of failing on the primary key.
        update("INSERT OR REPLACE INTO keyvalues (key, value) VALUES (?, ?)", key, value);
    }

    @Override
    public void delete(String key) {
        update("DELETE FROM keyvalues WHERE key = ?", key);
    }

    @Override
    public void reset() {
        // With no WHERE clause, every row is deleted but the table stays.
        update("DELETE FROM keyvalues");
    }

    @Override
    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<String, String>();
        try (Statement statement = connection.createStatement()) {
            ResultSet result = statement.executeQuery("SELECT key, value FROM keyvalues");
            while (result.next()) {
                all.put(result.getString(1), result.getString(2));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return all;
    }

    /**
     * Binds each value to the next ? in order, from 1, so the count must match the placeholders.
     * reset() passes none.
     */
    private void update(String sql, String... values) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
