package melrirel.engine;

import java.util.List;

import melrirel.engine.actions.Action;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.player.Player;
import melrirel.gui.DefaultGUI;

// SKELETON: to be written.
public class Table {
    private Player player1, player2, player3;

    public Table(List<Card[]> cardDraws, Player player1, Player player2, Player player3, Parameters params,
            HandLogger logger) {
        this(cardDraws, player1, player2, player3, params, logger, null);
    }

    public Table(List<Card[]> cardDraws, Player player1, Player player2, Player player3, Parameters params,
            HandLogger logger, DefaultGUI gui) {
        this.player1 = player1;
        this.player2 = player2;
        this.player3 = player3;
    }

    public void play() { throw new UnsupportedOperationException(); }
    public void play(boolean verbose) { throw new UnsupportedOperationException(); }
    public void play(int numHands, boolean verbose) { throw new UnsupportedOperationException(); }
    public List<Action> viewActions() { throw new UnsupportedOperationException(); }
    public Player getPlayer1() { return player1; }
    public Player getPlayer2() { return player2; }
    public Player getPlayer3() { return player3; }
}
