/*
 * Runs one shared contract check against two KeyValueStore implementations: a SQLite store in a
 * temporary folder and a MongoDB store whose host, port and user come from setting. checkContract
 * writes, overwrites and deletes through one store, disconnects it, then opens a second store of
 * the same name and reads through it, so data must survive a reconnect. A separate test expects a
 * wrong Mongo password to fail with a MongoSecurityException somewhere in the cause chain.
 */
package melrirel.engine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mongodb.MongoSecurityException;

/**
 * The stores' contract, on SqliteStore and on MongoStore. MongoStore needs a running server, such
 * as stubs/mongo, at MONGO_HOSTNAME, MONGO_PORT, MONGO_USERNAME and MONGO_PASSWORD (system
 * properties or environment; localhost, 27017, melrirel, melrirel when unset).
 */
public class KeyValueStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String setting(String name, String fallback) {
        // The second argument of System.getProperty is its default, so a system property wins over
        // an environment variable of the same name, and the fallback applies only when neither is
        // set.
        String value = System.getProperty(name, System.getenv(name));
        return value == null ? fallback : value;
    }

    private static MongoStore mongoStore(String password) {
        return new MongoStore("KeyValueStoreTest", setting("MONGO_HOSTNAME", "localhost"),
                Integer.parseInt(setting("MONGO_PORT", "27017")), setting("MONGO_USERNAME", "melrirel"), password);
    }

    private static String password() {
        return setting("MONGO_PASSWORD", "melrirel");
    }

    // first and second are two stores of the same name: what first keeps, second finds.
    private static void checkContract(KeyValueStore first, KeyValueStore second) {
        first.connect();
        // reset empties the store first, so entries left by an earlier run cannot show up in the
        // getAll of the second store.
        first.reset();
        assertNull(first.get("missing"));
        first.put("hands", "10");
        first.put("style", "tight aggressive");
        first.put("gone", "x");
        assertEquals("10", first.get("hands"));
        first.put("hands", "20");
        assertEquals("20", first.get("hands"));
        first.delete("gone");
        // Deleting a key that was never stored must pass without an error.
        first.delete("missing");
        assertNull(first.get("gone"));
        first.disconnect();

        second.connect();
        // second has written nothing yet, so these two entries reached it only through first:
        // hands holds its overwritten value and gone is absent.
        assertEquals(Map.of("hands", "20", "style", "tight aggressive"), second.getAll());
        second.reset();
        assertNull(second.get("hands"));
        assertEquals(Map.of(), second.getAll());
        second.disconnect();
    }

    @Test
    public void storesKeepTheContract() {
        String sqliteName = folder.getRoot() + "/player";
        checkContract(new SqliteStore(sqliteName), new SqliteStore(sqliteName));
        checkContract(mongoStore(password()), mongoStore(password()));
    }

    @Test
    public void mongoStoreRefusesAWrongPassword() {
        MongoStore store = mongoStore(password() + "-wrong");
        try {
            store.connect();
            store.disconnect();
            fail("connect() took a wrong password");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The refusal may be wrapped in other runtime exceptions, so the loop follows getCause
            // until it meets a MongoSecurityException or runs out of causes.
            while (cause != null && !(cause instanceof MongoSecurityException)) {
                cause = cause.getCause();
            }
            assertTrue("not refused for its password: " + e, cause != null);
        }
    }
}
