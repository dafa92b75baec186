package melrirel.engine.logging;

import melrirel.engine.actions.Action;
import melrirel.engine.player.Player;

/**
 * Receives the events of a match in the order the table plays them.
 */
public interface HandLogger {

    void handleStartGame(Player player1, Player player2, Player player3, int startingStack, int bigBlind);

    void handleNewHand(int handID, Player player1, Player player2, Player player3);

    void logAction(Action action);

    void logComment(String comment);

    void handleHandOver();
}
