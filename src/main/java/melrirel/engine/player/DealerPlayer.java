/*
 * Player subclass whose every callback throws UnsupportedOperationException; it is the type of the
 * shared Player.DEALER constant, built with null parameters, and must never be handed turns or
 * game events.
 */
package melrirel.engine.player;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;

public class DealerPlayer extends Player {

    public DealerPlayer(String playerName, Parameters parameters){
        super(playerName, parameters);
    }

    public Action getResponse(Board board, List<Action> lastActions, int pot,
                                     List<Integer> stackSizes, List<Boolean> activePlayers,
                                     List<Action> legalActions){
        // Asking it for a decision fails immediately instead of returning an action, so engine
        // code has to leave this player out when polling seats for moves.
        throw new UnsupportedOperationException();
    }

    public void handleNewHand(int handNumber, int button, HoleCards holeCards,
                              List<Integer> stackSizes, String player0Name,
                              String player1Name, String player2Name,
                              List<Boolean> activePlayers){
        throw new UnsupportedOperationException();
    }

    public void handleHandOver(Board board, List<Integer> stackSizes, List<Action> actions){
        throw new UnsupportedOperationException();
    }

    public void getAndStoreKeyValues(){
        throw new UnsupportedOperationException();
    }

    public void loadKeyValues(){
        throw new UnsupportedOperationException();
    }

    public void handleNewGame(Player player1, Player player2,
                              int stackSize, int smallBlindValue, int bigBlindValue){
        throw new UnsupportedOperationException();
    }
}
