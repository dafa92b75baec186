/*
 * Builds the HANDOVER line sent when a hand ends: three stacks, then the board count and cards,
 * then the count and list of recent actions, then the time bank, all space separated through the
 * Packet helpers.
 */
package melrirel.engine.player.socketplayer.comm;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.actions.Action;

/**
 * HANDOVER <corrStackOne> <corrStackTwo> <corrStackThree> <numBoardCards> [boardCards] <numLastActions> [lastActions] <timeBank>
 */
public class HandOver extends Packet {
    private List<Integer> stackSizes;
    private List<Action> lastActions;
    private Board board;
    private double timeBank;

    public HandOver(Board board, List<Integer> stackSizes, List<Action> lastActions, double timeBank) {
        this.stackSizes = stackSizes;
        this.lastActions = lastActions;
        this.board = board;
        this.timeBank = timeBank;
    }

    @Override
    public String toString() {
        String handOver = String.format("HANDOVER %s", getStackString(stackSizes));
        handOver += " " + getBoardString(board);
        handOver += " " + getLastActionsString(lastActions);
        // Plain concatenation prints the double in Java's default form, so 5.0 goes out as "5.0".
        handOver += " " + timeBank;
        return handOver;
    }
}
