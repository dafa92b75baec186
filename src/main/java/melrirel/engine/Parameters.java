/*
 * Holds the settings for a three-player match and fills them from two key=value text files. The
 * file constructor reads the game config through getMapFromFile and setValues, fills
 * $-placeholders in the hand log name from the resulting values, then applies the database config
 * through setDBValues only if that file exists. Both constructors end with checkCorrectValues,
 * which throws IllegalArgumentException on an inconsistent combination. The public fields stay
 * writable afterwards and are not checked again.
 */
package melrirel.engine;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Scanner;

public class Parameters {

    public enum PlayerType {
         FOLDER, SOCKET, RANDOM, CHECKFOLD, HUMAN
        }

    //Game variables
    public int numHands = 100;
    public int bb = 2;
    public int connectionTimeout = 10;
    /**
     * Computed once at field initialisation from the default bb, so it starts at 100*2 = 200; a
     * BIG_BLIND read later from config does not change it, only STARTING_STACK does.
     */
    public int startingStack = 100*bb;
    public boolean triplicate = false;
    /**
     * Held as a double, but setValues reads it with Integer.parseInt, so a config value such as
     * 20.5 throws NumberFormatException.
     */
    public double timingRestriction = 20;
    public boolean enforceTimingRestriction = false;
    public boolean displayIllegalActions = false;
    /**
     * No config key sets this; only the default or a direct assignment gives it a value.
     */
    public int maxDatabaseBytes = 2000;

    // Mongo DB setup info
    public boolean useMongo = false;
    public String mongoHostname = null;
    /**
     * -1 marks the port as unset; checkCorrectValues treats -1 as missing when useMongo is true.
     */
    public int mongoPort = -1;
    public String mongoUsername = null;
    public String mongoPassword = null;

    // Each player's type [FOLDER, SOCKET, RANDOM, CHECKFOLD, HUMAN]
    public PlayerType player1Type = PlayerType.CHECKFOLD;
    public String player1Path = null; // if folder
    public String player1Name = null;
    /**
     * Filled by splitting the config value on single spaces; null when the key is absent.
     */
    public String[] player1SconsArgs = null;
    public boolean player1ResetKeys = false;
    public PlayerType player2Type = PlayerType.CHECKFOLD;
    public String player2Path = null; // if folder
    public String player2Name = null;
    public String[] player2SconsArgs = null;
    public boolean player2ResetKeys = false;
    public PlayerType player3Type = PlayerType.CHECKFOLD;
    public String player3Path = null; // if folder
    public String player3Name = null;
    public String[] player3SconsArgs = null;
    public boolean player3ResetKeys = false;

    // Hand log file name; may contain $-placeholders filled in by updateHandLogName
    public String handLogFileName = null;
    // The directory to store the hand logs
    public String handLogFilePath = null;
    /**
     * None of anonymizedNames or the three realNamePlayer fields has a config key, so only direct
     * assignment changes them.
     */
    public boolean anonymizedNames = false;
    public String realNamePlayer1 = null;
    public String realNamePlayer2 = null;
    public String realNamePlayer3 = null;
    
    /**
     * The defaults give three CHECKFOLD players with distinct names, bb 2 and stack 200, so the
     * check at the end passes.
     */
    public Parameters() {
        player1Name = "one";
        player2Name = "two";
        player3Name = "three";
        checkCorrectValues();
    }
    
    public Parameters(String gameLogicConfigPath, String dbConfigPath) throws FileNotFoundException {
        File gameLogicFile = new File(gameLogicConfigPath);
        File dbConfigFile = new File(dbConfigPath);
        
        // Only the game config is required; a missing database config is skipped and the Mongo
        // fields keep their defaults.
        if (!gameLogicFile.exists()) {
            throw new FileNotFoundException("Could not find config.txt. "
                    + "Please make sure config.txt is in the same directory "
                    + "as your engine.jar file.");
        }
        Map<String, String> gameLogicMap = getMapFromFile(gameLogicFile);
        setValues(gameLogicMap);
        // Runs after setValues so the placeholders see the configured values, and after any
        // HAND_LOG_FILEPATH prefix was added, so placeholders in the directory are filled too.
        updateHandLogName();
        
        if (dbConfigFile.exists()) {
            Map<String, String> dbValues = getMapFromFile(dbConfigFile);
            setDBValues(dbValues);
        }
        // Runs last, so it sees the final values from both files and the already filled hand log
        // name.
        checkCorrectValues();
    }

    /**
     * Replaces each placeholder with the current field value, e.g.
     * "$PLAYER_1_NAME-vs-$PLAYER_2_NAME-$BIG_BLIND.txt" with names one and two and bb 2 becomes
     * "one-vs-two-2.txt". The name is rewritten in place, so a second call finds no placeholders
     * left.
     */
    public void updateHandLogName() {
        if (handLogFileName == null)
            return;
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        handLogFileName = handLogFileName.replace("$PLAYER_1_NAME", "" + player1Name);
        handLogFileName = handLogFileName.replace("$PLAYER_2_NAME", "" + player2Name);
        handLogFileName = handLogFileName.replace("$PLAYER_3_NAME", "" + player3Name);
        handLogFileName = handLogFileName.replace("$PLAYER_1_TYPE", "" + player1Type.toString());
        handLogFileName = handLogFileName.replace("$PLAYER_2_TYPE", "" + player2Type.toString());
        handLogFileName = handLogFileName.replace("$PLAYER_3_TYPE", "" + player3Type.toString());
        handLogFileName = handLogFileName.replace("$STARTING_STACK", "" + startingStack);
        // timingRestriction is a double, so 20 appears in the name as "20.0".
        handLogFileName = handLogFileName.replace("$TIME_RESTRICTION_PER_GAME", "" + timingRestriction);
        handLogFileName = handLogFileName.replace("$ENFORCE_TIMING_RESTRICTION", "" + enforceTimingRestriction);
        handLogFileName = handLogFileName.replace("$TRIPLICATE", "" + triplicate);
        handLogFileName = handLogFileName.replace("$DISPLAY_ILLEGAL_ACTIONS", "" + displayIllegalActions);
        handLogFileName = handLogFileName.replace("$CONNECTION_TIMEOUT", "" + connectionTimeout);
        handLogFileName = handLogFileName.replace("$BIG_BLIND", "" + bb);
        handLogFileName = handLogFileName.replace("$NUMBER_OF_HANDS", "" + numHands);
    }

    /**
     * Each line is trimmed; blank lines and lines starting with # are skipped, and any other line
     * must hold an = with a non-empty key, or the method throws IllegalArgumentException naming
     * the line.
     */
    public static Map<String, String> getMapFromFile(File f) throws FileNotFoundException {
        try (Scanner sc = new Scanner(f)) {
            Map<String, String> ret = Maps.newHashMap();
            while (sc.hasNextLine()) {
                String str = sc.nextLine().trim(); // strip whitespace
                if (str.isEmpty())
                    continue;
                // Only a leading # marks a comment; a # later in the line stays part of the value.
                if (str.indexOf("#") == 0)
                    continue;
                if (!str.contains("=")) {
                    throw new IllegalArgumentException("Unexpected line in config file: " + str);
                }
                // The limit of 2 splits at the first = only, so "A=b=c" gives key A and value
                // "b=c", and "A=" gives an empty value.
                String[] arr = str.split("=", 2);
                if (arr[0].trim().isEmpty()) {
                    throw new IllegalArgumentException("Unexpected line in config file: " + str);
                }
                // A repeated key overwrites the earlier entry, so the last occurrence in the file
                // wins.
                ret.put(arr[0].trim(), arr[1].trim()); // strip whitespace
            }
            return ret;
        }
    }

    /**
     * Throws IllegalArgumentException at the first rule broken; it changes no field.
     */
    public void checkCorrectValues() {
        // A big blind equal to the stack passes; only a larger one, e.g. bb 300 with stack 200,
        // throws.
        if (bb > startingStack) {
            throw new IllegalArgumentException("Big blind should be less than starting stack.");
        }
        if (player1Type == null || player2Type == null || player3Type == null) {
            throw new IllegalArgumentException("Must set both player types");
        }
        if (player1Type == PlayerType.FOLDER && player1Path == null) {
            throw new IllegalArgumentException("Expected path for player 1");
        }
        if (player2Type == PlayerType.FOLDER && player2Path == null) {
            throw new IllegalArgumentException("Expected path for player 2");
        }
        if (player3Type == PlayerType.FOLDER && player3Path == null) {
            throw new IllegalArgumentException("Expected path for player 3");
        }
        if (player1Name == null || player2Name == null || player3Name == null) {
            throw new IllegalArgumentException("Player names must be non-null.");
        }
        if (player1Name != null 
                && (player1Name.equals(player2Name)
                    || player1Name.equals(player3Name)
                    || player2Name.equals(player3Name))) {
            throw new IllegalArgumentException("Players must have different names.");
        }
        // An empty name contains no space and passes this check; only equal names or names with
        // spaces are rejected.
        if (player1Name.contains(" ") || player2Name.contains(" ")
                || player3Name.contains(" ")) {
            throw new IllegalArgumentException("Player names cannot contain spaces.");
        }
        // An odd big blind such as 3 throws; 0 and negative even values pass this check.
        if (bb % 2 != 0) {
            throw new IllegalArgumentException("Expected big blind to be a multiple of 2.");
        }
        // The Mongo fields are checked only when USE_MONGO is true, so partial Mongo settings are
        // accepted while it is false.
        if (useMongo) {
            if (mongoHostname == null || mongoPort == -1 
                    || mongoUsername == null || mongoPassword == null) {
                throw new IllegalArgumentException("Must set all mongo values to use mongo!");
            }
        }
        // A null name means no hand log; an empty one throws, which can only happen when
        // HAND_LOG_FILENAME is given empty and no directory was prefixed.
        if (handLogFileName != null) {
            if (handLogFileName.length() == 0) {
                throw new IllegalArgumentException("Either include a valid handlog file name, or do not specify one at all.");
            }
        }
    }

    /**
     * Keys are handled in the map's iteration order, which a HashMap does not define, so
     * HAND_LOG_FILEPATH prefixes the file name whichever of the two is reached first. Unknown keys
     * throw, and matching is case-sensitive.
     */
    public void setValues(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (key.equals("BIG_BLIND")) {
                this.bb = Integer.parseInt(value);
            } else if (key.equals("STARTING_STACK")) {
                this.startingStack = Integer.parseInt(value);
            } else if (key.equals("NUMBER_OF_HANDS")) {
                this.numHands = Integer.parseInt(value);
            } else if (key.equals("CONNECTION_TIMEOUT")) {
                this.connectionTimeout = Integer.parseInt(value);
            } else if (key.equals("TIME_RESTRICTION_PER_GAME")) {
                this.timingRestriction = Integer.parseInt(value);
            } else if (key.equals("ENFORCE_TIMING_RESTRICTION")) {
                this.enforceTimingRestriction = getBoolean(value);
            } else if (key.equals("DISPLAY_ILLEGAL_ACTIONS")) {
                this.displayIllegalActions = getBoolean(value);
            } else if (key.equals("PLAYER_1_TYPE")) {
                this.player1Type = getPlayerType(value);
            } else if (key.equals("PLAYER_1_PATH")) {
                this.player1Path = value;
            } else if (key.equals("PLAYER_1_NAME")) {
                this.player1Name = value;
            } else if (key.equals("PLAYER_1_RESET_KEYS")) {
                this.player1ResetKeys = getBoolean(value);
            } else if (key.equals("PLAYER_1_SCONS_ARGS")) {
                // Splitting on single spaces keeps empty tokens, so "a  b" yields ["a", "", "b"].
                this.player1SconsArgs = value.split(" ");
            } else if (key.equals("PLAYER_2_TYPE")) {
                this.player2Type = getPlayerType(value);
            } else if (key.equals("PLAYER_2_PATH")) {
                this.player2Path = value;
            } else if (key.equals("PLAYER_2_NAME")) {
                this.player2Name = value;
            } else if (key.equals("PLAYER_2_RESET_KEYS")) {
                this.player2ResetKeys = getBoolean(value);
            } else if (key.equals("PLAYER_2_SCONS_ARGS")) {
                this.player2SconsArgs = value.split(" ");
            } else if (key.equals("PLAYER_3_TYPE")) {
                this.player3Type = getPlayerType(value);
            } else if (key.equals("PLAYER_3_PATH")) {
                this.player3Path = value;
            } else if (key.equals("PLAYER_3_NAME")) {
                this.player3Name = value;
            } else if (key.equals("PLAYER_3_RESET_KEYS")) {
                this.player3ResetKeys = getBoolean(value);
            } else if (key.equals("PLAYER_3_SCONS_ARGS")) {
                this.player3SconsArgs = value.split(" ");
            } else if (key.equals("HAND_LOG_FILENAME")) {
                this.handLogFileName = value;
                // Joins directory and name with '/', e.g. path "logs" and name "hands.txt" give
                // "logs/hands.txt".
                if (this.handLogFilePath != null)
                    this.handLogFileName = this.handLogFilePath + '/' + this.handLogFileName;
            } else if (key.equals("TRIPLICATE")) {
                this.triplicate = getBoolean(value);
            } else if (key.equals("HAND_LOG_FILEPATH")) {
                this.handLogFilePath = value;
                if (this.handLogFileName != null)
                    this.handLogFileName = this.handLogFilePath + '/' + this.handLogFileName;
            } else {
                // Any key not listed here, including a lower-case spelling of a valid one, stops
                // loading.
                throw new IllegalArgumentException("Unexpected key: " + key);
            }
        }
    }

    /**
     * Mirrors setValues for the database config: case-sensitive keys, unknown keys throw, and
     * malformed numbers or booleans throw from the parsers.
     */
    private void setDBValues(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (key.equals("USE_MONGO")) {
                this.useMongo = getBoolean(value);
            } else if (key.equals("MONGO_HOSTNAME")) {
                this.mongoHostname = value;
            } else if (key.equals("MONGO_PORT")) {
                this.mongoPort = Integer.parseInt(value);
            } else if (key.equals("MONGO_USERNAME")) {
                this.mongoUsername = value;
            } else if (key.equals("MONGO_PASSWORD")) {
                this.mongoPassword = value;
            } else {
                throw new IllegalArgumentException("Unexpected key: " + key);
            }
        }
    }

    private PlayerType getPlayerType(String str) {
        // Upper-casing makes the type case-insensitive, so "folder" and "Folder" both give FOLDER.
        String newStr = str.toUpperCase();
        try {
            return PlayerType.valueOf(newStr);
        } catch (IllegalArgumentException e) {
            // The message shows the original text, not the upper-cased one.
            throw new IllegalArgumentException("Unexpected player type: " + str);
        }        
    }

    /**
     * Accepts "true" or "false" in any letter case; "yes", "1" or an empty value throw instead of
     * being read as false.
     */
    private boolean getBoolean(String value) {
        String lowerValue = value.toLowerCase();
        if (!lowerValue.equals("false") && !lowerValue.equals("true")) {
            throw new IllegalArgumentException("Expected true or false but got " + value);
        }
        return Boolean.parseBoolean(lowerValue);
    }
}
