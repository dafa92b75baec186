package melrirel.testbots;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import melrirel.engine.actions.Action;
import melrirel.engine.player.socketplayer.Parser;

/**
 * A scripted socket bot for tests: each GETACTION is answered with the next queued reply, written
 * as given plus a newline, or with an empty line when none is left.
 */
public class TestSocketPlayer extends ClientSocketPlayer {
    private final ConcurrentLinkedQueue<String> responses = new ConcurrentLinkedQueue<String>();

    public void addResponse(String response) {
        responses.add(response);
    }

    public void addActionResponses(List<Action> actions) {
        for (Action action : actions) {
            addResponse(Parser.actionToString(action, false));
        }
    }

    public void clearActions() {
        responses.clear();
    }

    @Override
    protected String getAction(String actionRequest) {
        String response = responses.poll();
        return response == null ? "" : response;
    }
}
