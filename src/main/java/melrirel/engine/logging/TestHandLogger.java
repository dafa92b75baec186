package melrirel.engine.logging;

import com.google.common.collect.Lists;

import java.util.List;

import melrirel.engine.actions.Action;
import melrirel.engine.player.Player;

/**
 * Logs hands to an in-memory list of actions. Used for unit tests.
 */
public class TestHandLogger implements HandLogger {

    /**
     * Only actions are kept. Game start, hand boundaries and comments are ignored.
     */
    private List<Action> log;

    public TestHandLogger(){
        log = Lists.newArrayList();
    }

    public void logAction(Action action){
        log.add(action);
    }

    public List<Action> getLoggedActions(){
        // Returns the live list, so later actions show up in it and changes made by callers alter
        // the log.
        return log;
    }

    public void handleNewHand(int handID, Player player1, Player player2, Player player3){
        // Do nothing
    }

    public void handleHandOver(){
        // Do nothing
    }

    public void logComment(String comment){
        // Do nothing
    }

    public void handleStartGame(Player player1, Player player2, Player player3, int startingStack, int bigBlind){
        // Do nothing
    }
}
