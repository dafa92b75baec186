/*
 * Lets a person play from a terminal: each turn it prints the board, pot, stacks and legal
 * actions, reads one line from standard input and turns it into an action through the socket
 * parser. Hand start, hand end and game start are only printed, each line prefixed with the
 * player's name, and loadKeyValues prints every entry saved in this player's SQLite store.
 */
package melrirel.engine.player;

import java.util.List;
import java.util.Map;
import java.util.Scanner;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.player.socketplayer.Parser;

/**
 * Human player that reads its actions from standard input.
 */
public class HumanPlayer extends Player {

    // One scanner for the whole run, so input that it buffers ahead is kept for later turns.
    private static final Scanner in = new Scanner(System.in);

    public HumanPlayer(String playerName, Parameters parameters) {
        super(playerName, parameters);
    }

    /**
     * Every line carries the player's name so output from several human players in one terminal
     * can be told apart.
     */
    public void print(String string) {
        System.out.println(getPlayerName() + ": " + string);
    }

    public Action getResponse(Board board, List<Action> lastActions,
                              int pot, List<Integer> stackSizes,
                              List<Boolean> activePlayers,
                              List<Action> legalActions) {
        print("Board: " + board);
        print("Last actions: " + lastActions);
        print("Pot " + pot + ", Stack " + getStack() + ", PIP " + getPip());
        print("Stack sizes: " + stackSizes.toString());
        print("Active players: " + activePlayers.toString());
        print("Legal actions: " + legalActions);

        // Blocks until a full line is typed; Scanner.nextLine throws NoSuchElementException once
        // standard input has ended.
        String inp = in.nextLine();
        // Parsing belongs to the socket parser, given this player as the actor and null as its
        // third argument.
        Action action = Parser.stringToAction(inp, this, null);
        return action;
    }    

    public void handleNewHand(int handNumber, int button, HoleCards holeCards,
                              List<Integer> stackSizes, String player0Name,
                              String player1Name, String player2Name,
                              List<Boolean> activePlayers)
    {
        print("------------New Hand------------");
        print("Hand ID: " + handNumber);  
        print("Seat: " + button);
        print("Holecards: " + holeCards);
        print("Stack sizes: " + stackSizes.toString());
        print("Players: " + player0Name + " " + player1Name + " " + player2Name);
        print("My bank: " + getBankroll());
    }

    public void handleHandOver(Board board, List<Integer> stackSizes, List<Action> lastActions) {
        print("------------Hand Over------------");
        print("Board: " + board);
        print("Stack sizes: " + stackSizes.toString());
        print("Last actions: " + lastActions);
        print("My bank: " + getBankroll());  
    }

    public void handleNewGame(Player player1, Player player2,
                              int stackSize, int smallBlindValue, int bigBlindValue) {
        print("New game: us " + getPlayerName() + " vs " + player1.getPlayerName() + " vs " + player2.getPlayerName());
    }

    public void getAndStoreKeyValues(){
    }

    public void loadKeyValues(){
        // The store is keyed by player name and is disconnected before anything prints, so the
        // loop works only on the map returned by getAll.
        KeyValueStore db = new SqliteStore(getPlayerName());
        db.connect();
        Map<String, String> map = db.getAll();
        db.disconnect();

        // Print out all the saved keys.
        print("Here are the loaded keys.");
        for (String key : map.keySet()){
            String value = map.get(key);
            print("KEY: " + key);
            print("VALUE: " + value);
            print("");
        }
    }
}
