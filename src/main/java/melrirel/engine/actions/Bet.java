package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Puts the first chips of a betting round in; the amount is the chips bet.
 */
public class Bet extends BettingAction {

    public Bet(Player player, int amount) {
        super(player, amount);
    }

    // Legal against a LegalBet whose bounds hold the amount.
    @Override
    public boolean isLegal(Action action) {
        LegalBet legalBet = (LegalBet) action;
        return legalBet.getMinBet() <= amount && amount <= legalBet.getMaxBet();
    }
}
