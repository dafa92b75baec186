package melrirel.testbots;

// SKELETON: to be written.
public class ClientFolderPlayer extends ClientSocketPlayer {

    public ClientFolderPlayer(String name, String path, String[] sconsArgs, String dumpFile, boolean build) {
    }

    @Override
    protected String getAction(String actionRequest) {
        throw new UnsupportedOperationException();
    }
}
