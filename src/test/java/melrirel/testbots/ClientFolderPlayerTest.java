/*
 * Runs short matches in which the bot in stubs/bot plays as player 1, configured through
 * Parameters. One test checks that the bot made at least one call itself and that its dump file
 * records a build and a new game. The other plays two matches in a row, the second without
 * resetting keys, and expects the bot's SQLite store to hold the total number of hands dealt to
 * it. The dump and store files sit under the bot's name in the working directory and are deleted
 * after each test.
 */
package melrirel.testbots;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrirel.engine.Card;
import melrirel.engine.Deck;
import melrirel.engine.Main;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.SqliteStore;

/**
 * Plays stubs/bot as a FOLDER player against two CHECKFOLD players, the tables made by
 * Main.getTable as the engine makes them.
 */
public class ClientFolderPlayerTest {
    private static final String NAME = "stubbot";

    @Rule
    public TemporaryFolder logs = new TemporaryFolder();

    @After
    public void cleanUp() {
        new File(NAME + ".dump").delete();
        new File(NAME + ".db").delete();
    }

    private Table play(int numHands, boolean resetKeys) throws Exception {
        Parameters params = new Parameters();
        params.numHands = numHands;
        params.player1Type = Parameters.PlayerType.FOLDER;
        params.player1Path = "stubs/bot";
        params.player1Name = NAME;
        // handCountCarriesOverToTheNextMatch depends on false here keeping the hands value stored
        // during the match before.
        params.player1ResetKeys = resetKeys;
        List<Card[]> cardDraws = new ArrayList<Card[]>();
        for (int i = 0; i < numHands; i++) {
            // 11 cards are six hole cards for three players plus a five-card board.
            cardDraws.add(new Deck().drawCards(11));
        }
        Table table = Main.getTable(params, cardDraws, logs.newFile().getPath(), 0);
        table.play(false);
        // All three players are shut down before the table is returned, so callers read the dump
        // and the store only after the match has ended.
        table.getPlayer1().shutdown();
        table.getPlayer2().shutdown();
        table.getPlayer3().shutdown();
        return table;
    }

    // How many hands the table dealt to its first player.
    private static int handsDealt(Table table) {
        int hands = 0;
        for (Action action : table.viewActions()) {
            // Counts the hole-card deals to player 1 recorded in the table's action list, rather
            // than assuming numHands hands were played.
            if (action instanceof DealHoleCards && action.getPlayer() == table.getPlayer1()) {
                hands++;
            }
        }
        return hands;
    }

    @Test
    public void botPlaysAndDumpIsWritten() throws Exception {
        Table table = play(3, true);
        // A SocketPlayer whose bot never answers only checks or folds: a call comes from the bot.
        int calls = 0;
        for (Action action : table.viewActions()) {
            if (action instanceof Call && action.getPlayer() == table.getPlayer1()) {
                calls++;
            }
        }
        Assert.assertTrue("the bot made no call", calls > 0);
        String dump = new String(Files.readAllBytes(new File(NAME + ".dump").toPath()));
        Assert.assertTrue(dump, dump.contains("scons: done building targets."));
        Assert.assertTrue(dump, dump.contains("new game as " + NAME));
    }

    @Test
    public void handCountCarriesOverToTheNextMatch() throws Exception {
        int first = handsDealt(play(3, true));
        int second = handsDealt(play(2, false));
        // Both matches must have dealt at least one hand, or the sum below would prove little
        // about carrying the count over.
        Assert.assertTrue(first > 0 && second > 0);
        // A SqliteStore opened under the bot's name reads what the bot kept across both matches;
        // if all hands reached it, hands is 3 + 2 = 5.
        KeyValueStore store = new SqliteStore(NAME);
        store.connect();
        String hands = store.get("hands");
        store.disconnect();
        Assert.assertEquals(Integer.toString(first + second), hands);
    }
}
