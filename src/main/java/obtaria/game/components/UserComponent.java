/*
 * Holds a player's identity, money, level, seat, timing and flags. reset restores defaults for
 * every field except id, which keeps its last value. The numeric fields the initializer omits
 * start at Java's zero defaults, so they match what reset sets.
 */
package obtaria.game.components;

import braravan.Component;

public class UserComponent implements Component {
  public enum State {
    PLAYING,
    VIEWING,
  }

  public enum Action {
    DEFAULT,
    SORTING,
    SORT_DONE,
    SORT_AGAIN,
  }

  public String id;
  public String name;
  public String avatar;
  public float time;
  public float duration;
  public long money;
  public int level;
  public int seat;
  public boolean isHost;
  public boolean isVIP;
  public State state;
  public Action action;

  {
    action = Action.DEFAULT;
    avatar = "";
    name = "";
    id = "";
    isHost = false;
    isVIP = false;
    state = State.VIEWING;
  }

  @Override
  public void reset() {
    avatar = "";
    name = "";
    time = 0.f;
    duration = 0.f;
    level = 0;
    money = 0;
    isHost = false;
    isVIP = false;
    state = State.VIEWING;
    action = Action.DEFAULT;
    seat = 0;
  }
}
