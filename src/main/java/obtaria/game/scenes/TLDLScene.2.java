package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.systems.TouchedCardHandlerSystem;

/**
 * Table scene for a four-seat card game, driven by server commands. Server seats run 0..3 and
 * index users and selectSeatButton directly. caculateSeat is the seat the on-screen layout is
 * rotated around, and seat is -1 while the user only watches.
 */
public class TLDLScene extends Scene {
    private int minJoin;
    private int table_fee;
    private Entity[] seats;
    private Entity[] users;
    private Image arrow;
    private Image preparingPlayImage;
    private Button[] selectSeatButton;
    private Button startButton;

    private Label countDownLabel;
    private int host;       // vi tri nguoi choi lam chu phong
    private int turn;       // vi tri cua nguoi choi dang duoc tinh luot
    private int last_fight_turn;   // vi tri nguoi choi dang danh tren ban
    private int seat;
    private int caculateSeat;

    private boolean isPlaying;
    private ISFSArray listPlayersState;
    private List<Integer> listFightCard;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private List<Integer> resultSuggest;
    private boolean iPlaying;

    private int seatSelect;

    private List<Entity> result;
    private TextButton boluotButton;
    private TextButton danhButton;
    private WeakHashMap<Integer, Entity> cardByValue;
    private WeakHashMap<Integer, Entity> cardFight;

    private boolean isSendTimeOut;
    private Entity[] charCard;

    private List<Integer> cardRemainEntity;
    private Label dangxemLabel;
    private Label[] cardRemainLabel;
    private Table resultTable;
    private int playingDuration;
    private Sound startGame;
    private int[] soBaiDanh;
    private String avatarUrl;
    private String id;
    private String name;

    /**
     * Handles one queued server response per call. Branches are tested in order and only the first
     * matching cmd runs, so a later branch with the same name never runs.
     */
    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {

        if (cmd.equals("table_info")) {
            // Empties the previous state array in place. Walking from the end keeps the indexes
            // still to be removed from shifting.
            if (listPlayersState != null) {
                for (int i = listPlayersState.size() - 1; i >= 0; i--) {
                    listPlayersState.removeElementAt(i);
                }
            }
                this.host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                this.table_fee = params.getInt("table_fee");
                this.minJoin = params.getInt("min_join_room");
                createInfoTable();

                createButtonSelectSeat(true);
                // All four placeholders are built before players are placed, so each player entry
                // can hide the button of its own seat.
                for(int i=0;i<4; i++){
                    createSeat(i);
                }

                // thong tin nguoi choi
                ISFSObject inFoPlayer = params.getSFSObject("player_info");
                name = inFoPlayer.getUtfString("nick_name");
                id = inFoPlayer.getUtfString("user_id");
                avatarUrl = inFoPlayer.getUtfString("avatar_img");
                Data.VIP = inFoPlayer.getInt("is_vip") == 1;

                ISFSArray listPlayers = params.getSFSArray("list_players");
                for (int i = 0; i < listPlayers.size(); i++) {
                    ISFSObject player = listPlayers.getSFSObject(i);
                    int state = player.getInt("state");
                    int seat = player.getInt("seat");
                    long money = player.getLong("money");
                    String nick = player.getUtfString("nick");
                    String avatar = player.getUtfString("avatar");
                    String id = player.getUtfString("user_id");
                    int is_vip = player.getInt("is_vip");
                    createNewPlayer(nick, id, avatar, money, seat, state, is_vip == 1);
                    setOffSelectSeatButton(this.selectSeatButton[seat]);
                }

                if(Data.RoomCapacity == 2){
                    // In two-player rooms, every placeholder created above is removed and its
                    // button hidden. Only the seats worked out below are offered again, and none
                    // when both players are already seated.
                    for(int i=0;i< seats.length;i++){
                        if(seats[i] != null){
                            seats[i].deleteFromWorld();
                            seats[i] = null;
                            this.selectSeatButton[i].setVisible(false);
                        }
                    }
                    if(listPlayers.size() == 1){
                        // ghe doi dien voi nguoi choi dang ngoi
                        int pseat = listPlayers.getSFSObject(0).getInt("seat");
                        // Room of two: the only free seat offered is the one opposite the seated
                        // player, e.g. seat 1 gives (1 + 2) % 4 = 3 and seat 3 gives 1.
                        pseat = (pseat + 2) % 4;
                        createSeat(pseat);
                        this.selectSeatButton[pseat].setVisible(true);
                    } else if(listPlayers.size() == 0){
                        // Empty two-player room: only the opposite pair 0 and 2 can be chosen.
                        createSeat(0);
                        this.selectSeatButton[0].setVisible(true);
                        createSeat(2);
                        this.selectSeatButton[2].setVisible(true);
                    }
                }
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }
                // Joining mid-match rebuilds the cards on the table from match_info. listFightCard
                // only carries them into fightCard here and is emptied again afterwards.
                if (this.isPlaying) {
                    ISFSObject matchInfo = params.getSFSObject("match_info");
                    listPlayersState = matchInfo.getSFSArray("list_player_state");
                    turn = matchInfo.getInt("fight_turn");
                    last_fight_turn = matchInfo.getInt("last_fight_turn");
                     listFightCard.clear();
                    listFightCard.addAll(matchInfo.getIntArray("card_on_table"));
                    fightCard(listFightCard, last_fight_turn);
                    listFightCard.clear();
                    for (int j = 0; j < listPlayersState.size(); j++) {
                        ISFSObject player = listPlayersState.getSFSObject(j);
                        int remains_card = player.getInt("number_remains_cards");
                        int seat = player.getInt("seat");
                        showPlayGame(seat, remains_card);
                    }
                }

                // A host of -1 means no host, and it must not be used as an index.
                if (this.host != -1) {
                    if (users[this.host] != null) {
                        users[this.host].getComponent(UserComponent.class).isHost = true;
                    }

                }
        } else if (cmd.equals("choose_seat")) {
            // can_seat 0 reopens the buttons of free seats and shows the server's message.
            // can_seat 1 sends the real seat request for seatSelect, and the seat is taken only
            // when player_seat answers.
            int can_seat = params.getInt("can_seat");
            if (can_seat == 0) {
                String des = params.getUtfString("des");
                toast(des);
                if (Data.RoomCapacity == 2){
                    for (int i = 0; i < seats.length; i++) {
                        if (seats[i] != null) {
                            this.selectSeatButton[i].setVisible(true);
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        if (users[i] == null) {
                            setOnSelectSeatButton(this.selectSeatButton[i]);
                        }
                    }
                }
            } else if (can_seat == 1) {
                ISFSObject param = new SFSObject();
                param.putInt("seat", this.seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }
        } else if(cmd.equals("ask_vip")){
            int level = params.getInt("level");
            showRequestVIPBoard(level);
        }else if (cmd.equals("player_seat")) {
            int can_seat = params.getInt("can_seat");
            dangxemLabel.setVisible(false);
            if (can_seat == 1) { // co the ngoi
                this.host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                int state = params.getInt("state");
                long money = params.getLong("total_money");
                this.seat = params.getInt("seat");
                // The layout is rotated to the new seat only when no match is running. A player
                // seated mid-match keeps the current layout until new_match.
                if (!this.isPlaying) {  // ban chua choi
                    caculateSeat = seat;
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                    reseating();
                    setPositionSelectSeat();
                    if(Config.SOUND){
                        startGame.play();
                    }
                } else { // co the dang choi
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                }
                if(users[host] != null){
                    users[host].getComponent(UserComponent.class).isHost = true;
                }

                // Only the host, seated and outside a match, gets the lock button.
                if((isPlaying || seat < 0 || seat != host)){
                    showLockButton(false);
                } else {
                    showLockButton(true);
                }
                showInviteButton(true);

                for (int i = 0; i < 4; i++) {
                    // Maps server seat i to a layout slot relative to caculateSeat. For example,
                    // with caculateSeat 2, seat 1 gives (1 - 2 + 4) % 4 = 3. The +4 keeps the
                    // operand non-negative, because Java's % keeps the sign of the left side. Each
                    // placeholder under a seated user is removed.
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] != null) {
                        if( seats[index] != null) {
                            seats[index].deleteFromWorld();
                            seats[index] = null;
                        }
                    }
                }
            }
        } else if (cmd.equals("new_player")) {
            int state2 = params.getInt("player_state");
            int seat2 = params.getInt("player_seat");
            long money2 = params.getLong("player_money");
            String avatar = params.getUtfString("player_avatar");
            String nick2 = params.getUtfString("name");
            String id = params.getUtfString("user_id");
            int is_vip = params.getInt("is_vip");
            // Same rotation as above: the newcomer's layout slot, used below to drop the
            // empty-seat placeholder there.
            int index = (seat2 - caculateSeat + 4) % 4;
            createNewPlayer(nick2, id, avatar, money2, seat2, state2, is_vip == 1);
            ISFSObject param = new SFSObject();
            param.putInt("seat", seat2);
            connector.sendUDP("game.draw_user", param, false);
            setOffSelectSeatButton(this.selectSeatButton[seat2]);

            if(seats[index] != null) {
                seats[index].deleteFromWorld();
                seats[index] = null;
            }

        } else if (cmd.equals("new_match")) {
            // Rotates the layout to the user's seat if it changed since the last rotation, e.g.
            // after sitting down mid-match. A spectator (-1) is left as is.
            if(this.seat != -1){
                if(this.seat != caculateSeat){
                    caculateSeat = seat;
                    reseating();
                    setPositionSelectSeat();
                }
            }

            if(this.seat >= 0) {
                showInviteButton(true);
            }
            reset();
            startCountDown();

        } else if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
        } else if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
            turn = params.getInt("fight_turn");
            setTimerToPlayer(turn, this.playingDuration);
            // Only a seated user whose layout is rotated to their own seat gets a hand. Everyone
            // else sees 13 card backs per occupied seat.
            if (this.seat == caculateSeat && this.seat != -1) {
                startButton.setVisible(false);
                showInviteButton(false);
                iPlaying = true;
                setVisibleAllButton(true);

                List<Integer> listCard = (List<Integer>) params.getIntArray("cards");
                // The old list is emptied before it is replaced by the sorted hand.
                cardRemainEntity.clear();
                cardRemainEntity = sortListCard(listCard);
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);

                if (turn == this.seat) {
                    // Full opacity marks the fight button as usable. The skip button is dimmed to
                    // 0.2 elsewhere.
                    danhButton.setColor(1, 1, 1, 1);
                    listFightCard.clear();
                    showSuggestFight();
                }
            } else {
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        showPlayGame(i, 13);
                    }
                }
            }
        } else if (cmd.equals("player_leave")) {
            int seat2 = params.getInt("seat");
            int reason = params.getInt("reason");
            deletePlayer(seat2);

            // Another player left. With one or no players seated, the countdown and start button
            // are withdrawn.
            if (seat2 != this.seat) {
                int number = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        number++;
                    }
                }
                if (number <= 1) {
                    this.preparingPlayImage.setVisible(false);
                    countDownLabel.clearActions();
                    startButton.setVisible(false);
                }
            } else {
                this.iPlaying = false;
                // Reasons 3 and 4 keep the user at the table as a spectator: the seat becomes -1,
                // the viewing label shows, and the user's own cards are removed. Any other reason
                // returns to room selection.
                if (reason == 3 || reason == 4) {
                    this.seat = -1;
                    dangxemLabel.setVisible(true);
                    this.preparingPlayImage.setVisible(false);
                    countDownLabel.clear();
                    this.arrow.setVisible(false);
                    setVisibleAllButton(false);
                    showLockButton(false);
                    showInviteButton(false);
                    for (int i = 0; i < cardRemainEntity.size(); i++) {
                        deleteCard(cardRemainEntity.get(i));
                    }
                } else {
                    parent.changeState("ChoiceRoomState");
                }

                // Reason 0 is leaving for inactivity and 4 is too little money. For 6, the notice
                // goes to the parent because the scene is being left.
                switch (reason) {
                    case 0:
                        toast("Bạn rời bàn do không thao tác");
                        break;
                    case 4:
                        toast("Bạn không đủ tiền để tiếp tục chơi");
                        break;
                    case 6:
                        ((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                        break;
                }
            }
            // As a spectator, every free seat that still has a placeholder becomes selectable
            // again.
            if (this.seat == -1) {
                for (int i = 0; i < 4; i++) {
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] == null && seats[index] != null) {
                        setOnSelectSeatButton(this.selectSeatButton[i]);
                    }
                }
            }
        } else if (cmd.equals("update_host")) {
            int host2 = params.getInt("host_id");
            boolean is_playing2 = params.getBool("is_playing");
            updateHost(host2, is_playing2);
        } else if (cmd.equals("update_money")) {
            int seat2 = params.getInt("seat");
            long new_money = params.getLong("new_money");
            long delta_money = params.getLong("delta_money");
            updateMoney(seat2, new_money, delta_money);

        } else if (cmd.equals("fight")) {

            int can_fight = params.getInt("can_fight");
            if (can_fight == 1) {
                int seat2 = params.getInt("player_fight");
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                fightCard(cards, seat2);
                if (users[seat2] != null) {
                    setTimerToPlayer(seat2, 0);
                }
                listFightCard.clear();
                // After the user's own move, or when only watching, there is nothing to beat, so
                // skip is dimmed. Otherwise the played cards are kept as the set to beat.
                if (seat2 == this.seat || this.seat == -1) {
                    this.boluotButton.setColor(1, 1, 1, 0.2f);
                } else {
                    listFightCard.addAll(cards);
                }
            } else {
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1, 1, 1, 1);
                int reason = params.getInt("reason");
                // Reason 5 carries the one card the server requires. The user's selection is
                // dropped, and that card becomes the only suggestion.
                if (reason == 5) {
                    List<Entity> selected = new ArrayList<>();
                    List<Integer> result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight");
                    result.add(card_must_fight);

                    resultSuggest.clear();
                    resultSuggest.addAll(result);
                }
            }
        } else if (cmd.equals("fight_turn")) {
            int seat2 = params.getInt("fight_turn");
            int can_skip = params.getInt("can_skip");
            nextTurn(seat2, can_skip);
            if (seat2 == this.seat) {
                // Turn reached the user's own seat, so the timeout report is armed.
                isSendTimeOut = true;
            }
        } else if (cmd.equals("skip")) {
            int seat2 = params.getInt("id");
            int can_skip = params.getInt("can_skip");
            if (can_skip == 1) {
                if (seat2 == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }
                arrow.setVisible(false);
                setTimerToPlayer(seat2, 0);
                showBoluot(seat2);
            }

        } else if (cmd.equals("new_round")) {
            // Removal through the iterator lets entries be dropped while iterating without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Integer, Entity>> iterator = cardFight.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer, Entity> item = iterator.next();
                item.getValue().deleteFromWorld();
                iterator.remove();
            }

            for(int i=0;i<4;i++){
                // Per-seat counters restart with each round.
                soBaiDanh[i]=0;
            }
            this.listFightCard.clear();
            showSuggestFight();

        } else if (cmd.equals("finish_match")) {
            clearResultLabel();
            iPlaying = false;
            ISFSArray arr = params.getSFSArray("game_result");
            for (int i = 0; i < arr.size(); i++) {
                ISFSObject item = arr.getSFSObject(i);
                long money_change = item.getLong("money_change");
                long total_money = item.getLong("total_money");
                int seat2 = item.getInt("seat");
                boolean remain_three_cub = item.getBool("remain_three_cub");
                String note = item.getUtfString("note");
                // typeLost is 2 by default and 0 when all 13 cards are still in hand.
                int typeLost = 2;
                List<Integer> listCardRemain = (List<Integer>) item.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) item.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) item.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) item.getIntArray("list_four_of_kind");

                if (listCardRemain.size() == 13) {
                    typeLost = 0;
                }
                if (seat2 >= 0) {
                    if (users[seat2] != null) {
                        showResult(seat2, money_change, total_money, listCardRemain, typeLost);
                    }
                }

                setVisibleCardRemain(false);

                if (seat2 >= 0) {
                    if (users[seat2] != null) {
                        showResultTable(users[seat2].getComponent(UserComponent.class), seat2, money_change, listCardRemain.size(), twoCard, threePair, fourKind, remain_three_cub, note);
                    }
                }
            }
            resultTable.clearActions();
            // Result table timeline: wait 3 s, grow in over 0.4 s while fading in over 0.6 s, hold
            // 2 s, then shrink and fade out. Clearing first stops a running timeline from
            // overlapping.
            resultTable.addAction(Actions.sequence(
                    Actions.delay(3f),
                    Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)),
                    Actions.delay(2f),
                    Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade))
            ));

        } else if (cmd.equals("finish_special")) {
            clearResultLabel();
            iPlaying = false;
            int type = params.getInt("finish_type");
            ISFSArray arr = params.getSFSArray("game_result");
            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            for (int i = 0; i < arr.size(); i++) {
                ISFSObject item = arr.getSFSObject(i);
                List<Integer> listCardRemain = (List<Integer>) item.getIntArray("card_remains");
                long money_change = item.getLong("money_change");
                long total_money = item.getLong("total_money");
                List<Integer> twoCard = (List<Integer>) item.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) item.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) item.getIntArray("list_four_of_kind");
                int seat2 = item.getInt("seat");

                setVisibleCardRemain(false);

                showResultSpecial(seat2, money_change, total_money, type);

                if (users[seat2] != null) {
                    showResultTable(users[seat2].getComponent(UserComponent.class), seat2, money_change, listCardRemain.size(), twoCard, threePair, fourKind, false, "");
                }
                // The timeline is cleared and restarted for every result entry, so only the last
                // one started runs.
                resultTable.clearActions();
                resultTable.addAction(Actions.sequence(
                        Actions.delay(3f),
                        Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)),
                        Actions.delay(2f),
                        Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade))
                ));
            }

            showSpecialCard(specialCard);

        }else if (cmd.equals("reset_match")){
            Iterator<Map.Entry<Integer, Entity>> itCardValue = cardByValue.entrySet().iterator();
            while (itCardValue.hasNext()){
                Map.Entry<Integer, Entity> item = itCardValue.next();
                item.getValue().deleteFromWorld();
                itCardValue.remove();
            }
            Iterator<Map.Entry<Integer, Entity>> itCardFight = cardFight.entrySet().iterator();
            while (itCardFight.hasNext()){
                Map.Entry<Integer, Entity> item = itCardFight.next();
                item.getValue().deleteFromWorld();
                itCardFight.remove();
            }
            for(int i=0;i<4;i++) {
                cardRemainLabel[i].setVisible(false);
                if(charCard[i] != null){
                    charCard[i].deleteFromWorld();
                    charCard[i] = null;
                }

                if(users[i] != null){
                    setTimerToPlayer(i, 0);
                }
            }
            setVisibleAllButton(false);
            startButton.setVisible(false);
            arrow.setVisible(false);
            movePlayerToPreparingSeat();

        }else if (cmd.equals("request_leave")) {
            int permit = params.getInt("permit");
            // Any value other than 1 means the leave is deferred until the match ends.
            if (permit != 1) {
                toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("new_level")) {
            int seat2 = params.getInt("seat");
            int new_level = params.getInt("new_level");
            if (users[seat2] != null) {
                PositionComponent p = users[seat2].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, new_level);
                }
            }
        }
    }

    /**
     * Restarts the seat's timer with the given duration, where 0 stops it. A positive duration on
     * the user's own seat arms the timeout report. index must be 0..3, and an empty seat is
     * ignored.
     */
    private void setTimerToPlayer(int index, int duration) {
        if (users[index] != null) {
            UserComponent user = users[index].getComponent(UserComponent.class);
            if (user != null) {
                user.time = 0;
                user.duration = duration;
                if (duration > 0 && index == this.seat) {
                    isSendTimeOut = true;
                }
            }
        }
    }

    /**
     * Sets the displayed money for a seat. An empty seat or a seat without a UserComponent is
     * ignored.
     */
    private void setMoneyToPlayer(int index, long money) {
        if (users[index] != null) {
            UserComponent user = users[index].getComponent(UserComponent.class);
            if (user != null) {
                user.money = money;
            }
        }
    }
}
