package melrirel.engine.actions;

import java.util.Objects;

import melrirel.engine.player.Player;

/**
 * Something that happens in a hand, done by a player or by Player.DEALER. Actions are equal when
 * they are of the same class, name the same player and hold the same values.
 */
public abstract class Action {
    protected Player player;

    public Action(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Whether this reply fits the legal template of its own kind. Check and Fold fit any template
     * of their class; the betting replies compare their amounts.
     */
    public boolean isLegal(Action legalAction) {
        return legalAction.getClass() == getClass();
    }

    // The values beside the player that take part in equality and in toString.
    protected Object[] values() {
        return new Object[0];
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Action other = (Action) obj;
        return player == other.player && Objects.deepEquals(values(), other.values());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), player, Objects.hash(values()));
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder(getClass().getSimpleName() + "(");
        ret.append(player == null ? "null" : player.getPlayerName());
        for (Object value : values()) {
            ret.append(", ").append(value);
        }
        return ret.append(")").toString();
    }
}
