package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Raises the player's chips in this betting round to the amount, a total and not an increase.
 */
public class Raise extends BettingAction {

    public Raise(Player player, int amount) {
        super(player, amount);
    }

    // Legal against a LegalRaise whose bounds hold the amount.
    @Override
    public boolean isLegal(Action action) {
        LegalRaise legalRaise = (LegalRaise) action;
        return legalRaise.getMinRaise() <= amount && amount <= legalRaise.getMaxRaise();
    }
}
