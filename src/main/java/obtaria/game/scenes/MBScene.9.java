package obtaria.game.scenes;

import braravan.Entity;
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
 * Table scene laid out for four seats. Each seat's summary is placed according to its offset from
 * the viewer.
 */
public class MBScene extends Scene {

    /**
     * The viewer's seat. A negative value means none, and oldSeat is then used as the reference.
     */
    private int seat;
    private int oldSeat;

    /**
     * Draws one seat's end-of-match summary: the money change, a win/draw/lose text, an optional
     * light for a winner, and optional special-hand or lost-all overlays. seat is absolute and is
     * mapped to a screen position from the viewer. timeAmimation is the start time, and duration
     * is the time by which every entity ends.
     */
    private void showSumaryMatch(long money, int seat, long allMoneyPlayer, int batBao, List<Integer> listPlayerSapHam, List<Integer> listPlayerSapChi, int timeAmimation, int duration) {
        String moneyText = "";
        int dis = 0;
        // The position is relative to the viewer: (seat - this.seat + 4) % 4, where the +4 keeps
        // the result non-negative for seats 0..3. For example, seat 1 seen from this.seat 3 gives
        // (1 - 3 + 4) % 4 = 2. When both this.seat and oldSeat are negative, the absolute seat is
        // used unchanged, and a value outside 0..3 matches no branch below, so nothing is drawn.
        if (this.seat >= 0) {
            dis = (seat - this.seat + 4) % 4;
        } else if (oldSeat >= 0) {
            dis = (seat - oldSeat + 4) % 4;
        } else {
            dis = seat;
        }
        // Negative amounts already carry "-" from String.valueOf, so only positive ones need a
        // "+".
        if (money > 0) {
            moneyText = "+" + String.valueOf(money);
        } else {
            moneyText = String.valueOf(money);
        }
        String numColor = "";
        // Zero shares the winning color. It never reaches a number entity, though, because those
        // require money != 0.
        if (money >= 0) {
            numColor = "yellow_number";
        } else {
            numColor = "dark_number";
        }
        float tempDuration = duration;
        // If any special hand or any lost-all seat exists, the special overlays end 4.5 s early so
        // the win/lose text can start after them. With duration 10 and timeAmimation 1, the
        // overlay runs from 1 to 5.5 and the text runs from 5.5 to 10. This checks whether the
        // lists are non-empty, not whether this seat is in them.
        if (batBao > 0 || (listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
            tempDuration = duration - 4.5f;
        }
        //  toshow my animation
        if (dis == 0) {
            float numberDis = -80;
            float nStartX = TalaConstants.PREPARING_SEAT_X0 + 72 + 20;
            float nStartY = 497f;
            // A zero result gets no number entity, only the "hoa" text below.
            if (money != 0) {
                // nStartX + 40 = X0 + 132, the anchor for left-justified text, so the amount
                // extends to the right of it.
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX + 40, nStartY,
                        duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                // The amount is tweened from its created position by numberDis (-80), starting at
                // timeAmimation with 0.2 s easing values. Reading pos after creation keeps the
                // tween anchored to whatever position the factory set.
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                          0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                          PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                // The number tween starts at duration - 0.5 and lasts 0.5, so it finishes exactly
                // when the number entity's duration ends.
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            // show animation text thang thua
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 406;
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            } else {
                animationName = "mb_thua_small";
                xStall = TalaConstants.PREPARING_SEAT_X0 - 40;
            }

            float tempStart = timeAmimation;
            // On the viewer's own seat, only batBao delays the win/lose text. Lost-all membership
            // does not delay it here, unlike the other three positions.
            if (batBao > 0) {
                tempStart = timeAmimation + 4.5f;
            }
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            // The text starts at scale offset 5 and eases out by -4 over 0.5 s, beginning at the
            // same delayed tempStart as its visibility.
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            // The light backdrop shows only for a winner. It sits on ACTOR_2 and is created with
            // the flag set to true, unlike every other overlay here.
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 - 52, 342f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }
            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float widthChar = 178;
                float pos = 36f;
                String name = "";
                // Only values 1 to 12 pick an animation, and they are not checked in numeric
                // order. Any other positive batBao leaves name empty, yet the entity is still
                // created.
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                // X0 + 36 - 178 / 2 = X0 - 53, which centers the 178-wide overlay on X0 + 36.
                Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + pos - widthChar / 2, 406, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                // The special-hand overlay uses a larger tween (8 down by 7) than the win/lose
                // text, starting at timeAmimation, before the text appears.
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();
            }

            /// hien thi animation het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0)
                    || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";
                float widthChar = 178;
                float pos = 36f;
                // When the seat is in both lists, the "sap3chi" name wins because it is assigned
                // last. When the lists are non-empty but hold neither seat, name stays empty and
                // an entity is still created.
                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }
                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X0 + pos - widthChar / 2, 406, name,
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 1) {
            ///         show animation tru tien 

            if (money != 0) {
                float numberDis = -80;
                float nStartX = 739f;
                float nStartY = 240f;
                Entity animationNumberSumary;
                // Amounts under 1000 in absolute value are centered on x 739. Longer amounts are
                // right-justified at VIRTUAL_WIDTH - 10 so the wider text grows leftward instead
                // of past the right edge.
                if (Math.abs(money) < 1000) {
                    
                     animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.CENTER, seat);
                } else {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, nStartY,
                        duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.RIGHT, seat);
                }
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                        PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            /// hien thi animaiton thang thua 
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 216;
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = 663;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = 663;
            } else {
                animationName = "mb_thua_small";
                xStall = 663;
            }

            float tempStart = timeAmimation;
            // On the other seats, the text is delayed by 4.5 s when batBao is non-zero, including
            // negative values, or when this seat is in either lost-all list.
            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();

            // On this seat the light ends at tempDuration rather than duration.
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, 651, 152f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, tempDuration - timeAmimation, tempDuration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float pos = 178f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                // 739 - 178 / 2 = 650, which centers the overlay on x 739, the same x used for the
                // centered amount.
                Entity animationSpecial = PKEntityFactory.createAnimation(world, 739 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();
            }

            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";

                float pos = 178f;

                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }

                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 739 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 2) {

            /// hien thi animation text tru tien
            if (money != 0) {
                float numberDis = -80;
                float nStartX = TalaConstants.PREPARING_SEAT_X2 + 72 + 20;
                float nStartY = 112f;
                // Same layout as the viewer's seat, shifted to X2: X2 + 132.
                Entity animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX + 40, nStartY,
                         duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary,  pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f, PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 21;
            float tempStart = timeAmimation;

           
            /// hien thi animation thang thua
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            } else {
                animationName = "mb_thua_small";
                xStall = TalaConstants.PREPARING_SEAT_X2 - 40;
            }

            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }

            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 - 52, -43f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float widthChar = 178;
                float pos = 36f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb__5doithong";
                }
                // X2 + 36 - 89 = X2 - 53, the same offset the viewer's seat uses from X0.
                Entity animationSpecial = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + pos - widthChar / 2, 21, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();

            }
            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";
                float widthChar = 178;
                float pos = 36f;

                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }

                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, TalaConstants.PREPARING_SEAT_X2 + pos - widthChar / 2, 21, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        } else if (dis == 3) {
            ///         show animation tru tien 
            Entity animationNumberSumary;
            if (money != 0) {
                float numberDis = -80;
                float nStartX = 61f;
                float nStartY = 240f;
                // This mirrors the right-hand seat: short amounts are centered on x 61, and longer
                // ones are left-justified at x 10 so they grow rightward, away from the left edge.
                if (Math.abs(money) < 1000) {
                    animationNumberSumary = PKEntityFactory.createNumbers(world, nStartX, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.CENTER, seat);
                } else {
                     animationNumberSumary = PKEntityFactory.createNumbers(world, 10f, nStartY,
                    duration, timeAmimation, moneyText, numColor, 1f, PKNumberComponent.Justification.LEFT, seat);
                }
                PKPositionComponent pos = animationNumberSumary.getComponent(PKPositionComponent.class);
                PKEntityUtils.tweeningPosition(animationNumberSumary, pos.x, pos.y,
                        0, numberDis, timeAmimation, timeAmimation, 0.2f, 0.2f,
                        PKEasingComponent.Type.Linear, PKEasingComponent.Type.Linear);
                PKEntityUtils.tweeningNumbers(animationNumberSumary, 1f, -1, duration - 0.5f, 0.5f, PKEasingComponent.Type.Linear);
                animationNumberSumary.addToWorld();
            }

            /// hien thi animaiton thang thua 
            String animationName;
            float xStall;
            int numLayer = 1;
            float yStall = 216;
            float tempStart = timeAmimation;
            
            if (money > 0) {
                animationName = "mb_thang_small";
                xStall = -15;
            } else if (money == 0) {
                animationName = "mb_hoa_small";
                xStall = -15;
            } else {
                animationName = "mb_thua_small";
                xStall = -15;
            }

            if (batBao != 0 || (listPlayerSapChi != null && listPlayerSapChi.contains(seat) || (listPlayerSapHam != null && listPlayerSapHam.contains(seat)))) {
                tempStart = timeAmimation + 4.5f;
            }
            Entity animationTextSumary = PKEntityFactory.createAnimation(world, xStall, yStall, animationName,
                    numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, duration - tempStart, duration, tempStart, false, seat);
            float durationScaleDown = 0.5f;
            float deltaScale = 5;
            PKEntityUtils.tweeningAnimation(animationTextSumary, deltaScale, -4, tempStart, durationScaleDown, PKEasingComponent.Type.EaseOutCubic);
            animationTextSumary.addToWorld();
            
            if (money > 0) {
                Entity animationLightSumary = PKEntityFactory.createAnimation(world, -27f, 152f, "light_back",
                        numLayer, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_2, duration - timeAmimation, duration, timeAmimation, true, seat);
                animationLightSumary.addToWorld();
            }

            /// hien thi animation cac bai an
            if ((batBao) > 0) {
                float pos = 178f;
                String name = "";
                if (batBao == 2) {
                    name = "mb_sanh_rong_small";
                } else if (batBao == 1) {
                    name = "mb_rongcuon_small";
                } else if (batBao == 3) {
                    name = "mb_1_sam_small";
                } else if (batBao == 4) {
                    name = "mb_lucphebon_small";
                } else if (batBao == 6) {
                    name = "mb_ba_sanh_small";
                } else if (batBao == 5) {
                    name = "mb_ba_thung_small";
                } else if (batBao == 7) {
                    name = "mb_muoihai_do";
                } else if (batBao == 8) {
                    name = "mb_muoihai_den";
                } else if (batBao == 9) {
                    name = "mb_muoiba_do";
                } else if (batBao == 10) {
                    name = "mb_muoiba_den";
                } else if (batBao == 11) {
                    name = "mb_mot_xam";
                } else if (batBao == 12) {
                    name = "mb_5doithong";
                }
                // 61 - 178 / 2 = -28, which centers the overlay on x 61, the same x used for the
                // centered amount, even though its left side falls below 0.
                Entity animationSpecial = PKEntityFactory.createAnimation(world, 61 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationSpecial, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationSpecial.addToWorld();

            }

            ///         show animation tru tien khi het tien
            if ((listPlayerSapChi != null && listPlayerSapChi.size() > 0) || (listPlayerSapHam != null && listPlayerSapHam.size() > 0)) {
                String name = "";

                float pos = 178f;
                if (listPlayerSapHam != null && listPlayerSapHam.contains(seat)) {
                    name = "mb_sup_ham_minh";
                }
                if (listPlayerSapChi != null && listPlayerSapChi.contains(seat)) {
                    name = "mb_sap3chi_small";
                }
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world, 61 - pos / 2, 216, name,
                        1, PKAnimationComponent.Type.NORMAL, PKAnimationComponent.Layer.ACTOR_1, tempDuration - timeAmimation, tempDuration, timeAmimation, false, seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch, 8f, -7f, timeAmimation, 0.5f, PKEasingComponent.Type.EaseOutCubic);
                animationLostAllBranch.addToWorld();
            }
        }

    }
}
