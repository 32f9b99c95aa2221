package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.TalaConstants;
import obtaria.game.handeval.StraightDetect;
import obtaria.game.handeval.StraightFound;
import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.core.MBEntityFactory;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.objects.Clock;

/**
 * Scene for one four-seat table. Server seats are rotated so the local player is drawn at the
 * bottom (6h), and the other positions follow as 3h, 12h and 9h.
 */
public class MBScene extends Scene {
    private WeakHashMap<Integer, Entity> cardByValue;

    // info
    private Entity[] seats; // dac cho
    private Entity[] users; // player 4 phuong
    private int host;
    private int seat;
    private int oldSeat;

    // buttons
    private Button startButton;
    private Image waitingImage;
    private TextButton buttonSortAgain;
    private TextButton buttonSortDone;
    private TextButton buttonDoichi;
    private TextButton buttonSortAuto;
    private Button buttonBao;
    private Image bgButtonControl;
    private Image bgButtonSortAgain;

    // dat cho
    private Button seat3h;
    private Button seat9h;
    private Button seat6h;
    private Button seat12h;
    private int waitingSeat;

    // game flow control
    private boolean playing = false;
    private boolean isQuitPenalty;
    private boolean isSendRequestShowCard = false;
    private boolean isTouchBaoButton = false;
    private int setSpecial = 0;

    // Card
    private float[] positionXCards = new float[13];
    protected MBTouchedCardHandlerSystem cardHandleSystem;
    private List<Integer> cardValues = new ArrayList<>();
    private Entity[] cardsWhenSortTime = new Entity[13];
    private Entity[] cardsWhenSortDone = new Entity[13];
    private Entity[] tempCards = new Entity[4];
    private List<Integer> cardArrBao;
    private List<Integer> cardsA;
    private boolean isShowA = false;
    private float delayShowA = 0.0F;
    Comparator<Integer> comparator;

    private Label hint12h;
    private Label hint3h;
    private Label hint6h;
    private Label hint9h;
    private Label hintChi1;
    private Label hintChi2;
    private Label hintChi3;
    private Label hintBinhlung;
    private Label[] readyLabels;
    private int[][] typeHint;
    private float timeHint;
    private boolean isShowHint;
    private boolean isShowHintOfMine;
    private float timeDelayHintOfMine;
    private boolean isShowNumberChiCenter = false;

    // Time
    private Clock clock;
    private float sortTime = 0.0F;
    private float dealerTime;
    private float compareTime1;
    private float compareTime2;
    private float compareTime3;
    private float sumaryTime;
    private float delayChi1;
    private float delayChi2;
    private float delayChi3;
    private float delayChiA;
    private float delaySumary;
    private float timeDelayUpdateMoneyUnderAvar;
    private boolean isDelayUpdateMoneyUnderAvar;
    private int[] seatUpdateMoneyUnderAvar;

    //Sound
    private Sound startSound;
    private Sound dealCardSound;
    private Sound binhlungSound;
    private Sound countSound;
    private Sound compareSound;
    private Sound sortSound;
    private Sound winSound;
    private Sound loseSound;
    private Sound maubinhSound;
    private int kindSumarySound;

    //UI game
    private Table layerSortTimeBoard;

    @Override
    protected void onPause() {

    }
    /**
     * Draws a joined player at the screen position that matches their server seat, replacing any
     * user entity already in that slot. It also removes that position's empty chair sprite and
     * hides its sit-down button.
     */
    private void createNewPlayer(String nameStr, String userIdS32, String avataStr, long silver, int thisSeat, int state, boolean isMaster) {
        // Rotation puts the local seat at screen slot 0. For example, with seat = 2 and thisSeat =
        // 1, (1 - 2 + 4) % 4 = 3, which is the 9h slot. When the player is not seated, oldSeat is
        // used instead. If both are negative, the server seat is drawn as is.
        int newSeat = thisSeat;
        if (seat >= 0) {
            newSeat = (thisSeat - seat + 4) % 4;
        } else if (oldSeat >= 0) {
            newSeat = (thisSeat - oldSeat + 4) % 4;
        }
        if (newSeat == 0) {
            // users is indexed by server seat, while seats and the seatNNh buttons are indexed by
            // screen slot. The old entity is deleted first so that a second join for the same seat
            // leaves no orphan in the world.
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }
            users[thisSeat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X0, 385.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[0] != null) {
                seats[0].deleteFromWorld();
                seats[0] = null;
            }
            seat6h.setVisible(false);
        } else if (newSeat == 1) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }
            users[thisSeat] = EntityFactory.createUser(world, 703.0F, 195.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[1] != null) {
                seats[1].deleteFromWorld();
                seats[1] = null;
            }
            seat3h.setVisible(false);
        } else if (newSeat == 2) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }

            users[thisSeat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X2, 0.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[2] != null) {
                seats[2].deleteFromWorld();
                seats[2] = null;
            }
            seat12h.setVisible(false);
        } else if (newSeat == 3) {
            if (users[thisSeat] != null) {
                users[thisSeat].deleteFromWorld();
                users[thisSeat] = null;
            }

            users[thisSeat] = EntityFactory.createUser(world, 25.0F, 195.0F, nameStr, userIdS32, silver, state, isMaster, avataStr);
            users[thisSeat].addToWorld();

            if (seats[3] != null) {
                seats[3].deleteFromWorld();
                seats[3] = null;
            }
            seat9h.setVisible(false);
        }
    }
    /**
     * Clears everything tied to a departing player, then puts back an empty chair at their screen
     * slot and hides that slot's hint label.
     */
    private void deletePlayer(int thisSeat) {
        int newSeat = thisSeat;
        if (seat >= 0) {
            newSeat = (thisSeat - seat + 4) % 4;
        } else if (oldSeat >= 0) {
            newSeat = (thisSeat - oldSeat + 4) % 4;
        }

        if(thisSeat == 0){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_6h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else if( thisSeat == 1){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_3h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else if( thisSeat == 2){
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_12h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }else {
            Array<Entity> anims = world.getManager(GroupManager.class).getEntities("animation_9h");
            for (Entity entity : anims) {
                entity.deleteFromWorld();
            }
        }

        if (users[thisSeat] != null) {
            users[thisSeat].deleteFromWorld();
            users[thisSeat] = null;
        }

        // tempCards is indexed by screen slot, not by server seat.
        if (tempCards[newSeat] != null) {
            tempCards[newSeat].deleteFromWorld();
            tempCards[newSeat] = null;
        }

        // A chair is created only if none is present, so calling this again for an empty seat does
        // not stack sprites. The rotation angle turns each chair to face the table centre.
        if (newSeat == 0 && seats[0] == null) {
            seats[0] = EntityFactory.createSprite(world, 370.0F, 400.0F, "ghe",
                    SpriteComponent.Layer.ACTORS_1, 0);
            seats[0].addToWorld();
            // The sit-down button is offered only to someone who is neither seated nor already
            // waiting for a seat.
            if (this.seat < 0 && waitingSeat < 0) {
                seat6h.setVisible(true);
            }
        } else if (newSeat == 1 && seats[1] == null) {
            seats[1] = EntityFactory.createSprite(world, 700.0F, 215.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, -90);
            seats[1].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat3h.setVisible(true);
            }
        } else if (newSeat == 2 && seats[2] == null) {

            seats[2] = EntityFactory.createSprite(world, 370.0F, 8.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, 180);
            seats[2].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat12h.setVisible(true);
            }
        } else if (newSeat == 3 && seats[3] == null) {
            seats[3] = EntityFactory.createSprite(world, 28.0F, 215.0F,
                    "ghe",
                    SpriteComponent.Layer.ACTORS_1, 90);
            seats[3].addToWorld();
            if (this.seat < 0 && waitingSeat < 0) {
                seat9h.setVisible(true);
            }
        }

        if (newSeat == 0) {
            hint6h.setVisible(false);
        } else if (newSeat == 1) {
            hint3h.setVisible(false);
        } else if (newSeat == 2) {
            hint12h.setVisible(false);
        } else if (newSeat == 3) {
            hint9h.setVisible(false);
        }
    }

    /**
     * Sends the final arrangement to the server. When isBao is 1, the hand may first be reordered
     * for a special set. Nothing is sent unless exactly 13 cards come back from swapList.
     */
    private void sendRequestShowCards(int isBao) {
        List<Integer> tempListCards = cardHandleSystem.getListCards();
        List<Integer> response;
        if(isBao == 1){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            // Handler order is taken as five, five, three: indices 0-4, 5-9 and 10-12.
            for(int i=0; i<5;i++){
                cards1.add(tempListCards.get(i));
            }
            for(int i=5; i<10; i++){
                cards2.add(tempListCards.get(i));
            }
            for(int i=10; i<13; i++){
                cards3.add(tempListCards.get(i));
            }

            // The three-card group is passed first, then the middle five, then the first five.
            int spResult = checkSetSpecialMB(cards3, cards2, cards1);
            if(spResult == 6){
                // rank is laid out as three, five, five. For example, rank[0..2] holds handler
                // cards 10-12, rank[3..7] holds 5-9 and rank[8..12] holds 0-4.
                int[] rank = new int[13];
                int[] rank1 = new int[3];
                int[] rank2 = new int[5];
                int[] rank3 = new int[5];

                cards1.clear();
                cards2.clear();
                cards3.clear();
                for(int i=0; i<5;i++){
                    cards1.add(tempListCards.get(i));
                }
                for(int i=5; i<10; i++){
                    cards2.add(tempListCards.get(i));
                }
                for(int i=10; i<13; i++){
                    cards3.add(tempListCards.get(i));
                }
                for (int i=0; i<5; i++){
                    if(i<3){
                        rank1[i]=cards3.get(i);
                    }
                    rank2[i] = cards2.get(i);
                    rank3[i] = cards1.get(i);
                }
                for (int i = 0; i < rank.length; i++) {
                    if(i<3){
                        rank[i] = rank1[i];
                    }else if(i<8){
                        rank[i] = rank2[i-3];
                    }else {
                        rank[i] = rank3[i-8];
                    }
                }

                // Without a detected straight arrangement, the hand keeps its handler order.
                StraightFound res2 = StraightDetect.detect(rank);
                if (res2 != null) {
                    cards1.clear();
                    cards2.clear();
                    cards3.clear();

                    cards1 = res2.getBranch1();
                    cards2 = res2.getBranch2();
                    cards3 = res2.getBranch3();

                    tempListCards.clear();
                    tempListCards.addAll(cards1);
                    tempListCards.addAll(cards2);
                    tempListCards.addAll(cards3);
                }
            }else if (spResult == 5) {
                Collections.sort(tempListCards, comparator);
                int[] arr = new int[tempListCards.size()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = tempListCards.get(i).intValue();
                }
                tempListCards.clear();
                tempListCards = sortCardsWithStraight(arr);
            }
        }

        // After swapList, the server layout is expected to be branch1 = the first 3 cards, branch2
        // = the next 5 and branch3 = the last 5.
        response = swapList(tempListCards);
        // Any other size sends nothing and gives no error.
        if(response.size()==13){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            for(int i=0; i<3;i++){
                cards1.add(response.get(i));
            }
            for(int i=3; i<8; i++){
                cards2.add(response.get(i));
            }
            for(int i=8; i<13; i++){
                cards3.add(response.get(i));
            }
            SFSObject dataPlayerSort = new SFSObject();
            dataPlayerSort.putInt("seat", seat);
            dataPlayerSort.putIntArray("branch1", cards1);
            dataPlayerSort.putIntArray("branch2", cards2);
            dataPlayerSort.putIntArray("branch3", cards3);
            dataPlayerSort.putInt("is_bao", isBao);
            connector.sendUDP("game.show_cards", dataPlayerSort, false);
        }
    }
    /**
     * Same three-five-five split as show_cards, but without is_bao, and sent under
     * game.player_sort.
     */
    private void sendRequetSort(List<Integer> sortResponse) {
        List<Integer> response = swapList(sortResponse);
        if(response.size()==13){
            List<Integer> cards1 = new ArrayList<>();
            List<Integer> cards2 = new ArrayList<>();
            List<Integer> cards3 = new ArrayList<>();

            for(int i=0; i<3;i++){
                cards1.add(response.get(i));
            }
            for(int i=3; i<8; i++){
                cards2.add(response.get(i));
            }
            for(int i=8; i<13; i++){
                cards3.add(response.get(i));
            }
            SFSObject dataPlayerSort = new SFSObject();
            dataPlayerSort.putInt("seat", seat);
            dataPlayerSort.putIntArray("branch1", cards1);
            dataPlayerSort.putIntArray("branch2", cards2);
            dataPlayerSort.putIntArray("branch3", cards3);
            connector.sendUDP("game.player_sort", dataPlayerSort, false);
        }

    }
    /**
     * Visibility and the disabled state always change together, so a hidden button cannot take
     * input.
     */
    private void turnOnButton(Button button) {
        button.setDisabled(false);
        button.setVisible(true);
    }
    private void turnOffButton(Button button) {
        button.setDisabled(true);
        button.setVisible(false);
    }

    /**
     * The UI is reset before the world, because _resetWorld may call reseating() once the hint
     * labels and buttons are already cleared.
     */
    private void _resetMatch() {
        playing = false;
        isQuitPenalty = false;
        _resetUI();
        _resetWorld();
        _resetSound();
    }
    /**
     * cardsA, cardArrBao, typeHint, seatUpdateMoneyUnderAvar and readyLabels must already exist,
     * because each is dereferenced here.
     */
    private void _resetUI() {
        startButton.setVisible(false);
        clock.stop();
        clock.setVisible(false);
        cardValues.clear();
        cardByValue.clear();
        cardsA.clear();
        isShowA = false;
        delayShowA = 0.0f;
        isShowNumberChiCenter = false;

        delayChi1 = -1.0f;
        delayChi2 = -1.0f;
        delayChi3 = -1.0f;
        delayChiA = -1.0f;
        delaySumary = -1.0f;

        setSpecial = 0;
        cardArrBao.clear();

        // Only a fully opaque board is hidden outright. Any running fade is then stopped by
        // clearActions.
        if(layerSortTimeBoard.getColor().a == 1){
            layerSortTimeBoard.setColor(layerSortTimeBoard.getColor().r,layerSortTimeBoard.getColor().g,layerSortTimeBoard.getColor().b,0);
        }
        layerSortTimeBoard.clearActions();
        sortTime = 0.0f;
        timeHint = 0.0f;
        isShowHint = false;
        isShowHintOfMine = false;
        timeDelayHintOfMine = 0.0f;
        dealerTime = -1.0f;
        compareTime1 = -1.0f;
        compareTime2 = -1.0f;
        compareTime3 = -1.0f;
        sumaryTime = -1.0f;
        kindSumarySound = -1;

        // typeHint needs at least 4 rows of 3, one row per seat and one entry per branch. Every
        // entry is set to -2.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                typeHint[i][j] = -2;
            }
        }

        isSendRequestShowCard = false;
        isTouchBaoButton = false;

        bgButtonSortAgain.setVisible(false);
        bgButtonControl.setVisible(false);
        turnOffButton(buttonSortAgain);
        turnOffButton(buttonSortDone);
        turnOffButton(buttonDoichi);
        turnOffButton(buttonSortAuto);
        turnOffButton(buttonBao);

        waitingImage.setVisible(false);
        // The start button goes only to the host, and only when at least two seats are filled.
        int count = 0;
        for (int i = 0; i < users.length; i++) {
            if (users[i] != null) {
                count++;
            }
        }
        if (host >= 0 && seat == host && count > 1) {
            startButton.setVisible(true);
        }

        timeDelayUpdateMoneyUnderAvar = 0.0f;
        isDelayUpdateMoneyUnderAvar = false;
        for (int i = 0; i < 4; i++) {
            seatUpdateMoneyUnderAvar[i] = -1;
        }
        hintChi1.setVisible(false);
        hintChi2.setVisible(false);
        hintChi3.setVisible(false);
        hintBinhlung.setVisible(false);
        hint3h.setVisible(false);
        hint6h.setVisible(false);
        hint9h.setVisible(false);
        hint12h.setVisible(false);

        for (int i = 0; i < readyLabels.length; i++) {
            readyLabels[i].setVisible(false);
        }
    }
    private void _resetWorld() {
        Array<Entity> cards3h = world.getManager(GroupManager.class).getEntities("cards_3h");
        Array<Entity> cards6h = world.getManager(GroupManager.class).getEntities("cards_6h");
        Array<Entity> cards9h = world.getManager(GroupManager.class).getEntities("cards_9h");
        Array<Entity> cards12h = world.getManager(GroupManager.class).getEntities("cards_12h");

        Array<Entity> cardTouchables = world.getManager(GroupManager.class).getEntities("cards_touchable");

        Array<Entity> anims3h = world.getManager(GroupManager.class).getEntities("animation_3h");
        Array<Entity> anims6h = world.getManager(GroupManager.class).getEntities("animation_6h");
        Array<Entity> anims9h = world.getManager(GroupManager.class).getEntities("animation_9h");
        Array<Entity> anims12h = world.getManager(GroupManager.class).getEntities("animation_12h");

        for (Entity entity : cards3h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards6h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards9h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cards12h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : cardTouchables) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims3h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims6h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims9h) {
            entity.deleteFromWorld();
        }

        for (Entity entity : anims12h) {
            entity.deleteFromWorld();
        }

        // Only the references are dropped here. deleteFromWorld is not called on these slots.
        for (int i = 0; i < 4; i++) {
            tempCards[i] = null;
        }

        for (int i = 0; i < 13; i++) {
            cardsWhenSortTime[i] = null;
            cardsWhenSortDone[i] = null;
        }

        // Every remaining user starts the next match as PLAYING at full brightness with a default
        // action. Each user entity must carry a UserComponent and a BrightnessComponent.
        for (int i = 0; i < 4; i++) {
            if(users[i] != null){
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.duration = 0.0f;
                user.state = UserComponent.State.PLAYING;
                BrightnessComponent bt = users[i].getComponent(BrightnessComponent.class);
                bt.value = 1f;
                users[i].getComponent(UserComponent.class).action = UserComponent.Action.DEFAULT;
            }
        }
        // A seat requested during a match is taken at reset. Setting seat and oldSeat before
        // reseating() makes the rotation use the new seat, and waitingSeat = -1 clears the pending
        // request.
        if (waitingSeat >= 0) {
            seat = waitingSeat;
            oldSeat = waitingSeat;
            waitingSeat = -1;
            reseating();
        }
    }
    private void _resetSound(){
        binhlungSound.stop();
        dealCardSound.stop();
        startSound.stop();
        countSound.stop();
        compareSound.stop();
        sortSound.stop();
        maubinhSound.stop();
        winSound.stop();
        loseSound.stop();
    }

    /**
     * Replaces the drawn hand with cardArrBao. cardArrBao must hold at most 13 values, since both
     * entity arrays and positionXCards have 13 slots.
     */
    private void createCardWhenBao() {
        cardValues.clear();
        cardValues.addAll(cardArrBao);
        // Entities from both the sort-time and sort-done layouts are removed, so only the new row
        // remains on screen.
        for (int i = 0; i < 13; i++) {
            if (cardsWhenSortTime[i] != null) {
                cardsWhenSortTime[i].deleteFromWorld();
                cardsWhenSortTime[i] = null;
            }
            if(cardsWhenSortDone[i] != null){
                cardsWhenSortDone[i].deleteFromWorld();
                cardsWhenSortDone[i] = null;
            }
        }
        for (int i = 0; i < cardValues.size(); i++) {
            cardsWhenSortDone[i] = MBEntityFactory.createCard(world, positionXCards[i], 380.0F, cardValues.get(i), false, -1, 0, 0.7f,
                    MBCardInfoComponent.Group.BAI_NGUOI_CHOI,
                    0);
            cardsWhenSortDone[i].addToWorld();
        }
    }
}
