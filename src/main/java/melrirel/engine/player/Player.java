/*
 * Base class for every seat in a three-player game: it holds the chips, cards, time and flags the
 * engine reads and writes directly, and declares the callbacks each bot implements to answer turns
 * and hear about hands and games. Chips move from stack into pip through removeFromStack and back
 * into stack through addToStack, while bankroll is kept apart from the stack. It also keeps a byte
 * tally of what the player has put in a key-value store, which storeKeyValue, deleteKey and reset
 * keep in step with the store.
 */
package melrirel.engine.player;

import java.util.List;
import java.util.Map;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.db.KeyValueStore;

/**
 * Abstract class representing a pokerbot player.
 */
public abstract class Player{

    protected String playerName;
    protected int bankroll;
    /**
     * Chips available this hand; setStack and removeFromStack assert it never drops below zero,
     * checks that run only with assertions enabled.
     */
    protected int stack;
    protected HoleCards holecards;
    /**
     * Chips put in by this player, raised by removeFromStack and set directly with setPip.
     */
    protected int pip;
    protected double timeLeft;
    protected Parameters parameters;

    /**
     * Shared instance built with null parameters; every callback of its class throws
     * UnsupportedOperationException.
     */
    public static final Player DEALER = new DealerPlayer("DEALER", null);
    protected String realPlayerName;
    protected int eliminatedRound = 99999999;
    protected int eliminatedStackSize;
    protected int databaseBytesUsed;

    public boolean folded;
    public boolean active = true;
    public boolean allIn = false;
    public boolean needAction;
    public boolean sidePotOnly = false;
    public boolean postAllIn = false;
    public int preflopStack;
    public boolean bigBlind = false;
    public boolean isButton = false;

    public Player(String playerName, Parameters parameters){
        this.playerName = playerName;
        // With one name the shown name and real name are the same; the three-argument constructor
        // lets them differ, and the file logger always writes the real name.
        this.realPlayerName = playerName;
        this.parameters = parameters;
    }

    public Player(String realPlayerName, String playerName, Parameters parameters){
        this.playerName = playerName;
        this.realPlayerName = realPlayerName;
        this.parameters = parameters;
    }

    public String getRealPlayerName() {
        return realPlayerName;
    }

    public String getPlayerName(){
        return playerName;
    }

    public int getDatabaseBytesUsed(){
        return databaseBytesUsed;
    }

    public int getEliminatedRound() {
        return eliminatedRound;
    }

    public int getEliminatedStackSize() {
        return eliminatedStackSize;
    }

    public void setEliminatedRound(int eliminatedRound) {
        this.eliminatedRound = eliminatedRound;
    }

    public void setEliminatedStackSize(int eliminatedStackSize) {
        this.eliminatedStackSize = eliminatedStackSize;
    }

    public void setDatabaseBytesUsed(int databaseBytesUsed) {
        this.databaseBytesUsed = databaseBytesUsed;
    }

    public int getBankroll(){
        return this.bankroll;
    }

    public int getStack(){
        return this.stack;
    }

    public void setBankroll(int newBankroll){
        this.bankroll = newBankroll;
    }

    public void setStack(int newStack){
        assert(newStack >= 0);
        this.stack = newStack;
    }    

    /**
     * Moves chips from stack to pip in one step, so their sum stays the same; stack 200 and pip 0
     * with amount 30 become 170 and 30.
     */
    public void removeFromStack(int amount){
        assert(amount >= 0);
        stack -= amount;
        pip += amount;
        assert(this.stack >= 0);
    }

    public void addToStack(int amount){
        assert(amount >= 0);
        stack += amount;
    }

    public void addToBankroll(int amount){
        bankroll += amount;
    }

    public void removeFromBankroll(int amount){
        bankroll -= amount;
    }

    public void setHoleCards(HoleCards holecards){
        this.holecards = holecards;
    }

    public HoleCards getHoleCards(){
        return holecards;
    }

    public void setPip(int pip){
        this.pip = pip;
    }

    public int getPip(){
        return pip;
    }

    public void setTimeLeft(double time) {
        timeLeft = time;
    }

    /**
     * Subtracts with no floor, so timeLeft can go negative.
     */
    public void useTime(double amount) {
        timeLeft -= amount;
    }

    public double getTimeLeft() {
        return timeLeft;
    }


    public abstract Action getResponse(Board board, List<Action> lastActions, 
                                                      int pot,
                                                      List<Integer> stackSizes,
                                                      List<Boolean> activePlayers,
                                                      List<Action> legalActions);

    public abstract void handleNewHand(int handNumber, int button, HoleCards holeCards, 
                                              List<Integer> stackSizes, String player0Name,
                                              String player1Name, String player2Name,
                                              List<Boolean> activePlayers);

    public abstract void handleHandOver(Board board, List<Integer> stackSizes,
                                        List<Action> actions);

    public abstract void handleNewGame(Player player1, Player player2,
                                              int stackSize, int smallBlindValue, int bigBlindValue);

  public abstract void getAndStoreKeyValues();

  public abstract void loadKeyValues();

    // Call this if you want to persist some key value
    // to be used in later rounds of the match.
    public void storeKeyValue(KeyValueStore store, String key, String value){
        // The tally first removes the old key and value lengths, then adds the new ones: replacing
        // "xyz" under key "ab" with "q" gives -5 then +3, a net change of -2.
        String oldValue = store.get(key);

        if (oldValue != null){
            databaseBytesUsed -= oldValue.length() + key.length();
        }
        databaseBytesUsed += key.length() + value.length();

        store.put(key, value);
    }

    public void deleteKey(KeyValueStore store, String key) {
        String oldValue = store.get(key);
        if (oldValue != null){
            // Only an existing entry lowers the tally, so deleting a missing key leaves it
            // unchanged.
            databaseBytesUsed -= oldValue.length() + key.length();
        }

        store.delete(key);
    }

    // This resets the entire database.
    public void reset(KeyValueStore store) {
        store.reset();
        // The tally returns to zero along with the store.
        databaseBytesUsed = 0;
    }

    /**
     * Some intelligent guessing of the memory used by the dictionary.
     *
     * @param map the map
     * @return the self-proclaimed size in bytes
     */
    public static int size(Map<String, String> map) {
        // Counts characters of every key and value, the same measure storeKeyValue uses, so its
        // result matches the tally built up for the same entries.
        int size = 0;
        for (String key : map.keySet()) {
            String value = map.get(key);
            size += key.length() + value.length();
        }
        return size;
    }

    public void shutdown() {
        // Override this for your Player if you need to clean up anything.
    }

}
