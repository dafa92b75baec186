package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * The legal template for a Raise: any total from minRaise to maxRaise.
 */
public class LegalRaise extends Action {
    private int minRaise;
    private int maxRaise;

    public LegalRaise(Player player, int minRaise, int maxRaise) {
        super(player);
        this.minRaise = minRaise;
        this.maxRaise = maxRaise;
    }

    public int getMinRaise() {
        return minRaise;
    }

    public int getMaxRaise() {
        return maxRaise;
    }

    @Override
    protected Object[] values() {
        return new Object[] { minRaise, maxRaise };
    }
}
