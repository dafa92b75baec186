/*
 * Scripted player for tests: actions queued with addActions are handed back one per turn in the
 * order added, whatever the engine offers as legal. Its event callbacks do nothing, and reset
 * restores a blank state between tests.
 */
package melrirel.engine.player;

import com.google.common.collect.Lists;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;

/**
 * Test player: used for unit tests.
 */
public class TestPlayer extends Player{

    private List<Action> actions;

    public TestPlayer(String playerName, Parameters parameters){
        super(playerName, parameters);
        actions = Lists.newArrayList();
    }

    public void addActions(List<Action> newActions){
        for(Action action : newActions){
            // Each queued action must already name this player, since getResponse returns it
            // unchanged.
            assert(action.getPlayer() == this);
        }
        actions.addAll(newActions);
    }

    public void clearActions(){
        actions.clear();
    }

    /**
     * Empties the queue, zeroes bankroll, pip and stack and clears the hole cards, so the same
     * object can start a new scenario.
     */
    public void reset(){
        clearActions();
        setBankroll(0);
        setHoleCards(null);
        setPip(0);
        setStack(0);
    }

    // Replays the queued actions in order
    public Action getResponse(Board board, List<Action> lastActions, 
                                     int pot,
                                     List<Integer> stackSizes,
                                     List<Boolean> activePlayers,
                                     List<Action> legalActions){
        // Takes the front of the queue; asking for more turns than were queued throws
        // IndexOutOfBoundsException.
        return actions.remove(0);
    }

    public void handleNewHand(int handNumber, int button, HoleCards holeCards,
                              List<Integer> stackSizes, String player0Name,
                              String player1Name, String player2Name,
                              List<Boolean> activePlayers) {
        // Do nothing.
    }

    public void handleHandOver(Board board, List<Integer> stackSizes, List<Action> actions){
        // Do nothing.
    }
    public void  handleNewGame(Player player1, Player player2,
                              int stackSize, int smallBlindValue, int bigBlindValue) {
        // Do Nothing
    }

    public void getAndStoreKeyValues() {
        // do nothing
    }

    public void loadKeyValues(){
        // do nothing.
    }
}
