/*
 * Sets up and runs a three-player match of AdminTestBot clients, each wrapped in a SocketPlayer
 * with its own key-value store and seated at a Table along with a file hand logger and the default
 * GUI. The card list gives one pre-drawn card array per hand.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import melrirel.engine.db.KeyValueStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.gui.DefaultGUI;
import melrirel.testbots.AdminTestBot;
import melrirel.testbots.ClientSocketPlayer;

public class Test {
    public static void main(String[] args) throws FileNotFoundException {
        File t = new File((String) null);
        System.out.println(t.exists());
        
        System.exit(0);
        // Both file paths are relative to the working directory.
        Parameters prms1 = new Parameters("config.txt", "db.conf");
        // These overrides come after construction, so checkCorrectValues never sees them and any
        // hand log name filled from config keeps the earlier values.
        prms1.connectionTimeout = 10;
        prms1.numHands = 200;
        prms1.timingRestriction = 10;
        
        List<Card[]> list = Lists.newArrayList();
        for (int i = 0; i < prms1.numHands; i++) {
            // Each hand gets its own array of 11 cards from a new Deck, so the list holds exactly
            // numHands entries, 200 here.
            list.add(new Deck().drawCards(11));
        }
        ClientSocketPlayer p1 = new AdminTestBot("one");
        ClientSocketPlayer p2 = new AdminTestBot("two");
        ClientSocketPlayer p3 = new AdminTestBot("three");
        runMatch(p1, p2, p3, prms1, list);
        
    }
    
    public static void runMatch(ClientSocketPlayer p1, ClientSocketPlayer p2, ClientSocketPlayer p3, 
            Parameters prms1, List<Card[]> list) throws FileNotFoundException {
        // Each seat gets a separate store, looked up by the same name its SocketPlayer gets below.
        KeyValueStore kvs1 = Main.getKeyValueStore("one", prms1);
        KeyValueStore kvs2 = Main.getKeyValueStore("two", prms1);
        KeyValueStore kvs3 = Main.getKeyValueStore("three", prms1);
        SocketPlayer socket1 = new SocketPlayer("one", prms1, p1, kvs1);
        SocketPlayer socket2 = new SocketPlayer("two", prms1, p2, kvs2);
        SocketPlayer socket3 = new SocketPlayer("three", prms1, p3, kvs3);
        // Hands are logged to handlogs.txt in the working directory, not to the path from
        // Parameters.
        Table tab1 = new Table(list, socket1, socket2, socket3, prms1, 
                new FileHandLogger("handlogs.txt"), new DefaultGUI());
        tab1.play(false);
    }
}
