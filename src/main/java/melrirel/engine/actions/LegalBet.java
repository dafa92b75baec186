package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * The legal template for a Bet: any amount from minBet to maxBet.
 */
public class LegalBet extends Action {
    private int minBet;
    private int maxBet;

    public LegalBet(Player player, int minBet, int maxBet) {
        super(player);
        this.minBet = minBet;
        this.maxBet = maxBet;
    }

    public int getMinBet() {
        return minBet;
    }

    public int getMaxBet() {
        return maxBet;
    }

    @Override
    protected Object[] values() {
        return new Object[] { minBet, maxBet };
    }
}
