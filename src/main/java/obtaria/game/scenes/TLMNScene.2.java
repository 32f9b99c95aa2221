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
 * Scene for a four-seat card table. All server traffic arrives through onUpdateResponseQueue,
 * which keeps host, seat, caculateSeat and isPlaying in step with the server. Seat arrays are
 * indexed by server seat 0..3 or by view slot, as each step notes.
 */
public class TLMNScene  extends  Scene {
    private Sound startGame;
    private boolean iPlaying;
    private Entity[] seats;
    private Entity[] users;
    private Button[] selectSeatButton;
    private TextButton danhButton;
    private Image arrow;
    private Label countDownLabel;
    private Image preparingPlayImage;
    private Table resultTable;
    private Label[] cardRemainLabel;
    private TextButton boluotButton;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private int host;
    private int caculateSeat;
    private int seat;
    private int last_fight_turn;
    private ISFSArray listPlayersState;
    private WeakHashMap<Integer, Entity> cardFight;
    private List<Integer> cardRemainEntity;
    private Entity[] charCard;

    private int[] soBaiDanh;
    private int seatSelect;
    private int minJoin;
    private int playingDuration;
    private int turn;
    private int table_fee;
    private List<Integer> listFightCard;
    private boolean isPlaying;
    private List<Entity> result;
    private String name;
    private String id;
    private String avatarUrl;
    private boolean isSendTimeOut;
    private Button startButton;
    private List<Integer> resultSuggest;
    private Label dangxemLabel;
    private WeakHashMap<Integer, Entity> cardByValue;


    /**
     * Dispatches one server response by its command name. Fields read here hold the last state the
     * server sent, so branches depend on the order in which commands arrive.
     */
    @Override
    protected void onUpdateResponseQueue(final String cmd, final ISFSObject params) {
        if (cmd.equals("table_info")) {
            if (listPlayersState != null) {
                for (int i = 0; i < listPlayersState.size(); ++i) {
                    listPlayersState.removeElementAt(i);
                }
            }
            host = params.getInt("host_id").intValue();
            isPlaying = params.getBool("is_playing").booleanValue();
            table_fee = params.getInt("table_fee").intValue();
            minJoin = params.getInt("min_join_room").intValue();
            createInfoTable();
            createButtonSelectSeat(true);
            // A placeholder is created for all four seats before any player is placed. Later steps
            // can then delete the placeholder of a seat once it is occupied.
            for (int j = 0; j < 4; ++j) {
                createSeat(j);
            }
            final ISFSObject playerInfo = params.getSFSObject("player_info");
            name = playerInfo.getUtfString("nick_name");
            id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");
            Data.VIP = (playerInfo.getInt("is_vip").intValue() == 1);
            final ISFSArray listPlayers = params.getSFSArray("list_players");
            for (int j = 0; j < listPlayers.size(); ++j) {
                final ISFSObject player = listPlayers.getSFSObject(j);
                final int state = player.getInt("state").intValue();
                final int seat = player.getInt("seat").intValue();
                final long money = player.getLong("money").longValue();
                final String nick = player.getUtfString("nick");
                final String avatar = player.getUtfString("avatar");
                final String id = player.getUtfString("user_id");
                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip").intValue() == 1);
                // An occupied seat cannot be chosen, so its select button is turned off.
                setOffSelectSeatButton(selectSeatButton[seat]);
            }
            // In a two-player room every placeholder is cleared first. Placeholders are then
            // re-created only where a second player could sit.
            if (Data.RoomCapacity == 2) {
                for (int j = 0; j < seats.length; ++j) {
                    if (seats[j] != null) {
                        seats[j].deleteFromWorld();
                        seats[j] = null;
                        selectSeatButton[j].setVisible(false);
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat").intValue();
                    // The free seat is the one across the table: with the only player at seat 1,
                    // (1 + 2) % 4 = 3.
                    s = (s + 2) % 4;
                    this.createSeat(s);
                    selectSeatButton[s].setVisible(true);
                } else if (listPlayers.size() == 0) {
                    // With an empty table, seats 0 and 2 are offered, again opposite each other.
                    this.createSeat(0);
                    selectSeatButton[0].setVisible(true);
                    this.createSeat(2);
                    selectSeatButton[2].setVisible(true);
                }
            }
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }
            // Joining a match already in progress: the table is rebuilt from match_info. This
            // covers the cards last played by last_fight_turn, each player's rank and each
            // player's remaining card count.
            if (isPlaying) {
                final ISFSObject match_info = params.getSFSObject("match_info");
                listPlayersState = match_info.getSFSArray("list_player_state");
                turn = match_info.getInt("fight_turn").intValue();
                last_fight_turn = match_info.getInt("last_fight_turn").intValue();
                listFightCard.clear();
                listFightCard.addAll(match_info.getIntArray("card_on_table"));
                fightCard(listFightCard, last_fight_turn);
                // listFightCard is filled only to replay the cards on the table. It is emptied
                // afterwards so the replay does not carry into later actions.
                listFightCard.clear();
                resetRankLabel();
                for (int j = 0; j < listPlayersState.size(); ++j) {
                    final ISFSObject player = listPlayersState.getSFSObject(j);
                    final int remains_card = player.getInt("number_remains_cards").intValue();
                    final int seat = player.getInt("seat").intValue();
                    final int rank = player.getInt("rank").intValue();
                    // Rank 0 means no rank yet, so no label is shown.
                    if (rank != 0) {
                        showRankLabel(seat, this.getRankText(rank));
                    }
                    showPlayGame(seat, remains_card);
                }
            }
            // A host of -1 means there is no host. The check also keeps -1 from being used as an
            // index.
            if (host != -1 && this.users[host] != null) {
                this.users[host].getComponent(UserComponent.class).isHost = true;
            }
        } else if (cmd.equals("choose_seat")) {
            final int canSeat = params.getInt("can_seat").intValue();
            // The seat was refused, so the server's reason is shown and the buttons are restored.
            // In a two-player room only seats that still have a placeholder are offered again.
            // Otherwise every empty seat is.
            if (canSeat == 0) {
                final String des = params.getUtfString("des");
                toast(des);
                if (Data.RoomCapacity == 2) {
                    for (int k = 0; k < seats.length; ++k) {
                        if (seats[k] != null) {
                            selectSeatButton[k].setVisible(true);
                        }
                    }
                } else {
                    for (int k = 0; k < 4; ++k) {
                        if (users[k] == null) {
                            setOnSelectSeatButton(selectSeatButton[k]);
                        }
                    }
                }
            } else if (canSeat == 1) {
                ISFSObject param = new SFSObject();
                param.putInt("seat", seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }
        } else if (cmd.equals("ask_vip")) {
            int level = params.getInt("level").intValue();
            showRequestVIPBoard(level);
        } else if (cmd.equals("player_seat")) {
            final int canSeat = params.getInt("can_seat").intValue();
            dangxemLabel.setVisible(false);
            if (canSeat == 1) {
                host = params.getInt("host_id").intValue();
                isPlaying = params.getBool("is_playing").booleanValue();
                final int state = params.getInt("state").intValue();
                final long money = params.getLong("total_money").longValue();
                seat = params.getInt("seat").intValue();
                // Outside a match the view is rotated at once so the local seat becomes view slot
                // 0. During a match the rotation waits until new_match.
                if (!isPlaying) {
                    caculateSeat = seat;
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                    reseating();
                    setPositionSelectSeat();
                    if (Config.SOUND) {
                        startGame.play();
                    }
                } else {
                    createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);
                }
                if (this.users[host] != null) {
                    this.users[host].getComponent(UserComponent.class).isHost = true;
                }
                // The lock button is shown only to a seated host while no match is running.
                if (!isPlaying && seat >= 0 && seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }
                showInviteButton(true);
                for (int j = 0; j < 4; ++j) {
                    // Maps server seat j to its view slot. With caculateSeat 2, seat 1 gives (1 -
                    // 2 + 4) % 4 = 3. The + 4 keeps the result non-negative.
                    final int index = (j - caculateSeat + 4) % 4;
                    if (users[j] != null && seats[index] != null) {
                        seats[index].deleteFromWorld();
                        seats[index] = null;
                    }
                }
            }
        } else if (cmd.equals("new_player")) {
            final int playerState = params.getInt("player_state").intValue();
            final int playerSeat = params.getInt("player_seat").intValue();
            final long playerMoney = params.getLong("player_money").longValue();
            final String playerAvatar = params.getUtfString("player_avatar");
            final String playerName = params.getUtfString("name");
            final String playerId = params.getUtfString("user_id");
            final boolean z = params.getInt("is_vip").intValue() == 1;
            // View slot of the new player. It is used below to remove that slot's placeholder.
            final int index2 = (playerSeat - caculateSeat + 4) % 4;
            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, z);
            ISFSObject param = new SFSObject();
            param.putInt("seat", playerSeat);
            // Asks the server to send the new player's drawing data for that seat.
            connector.sendUDP("game.draw_user", param, false);
            setOffSelectSeatButton(selectSeatButton[playerSeat]);
            if (seats[index2] != null) {
                seats[index2].deleteFromWorld();
                seats[index2] = null;
            }
        } else if (cmd.equals("new_match")) {
            // Applies a rotation that was deferred because the player sat down during a match.
            if (seat != -1 && seat != caculateSeat) {
                caculateSeat = seat;
                reseating();
                setPositionSelectSeat();
            }
            reset();
            startCountDown();
            if (seat >= 0) {
                showInviteButton(true);
            }
        } else if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
        } else if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);
            showInviteButton(false);
            countDownLabel.clearActions();
            turn = params.getInt("fight_turn").intValue();
            setTimerToPlayer(turn, playingDuration);

            // Cards are dealt face up only when the local player is seated and the view is rotated
            // to that seat. Spectators see 13 hidden cards for every occupied seat instead.
            if (seat == caculateSeat && seat != -1) {
                startButton.setVisible(false);
                iPlaying = true;
                setVisibleAllButton(true);
                final List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
                cardRemainEntity.clear();
                cardRemainEntity = sortListCard(listCards);
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);
                // When the local player leads, listFightCard is emptied so there is nothing to
                // beat, and a suggestion is shown.
                if (turn == seat) {
                    danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    listFightCard.clear();
                    showSuggestFight();
                }
            } else {
                for (int k = 0; k < users.length; ++k) {
                    if (users[k] != null) {
                        showPlayGame(k, 13);
                    }
                }
            }
        } else if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat").intValue();
            resetRankLabelBySeat(seat);
            int reason = params.getInt("reason").intValue();
            deletePlayer(seat);
            int i;
            // Another player left. If at most one player remains, the match countdown and start
            // button are cancelled.
            if (seat != this.seat) {
                int numberRemain = 0;
                for (i = 0; i < this.users.length; ++i) {
                    if (this.users[i] != null) {
                        ++numberRemain;
                    }
                }
                if (numberRemain <= 1) {
                    preparingPlayImage.setVisible(false);
                    this.countDownLabel.clearActions();
                    this.startButton.setVisible(false);
                }
            } else {
                iPlaying = false;
                // Reasons 3 and 4 keep the local player in the scene as a viewer with seat -1, and
                // their cards are removed. Any other reason returns to room choice.
                if (reason == 3 || reason == 4) {
                    this.seat = -1;
                    this.dangxemLabel.setVisible(true);
                    this.preparingPlayImage.setVisible(false);
                    this.countDownLabel.clear();
                    arrow.setVisible(false);
                    setVisibleAllButton(false);
                    showLockButton(false);
                    showInviteButton(false);
                    for (i = 0; i < cardRemainEntity.size(); ++i) {
                        deleteCard(cardRemainEntity.get(i));
                    }
                } else {
                    this.parent.changeState("ChoiceRoomState");
                }
                switch (reason) {
                    case 0: {
                        this.toast("Bạn rời bàn do không thao tác");
                        break;
                    }
                    case 4: {
                        this.toast("Bạn không đủ tiền để tiếp tục chơi");
                        break;
                    }
                    case 6: {
                        ((GameBai) this.parent)
                                .addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                        break;
                    }
                }
            }
            // A viewer may pick any empty seat that still has a placeholder in its view slot.
            if (this.seat == -1) {
                for (i = 0; i < 4; ++i) {
                    final int index = (i - caculateSeat + 4) % 4;
                    if (this.users[i] == null && seats[index] != null) {
                        this.setOnSelectSeatButton(this.selectSeatButton[i]);
                    }
                }
            }
        } else if (cmd.equals("update_host")) {
            // These locals shadow the fields of the same name. The new values reach the scene only
            // through updateHost.
            final int host = params.getInt("host_id").intValue();
            final boolean isPlaying = params.getBool("is_playing").booleanValue();
            updateHost(host, isPlaying);
        } else if (cmd.equals("update_money")) {
            final int seat = params.getInt("seat").intValue();
            final long new_money = params.getLong("new_money").longValue();
            final long delta_money = params.getLong("delta_money").longValue();
            updateMoney(seat, new_money, delta_money);
        } else if (cmd.equals("fight")) {
            int canFight = params.getInt("can_fight").intValue();
            if (canFight == 1) {
                final int seat = params.getInt("player_fight").intValue();
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                this.fightCard(cards, seat);
                if (this.users[seat] != null) {
                    this.setTimerToPlayer(seat, 0);
                }
                listFightCard.clear();
                // listFightCard holds the cards another player just played, which the local player
                // must beat. After the local player's own play it stays empty, and the skip button
                // is dimmed to alpha 0.2.
                if (seat != this.seat && this.seat != -1) {
                    listFightCard.addAll(cards);
                } else {
                    boluotButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                }
            } else {
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                int reason = params.getInt("reason").intValue();
                // Reason 5 names a card that must be played. The selection is cleared and that
                // card becomes the only suggestion.
                if (reason == 5) {
                    List<Integer> result = new ArrayList<>();
                    result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight").intValue();
                    result.add(card_must_fight);

                    resultSuggest.clear();
                    resultSuggest.addAll(result);
                }
            }
        } else if (cmd.equals("fight_turn")) {
            final int newTurn = params.getInt("fight_turn").intValue();
            final int canSkip = params.getInt("can_skip").intValue();
            nextTurn(newTurn, canSkip);
            // On the local player's turn isSendTimeOut is armed, as setTimerToPlayer also does.
            if (newTurn == seat) {
                this.isSendTimeOut = true;
            }
        } else if (cmd.equals("skip")) {
            // The skipping seat comes in the "id" key, not "seat".
            final int seat = params.getInt("id").intValue();
            int can_skip = params.getInt("can_skip").intValue();
            if(can_skip==1){
                if (seat == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }
                arrow.setVisible(false);
                this.setTimerToPlayer(seat, 0);
                this.showBoluot(seat);
            }

        }
        else if (cmd.equals("new_round")) {
            // A new round clears every played card from the world. Removal goes through the
            // iterator so the map is not changed under an active loop.
            Iterator<Map.Entry<Integer, Entity>> it = this.cardFight.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }
            for (int j = 0; j < 4; ++j) {

                // Per-seat counts in soBaiDanh restart at 0 each round.
                this.soBaiDanh[j] = 0;
            }
            // An empty listFightCard lets the next player lead any combination.
            listFightCard.clear();
            this.showSuggestFight();
        } else if (cmd.equals("fight_all_card")) {
            final int rank = params.getInt("rank").intValue();
            final int seat = params.getInt("seat").intValue();
            this.showRankLabel(seat, this.getRankText(rank));
        } else if (cmd.equals("finish_match")) {
            this.resetRankLabel();
            this.clearResultLabel();
            this.iPlaying = false;
            final ISFSArray results = params.getSFSArray("game_result");
            for (int j = 0; j < results.size(); ++j) {
                final ISFSObject result = results.getSFSObject(j);
                final long money_change = result.getLong("money_change");
                final long money_change_in_table = result.getLong("money_change_in_table");
                final long total_money = result.getLong("total_money");
                final int seat = result.getInt("seat").intValue();
                final int rank = result.getInt("rank").intValue();
                boolean remain_three_cub = false;
                final String note = result.getUtfString("note");
                int typeLost = 2;
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");
                // Losing with all 13 cards still in hand is marked as type 0. Any other loss keeps
                // type 2.
                if (listCardRemain.size() == 13) {
                    typeLost = 0;
                }
                if (seat >= 0 && this.users[seat] != null) {
                    this.showResult(seat, money_change, total_money, listCardRemain, typeLost, rank);
                }
                this.setVisibleCardRemain(false);
                if (seat >= 0 && this.users[seat] != null) {
                    this.showResultTable(this.users[seat].getComponent(UserComponent.class), seat, money_change_in_table, listCardRemain.size(), twoCard, threePair, fourKind, remain_three_cub, note, rank);
                }
            }
            // The result table waits 3 s, scales and fades in over 0.4 s and 0.6 s, holds 2 s,
            // then shrinks and fades out. The whole sequence takes about 6.2 s. clearActions
            // first, so a new result restarts the sequence rather than stacking another.
            this.resultTable.clearActions();
            this.resultTable.addAction(
                    Actions.sequence(
                            Actions.delay(3.0f),
                            Actions.parallel(
                                    Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                                    Actions.alpha(1.0f, 0.6f, Interpolation.fade)
                            ),
                            Actions.delay(2.0f),
                            Actions.parallel(
                                    Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                                    Actions.alpha(0.0f, 0.6f, Interpolation.fade)
                            )
                    )
            );
        } else if (cmd.equals("finish_special")) {
            this.clearResultLabel();
            this.iPlaying = false;
            final int type = params.getInt("finish_type").intValue();
            final ISFSArray results = params.getSFSArray("game_result");
            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            for (int j = 0; j < results.size(); ++j) {
                final ISFSObject result = results.getSFSObject(j);
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                final long money_change2 = result.getLong("money_change");
                final long total_money2 = result.getLong("total_money");
                final long money_change_in_table2 = result.getLong("money_change_in_table");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");
                final int seat = result.getInt("seat").intValue();
                this.setVisibleCardRemain(false);
                this.showResultSpecial(seat, money_change2, total_money2, type);
                if (this.users[seat] != null) {
                    int rank;
                    // A special finish carries no rank, so one is derived from money: a gain gives
                    // 1, and zero or a loss gives -1.
                    if (money_change2 > 0L) {
                        rank = 1;
                    } else {
                        rank = -1;
                    }
                    this.showResultTable(this.users[seat].getComponent(UserComponent.class), seat, money_change_in_table2, listCardRemain.size(), twoCard, threePair, fourKind, false, "", rank);
                }
                // The animation is reset for every result row. Only the sequence added for the
                // last row is left running.
                this.resultTable.clearActions();
                this.resultTable.addAction(
                        Actions.sequence(
                                Actions.delay(3.0f),
                                Actions.parallel(
                                        Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1.0f, 0.6f, Interpolation.fade)
                                ),
                                Actions.delay(2.0f),
                                Actions.parallel(
                                        Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
                                        Actions.alpha(0.0f, 0.6f, Interpolation.fade)
                                )
                        )
                );

            }

            this.showSpecialCard(specialCard);
        } else if (cmd.equals("reset_match")) {

            Iterator<Map.Entry<Integer,Entity>> it = this.cardByValue.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<Integer,Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            it = this.cardFight.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<Integer,Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            for (int order = 0; order < 4; ++order) {
                this.cardRemainLabel[order].setVisible(false);
                if (this.charCard[order] != null) {
                    this.charCard[order].deleteFromWorld();
                    this.charCard[order] = null;
                }
                if (this.users[order] != null) {
                    this.setTimerToPlayer(order, 0);
                }
            }

            this.setVisibleAllButton(false);
            this.startButton.setVisible(false);
            this.arrow.setVisible(false);
            this.movePlayerToPreparingSeat();
        } else if (cmd.equals("request_leave")) {
            final int permit = params.getInt("permit").intValue();
            // Any permit other than 1 means the leave request is queued until the match ends.
            if (permit != 1) {
                this.toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("new_level")) {
            final int seat = params.getInt("seat").intValue();
            final int level = params.getInt("new_level").intValue();
            if (this.users[seat] != null) {
                final PositionComponent p = this.users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    // The level-up effect is placed at an offset of (36, 45) from the player's
                    // position.
                    this.showLevelUp(p.x + 36.0f, p.y + 45.0f, level);
                }
            }
        }
    }
    /**
     * Maps server ranks -2, -1, 1, 2 and 3 to label text. Any other value, including 0, gives an
     * empty string.
     */
    private String getRankText(final int rank) {
        String rankText = "";
        switch (rank) {
            case -2: {
                rankText = "THUA CÓNG";
                break;
            }
            case -1: {
                rankText = "BÉT";
                break;
            }
            case 1: {
                rankText = "NHẤT";
                break;
            }
            case 2: {
                rankText = "NHÌ";
                break;
            }
            case 3: {
                rankText = "BA";
                break;
            }
        }
        return rankText;
    }
    /**
     * Restarts a player's timer from zero with the given duration. Callers pass 0 once a player
     * has acted. A positive duration on the local seat arms isSendTimeOut. Empty seats, or users
     * without the component, are ignored.
     */
    private void setTimerToPlayer(final int seat, final int duration) {
        if (this.users[seat] != null) {
            final UserComponent user = this.users[seat].getComponent(UserComponent.class);
            if (user != null) {
                user.time = 0.0f;
                user.duration = duration;
                if (duration > 0 && seat == this.seat) {
                    this.isSendTimeOut = true;
                }
            }
        }
    }
    /**
     * Sets the shown money of the player at seat. Empty seats, or users without the component, are
     * ignored.
     */
    private void setMoneyToPlayer(final int seat, final long money) {
        if (this.users[seat] != null) {
            final UserComponent user = this.users[seat].getComponent(UserComponent.class);
            if (user != null) {
                user.money = money;
            }
        }
    }

}
