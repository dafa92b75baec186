package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Chips that nobody called, given back to the player who put them in.
 */
public class Refund extends BettingAction {

    public Refund(Player player, int amount) {
        super(player, amount);
    }
}
