package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * A blind posted before the cards are dealt.
 */
public class Post extends BettingAction {

    public Post(Player player, int amount) {
        super(player, amount);
    }
}
