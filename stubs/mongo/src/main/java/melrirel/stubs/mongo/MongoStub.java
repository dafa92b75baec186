// A stand-in for a MongoDB server, for trying and testing the engine; not a MongoDB server.
// mongo-java-server's memory backend (nothing is written to disk) plus SCRAM-SHA-256 login
// (RFC 5802, RFC 7677) for one user of the "admin" database, named with its password at the start:
//     java -jar target/mongo-stub.jar <port> <user> <password>
// A connection that has not logged in may only greet the server, log in and ping; any other
// command gets error 13 (Unauthorized). A wrong user or password gets error 18
// (AuthenticationFailed).
package melrirel.stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import io.netty.channel.Channel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MongoStub extends MemoryBackend {
    private static final String MECHANISM = "SCRAM-SHA-256";
    private static final String AUTH_DATABASE = "admin";
    private static final int ITERATIONS = 15000;
    // Lower-cased names of the commands allowed before login, besides saslStart and saslContinue.
    private static final Set<String> OPEN_COMMANDS = Set.of("hello", "ismaster", "ping");

    private final String user;
    private final byte[] salt = new byte[16];
    private final byte[] storedKey;
    private final byte[] serverKey;
    private final SecureRandom random = new SecureRandom();
    private final Set<Channel> loggedIn = ConcurrentHashMap.newKeySet();
    // A login under way: {gs2 header, client-first-bare + "," + server-first, nonce}.
    private final Map<Channel, String[]> conversations = new ConcurrentHashMap<>();

    public static void main(String[] args) {
        if (args.length != 3 || args[2].isEmpty()) {
            System.err.println("Usage: java -jar mongo-stub.jar <port> <user> <password>");
            System.exit(2);
        }
        MongoServer server = new MongoServer(new MongoStub(args[1], args[2]));
        server.bind("127.0.0.1", Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        System.out.println("Stand-in MongoDB server on 127.0.0.1:" + args[0] + " for user " + args[1]
                + " (database " + AUTH_DATABASE + ")");
    }

    public MongoStub(String user, String password) {
        this.user = user;
        random.nextBytes(salt);
        // SASLprep (RFC 4013), reduced to its normalization: enough for the passwords tests use.
        byte[] saltedPassword = hi(Normalizer.normalize(password, Normalizer.Form.NFKC).getBytes(StandardCharsets.UTF_8));
        storedKey = sha256(hmac(saltedPassword, bytes("Client Key")));
        serverKey = hmac(saltedPassword, bytes("Server Key"));
    }

    @Override
    public Document handleCommand(Channel channel, String database, String command, Document query) {
        String name = command.toLowerCase(Locale.ROOT);
        if (name.equals("saslstart")) {
            return saslStart(channel, database, query);
        } else if (name.equals("saslcontinue")) {
            return saslContinue(channel, query);
        }
        requireLogin(channel, command);
        // hello goes to the backend as isMaster, so its reply has that command's fields; a real
        // MongoDB server answers hello with isWritablePrimary where isMaster gives ismaster.
        Document reply = super.handleCommand(channel, database, name.equals("hello") ? "isMaster" : command, query);
        if (name.equals("hello") || name.equals("ismaster")) {
            // Every hello or isMaster reply lists SCRAM-SHA-256, unlike MongoDB, which adds
            // saslSupportedMechs only when the request names a user in a saslSupportedMechs field
            // and then lists that user's mechanisms.
            reply.put("saslSupportedMechs", List.of(MECHANISM));
        }
        return reply;
    }

    @Override
    public QueryResult handleQuery(MongoQuery query) {
        requireLogin(query.getChannel(), "query");
        return super.handleQuery(query);
    }

    @Override
    public void handleClose(Channel channel) {
        loggedIn.remove(channel);
        conversations.remove(channel);
        super.handleClose(channel);
    }

    private void requireLogin(Channel channel, String command) {
        if (!loggedIn.contains(channel) && !OPEN_COMMANDS.contains(command.toLowerCase(Locale.ROOT))) {
            throw new MongoServerError(13, "Unauthorized", "command " + command + " requires authentication");
        }
    }

    // client-first: gs2-header "n,," then client-first-bare "n=<user>,r=<client nonce>".
    private Document saslStart(Channel channel, String database, Document query) {
        loggedIn.remove(channel);
        conversations.remove(channel);
        // Only SCRAM-SHA-256 is accepted here, whereas MongoDB also accepts SCRAM-SHA-1 and other
        // mechanisms.
        if (!MECHANISM.equals(query.get("mechanism"))) {
            throw new MongoServerError(2, "BadValue", "Unsupported mechanism " + query.get("mechanism"));
        }
        String clientFirst = payload(query);
        int bareStart = clientFirst.indexOf(',', clientFirst.indexOf(',') + 1) + 1;
        if (!clientFirst.startsWith("n,") || bareStart == 0) {
            throw authenticationFailed();
        }
        String clientFirstBare = clientFirst.substring(bareStart);
        Map<String, String> fields = fields(clientFirstBare);
        String name = fields.getOrDefault("n", "").replace("=2C", ",").replace("=3D", "=");
        if (!AUTH_DATABASE.equals(database) || !user.equals(name) || !fields.containsKey("r")) {
            throw authenticationFailed();
        }
        byte[] serverNonce = new byte[24];
        random.nextBytes(serverNonce);
        String nonce = fields.get("r") + Base64.getEncoder().encodeToString(serverNonce);
        String serverFirst = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
        conversations.put(channel, new String[] {clientFirst.substring(0, bareStart),
                clientFirstBare + "," + serverFirst, nonce});
        return saslReply(serverFirst, false);
    }

    // client-final: "c=<base64 of the gs2 header>,r=<nonce>,p=<base64 of the client proof>".
    private Document saslContinue(Channel channel, Document query) {
        String[] conversation = conversations.remove(channel);
        if (conversation == null) {
            throw new MongoServerError(17, "ProtocolError", "No SASL session state found");
        }
        String clientFinal = payload(query);
        int proofStart = clientFinal.lastIndexOf(",p=");
        if (proofStart < 0) {
            throw authenticationFailed();
        }
        String withoutProof = clientFinal.substring(0, proofStart);
        Map<String, String> fields = fields(withoutProof);
        if (!Base64.getEncoder().encodeToString(bytes(conversation[0])).equals(fields.get("c"))
                || !conversation[2].equals(fields.get("r"))) {
            throw authenticationFailed();
        }
        byte[] authMessage = bytes(conversation[1] + "," + withoutProof);
        byte[] clientKey;
        try {
            clientKey = Base64.getDecoder().decode(clientFinal.substring(proofStart + 3));
        } catch (IllegalArgumentException e) {
            throw authenticationFailed();
        }
        byte[] clientSignature = hmac(storedKey, authMessage);
        if (clientKey.length != clientSignature.length) {
            throw authenticationFailed();
        }
        for (int i = 0; i < clientKey.length; i++) {
            clientKey[i] ^= clientSignature[i];
        }
        if (!MessageDigest.isEqual(sha256(clientKey), storedKey)) {
            throw authenticationFailed();
        }
        loggedIn.add(channel);
        // The login ends here with the server-final message and done true; MongoDB does so only
        // when saslStart asked to skip the empty exchange, and otherwise answers done false and
        // waits for one more, empty saslContinue.
        return saslReply("v=" + Base64.getEncoder().encodeToString(hmac(serverKey, authMessage)), true);
    }

    private static MongoServerError authenticationFailed() {
        return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
    }

    private static Document saslReply(String payload, boolean done) {
        Document reply = new Document("conversationId", 1);
        reply.put("done", done);
        reply.put("payload", new BinData(bytes(payload)));
        reply.put("ok", 1.0);
        return reply;
    }

    private static String payload(Document query) {
        Object payload = query.get("payload");
        return payload instanceof BinData ? new String(((BinData) payload).getData(), StandardCharsets.UTF_8)
                : String.valueOf(payload);
    }

    // "a=1,b=2" as {a: 1, b: 2}; values hold no commas (RFC 5802 escapes them).
    private static Map<String, String> fields(String message) {
        Map<String, String> fields = new HashMap<>();
        for (String field : message.split(",")) {
            if (field.length() >= 2 && field.charAt(1) == '=') {
                fields.put(field.substring(0, 1), field.substring(2));
            }
        }
        return fields;
    }

    // Hi(password, salt, i) of RFC 5802: PBKDF2 with HMAC-SHA-256, one block.
    private byte[] hi(byte[] password) {
        byte[] block = new byte[salt.length + 4];
        System.arraycopy(salt, 0, block, 0, salt.length);
        block[block.length - 1] = 1;
        byte[] u = hmac(password, block);
        byte[] result = u.clone();
        for (int i = 1; i < ITERATIONS; i++) {
            u = hmac(password, u);
            for (int j = 0; j < result.length; j++) {
                result[j] ^= u[j];
            }
        }
        return result;
    }

    private static byte[] hmac(byte[] key, byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
