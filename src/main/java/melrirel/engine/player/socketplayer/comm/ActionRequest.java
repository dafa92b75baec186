/*
 * Builds the GETACTION line sent to a socket player whose turn it is, from the pot, board, three
 * stacks, active flags, recent actions, legal actions and time bank held since construction.
 * toString joins the Packet helper outputs with single spaces in the order of the class comment,
 * so the constructor's argument order has no effect on the wire order.
 */
package melrirel.engine.player.socketplayer.comm;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.actions.Action;

/**
 * GETACTION <potSize> <numBoardCards> [boardCards] <stackOne> <stackTwo> <stackThree> <numActivePlayers>
 * [activePlayersStatus] <numLastActions> [lastActions] <numLegalActions> [legalActions] <timebank>
 */
public class ActionRequest extends Packet {
    private int potSize;
    private Board board;
    private List<Action> lastActions;
    private List<Action> legalActions;
    private List<Integer> stackSizes;
    private List<Boolean> activePlayers;
    private double timeBank;

    /**
     * The lists are kept by reference, so changes made to them before toString runs appear in the
     * output.
     */
    public ActionRequest(Board board, List<Action> lastActions, int potSize, List<Integer> stackSizes,
                         List<Boolean> activePlayers, List<Action> legalActions, double timeBank) {
        this.board = board;
        this.potSize = potSize;
        this.lastActions = lastActions;
        this.legalActions = legalActions;
        this.timeBank = timeBank;
        this.stackSizes = stackSizes;
        this.activePlayers = activePlayers;
    }

    @Override
    public String toString() {
        String actionRequest = "GETACTION " + potSize + " ";
        actionRequest += getBoardString(board) + " ";
        actionRequest += getStackString(stackSizes) + " ";
        actionRequest += getActiveString(activePlayers) + " ";
        actionRequest += getLastActionsString(lastActions) + " ";
        actionRequest += getLegalActionsString(legalActions) + " ";
        // Plain concatenation prints the double in Java's default form, so 5.0 goes out as "5.0".
        actionRequest += timeBank;
        return actionRequest;
    }
}
