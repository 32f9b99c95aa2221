package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Clock;
import obtaria.game.systems.TouchedCardHandlerSystem;

/**
 * Table scene for up to four seats, numbered 0 to 3. Seats 0, 1, 2 and 3 map to the 6h, 3h, 12h
 * and 9h seat buttons. The users and seats arrays are indexed by that seat number.
 */
public class TLScene extends Scene {

    private Label dangxemLabel;
    private boolean displayXepButton = false;

    /**
     * Phase durations in whole seconds. They are filled from the server's values divided by 1000.
     */
    private int fightTime;
    private int drawTime;
    private int showPhomTime;
    private int showDepositTime;

    private TouchedCardHandlerSystem cardHandlerSystem;

    private TextButton xepTextButton;
    private TextButton danhTextButton;
    private TextButton haTextButton;
    private TextButton bocTextButton1;
    private TextButton bocTextButton2;
    private TextButton standupTextButton;

    private Button startButton;

    private Button seat6h;
    private Button seat3h;
    private Button seat12h;
    private Button seat9h;

    private Image waitingImage;
    private Image beginImage;
    private Label loadingLabel;
    private Label tableFee;

    private Clock clock;

    private int drawCard;
    private List<Integer> eatHints;
    private List<Integer> canFightCards;

    private List<Integer> suggest1;
    private List<Integer> suggest2;
    private List<Integer> suggest3;

    private int denSeat;
    private int typeU;
    private int tax;

    int fee;
    int minJoin;
    private int host;
    private int seat;
    private int turn;
    private int waitingSeat;

    private Entity[] seats;
    private Entity[] users;

    private ISFSArray results;
    private int oldSeat;
    private int uSeat;
    private float uTime;
    private boolean denLang = false;

    private float responseTime;

    /**
     * Scratch lists reused for every phom message. They are cleared before each use, so contents
     * from one message or player never carry into the next.
     */
    private List<Integer> phom1;
    private List<Integer> phom2;
    private List<Integer> phom3;

    /**
     * Per-slot card counts indexed by seat position relative to the viewer (0 to 3). A count of
     * zero or less marks that phom slot as free when placing shown phoms.
     */
    private int[] soBaiPhom1;
    private int[] soBaiPhom2;
    private int[] soBaiPhom3;

    private String name = "";
    private String id = "";
    private String avatarUrl = "";

    private boolean playing = false;

    /**
     * Applies one server command to the scene. Unknown commands are ignored. The seat value inside
     * a command shadows the field, so this.seat always means the viewer's own seat.
     */
    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {

        if (cmd.equals("table_info")) {
            playing = params.getBool("is_playing");
            host = params.getInt("host_id");
            fee = params.getInt("table_fee");
            minJoin = params.getInt("min_join_room");
            tableFee.setText("Bàn " + Data.RoomTitle + ": " + checkDisplayMoney(fee));

            ISFSObject playerInfo = params.getSFSObject("player_info");
            name = playerInfo.getUtfString("nick_name");
            id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");
            Data.VIP = playerInfo.getInt("is_vip") == 1;

            ISFSObject matchInfo = params.getSFSObject("match_info");

            ISFSArray listPlayers = params.getSFSArray("list_players");
            loadingLabel.setVisible(false);
            dangxemLabel.setVisible(true);
            seat6h.setVisible(true);
            seat3h.setVisible(true);
            seat12h.setVisible(true);
            seat9h.setVisible(true);

            //Render position for list players
            for (int i = 0; i < listPlayers.size(); i++) {
                ISFSObject player = listPlayers.getSFSObject(i);
                int state = player.getInt("state");
                int seat = player.getInt("seat");
                long money = player.getLong("money");
                String nick = player.getUtfString("nick");
                String avatar = player.getUtfString("avatar");
                String id = player.getUtfString("user_id");

                // Players are created before the empty-seat entities, so createSeats runs after
                // the occupied seats are known.
                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip") == 1);
            }
            createSeats();


            // A two-player room keeps at most one free seat, the one opposite the seated player.
            // All seat entities are removed first and then only that seat is re-created. With two
            // players seated, no seat is offered.
            if (Data.RoomCapacity == 2) {
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null) {
                        seats[i].deleteFromWorld();
                        seats[i] = null;
                        if (i == 0) {
                            seat6h.setVisible(false);
                        } else if (i == 1) {
                            seat3h.setVisible(false);
                        } else if (i == 2) {
                            seat12h.setVisible(false);
                        } else if (i == 3) {
                            seat9h.setVisible(false);
                        }
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat");
                    // The opposite seat is two places round the table. For example, seat 1 gives
                    // 3, seat 3 gives 1 and seat 2 gives 0.
                    s = (s + 2) % 4;
                    createSeat(s);
                    if (s == 0) {
                        seat6h.setVisible(true);
                    } else if (s == 1) {
                        seat3h.setVisible(true);
                    } else if (s == 2) {
                        seat12h.setVisible(true);
                    } else if (s == 3) {
                        seat9h.setVisible(true);
                    }
                } else if (listPlayers.size() == 0) {
                    createSeat(0);
                    seat6h.setVisible(true);

                    createSeat(2);
                    seat12h.setVisible(true);
                }
            }


            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }

            // A negative host_id is skipped, so users is never indexed with it.
            if (host >= 0 && users[host] != null)
                users[host].getComponent(UserComponent.class).isHost = true;


            if (matchInfo != null) {
                ISFSArray array = matchInfo.getSFSArray("list_player_state");

                // Integer division truncates, so 15000 becomes 15 and 1999 becomes 1.
                fightTime = (int) matchInfo.getInt("fight_time") / 1000;
                drawTime = (int) matchInfo.getInt("draw_time") / 1000;
                showPhomTime = (int) matchInfo.getInt("show_phom_time") / 1000;
                showDepositTime = (int) matchInfo.getInt("show_deposit_time") / 1000;
                for (int i = 0; i < array.size(); i++) {
                    ISFSObject ob = array.getSFSObject(i);

                    List<Integer> fights = (List<Integer>) ob.getIntArray("list_fight_cards");
                    List<Integer> eats = (List<Integer>) ob.getIntArray("eat_cards");
                    ISFSArray phoms = ob.getSFSArray("list_phom");
                    int seat = ob.getInt("seat");

                    // Cleared per player so that only this player's phoms reach createTraceCards.
                    // Only the first three phoms are kept and any further ones are ignored.
                    phom1.clear();
                    phom2.clear();
                    phom3.clear();
                    for (int j = 0; j < phoms.size(); j++) {
                        List<Integer> temp = (List<Integer>) phoms.getIntArray(j);
                        if (j == 0) {
                            phom1.addAll(temp);
                        } else if (j == 1) {
                            phom2.addAll(temp);
                        } else if (j == 2) {
                            phom3.addAll(temp);
                        }
                    }

                    createTraceCards(seat, fights, eats, phom1, phom2, phom3);
                }
                int turn = matchInfo.getInt("fight_turn");

                int state = matchInfo.getInt("match_state");
                // Only match states 14 and 5 start a timer. State 14 gives the turn holder fight
                // plus draw time, and state 5 gives show-phom time.
                if (state == 14) {
                    setTimerToPlayer(turn, fightTime + drawTime);
                } else if (state == 5) {
                    setTimerToPlayer(turn, showPhomTime);
                }

                int number = matchInfo.getInt("number_card_remain");
                // A pile count of zero leaves the draw counter as it was.
                if (number > 0) {
                    bocTextButton1.setText(number + "");
                    bocTextButton1.setVisible(true);
                }
            }
        } else if (cmd.equals("choose_seat")) {
            responseTime = -1;
            int canSeat = params.getInt("can_seat");
            int seat = params.getInt("seat");
            if (canSeat == 1) {
                ISFSObject p = new SFSObject();
                p.putInt("seat", seat);
                connector.sendUDP("game.player_seat", p, false);
            } else {
                String des = params.getUtfString("des");

                // When a seat is refused, the seat buttons come back only for seats that are still
                // empty. A two-player room re-offers only seats 0 and 2.
                if (Data.RoomCapacity == 2) {
                    if (users[0] == null) seat6h.setVisible(true);
                    if (users[2] == null) seat12h.setVisible(true);
                } else {
                    if (users[0] == null) seat6h.setVisible(true);
                    if (users[1] == null) seat3h.setVisible(true);
                    if (users[2] == null) seat12h.setVisible(true);
                    if (users[3] == null) seat9h.setVisible(true);
                }

                toast(des);
            }
        } else if (cmd.equals("ask_vip")) {
            int level = params.getInt("level");
            showRequestVIPBoard(level);
        } else if (cmd.equals("player_seat")) {
            host = params.getInt("host_id");
            int canSeat = params.getInt("can_seat");
            if (canSeat == 1) {
                int state = params.getInt("state");
                int seat = params.getInt("seat");

                // A player who sits during a running match is held in waitingSeat. this.seat stays
                // unchanged until that match ends.
                if (playing) {
                    waitingSeat = seat;
                } else {
                    this.seat = seat;
                }

                // The lock button is shown only between matches, and only when the viewer's own
                // seat is the host.
                if (!playing && this.seat >= 0 && this.seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }
                showInviteButton(true);
                long money = params.getLong("total_money");
                createNewPlayer(name, id, avatarUrl, money, seat, state, Data.VIP);

                if (host == seat) users[seat].getComponent(UserComponent.class).isHost = true;

                seat6h.setVisible(false);
                seat3h.setVisible(false);
                seat12h.setVisible(false);
                seat9h.setVisible(false);
                dangxemLabel.setVisible(false);
                turnOnButton(standupTextButton);

                if (playing) {
                    waitingImage.setVisible(true);
                } else {
                    reseating();
                    waitingImage.setVisible(false);
                }
            }
        } else if (cmd.equals("new_player")) {
            int playerState = params.getInt("player_state");
            int playerSeat = params.getInt("player_seat");
            long playerMoney = params.getLong("player_money");
            String playerAvatar = params.getUtfString("player_avatar");
            String playerName = params.getUtfString("name");
            String playerId = params.getUtfString("user_id");
            boolean playerVip = params.getInt("is_vip") == 1;
            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, playerVip);
            // The start button appears only for the host between matches, once at least two seats
            // are occupied.
            if (!playing && host >= 0 && host == this.seat) {
                int numberRemain = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) numberRemain++;
                }
                if (numberRemain > 1) {
                    startButton.setVisible(true);
                }
            }
        } else if (cmd.equals("deal_card")) {
            responseTime = -1;
            int turn = params.getInt("fight_turn");
            fightTime = (int) params.getInt("fight_time") / 1000;
            drawTime = (int) params.getInt("draw_time") / 1000;
            showPhomTime = (int) params.getInt("show_phom_time") / 1000;
            showDepositTime = (int) params.getInt("show_deposit_time") / 1000;
            int number = params.getInt("number_card_remain");

            bocTextButton1.setText("" + number);
            bocTextButton1.setVisible(true);
            startButton.setVisible(false);
            showInviteButton(false);

            displayXepButton = true;

            List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
            clock.stop();
            beginImage.setVisible(false);
            canFightCards.clear();
            // At the deal, the whole hand counts as playable until a fight_turn message narrows
            // it.
            canFightCards.addAll(listCards);
            // Players are moved to their playing seats before the cards are dealt. The turn timer
            // starts after the deal.
            movePlayerToPlayingSeat();
            dealCards(listCards);
            setTimerToPlayer(turn, fightTime);
            if (turn == seat) {
                turnOnButton(danhTextButton);
            }
        } else if (cmd.equals("new_match")) {
            // Only non-host viewers see the 15 countdown. Both new_match and reset_match end in
            // reset().
            if (seat != host) {
                clock.setDuration(15);
                clock.start();
                beginImage.setVisible(true);
            }
            if (this.seat >= 0) showInviteButton(true);
            reset();
        } else if (cmd.equals("reset_match")) {
            reset();
        } else if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat");
            int reason = params.getInt("reason");
            deletePlayer(seat);
            // The viewer's own leave is matched against both the playing seat and the waiting
            // seat. Reasons 0, 6 and any unlisted reason leave the room. Reasons 4 and 3 only
            // stand the viewer up.
            if (this.seat == seat || waitingSeat == seat) {
                if (reason == 0) {
                    ((GameBai) parent).addChangeStateMessage("Bạn đã bị đẩy ra khỏi bàn vì không thao tác!");
                    parent.changeState("ChoiceRoomState");
                } else if (reason == 4) {
                    toast("Bạn không đủ tiền để tiếp tục chơi!");
                    standUp(seat);
                } else if (reason == 3) {
                    standUp(seat);
                } else if (reason == 6) {
                    ((GameBai) parent).addChangeStateMessage("Bạn bị đẩy ra khỏi bàn chơi vì kết nối mạng không ổn định!");
                    parent.changeState("ChoiceRoomState");
                } else parent.changeState("ChoiceRoomState");
            } else {
                int numberRemain = 0;
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) numberRemain++;
                }
                // When at most one player remains, the pending start countdown and the start
                // button are withdrawn.
                if (numberRemain <= 1) {
                    clock.stop();
                    beginImage.setVisible(false);
                    startButton.setVisible(false);
                }
            }
        } else if (cmd.equals("update_host")) {
            int host = params.getInt("host_id");
            boolean isPlaying = params.getBool("is_playing");
            updateHost(host, isPlaying);
        } else if (cmd.equals("fight_turn")) {
            int newTurn = params.getInt("fight_turn");
            boolean taiLuot = params.getBool("is_have_more_turn");
            int canEat = params.getInt("can_eat");
            int lastTurn = params.getInt("last_player_fight");

            // The drawn card and the playable-card list are sent only to the player whose turn it
            // is. Other viewers keep their previous values.
            if (newTurn == seat) {
                drawCard = params.getInt("card_draw");
                List<Integer> cards = (List<Integer>) params.getIntArray("list_card_can_fight");
                canFightCards.clear();
                canFightCards.addAll(cards);
            }
            // Suggested cards for eating are preselected in the hand before the turn advances.
            if (canEat == 1) {
                List<Integer> temp = (List<Integer>) params.getIntArray("card_hint");
                eatHints.clear();
                eatHints.addAll(temp);
                cardHandlerSystem.selectCards(eatHints);
            }
            if (taiLuot) {
                createTaiLuot(newTurn);
            }
            nextTurn(newTurn, lastTurn, canEat, 0);
        } else if (cmd.equals("fight")) {
            int canFight = params.getInt("can_fight");
            int seat = params.getInt("seat");
            List<Integer> cards = (List<Integer>) params.getIntArray("cards");
            if (canFight == 1) {
                fightCard(cards, seat);
            } else {
                // A rejected fight re-enables the fight button for the viewer so the play can be
                // retried. Other seats' rejections are ignored.
                if (seat == this.seat) {
                    toast("Đánh bài không hợp lệ!");
                    turnOnButton(danhTextButton);
                }
            }
        } else if (cmd.equals("draw")) {
            int seat = params.getInt("seat");
            int number = -1;
            // If number_card_remain cannot be read, number stays at -1 and the pile is treated as
            // empty, which hides the counter.
            try {
                number = params.getInt("number_card_remain");
            } catch (Exception ex) {
            }
            if (number <= 0) {
                turnOffButton(bocTextButton2);
                bocTextButton1.setVisible(false);
            } else {
                bocTextButton1.setVisible(true);
                bocTextButton1.setText(number + "");
            }


            // Only the viewer's own draw carries the card value. Other seats are drawn with card
            // 0.
            int card = 0;
            if (this.seat == seat) {
                card = params.getInt("card");
            }
            drawCard(seat, card);
        } else if (cmd.equals("player_eat")) {
            responseTime = -1;
            int currentTurn = params.getInt("fight_turn");
            int card = params.getInt("card");
            int lastTurn = params.getInt("last_player_fight");
            // Only the player whose turn it is receives an updated playable list after eating.
            if (currentTurn == seat) {
                List<Integer> cards = (List<Integer>) params.getIntArray("list_card_can_fight");
                canFightCards.clear();
                canFightCards.addAll(cards);
            }
            eatCard(currentTurn, lastTurn, card);
        } else if (cmd.equals("move_fight_card")) {
            int from = params.getInt("from");
            int to = params.getInt("to");
            int card = params.getInt("card");
            shiftCard(card, from, to);
        } else if (cmd.equals("request_show_phom")) {
            int seat = params.getInt("seat");
            // Phom suggestions are refreshed only for the viewer, and the hand is switched to
            // multiple choice. Only the first three suggested phoms are kept. The turn advances
            // for every seat with mode 1.
            if (seat == this.seat) {
                suggest1.clear();
                suggest2.clear();
                suggest3.clear();

                int flag = params.getInt("is_more_fight_turn");
                ISFSArray phoms = params.getSFSArray("list_phom");
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
                for (int i = 0; i < phoms.size(); i++) {
                    List<Integer> temp = (List<Integer>) phoms.getIntArray(i);
                    if (i == 0) {
                        suggest1.addAll(temp);
                    } else if (i == 1) {
                        suggest2.addAll(temp);
                    } else if (i == 2) {
                        suggest3.addAll(temp);
                    }
                }
                // With no phoms to show and no further fight turn, the viewer is told they have
                // none.
                if (phoms.size() > 0) {
                    toast("Hãy chọn và hạ phỏm");
                } else if (flag == 0) {
                    toast("Móm!");
                }
            }
            nextTurn(seat, seat, 0, 1);

        } else if (cmd.equals("show_phom")) {
            responseTime = -1;
            int seat = params.getInt("seat");
            int canShow = params.getInt("can_show_phom");
            if (canShow == 1) {
                ISFSArray phoms = params.getSFSArray("phom");
                phom1.clear();
                phom2.clear();
                phom3.clear();
                int index;
                // Converts the server seat into a position relative to the viewer. Adding 4 keeps
                // the result non-negative under Java's %. For example, own seat 3 and shown seat 1
                // give (1 - 3 + 4) % 4 = 2. A spectator uses oldSeat if set, otherwise the raw
                // seat.
                if (this.seat >= 0) {
                    index = (seat - this.seat + 4) % 4;
                } else if (oldSeat >= 0) {
                    index = (seat - oldSeat + 4) % 4;
                } else {
                    index = seat;
                }
                // Each shown phom goes to the first free slot at or after its own index. Phom 0
                // falls back to phom1 and phom 1 to phom2 when every later slot is occupied. Phom
                // 2 always goes to phom3.
                for (int i = 0; i < phoms.size(); i++) {
                    List<Integer> temp = (List<Integer>) phoms.getIntArray(i);
                    if (i == 0) {
                        if (soBaiPhom1[index] <= 0) {
                            phom1.addAll(temp);
                        } else if (soBaiPhom2[index] <= 0) {
                            phom2.addAll(temp);
                        } else if (soBaiPhom3[index] <= 0) {
                            phom3.addAll(temp);
                        } else {
                            phom1.addAll(temp);
                        }
                    } else if (i == 1) {
                        if (soBaiPhom2[index] <= 0) {
                            phom2.addAll(temp);
                        } else if (soBaiPhom3[index] <= 0) {
                            phom3.addAll(temp);
                        } else {
                            phom2.addAll(temp);
                        }
                    } else if (i == 2) {
                        phom3.addAll(temp);
                    }
                }
                downCards(phom1, phom2, phom3, seat);
            } else {
                String message = params.getUtfString("des");
                toast(message);
            }
            // The show button is re-enabled for the viewer whether or not the show was accepted.
            if (seat == this.seat) {
                turnOnButton(haTextButton);
            }
        } else if (cmd.equals("request_deposit")) {
            int seat = params.getInt("seat");
            if (seat == this.seat) {
                List<Integer> cards = (List<Integer>) params.getIntArray("cards");
                // Cards that can be deposited are preselected in multiple-choice mode. The turn
                // advances with mode 2 only for the viewer.
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
                cardHandlerSystem.selectCards(cards);
                nextTurn(seat, seat, 0, 2);
            }
        } else if (cmd.equals("finish_by_u")) {

            responseTime = -1;
            tax = params.getInt("pay_for_server");
            typeU = params.getInt("type");

            ISFSArray phoms = params.getSFSArray("list_phom");
            phom1.clear();
            phom2.clear();
            phom3.clear();

            for (int i = 0; i < phoms.size(); i++) {
                if (i == 0) phom1.addAll((List<Integer>) phoms.getIntArray(0));
                else if (i == 1) phom2.addAll((List<Integer>) phoms.getIntArray(1));
                else if (i == 2) phom3.addAll((List<Integer>) phoms.getIntArray(2));
            }

            results = params.getSFSArray("game_result");
            uSeat = params.getInt("player_u");
            denLang = params.getBool("is_pay_for_all");
            // denSeat is read only when the is_pay_for_all flag is set. Otherwise it keeps its
            // previous value.
            if (denLang) denSeat = params.getInt("last_player_fight");

            // If the viewer is the winning seat, this message only disables their buttons and
            // resets uTime. Results are not shown from here. Otherwise each result is shown, with
            // state 1 marking the winning seat.
            if (uSeat == this.seat) {
                turnOffButton(danhTextButton);
                turnOffButton(xepTextButton);
                toast("Bài Ù!");
                uTime = 0;
            } else {
                for (int i = 0; i < results.size(); i++) {
                    ISFSObject result = results.getSFSObject(i);
                    long deltaMoney = result.getLong("money_change");
                    long totalMoney = result.getLong("total_money");
                    long eatMoney = result.getLong("eat_money");
                    int rseat = result.getInt("seat");

                    int state = 0;
                    if (rseat == uSeat) {
                        state = 1;
                    }
                    showUResult(rseat, state, deltaMoney, eatMoney, totalMoney, typeU);
                }
                downCards(phom1, phom2, phom3, uSeat);

                // Remaining cards are read only for type 1 and only when the key is present.
                if (typeU == 1 && params.containsKey("card_remain")) {
                    List<Integer> cards = (List<Integer>) params.getIntArray("card_remain");
                    showUKhan(cards);
                }
                showResultTable();
            }
        } else if (cmd.equals("show_deposit")) {
            int seat = params.getInt("seat");
            ISFSArray cards = params.getSFSArray("list_deposit");
            for (int i = 0; i < cards.size(); i++) {
                ISFSObject temp = cards.getSFSObject(i);
                List<Integer> card = (List<Integer>) temp.getIntArray("cards");
                int target = temp.getInt("target");
                int phomID = temp.getInt("phom_id");
                offerCard(seat, target, phomID, card);
            }
        } else if (cmd.equals("finish_match")) {
            results = params.getSFSArray("game_result");
            tax = params.getInt("pay_for_server");
            // Results are shown one seat at a time, and the result table is refreshed after each
            // one.
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                int havePhom = result.getInt("is_have_phom");
                int finishRank = result.getInt("finish_rank");
                List<Integer> cards = (List<Integer>) result.getIntArray("card_remain");
                int totalPoint = result.getInt("total_point");
                long moneyChange = result.getLong("money_change");
                int seat = result.getInt("seat");
                long totalMoney = result.getLong("total_money");
                long eatMoney = result.getLong("eat_money");

                showResults(seat, finishRank, havePhom, moneyChange, eatMoney, totalMoney, cards, totalPoint);
                showResultTable();
            }

        } else if (cmd.equals("update_money")) {
            int seat = params.getInt("seat");
            long deltaMoney = params.getLong("delta_money");
            long totalMoney = params.getLong("new_money");
            updateMoney(seat, deltaMoney, totalMoney);
        } else if (cmd.equals("request_leave")) {
            int permit = params.getInt("permit");
            // Any permit other than 1 shows the leave-after-match notice. A permit of 1 shows
            // nothing here.
            if (permit != 1) {
                toast("Bạn đã đăng ký rời bàn chơi sau khi hết ván!");
            }
        } else if (cmd.equals("finish_show_phom")) {
            int seat = params.getInt("seat");
            // A duration of 0 clears that seat's timer. For the viewer, the show button is
            // disabled and the hand returns to single choice.
            setTimerToPlayer(seat, 0);
            if (this.seat == seat) {
                turnOffButton(haTextButton);
                cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.SINGLE_CHOICE);
            }
        } else if (cmd.equals("network_slow")) {
            toast("Kết nối mạng hiện tại không ổn định!");
        } else if (cmd.equals("new_level")) {
            int seat = params.getInt("seat");
            int level = params.getInt("new_level");
            // The level-up effect is drawn only when the seat has a user with a position. It
            // appears at a fixed offset from that position.
            if (users[seat] != null) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, level);
                }
            }
        }
    }

}
