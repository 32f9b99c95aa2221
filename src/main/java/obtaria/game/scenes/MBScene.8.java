package obtaria.game.scenes;

import braravan.Entity;
import java.util.List;
import obtaria.game.core.TalaConstants;
import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.core.PKEntityFactory;
import obtaria.game.pk.core.PKEntityUtils;

public class MBScene extends Scene {


    
    /**
     * Checked as seat >= 0 before use; a negative value makes the scene fall back to oldSeat.
     */
    private int seat;
    private int oldSeat;
    
    
   
    /**
     * Plays the "mb_sup_ham_minh" animation once for each leaving seat index, timed between s and
     * e. An empty list shows nothing, and duplicate indices create stacked animations at the same
     * spot.
     */
    private void showSuphamPlayerLeave(List<Integer> listLeave, int s, int e) {
    
        for (int i = 0; i < listLeave.size(); i++) {
            // Nếu vẫn còn local player ở bàn -> effect được show ở vị trí
            // so với vị trí local player
            // Ngược lại thì hiển thị full seat
            int localSeat;
    
            // Rotates the absolute seat so the local player's seat becomes 0; the +4 keeps Java's
            // % from going negative. For example, seat 1 leaving while local seat is 3 gives (1 -
            // 3 + 4) % 4 = 2. This holds only for seat indices 0..3.
            if (seat >= 0)
                localSeat = (listLeave.get(i) - seat + 4) % 4;
            // từcũ
            else if (oldSeat >= 0)
                localSeat = (listLeave.get(i) - oldSeat + 4) % 4;
            else
                localSeat = listLeave.get(i);
    
            // Relative seat 0 is drawn at y 406, seat 1 at x 739, seat 2 at y 21, and any other
            // value at x 61. An unrotated index outside 0..2 also lands in the last branch.
            if (localSeat == 0) {
                // Half of 178, so the x passed in is shifted left by 89.
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                TalaConstants.PREPARING_SEAT_X0 + 36 
                                                                                    - ox,
                                                                                406.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                // The tween starts at time s and runs for 0.5 with cubic ease-out. It is applied
                // the same way on every branch.
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                // The entity joins the world only after its tween is attached.
                animationLostAllBranch.addToWorld();
            }
            else if (localSeat == 1) {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                739.f -
                                                                                    ox,
                                                                                216.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            else if (localSeat == 2) {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                TalaConstants.PREPARING_SEAT_X2 + 36 
                                                                                    - ox,
                                                                                21.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            else {
                final float ox = 178.f / 2;
                String specialName = "mb_sup_ham_minh";
                Entity animationLostAllBranch = PKEntityFactory.createAnimation(world,
                                                                                61.f - 
                                                                                    ox,
                                                                                216.f,
                                                                                specialName,
                                                                                1,
                                                                                PKAnimationComponent.Type.NORMAL,
                                                                                PKAnimationComponent.Layer.ACTOR_1,
                                                                                e - s, e, s,
                                                                                false,
                                                                                seat);
                PKEntityUtils.tweeningAnimation(animationLostAllBranch,
                        8, -7,
                        s, 0.5f, PKEasingComponent.Type.EaseOutCubic);
    
                animationLostAllBranch.addToWorld();
            }
            
        }
    }
}
