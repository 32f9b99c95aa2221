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
 * Scene that shows end-of-round results for four seats, rotated so the viewer's own seat is drawn
 * at local position 0.
 */
public class MBScene extends Scene {
    /**
     * Used for rotation only while seat is negative; if this is negative too, seat numbers are
     * drawn unrotated.
     */
    private int oldSeat;
    /**
     * Every check below treats a negative value as the viewer holding no seat.
     */
    private int seat;

    /**
     * Draws one seat's money change plus a win, draw or lose animation. index staggers the
     * results: each one gets a five-unit window from 5*index+1 to 5*(1+index)-1, so index 0 uses 1
     * to 4 and index 1 uses 6 to 9.
     */
    private void showMoneyAndAnimationWhenFinish(int money, int seat, int index) {
        int localSeat;
        // The +4 keeps the result non-negative because Java's % keeps the sign of the dividend.
        // Example: seat 1 seen from seat 2 gives (1-2+4)%4 = 3. A result outside 0..3 matches no
        // branch and draws nothing.
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (oldSeat >= 0)
            localSeat = (seat - oldSeat + 4) % 4;
        else
            localSeat = seat;
        // Negative values already carry their minus sign, so only positives get an explicit "+";
        // zero prints as "0".
        String textMoney = (money > 0) ? ("+" + String.valueOf(money)) : String.valueOf(money);
        // Zero shares the positive atlas, but a zero amount never creates a number entity below.
        String moneyTextAtlas = (money >= 0) ? "yellow_number" : "dark_number";
        if (localSeat == 0) {
            // For localSeat 0 with seat in 0..3, seat differs from this.seat only when the viewer
            // has no current seat. So this branch is the viewer's own result, and the else branch
            // draws seat 0 at the preparing-seat position.
            if (this.seat == seat) {
                if (money != 0) {
                    float posY = 0;
                    float delta = -80;

                    Entity entityMoney;
                    // Short amounts are centred. Longer ones are left-justified at x=10 so extra
                    // digits grow rightward instead of off the left edge.
                    if (Math.abs(money) < 1000) { //So khong qua 1000
                        entityMoney = PKEntityFactory.createNumbers(world, 51, TalaConstants.PLAYING_SEAT_Y0 + 45 + 60.0f, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                    } else { //So lon hon 1000
                        entityMoney = PKEntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45 + 60.0f, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                    }
                    PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    // Starts 0.5 before the window's end value and lasts 0.5, so it finishes
                    // exactly on it: 3.5 to 4.0 for index 0.
                    PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    entityMoney.addToWorld();
                }

                //animation win/lose
                float posX = 0;
                String atlasWinLose;
                // Only the atlas depends on the sign; all three outcomes use the same x.
                if (money > 0) {
                    atlasWinLose = "mb_thang_small";
                    posX = -20;
                } else if (money == 0) {
                    atlasWinLose = "mb_hoa_small";
                    posX = -20;
                } else {
                    atlasWinLose = "mb_thua_small";
                    posX = -20;
                }

                Entity entity = PKEntityFactory.createAnimation(world, posX, 416, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
                // Starts at 5*index+1, the same moment the money number starts moving.
                PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                entity.addToWorld();

            } else {
                if (money != 0) {
                    float posY = 0;
                    float delta = -80;
                    Entity entityMoney = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 10.0f + 40.0f, 497, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                    PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                    PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                    PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                    entityMoney.addToWorld();
                }

                //animation win/lose
                float posX = 0;
                String atlasWinLose;
                if (money > 0) {
                    atlasWinLose = "mb_thang_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else if (money == 0) {
                    atlasWinLose = "mb_hoa_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                } else {
                    atlasWinLose = "mb_thua_small";
                    posX = TalaConstants.PREPARING_SEAT_X0 - 40;
                }
                Entity entity = PKEntityFactory.createAnimation(world, posX, 406, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
                PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
                entity.addToWorld();
            }
        } else if (localSeat == 1) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                Entity entityMoney;
                // Mirror of the left side: large amounts are right-justified at VIRTUAL_WIDTH-10
                // so they grow leftward and stay on screen.
                if (Math.abs(money) < 1000) //So khong qua 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 739, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                else
                    entityMoney = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.RIGHT, seat);
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }

            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = 663;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = 663;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = 663;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 216, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        } else if (localSeat == 2) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                // Seat 2 is always left-justified, with no split by amount size.
                Entity entityMoney = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 10.0f + 40.0f, 112, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }
            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 21, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        } else if (localSeat == 3) {
            if (money != 0) {
                float posY = 0;
                float delta = -80;
                Entity entityMoney;
                if (Math.abs(money) < 1000) { //So khong qua 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 61, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.CENTER, seat);
                } else { //So lon hon 1000
                    entityMoney = PKEntityFactory.createNumbers(world, 10, 240, 5 * (1 + index) - 1, 5 * index + 1, textMoney, moneyTextAtlas, 1, PKNumberComponent.Justification.LEFT, seat);
                }
                PKPositionComponent position = entityMoney.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(entityMoney, position.x, position.y, 0, posY + delta, 5 * index + 1, 5 * index + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(entityMoney, 1, -1, 5 * (1 + index) - 1.5f, 0.5f, PKEasingComponent.Type.Linear);
                entityMoney.addToWorld();
            }

            //animation win/lose
            float posX = 0;
            String atlasWinLose;
            if (money > 0) {
                atlasWinLose = "mb_thang_small";
                posX = -15;
            } else if (money == 0) {
                atlasWinLose = "mb_hoa_small";
                posX = -15;
            } else {
                atlasWinLose = "mb_thua_small";
                posX = -15;
            }
            Entity entity = PKEntityFactory.createAnimation(world, posX, 216, atlasWinLose, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, 3, 5 * (1 + index) - 1.0f, 5 * index + 1, false, seat);
            PKEntityUtils.tweeningAnimation(entity, 0, 1, 5 * index + 1, 1, PKEasingComponent.Type.EaseOutElastic);
            entity.addToWorld();
        }
    }

}
