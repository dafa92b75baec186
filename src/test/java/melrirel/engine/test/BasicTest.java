/*
 * Supplies the shared fixture for the engine tests: three socket players, each wired to a scripted
 * client and a Sqlite store named after it, plus helpers for building decks, running tables and
 * asserting results. Because players and clients are static, every test in a subclass reuses the
 * same objects, so initialize runs before each test to clear queued replies, zero bankrolls and
 * reset each player's store. Stacks are not reset there, so tests set them when they matter.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;

import melrirel.engine.Card;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.db.SqliteStore;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.TestPlayer;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.testbots.TestSocketPlayer;

public class BasicTest {
    static final TestSocketPlayer clientOne = new TestSocketPlayer();
    static final TestSocketPlayer clientTwo = new TestSocketPlayer();
    static final TestSocketPlayer clientThree = new TestSocketPlayer();
    static final SocketPlayer one = new SocketPlayer("one", new Parameters(), clientOne, new SqliteStore("one"));
    static final SocketPlayer two = new SocketPlayer("two", new Parameters(), clientTwo, new SqliteStore("two"));
    static final SocketPlayer three = new SocketPlayer("three", new Parameters(), clientThree, new SqliteStore("three"));
    /**
     * Taken from a default Parameters; tests build expected amounts from it, so they assume the
     * tables use the same big blind.
     */
    static final int BB = new Parameters().bb;
    /**
     * Not static, so each test instance gets its own logger.
     */
    HandLogger handLogger = new TestHandLogger();

    public BasicTest() {
    }

    @Before
    public void initialize() {
        clientOne.clearActions();
        clientTwo.clearActions();
        clientThree.clearActions();
        one.setBankroll(0);
        two.setBankroll(0);
        three.setBankroll(0);

        for (Player player : new Player[]{one, two, three}) {
            // Opens a separate store under the player's name, resets it and disconnects before the
            // test runs.
            KeyValueStore db = new SqliteStore(player.getPlayerName());
            db.connect();
            db.reset();
            db.disconnect();
        }
    }

    /**
     * Prints the two lists side by side for debugging: the equality flag only where both have an
     * element at that index, then whichever entries exist there.
     */
    public void printList(List<Action> a, List<Action> b) {
        for (int i = 0; i < Math.max(a.size(), b.size()); i++) {
            if (i < Math.min(a.size(), b.size())) {
                System.out.print(a.get(i).equals(b.get(i)));
            }
            if (i < a.size()) {
                System.out.print(" " + a.get(i));
            }
            if (i < b.size()) {
                System.out.print(" " + b.get(i));
            }
            System.out.println();
        }
    }

    public static List<Card[]> cardsToDeckList(Card[]... hands) {
        // Each varargs array becomes one deck entry, so one array gives a one-element list; the
        // raw List lets the arrays be added and returned as List<Card[]>.
        List deck = Lists.newArrayList();
        for (Card[] hand : hands) {
            deck.add(hand);
        }
        return deck;
    }

    public static List<Card> getCards(String... strings) {
        return Lists.newArrayList(Card.fromStrings(strings));
    }

    public static void assertBankrollsEqual(int bankroll, Player... players) {
        for (Player player : players) {
            Assert.assertEquals(bankroll, player.getBankroll());
        }
    }

    public static void assertActionsEqual(List<Action> actions, Table... tables) {
        for (Table table : tables) {
            Assert.assertEquals(actions, table.viewActions());
        }

    }

    public static void play(int numHands, Table... tables) {
        for (Table table : tables) {
            table.play(numHands, false);
        }

    }

    public static void addActions(List<Action> actions, TestPlayer p1, TestSocketPlayer p2, TestSocketPlayer p3) {
        // The TestPlayer takes the actions directly while both socket clients get them as replies
        // to send back.
        p1.addActions(actions);
        p2.addActionResponses(actions);
        p3.addActionResponses(actions);
    }
}
