package melrirel.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranks hands at the showdown: the best five of the cards given (a player's seven), as one number
 * where a higher value is a better hand and equal values tie.
 */
public class HandEvaluator {
    // The nine categories, lowest first.
    private static final int HIGH_CARD = 0, PAIR = 1, TWO_PAIR = 2, THREE_OF_A_KIND = 3, STRAIGHT = 4,
            FLUSH = 5, FULL_HOUSE = 6, FOUR_OF_A_KIND = 7, STRAIGHT_FLUSH = 8;

    // The value of the best five-card hand among the cards, five or more of them.
    public static int rank(List<Card> cards) {
        int best = -1;
        int n = cards.size();
        // Each bit mask with five bits set picks one five-card hand.
        for (int mask = 0; mask < (1 << n); mask++) {
            if (Integer.bitCount(mask) != 5) {
                continue;
            }
            List<Card> five = new ArrayList<Card>();
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    five.add(cards.get(i));
                }
            }
            best = Math.max(best, rankFive(five));
        }
        return best;
    }

    /**
     * The category, then the ranks that decide within it, highest first: the ranks ordered by how
     * often they appear and then by rank (KKK22 gives K K K 2 2), or a straight's top card.
     */
    private static int rankFive(List<Card> five) {
        int[] counts = new int[13];
        boolean flush = true;
        for (Card card : five) {
            counts[card.getRank()]++;
            flush &= card.getSuit() == five.get(0).getSuit();
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int count = 4; count >= 1; count--) {
            for (int rank = 12; rank >= 0; rank--) {
                if (counts[rank] == count) {
                    for (int i = 0; i < count; i++) {
                        order.add(rank);
                    }
                }
            }
        }

        int first = counts[order.get(0)];
        // How often the rank after the first group appears: a full house or two pair when two.
        int second = counts[order.get(first)];
        int category;
        if (first == 4) {
            category = FOUR_OF_A_KIND;
        } else if (first == 3) {
            category = second == 2 ? FULL_HOUSE : THREE_OF_A_KIND;
        } else if (first == 2) {
            category = second == 2 ? TWO_PAIR : PAIR;
        } else {
            // Five different ranks: a straight runs from the top card down, or is A-5-4-3-2,
            // whose top card is the five.
            int top = -1;
            if (order.get(0) - order.get(4) == 4) {
                top = order.get(0);
            } else if (order.get(0) == 12 && order.get(1) == 3) {
                top = 3;
            }
            if (top >= 0) {
                category = flush ? STRAIGHT_FLUSH : STRAIGHT;
                order = List.of(top, 0, 0, 0, 0);
            } else {
                category = flush ? FLUSH : HIGH_CARD;
            }
        }

        int value = category;
        for (int rank : order) {
            value = value * 13 + rank;
        }
        return value;
    }
}
