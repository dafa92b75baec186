package melrirel.testbots;

/**
 * Checks where checking is legal, and calls otherwise.
 */
public class AdminTestBot extends ClientSocketPlayer {
    // The name its SocketPlayer plays under.
    private String name;

    public AdminTestBot(String name) {
        this.name = name;
    }

    @Override
    protected String getAction(String actionRequest) {
        // Legal actions carry no player name, so a bare CHECK or CALL:n token is one of them.
        String call = "CHECK";
        for (String token : actionRequest.split(" ")) {
            if (token.equals("CHECK")) {
                return "CHECK";
            } else if (token.matches("CALL:[0-9]+")) {
                call = token;
            }
        }
        return call;
    }
}
