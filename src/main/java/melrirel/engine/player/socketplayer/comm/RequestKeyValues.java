/*
 * Formats the REQUESTKEYVALUES line with its byte count. ClientSocketPlayer answers it with
 * FINISH.
 */
package melrirel.engine.player.socketplayer.comm;

/**
 * REQUESTKEYVALUES <bytesLeft>
 */
public class RequestKeyValues extends Packet {
    private int bytesLeft;

    public RequestKeyValues(int bytesLeft) {
        this.bytesLeft = bytesLeft;
    }

    @Override
    public String toString() {
        return "REQUESTKEYVALUES " + bytesLeft;
    }
}
