package obtaria.game.scenes;

import braravan.Entity;
import obtaria.game.core.TalaConstants;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.impl.Game;

/**
 * Draws the end-of-round money change and result animations at the four table positions, relative
 * to the local player.
 */
public class MBScene extends Scene {

    /**
     * A negative value in either field counts as unset in the seat rotation.
     */
    private int oldSeat;
    private int seat;

    // Shows the money change and the win/draw/lose animation for a seat when a round finishes.
    public void showSpecialMoneyAndAnimationWhenFinish(int moneyA, int mySeat, int delayTime) {
        // seat position relative to the local player
        int mSeat;
        // Rotates the absolute seat so the local player is always case 0. For example, mySeat 1
        // with seat 3 gives (1 - 3 + 4) % 4 = 2. The current seat wins over oldSeat, and mySeat is
        // used raw only when both are negative. Inputs outside 0..3 can give a negative or larger
        // value; no case matches it, and nothing is shown.
        if (seat >= 0)
            mSeat = (mySeat - seat + 4) % 4;
        else if (oldSeat >= 0)
            mSeat = (mySeat - oldSeat + 4) % 4;
        else
            mSeat = mySeat;
        String moneyAStr = "";
        if (moneyA > 0) {
            moneyAStr = "+" + String.valueOf(moneyA);
        } else {
            moneyAStr = String.valueOf(moneyA);
        }
        // Zero maps to the yellow color, but in the cases below zero never draws a number.
        String numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
        switch (mSeat) {
            case 0:
                // A zero result gets no number, but the draw animation below is still shown.
                if (moneyA != 0) {
                    float y = -80;
                    float totime = 0.2f;
                    // Each delayTime step takes a 5-unit slot. The number starts at delayTime*5 +
                    // 1 and the other time is (delayTime+1)*5 - 1. For delayTime 2 these are 11
                    // and 14. The arithmetic is int until the float literal, so a very large
                    // delayTime overflows before conversion.
                    Entity number = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10 + 40, 497, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    // Reads back the position the factory assigned, so the tween starts where the
                    // number was placed.
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    // This 0.5-long tween starts at (delayTime+1)*5 - 1.5, so it ends exactly at
                    // (delayTime+1)*5 - 1, the time passed to createNumbers. Change both together.
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    // Added to the world only after every tween is attached, so systems see the
                    // full component set when the entity enters.
                    number.addToWorld();
                }

                String resAnim0;
                float resX0;
                if (moneyA > 0) {
                    resAnim0 = "mb_thang_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else if (moneyA == 0) {
                    resAnim0 = "mb_hoa_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else {
                    resAnim0 = "mb_thua_small";
                    resX0 = TalaConstants.PREPARING_SEAT_X0 - 40;
                }
                // The animation uses the same time window as the number, so both appear together
                // in one slot.
                Entity anim_0 = PKEntityFactory.createAnimation(this.world, resX0, 406, resAnim0, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                // Runs from 0 to 1 over 1 unit with an elastic ease, starting at delayTime*5 + 1,
                // the same time the number starts.
                PKEntityUtils.tweeningAnimation(anim_0, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_0.addToWorld();
                break;
            case 1:
                if (moneyA != 0) {
                    float y = -80;
                    float totime = 0.2f;
                    Entity number;
                    // Numbers of 1000 or more in absolute value are anchored 10 units inside the
                    // screen edge instead of centered on the seat. Math.abs(Integer.MIN_VALUE)
                    // stays negative, so that value takes the centered branch.
                    if (Math.abs(moneyA) < 1000) {
                        number = PKEntityFactory.createNumbers(world, 739, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        number = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.RIGHT, mySeat);
                    }
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    number.addToWorld();
                }

                String resAnim1;
                float resX1;
                if (moneyA > 0) {
                    resAnim1 = "thang_small";
                    resX1 = 673;
                } else if (moneyA == 0) {
                    resAnim1 = "hoa_small";
                    resX1 = 673;
                } else {
                    resAnim1 = "thua_small";
                    resX1 = 673;
                }
                Entity anim_1 = PKEntityFactory.createAnimation(this.world, resX1, 216, resAnim1, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_1, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_1.addToWorld();
                break;
            case 2:
                if (moneyA != 0) {
                    float y = -80;
                    float toTime = 0.2f;
                    Entity number = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10 + 40, 112, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = number.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(number, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, toTime, toTime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(number, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    number.addToWorld();
                }

                String resAnim2;
                float resX2;
                if (moneyA > 0) {
                    resAnim2 = "mb_thang_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                } else if (moneyA == 0) {
                    resAnim2 = "mb_hoa_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                } else {
                    resAnim2 = "mb_thua_small";
                    resX2 = TalaConstants.PREPARING_SEAT_X2 - 40;
                }
                Entity anim_2 = PKEntityFactory.createAnimation(this.world, resX2, 21, resAnim2, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_2, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_2.addToWorld();
                break;
            case 3:
                if (moneyA != 0) {
                    float y = -80;
                    float toTime = 0.2f;
                    Entity p;
                    if (Math.abs(moneyA) < 1000) {
                        p = PKEntityFactory.createNumbers(world, 61, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        p = PKEntityFactory.createNumbers(world, 10, 240, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1f, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    }
                    PKPositionComponent pos = p.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(p, pos.x, pos.y, 0, y, delayTime * 5 + 1f, delayTime * 5 + 1f, toTime, toTime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(p, 1, -1, (delayTime + 1) * 5 - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    p.addToWorld();
                }

                String resAnim3;
                float resX3;
                if (moneyA > 0) {
                    resAnim3 = "mb_thang_small";
                    resX3 = -15;
                } else if (moneyA == 0) {
                    resAnim3 = "mb_hoa_small";
                    resX3 = -15;
                } else {
                    resAnim3 = "mb_thua_small";
                    resX3 = -15;
                }
                Entity anim_3 = PKEntityFactory.createAnimation(this.world, resX3, 216, resAnim3, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, (delayTime + 1) * 5 - 1f, delayTime * 5 + 1, false, mySeat);
                PKEntityUtils.tweeningAnimation(anim_3, 0, 1, delayTime * 5 + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                anim_3.addToWorld();
                break;
        }
    }

    // Shows the floating money change for a seat when a round finishes.
    private void showMoneyAndAnimAtWhenFinish(int mySeat, int moneyA, int delayTime, int animTime) {
        // seat position relative to the local player
        int mSeat;
        if (seat >= 0)
            mSeat = (mySeat - seat + 4) % 4;
        else if (oldSeat >= 0)
            mSeat = (mySeat - oldSeat + 4) % 4;
        else
            mSeat = mySeat;

        String moneyAStr = moneyA > 0 ? "+" + String.valueOf(moneyA) : String.valueOf(moneyA);

        String numberColor;
        float y;
        float totime;

        switch (mSeat) {
            case 0:
                // Here a zero result shows nothing at all for this seat.
                if (moneyA != 0) {
                    // This repeats the string and color built before the switch with the same
                    // result, so edits must be made in both places.
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    // Unlike the public method, delayTime and animTime are used as given, not
                    // scaled into 5-unit slots. The x offset is also 40 smaller.
                    Entity v = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10, 497, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    // Ends at animTime, the same time passed to createNumbers, so the two must
                    // move together.
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 1:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity v;
                    if (Math.abs(moneyA) < 1000) {
                        v = PKEntityFactory.createNumbers(world, 739, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        v = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.RIGHT, mySeat);
                    }
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 2:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity v = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10, 112, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    PKPositionComponent pos = v.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(v, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(v, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    v.addToWorld();
                }
                break;
            case 3:
                if (moneyA != 0) {
                    numberColor = moneyA >= 0 ? "yellow_number" : "dark_number";
                    if (moneyA > 0) {
                        moneyAStr = "+" + String.valueOf(moneyA);
                    } else {
                        moneyAStr = String.valueOf(moneyA);
                    }
                    y = -80;
                    totime = 0.2f;
                    Entity p;
                    if (Math.abs(moneyA) < 1000) {
                        p = PKEntityFactory.createNumbers(world, 61, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.CENTER, mySeat);
                    } else {
                        p = PKEntityFactory.createNumbers(world, 10, 240, animTime, delayTime, moneyAStr, numberColor, 1, PKNumberComponent.Justification.LEFT, mySeat);
                    }
                    PKPositionComponent pos = p.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(p, pos.x, pos.y, 0, y, delayTime, delayTime, totime, totime, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(p, 1, -1, animTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                    p.addToWorld();
                }
                break;
        }
    }

}
