/*
 * Prints a match to standard output as the table reports it: a header at the start, each player's
 * stack at each new hand, one line per action, "###" before each comment, and a blank line after
 * each hand.
 */
package melrirel.gui;

import melrirel.engine.actions.Action;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.player.Player;

/**
 * Shows a match as it is played, one line an event on standard output.
 */
public class DefaultGUI implements HandLogger {

    @Override
    public void handleStartGame(Player player1, Player player2, Player player3, int startingStack, int bigBlind) {
        // Uses getRealPlayerName for each seat, the same as the per-hand line.
        System.out.println(String.format("New game: %s vs %s vs %s (stack=%d, bb=%d)", player1.getRealPlayerName(),
                player2.getRealPlayerName(), player3.getRealPlayerName(), startingStack, bigBlind));
    }

    @Override
    public void handleNewHand(int handID, Player player1, Player player2, Player player3) {
        System.out.println(String.format("Hand #%d: %s (%d), %s (%d), %s (%d)", handID, player1.getRealPlayerName(),
                player1.getStack(), player2.getRealPlayerName(), player2.getStack(), player3.getRealPlayerName(),
                player3.getStack()));
    }

    @Override
    public void logAction(Action action) {
        // Reuses FileHandLogger.actionToString, so an action's text is built in one place.
        System.out.println(FileHandLogger.actionToString(action));
    }

    @Override
    public void logComment(String comment) {
        System.out.println("### " + comment);
    }

    @Override
    public void handleHandOver() {
        // The empty line separates one hand's output from the next.
        System.out.println();
    }
}
