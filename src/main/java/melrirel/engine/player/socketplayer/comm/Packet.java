/*
 * Holds the static formatters every packet uses to turn engine state into space-separated protocol
 * fields, and makes each packet supply its own toString as the wire line. Variable-length fields
 * are written as a count followed by the items; stacks and active flags are fixed at three seats.
 */
package melrirel.engine.player.socketplayer.comm;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.actions.Action;
import melrirel.engine.player.socketplayer.Parser;

public abstract class Packet {
    public static String getBoardString(Board board) {
        String boardString = "" + board.getNumCards();
        // Cards are appended only when present, so an empty board is just "0" with no trailing
        // space.
        if (board.getNumCards() > 0) {
            boardString += " " + board.toString();
        }
        return boardString;
    }

    public static String getLastActionsString(List<Action> actions) {
        String actionsString = "" + actions.size();
        if (actions.size() > 0) {
            // Recent actions pass true to Parser.actionToString while legal actions below pass
            // false; an empty list gives just "0".
            actionsString += " " + Parser.actionToString(actions.get(0), true);
            for (int i = 1; i < actions.size(); i++) {
                actionsString += " " + Parser.actionToString(actions.get(i), true);
            }
        }
        return actionsString;
    }

    public static String getStackString(List<Integer> stackSizes) {
        String stackString = "" + stackSizes.get(0);
        // Reads exactly indices 0 to 2, so a list shorter than three throws and extra entries are
        // ignored; [200, 198, 202] gives "200 198 202".
        for (int i = 1; i < 3; i++) {
            stackString += " " + stackSizes.get(i);
        }
        return stackString;
    }

    public static String getActiveString(List<Boolean> activePlayers) {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            count += activePlayers.get(i) ? 1 : 0;
        }
        // The count of true flags comes first, so [true, false, true] gives "2 true false true".
        String activeString = "" + count;
        for (int i = 0; i < 3; i++) {
            activeString += " " + activePlayers.get(i);
        }
        return activeString;
    }

    public static String getLegalActionsString(List<Action> legalActions) {
        String actionsString = "" + legalActions.size();
        if (legalActions.size() > 0) {
            actionsString += " " + Parser.actionToString(legalActions.get(0), false);
            for (int i = 1; i < legalActions.size(); i++) {
                actionsString += " " + Parser.actionToString(legalActions.get(i), false);
            }
        }
        return actionsString;
    }

    public abstract String toString();
}
