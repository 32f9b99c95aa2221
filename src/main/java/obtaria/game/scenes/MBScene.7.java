package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.List;
import obtaria.game.core.TalaConstants;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;
import obtaria.impl.Game;

/**
 * Draws end-of-match results and per-chi numbers for four seats. Positions are relative to the
 * local player, who is always drawn at localSeat 0.
 */
public class MBScene extends Scene {

    /**
     * Local player's server seat. A negative value means it is unset, and rotation then falls back
     * to oldSeat if that is non-negative.
     */
    private int seat;
    private int oldSeat;

    /**
     * Each table wraps the label of the same suffix: 6h is used for localSeat 0, 3h for 1, 12h for
     * 2 and 9h for 3.
     */
    private Table tableChi6h;
    private Table tableChi3h;
    private Table tableChi12h;
    private Table tableChi9h;

    private Label numberChi6h;
    private Label numberChi3h;
    private Label numberChi12h;
    private Label numberChi9h;

    /**
     * When true, the local player's chi number skips the index 0-2 spot and uses the seat-side
     * placement.
     */
    private boolean isShowNumberChiCenter = false;

    /**
     * Queues one seat's result entities: money number, win/draw/lose text, a light behind a winner
     * and the special-result text. Each visible piece is timed to end at endTime.
     */
    private void showAllSumaryMatch(long money, int seat, long totalMoney, int specialSet, List<Integer> listBatSap, List<Integer> listBiSap, int startTime, int endTime) {
        // Rotate the server seat so that the local player is always at position 0
        int localSeat;
        // Example: server seat 1 with this.seat 3 gives (1 - 3 + 4) % 4 = 2. The +4 keeps the
        // result non-negative for seats 0..3, since Java's % keeps the sign of the dividend. If
        // both seat fields are negative the server seat is used as is, and a value outside 0..3
        // matches no branch below, so nothing is drawn.
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (this.oldSeat >= 0)
            localSeat = (seat - this.oldSeat + 4) % 4;
        else
            localSeat = seat;

        String value;
        // Only positive amounts get an explicit "+". Negative amounts already carry "-" from
        // String.valueOf.
        if (money > 0)
            value = "+" + String.valueOf(money);
        else
            value = String.valueOf(money);

        String color;
        // Zero takes the non-loss color, although the number entity is only created when money is
        // non-zero.
        if (money >= 0)
            color = "yellow_number";
        else
            color = "dark_number";

        float st = startTime;
        // A non-zero specialSet delays the result text by 3. For example, startTime 10 gives st
        // 13.
        if (specialSet != 0)
            st = startTime + 3;

        if (localSeat == 0) {
            float change = -80;
            if (money != 0) {
                // The number appears one step after startTime and lives until endTime. The tween
                // on the next line moves it by a vertical offset of -80 over 0.2.
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X0 + 72 + 20 + 40, 483 + 14, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                // This second tween runs over the last 0.5 of the number's life, so it finishes
                // exactly at endTime.
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos = TalaConstants.PREPARING_SEAT_X0 - 40;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = TalaConstants.PREPARING_SEAT_X0 - 40;
            }
            else {
                kind = "mb_thua_small";
                pos =  TalaConstants.PREPARING_SEAT_X0 - 40;
            }

            float stt = st;

            // A duration of endTime - stt makes the text end at endTime however late stt starts
            // it.
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 406, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                // The light runs for the whole startTime..endTime window on ACTOR_2, separate from
                // the text's ACTOR_1 layer.
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 - 52, 342, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            // This block runs when either list is non-empty, even if this seat appears in neither.
            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0)) {
                float position = 146; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                // This check comes second, so a seat listed in both lists shows the listBiSap
                // animation.
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                // x = X0 + 36 - 146 / 2 = X0 - 37. The entity lives for stt - st, starting at st.
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + 36 - position / 2, 406, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }

        } else if (localSeat == 1) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary;
                // Small amounts are centered at x 739. Larger ones are right-aligned 10 px inside
                // the virtual width, so longer strings grow leftward and stay on screen.
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 739, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.CENTER, seat);
                }
                else {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.RIGHT, seat);
                }

                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos =  663;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos =  663;
            }
            else {
                kind = "mb_thua_small";
                pos = 663;
            }

            float stt = st;
            // For a seat in either list, the result text starts 3.5 later. This gives the
            // special-result animation a window of stt - st = 3.5 to play first.
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat))) {
                stt = st + 3.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 216, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, 651, 152, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 178; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                // x = 739 - 178 / 2 = 650.
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739 - position / 2, 216, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
        else if (localSeat == 2) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, TalaConstants.PREPARING_SEAT_X2 + 72 + 20 + 40, 112, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0) {
                kind = "mb_thang_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }
            else {
                kind = "mb_thua_small";
                pos = TalaConstants.PREPARING_SEAT_X2 - 40;
            }

            float stt = st;
            // Same 3.5 delay as for localSeat 1, so the special-result text plays before the
            // result text.
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat)))
                stt = st + 3.5f;

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 21, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 - 52, -43, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 146; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                // x = X2 + 36 - 146 / 2 = X2 - 37.
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + 36 - position / 2, 21, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
        else if (localSeat == 3) {
            if (money != 0) {
                float change = -80;
                Entity animationNumberSumary;
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 61, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.CENTER, seat);
                }
                else {
                    // Large amounts are left-aligned at x 10, so longer strings grow rightward
                    // into the screen.
                    animationNumberSumary = PKEntityFactory.createNumbers(world, 10, 240, endTime, startTime + 1, value, color, 1f, PKNumberComponent.Justification.LEFT, seat);
                }

                PKPositionComponent p = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, p.x, p.y, 0, change, startTime + 1, startTime + 1, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1, -1, endTime - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String kind; float pos;
            if (money > 0){
                kind = "mb_thang_small";
                pos = -15;
            }
            else if(money == 0){
                kind = "mb_hoa_small";
                pos = -15;
            }
            else {
                kind = "mb_thua_small";
                pos = -15;
            }

            float stt = st;
            if ((listBiSap != null && listBiSap.contains(seat)) || (listBatSap != null && listBatSap.contains(seat)))
                stt = st + 3.5f;

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, pos, 216, kind, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, endTime - stt, endTime, stt, false, seat);
            PKEntityUtils.tweeningAnimation(animationTextSumary, 5, -4, stt, 0.5f, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, -27, 152, "light_back", 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, endTime - startTime, endTime, startTime, true, seat);
                animationLightSumary.addToWorld();
            }

            if ((listBiSap != null && listBiSap.size() > 0) || (listBatSap != null && listBatSap.size() > 0))  {
                float position = 178; String specialName = "";
                if (listBatSap != null && listBatSap.contains(seat)) {
                    specialName = "mb_sup_ham_minh";
                }
                if (listBiSap != null && listBiSap.contains(seat)) {
                    specialName = "mb_sap3chi_small";
                }
                // x = 61 - 178 / 2 = -28.
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61 - position / 2, 216, specialName, 1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, stt - st, stt, st, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8, -7, st, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }
    }

    /**
     * Pops up one seat's chi text in that seat's table for duration, then hides it. Index 3 and
     * the other indices are placed differently for localSeats 0 and 2.
     */
    private void showNumberChi(int seat, int duration, String text, int index){
        // Rotate the server seat so that the local player is always at position 0
        int localSeat;
        // Same rotation as in showAllSumaryMatch. For example, server seat 0 with this.seat 1
        // gives (0 - 1 + 4) % 4 = 3.
        if (this.seat >= 0)
            localSeat = (seat - this.seat + 4) % 4;
        else if (this.oldSeat >= 0)
            localSeat = (seat - this.oldSeat + 4) % 4;
        else
            localSeat = seat;

        if (localSeat == 0) {
            // The center spot is used only when the local player is seated (this.seat >= 0).
            // Rotation through oldSeat always takes the else branch.
            if (this.seat >= 0 && !this.isShowNumberChiCenter && (index == 0 || index == 1 || index == 2)) {
                this.numberChi6h.setText(text);
                this.tableChi6h.setOrigin(this.numberChi6h.getWidth() / 2, this.numberChi6h.getHeight() / 2);
                this.numberChi6h.pack();

                this.tableChi6h.setPosition(46 - this.numberChi6h.getWidth() / 2, 385 + (this.numberChi6h.getHeight() / 2) - 8);
                // Cancels an earlier sequence still running, so its fade-out cannot hide the new
                // text part-way.
                this.tableChi6h.clearActions();

                // Visible time is 0.2 + 0.2 + duration + 0.3, e.g. duration 2 gives 2.7. The final
                // scaleBy(-1, -1) takes the scale from 1 to 0, so the next call's scaleTo grows it
                // from 0.
                this.tableChi6h.addAction(Actions.sequence(
                        Actions.alpha(0.0f),
                        Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                        Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                        Actions.delay(duration),
                        Actions.alpha(1.0f),
                        Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                        Actions.scaleBy(-1, -1)));
            }
            else {
                this.numberChi6h.setText(text);
                this.tableChi6h.setOrigin(this.numberChi6h.getWidth() / 2, this.numberChi6h.getHeight() / 2);
                this.numberChi6h.pack();

                // Index 3 sits 30 px further right than the other indices (X0 - 70 against X0 -
                // 100).
                if (index == 3)
                    this.tableChi6h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 70, 430 - (this.numberChi6h.getHeight() / 2));
                else
                    this.tableChi6h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 100, 430 - (this.numberChi6h.getHeight() / 2));

                this.tableChi6h.clearActions();

                this.tableChi6h.addAction(Actions.sequence(
                        Actions.alpha(0.0f),
                        Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                        Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                        Actions.delay(duration),
                        Actions.alpha(1.0f),
                        Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                        Actions.scaleBy(-1, -1)));
            }
        } else if (localSeat == 1) {
            this.numberChi3h.setText(text);
            this.tableChi3h.setOrigin(this.numberChi3h.getWidth() / 2, this.numberChi3h.getHeight() / 2);
            this.numberChi3h.pack();

            this.tableChi3h.setPosition(739 - this.numberChi3h.getWidth() / 2, 295);
            this.tableChi3h.clearActions();

            this.tableChi3h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
        else if (localSeat == 2) {
            this.numberChi12h.setText(text);
            this.tableChi12h.setOrigin(this.numberChi12h.getWidth() / 2, this.numberChi12h.getHeight() / 2);
            this.numberChi12h.pack();

            // Same index 3 offset as for localSeat 0, at the top row.
            if (index == 3)
                this.tableChi12h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 70, 45 - (this.numberChi12h.getHeight() / 2));
            else
                this.tableChi12h.setPosition(TalaConstants.PREPARING_SEAT_X0 - 100, 45 - (this.numberChi12h.getHeight() / 2));

            this.tableChi12h.clearActions();

            this.tableChi12h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
        else {
            this.numberChi9h.setText(text);
            this.tableChi9h.setOrigin(this.numberChi9h.getWidth() / 2, this.numberChi9h.getHeight() / 2);
            this.numberChi9h.pack();

            this.tableChi9h.setPosition(61 - this.numberChi9h.getWidth() / 2, 295);
            this.tableChi9h.clearActions();

            this.tableChi9h.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.alpha(1.0f, 0.2f, Interpolation.fade),
                    Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut),
                    Actions.delay(duration),
                    Actions.alpha(1.0f),
                    Actions.alpha(0.0f, 0.3f, Interpolation.fade),
                    Actions.scaleBy(-1, -1)));
        }
    }

}
