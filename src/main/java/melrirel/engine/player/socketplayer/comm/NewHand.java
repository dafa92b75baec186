/*
 * Builds the NEWHAND line that opens a hand for one socket player: hand id, its one-based seat,
 * its two hole cards, three stacks, the three seat names, the active flags with their count, and
 * the time bank.
 */
package melrirel.engine.player.socketplayer.comm;

import java.util.List;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;

/**
 * NEWHAND <handID> <seatID> <card1> <card2> <corrStackOne> <corrStackTwo> <corrStackThree> <seat0> <seat1> <seat2> <activePlayers> <timeBank>
 */
public class NewHand extends Packet {
    private int handID;
    private int seat;
    private HoleCards holecards;
    private List<Integer> stackSizes;
    private List<Boolean> activePlayers;
    private double timeBank;
    private String seat0, seat1, seat2;

    public NewHand(int handID, int seat, HoleCards holecards, List<Integer> stackSizes,
                   String name0, String name1, String name2, List<Boolean> activePlayers, double timeBank) {
        this.handID = handID;
        this.seat = seat + 1; // first seat is 1
        this.stackSizes = stackSizes;
        this.activePlayers = activePlayers;
        this.holecards = holecards;
        this.timeBank = timeBank;
        this.seat0 = name0;
        this.seat1 = name1;
        this.seat2 = name2;
    }

    @Override
    public String toString() {
        // %f always prints six decimals, so a time bank of 5.0 goes out as "5.000000" rather than
        // the "5.0" that ActionRequest and HandOver send; the active part expands to a count
        // followed by three flags.
        return String.format("NEWHAND %d %d %s %s %s %s %s %s %f",
                handID, seat, Card.toString(holecards.getCards()), getStackString(stackSizes), seat0, seat1, seat2, getActiveString(activePlayers), timeBank);
    }
}
