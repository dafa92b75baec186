/*
 * Runs one poker match between three configured players, or six matches when triplicate is set.
 * main reads settings from config.txt and db.conf and deals every hand up front, drawing 11 cards
 * from a fresh Deck for each hand. It passes that list to getTable, which builds each player's
 * key-value store and player object and seats the players in one of six orders. After each Table
 * plays, all three players are shut down. Triplicate runs reuse the same deals with the seats
 * moved through the remaining five orders, and each run writes its own hand log.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.MongoStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.CheckFoldPlayer;
import melrirel.engine.player.HumanPlayer;
import melrirel.engine.player.Player;
import melrirel.engine.player.RandomPlayer;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.ClientFolderPlayer;

/**
 * Runs the poker bot engine.
 */
public class Main {

    public static void main(String[] args) throws FileNotFoundException {
        // -Q is honored only as the first argument; it hides the banner and the parameter dump,
        // but the hand log name and the finish message still print.
        boolean quiet = false;
        if (args.length >= 1 && args[0].equals("-Q")) {
            quiet = true;
        }

        if (!quiet) {
            printHeader();
        }

        // Load parameters for the match.
        Parameters params = new Parameters("config.txt", "db.conf");
        if (!quiet) {
            printParameters(params);
        }

        // Generate the card draws.
        List<Card[]> cardDraws = Lists.newArrayList();
        // All deals are made before any table exists, so every seat order in a triplicate match
        // replays exactly the same cards.
        for (int i = 0; i < params.numHands; i++) {
            Card[] drawnCards = new Deck().drawCards(11);
            cardDraws.add(drawnCards);
        }

        // Create the output file name and start up the logging.
        String handLogFileName = getHandLogFileName(params, params.player1Name, params.player2Name, params.player3Name);
        // The logger gets this name plus ".txt"; the bare name is kept so triplicate runs can put
        // a run number before the extension.
        System.out.println("Writing to hand log: " + handLogFileName + ".txt");

        // Create the table and ready the players (and the hand logger).
        Table table = getTable(params, cardDraws, handLogFileName + ".txt", 0);

        // Run the engine.
        table.play(false);

        // Shutdown the socket-players and close the connections.
        table.getPlayer1().shutdown();
        table.getPlayer2().shutdown();
        table.getPlayer3().shutdown();

        // Run again with the seats shifted if this is a triplicate match.
        if (params.triplicate) {
            // Placements 1 to 5, together with the first run's placement 0, cover all six ways to
            // seat three players.
            for (int i = 1; i < 6; i++) {
                System.out.println();
                System.out.println("Running triplicate match.");
                // Runs 2 to 6 add their number to the base name, e.g. base "match_A_B_C_stamp"
                // gives "match_A_B_C_stamp2.txt" when i = 1; the first run's log has no number.
                String newHandLogFileName = handLogFileName + Integer.toString(i + 1);

                // Start the match with the card-deck list duplicated, so as
                // to use the same card draws as the first match.
                List<Card[]> triplicateDraws = Lists.newArrayList(cardDraws);

                // Run again with players in a different seat.
                System.out.println("Writing to hand log: " + newHandLogFileName + ".txt");
                // getTable is called again, so each run gets new stores and players, and any reset
                // flags empty the stores before every run, not only the first.
                Table tripTable = getTable(params, triplicateDraws, newHandLogFileName + ".txt", i);

                // Run the engine.
                tripTable.play(false);

                // Shutdown the socket-players on this table.
                tripTable.getPlayer1().shutdown();
                tripTable.getPlayer2().shutdown();
                tripTable.getPlayer3().shutdown();
            }
        }

        System.out.println("Engine has finished running.");
    }

    /**
     * Without an explicit name, builds "match_<p1>_<p2>_<p3>_<stamp>" from month, day, hour,
     * minute, second and millisecond, put under handLogFilePath with '/' when set, e.g. path
     * "logs" gives "logs/match_A_B_C_<stamp>"; no extension is added.
     */
    private static String getHandLogFileName(Parameters params, String player1name, String player2name,
            String player3name) {
        // An explicit name wins; Parameters has already put the file path in front of it.
        if (params.handLogFileName != null) {
            return params.handLogFileName;
        } else {
            // The name to use for the hand log file name includes a date-time string.
            String dateString = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS").format(new Date());
            // The file name is "match_[bot1name]_[bot2name]_[bot3name]_[date-time-string]".
            return (params.handLogFilePath != null) ? (params.handLogFilePath + '/'
                    + ("match_" + player1name + "_" + player2name + "_" + player3name + "_" + dateString))
                    : ("match_" + player1name + "_" + player2name + "_" + player3name + "_" + dateString);
        }
    }

    /**
     * Only FOLDER and SOCKET players receive the store, and FOLDER wraps a ClientFolderPlayer that
     * writes "<name>.dump". A type with no case reaches the IllegalArgumentException; a null type
     * makes the switch throw NullPointerException.
     */
    private static Player getPlayer(Parameters.PlayerType playerType, String playerName, String[] playerSconsArgs,
            Parameters params, String playerPath, KeyValueStore db) {
        switch (playerType) {
        case FOLDER:
            return new SocketPlayer(playerName, params, new ClientFolderPlayer(playerName, playerPath, playerSconsArgs,
                    playerName + ".dump", true), db);
        case RANDOM:
            return new RandomPlayer(playerName, params);
        case SOCKET:
            return new SocketPlayer(playerName, params, db);
        case CHECKFOLD:
            return new CheckFoldPlayer(playerName, params);
        case HUMAN:
            return new HumanPlayer(playerName, params);
        }
        throw new IllegalArgumentException("Unexpected type: " + playerType);
    }

    /**
     * Builds the three stores, resets them, then builds the players, and seats them by
     * player1placement: 0 gives 1,2,3; 1 gives 1,3,2; 2 gives 2,1,3; 3 gives 2,3,1; 4 gives 3,1,2;
     * 5 gives 3,2,1. Any other value keeps the 1,2,3 table built first.
     */
    public static Table getTable(Parameters params, List<Card[]> cardDraws, String fileName, int player1placement)
            throws FileNotFoundException {
        KeyValueStore db1 = getKeyValueStore(params.player1Name, params);
        KeyValueStore db2 = getKeyValueStore(params.player2Name, params);
        KeyValueStore db3 = getKeyValueStore(params.player3Name, params);
        // Resets run before the players are built, so each player is handed a store that has
        // already been emptied.
        resetKeys(db1, params.player1ResetKeys);
        resetKeys(db2, params.player2ResetKeys);
        resetKeys(db3, params.player3ResetKeys);
        Player player1 = getPlayer(params.player1Type, params.player1Name, params.player1SconsArgs, params,
                params.player1Path, db1);
        Player player2 = getPlayer(params.player2Type, params.player2Name, params.player2SconsArgs, params,
                params.player2Path, db2);
        Player player3 = getPlayer(params.player3Type, params.player3Name, params.player3SconsArgs, params,
                params.player3Path, db3);

        FileHandLogger logger = new FileHandLogger(fileName);
        Table localtable = new Table(cardDraws, player1, player2, player3, params, logger);

        if (player1placement == 1) {
            localtable = new Table(cardDraws, player1, player3, player2, params, logger);
        } else if (player1placement == 2) {
            localtable = new Table(cardDraws, player2, player1, player3, params, logger);
        } else if (player1placement == 3) {
            localtable = new Table(cardDraws, player2, player3, player1, params, logger);
        } else if (player1placement == 4) {
            localtable = new Table(cardDraws, player3, player1, player2, params, logger);
        } else if (player1placement == 5) {
            localtable = new Table(cardDraws, player3, player2, player1, params, logger);
        }
        return localtable;
    }

    // Empties a player's store before the match when its PLAYER_N_RESET_KEYS is true.
    private static void resetKeys(KeyValueStore db, boolean resetKeys) {
        if (resetKeys) {
            // The store is connected only for the reset and is left disconnected afterwards.
            db.connect();
            db.reset();
            db.disconnect();
        }
    }

    private static void printHeader() {
        System.out.println("   __  _____________  ___       __           __        __    ");
        System.out.println("  /  |/  /  _/_  __/ / _ \\___  / /_____ ____/ /  ___  / /____");
        System.out.println(" / /|_/ // /  / /   / ___/ _ \\/  '_/ -_) __/ _ \\/ _ \\/ __(_-<");
        System.out.println("/_/  /_/___/ /_/   /_/   \\___/_/\\_\\\\__/_/ /_.__/\\___/\\__/___/");
        System.out.println("");
        System.out.println("Starting the melrirel engine...");
    }

    private static void printParameters(Parameters params) {
        System.out.println("Running engine with parameters:");
        // %-4d left-aligns each number in four columns, so the second setting on each line starts
        // in the same place.
        System.out.printf("    BIG_BLIND=%-4d          STARTING_STACK=%d\n", params.bb, params.startingStack);
        System.out.printf("    CONNECTION_TIMEOUT=%-4d ENFORCE_TIMING_RESTRICTION=%b\n", params.connectionTimeout,
                params.enforceTimingRestriction);
        System.out.printf("    NUMBER_OF_HANDS=%-4d    TIME_RESTRICTION_PER_GAME=%.3f\n", params.numHands,
                params.timingRestriction);
        System.out.printf("    DISPLAY_ILLEGAL_ACTIONS=%b\n", params.displayIllegalActions);
    }

    public static KeyValueStore getKeyValueStore(String name, Parameters params) {

        // Each player gets its own store named after the player: a MongoStore when useMongo is
        // set, otherwise a SqliteStore.
        if (params.useMongo) {
            return new MongoStore(name, params.mongoHostname, params.mongoPort, params.mongoUsername,
                    params.mongoPassword);
        } else {
            return new SqliteStore(name);
        }
    }

}
