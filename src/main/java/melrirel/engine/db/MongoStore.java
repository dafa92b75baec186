/*
 * Stores a player's keys in MongoDB, each key as one document whose _id is the key and whose value
 * field holds the string. connect() builds the client from the stored host, port and credentials,
 * checks the login, and keeps the collection that every later call uses. disconnect() closes the
 * client and clears both references, so calls after it need a fresh connect().
 */
package melrirel.engine.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bson.Document;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.MongoException;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

/**
 * Keeps a player's keys in the MongoDB collection "<name>" of the database "melrirel", one
 * document {_id: key, value: value} a key. The user logs in to the "admin" database.
 */
public class MongoStore implements KeyValueStore {
    private static final String DATABASE = "melrirel";
    private static final String AUTH_DATABASE = "admin";

    private String name;
    private String host;
    private int port;
    private String user;
    private String password;
    private MongoClient client;
    private MongoCollection<Document> collection;

    public MongoStore(String name, String host, int port, String user, String password) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    @Override
    public void connect() {
        // Waits at most ten seconds for a server before an operation fails, rather than the
        // driver's longer default.
        MongoClientSettings settings = MongoClientSettings.builder()
                .applyToClusterSettings(cluster -> cluster.hosts(List.of(new ServerAddress(host, port)))
                        .serverSelectionTimeout(10, TimeUnit.SECONDS))
                .credential(MongoCredential.createCredential(user, AUTH_DATABASE, password.toCharArray()))
                .build();
        try {
            client = MongoClients.create(settings);
            MongoDatabase database = client.getDatabase(DATABASE);
            // The driver logs in on first use: the ping makes a wrong password fail here.
            database.runCommand(new Document("ping", 1));
            collection = database.getCollection(name);
        } catch (MongoException e) {
            // The client may already exist when the ping fails, so it is closed here, and client
            // stays null after any failed connect.
            if (client != null) {
                client.close();
                client = null;
            }
            throw new RuntimeException("Could not open the key-value store of " + name + " on MongoDB at " + host
                    + ":" + port, e);
        }
    }

    @Override
    public void disconnect() {
        // Needs a successful connect() first, since client is null before it and after a failed
        // one.
        client.close();
        client = null;
        collection = null;
    }

    @Override
    public String get(String key) {
        Document document = collection.find(Filters.eq("_id", key)).first();
        return document == null ? null : document.getString("value");
    }

    @Override
    public void put(String key, String value) {
        // With upsert, a missing key is inserted and an existing one replaced, and _id keeps it to
        // one document per key.
        collection.replaceOne(Filters.eq("_id", key), new Document("_id", key).append("value", value),
                new ReplaceOptions().upsert(true));
    }

    @Override
    public void delete(String key) {
        collection.deleteOne(Filters.eq("_id", key));
    }

    @Override
    public void reset() {
        // The empty filter matches every document, so the whole collection is emptied but kept.
        collection.deleteMany(new Document());
    }

    @Override
    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<String, String>();
        for (Document document : collection.find()) {
            // put() always writes _id as a string, so getString reads the key back.
            all.put(document.getString("_id"), document.getString("value"));
        }
        return all;
    }
}
