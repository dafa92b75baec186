/*
 * Formats one stored key and its value as a KEYVALUE line, with one space between each word.
 */
package melrirel.engine.player.socketplayer.comm;

/**
 * KEYVALUE <key> <value>
 */
public class SendKeyValue extends Packet {
    private String key;
    private String value;

    public SendKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "KEYVALUE " + key + " " + value;
    }
}
