/*
 * A betting action that carries a player and a chip amount; isLegal accepts another Call only when
 * both amounts are equal.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Call extends BettingAction {

    public Call(Player player, int amount){
        super(player, amount);
    }

    public boolean isLegal(Action action){
        int actionAmount = ((Call) action).getAmount();
        assert action.getClass() == this.getClass();
        return actionAmount == amount;
    }
}
