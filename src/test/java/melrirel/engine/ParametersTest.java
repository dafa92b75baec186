/*
 * Checks that Parameters reads a config file written to a temporary file. A hand-log file name
 * that uses $PLAYER_1_NAME is joined with the hand-log path. A name that refers to an absent
 * player name is rejected with a fixed message.
 */
package melrirel.engine;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * config.txt as Main reads it, through Parameters(config, db.conf).
 */
public class ParametersTest {

    /**
     * Joins the lines with newlines into a temporary config. The db.conf path next to it is passed
     * but never created here.
     */
    private static Parameters read(String... lines) throws Exception {
        File config = File.createTempFile("config", ".txt");
        config.deleteOnExit();
        Files.write(config.toPath(), String.join("\n", lines).getBytes());
        return new Parameters(config.getPath(), new File(config.getPath() + ".db.conf").getPath());
    }

    @Test
    public void handLogPathIsKeptWhateverOrderTheKeysComeIn() throws Exception {
        // Thirteen keys: a HashMap of this size reaches HAND_LOG_FILEPATH before HAND_LOG_FILENAME.
        Parameters params = read("NUMBER_OF_HANDS=20", "BIG_BLIND=2", "STARTING_STACK=200",
                "CONNECTION_TIMEOUT=10", "TRIPLICATE=false", "PLAYER_1_TYPE=RANDOM", "PLAYER_1_NAME=r1",
                "PLAYER_2_TYPE=RANDOM", "PLAYER_2_NAME=r2", "PLAYER_3_TYPE=CHECKFOLD", "PLAYER_3_NAME=cf",
                "HAND_LOG_FILEPATH=logs", "HAND_LOG_FILENAME=run_$PLAYER_1_NAME");
        // The directory and the name are joined with "/", and $PLAYER_1_NAME becomes "r1".
        assertEquals("logs/run_r1", params.handLogFileName);
    }

    @Test
    public void missingNameIsReportedWhenTheHandLogNameUsesIt() throws Exception {
        try {
            // No PLAYER_3_NAME is given, but the hand-log name needs it.
            read("PLAYER_1_NAME=r1", "PLAYER_2_NAME=r2", "HAND_LOG_FILENAME=game_$PLAYER_3_NAME");
            // An AssertionError is not an IllegalArgumentException, so it passes the catch and
            // fails the test.
            throw new AssertionError("a missing player name was accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("Player names must be non-null.", e.getMessage());
        }
    }
}
