/*
 * Describes a seated user by avatar, name, id, level, seat, money, a time and duration pair,
 * state, last action, an after-action render time and a VIP flag.
 */
package obtaria.game.pk.components;

import braravan.Component;

public class PKUserInfoComponentComponent implements Component {

    /**
     * Holds user avatar url. Initial is empty string "".
     */
    public String avatar = "";

    public String name = "";

    public String id = "";

    public int level;

    public int seat;

    /**
     * money is a long, so amounts beyond the int range fit.
     */
    public long money;

    public float time;

    public float duration;

    public State state = State.DEFAULT;

    public Action action = Action.DEFAULT;

    public float timeRendererAfterAction = 0f;

    public boolean isVIP = false;

    /**
     * reset clears every field except id, which keeps whatever value it held before.
     */
    @Override
    public void reset() {
        state = State.DEFAULT;
        action = Action.DEFAULT;
        avatar = "";
        name = "";
        time = 0f;
        timeRendererAfterAction = 0f;
        duration = 0;
        level = 0;
        money = 0;
        seat = 0;
        isVIP = false;
    }

    public enum State {
        DEFAULT, IN_ROOM, VIEW, PLAYING
    }

    /**
     * The action will be rendered in user info
     */
    public enum Action {
        DEFAULT, FOLD, RAISE, CALL, CHECK, ALL_IN, SMALL_BLIND, BIG_BLIND
    }
}
