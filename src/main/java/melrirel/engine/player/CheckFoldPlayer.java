/*
 * Bot that never puts chips in: it checks when checking is allowed and otherwise folds, and
 * ignores every game event and the key-value store.
 */
package melrirel.engine.player;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;

public class CheckFoldPlayer extends Player {

    public CheckFoldPlayer(String playerName, Parameters parameters){
        super(playerName, parameters);
    }

    /**
     * Scans legalActions in list order and answers with the first Check or Fold it meets, so if a
     * Fold is listed before a Check this player folds. The answer is a new action owned by this
     * player, not the listed one.
     */
    public Action getResponse(Board board, List<Action> lastActions, int pot,
                                     List<Integer> stackSizes, List<Boolean> activePlayers,
                                     List<Action> legalActions){
        // Take action: check if possible; otherwise fold
        for(Action action : legalActions){
            if(action instanceof Check)
                return new Check(this);
            else if(action instanceof Fold)
                return new Fold(this);
        }
        // Reached only when the list holds neither a Check nor a Fold, including when it is empty.
        throw new IllegalArgumentException("Unexpected legal actions: " + legalActions);
    }

    public void handleNewHand(int handNumber, int button, HoleCards holeCards,
                              List<Integer> stackSizes, String player0Name,
                              String player1Name, String player2Name,
                              List<Boolean> activePlayers){
        // Do nothing.
    }

    public void handleHandOver(Board board, List<Integer> stackSizes, List<Action> actions){
        // Do nothing.
    }

    public void handleNewGame(Player player1, Player player2,
                              int stackSize, int smallBlindValue, int bigBlindValue){
        // Do Nothing
    }

    public void getAndStoreKeyValues(){
        // Do nothing.
    }

    public void loadKeyValues(){
        // Do nothing.
    }
}
