/*
 * Formats the packet that opens a match for one bot: its own name, both opponents' names, and the
 * stack, blinds and time bank, joined by single spaces.
 */
package melrirel.engine.player.socketplayer.comm;

/**
 * NEWGAME <yourName> <opp1Name> <opp2Name> <stackSize> <smallBlind> <bigBlind> <timeBank>
 */
public class NewGame extends Packet {
    private String name;
    private String opponent1;
    private String opponent2;
    private int stackSize;
    private int smallBlind;
    private int bigBlind;
    private double timeBank;

    public NewGame(String name, String opponent1, String opponent2, int stackSize, int smallBlind, int bigBlind,
                   double timeBank) {
        this.name = name;
        this.opponent1 = opponent1;
        this.opponent2 = opponent2;
        this.stackSize = stackSize;
        this.smallBlind = smallBlind;
        this.bigBlind = bigBlind;
        this.timeBank = timeBank;
    }

    @Override
    public String toString() {
        // Fields appear in constructor order. For example, ("a", "b", "c", 200, 1, 2, 10.0) gives
        // "NEWGAME a b c 200 1 2 10.0", with the double time bank printed with its decimal part.
        return "NEWGAME " + name + " " + opponent1 + " " + opponent2 + " " + stackSize + " " + smallBlind + " "
                + bigBlind + " " + timeBank;
    }
}
