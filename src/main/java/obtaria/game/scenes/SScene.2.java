package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.Message;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.utils.Utils;

public class SScene extends Scene {
    private TextureRegion background;

    private Image buttonBackground, arrow;
    private Label dangxemLabel;

    private NinePatch fitPatch;

    private SceneRenderSystem sceneRenderSystem;

    private Label countDownLabel;
    private Image preparingPlayImage;
    private Button startButton;
    
    private Sound startGame;

    private Vector<Message> messageQueue;
    private Vector<Message> newMessages;

    private TextButton boluotButton, danhButton;

    private Button[] selectSeatButton;
    private int caculateSeat;
    private int host, seat, table_fee, minJoin, turn;
    private int seatSelect;

    private boolean isPlaying, iPlaying;

    int countTimeNotify;

    private int last_fight_turn;
    private boolean isSendTimeOut = false;

    // sam
    private List<Integer> cardRemainEntity;
    private ISFSArray listPlayersState;
    private int player_sam_id;

    private WeakHashMap<Integer, Entity> cardFight;
    private List<Integer> listFightCard;
    private List<Integer> resultSuggest;

    private Entity[] userSeat;
    private Entity[] users;
    private UserRenderSystem userRenderSystem;

    private NumbersRenderSystem numbersRenderSystem;

    private TouchedCardHandlerSystem cardHandlerSystem;
    private CardRenderSystem cardRenderSystem;
    private AnimationRenderSystem animationRenderSystem;

    // font
    private BitmapFont font13;

    // chat
    private int messageDistance;

    private int penalty_notify_one, penalty_fight_two;

    private int[] soBaiDanh;

    private int playingDuration;

    private String user_name, user_id, avatarUrl;
    @Override
    protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
        if (cmd.equals("table_info")) {
            if (listPlayersState != null) {
                // Removes from the end so the remaining indices don't shift. This empties the old
                // state list in place before the table is rebuilt.
                for (int i = listPlayersState.size() - 1; i >= 0; i--) {
                    listPlayersState.removeElementAt(i);
                }
            }

            this.host = params.getInt("host_id");
            this.isPlaying = params.getBool("is_playing");

            table_fee = params.getInt("table_fee");
            minJoin = params.getInt("min_join_room");

            createInfoTable();
            createSelectSeatButton();
                        
            for (int i = 0; i < 4; i++) {
                createSeat(i);
            }

            ISFSObject playerInfo = params.getSFSObject("player_info");

            user_name = playerInfo.getUtfString("nick_name");
            user_id = playerInfo.getUtfString("user_id");
            avatarUrl = playerInfo.getUtfString("avatar_img");

            Data.VIP = (playerInfo.getInt("is_vip") == 1);

            ISFSArray listPlayers = params.getSFSArray("list_players");

            for (int i = 0; i < listPlayers.size(); i++) {
                ISFSObject player = listPlayers.getSFSObject(i);
                int state = player.getInt("state");
                int seat = player.getInt("seat");
                long money = player.getLong("money");
                String nick = player.getUtfString("nick");
                String avatar = player.getUtfString("avatar");
                String id = player.getUtfString("user_id");

                createNewPlayer(nick, id, avatar, money, seat, state, player.getInt("is_vip") == 1);

                setOffSelectSeatButton(selectSeatButton[seat]);
            }
            
            //Xoa ghe o bàn choi 2 người
            if (Data.RoomCapacity == 2) {
                for (int i= 0 ; i< userSeat.length; i++) {
                    if (userSeat[i] != null) {
                        userSeat[i].deleteFromWorld();
                        userSeat[i] = null;
                        selectSeatButton[i].setVisible(false);
                    }
                }
                if (listPlayers.size() == 1) {
                    int s = listPlayers.getSFSObject(0).getInt("seat");
                    
                    // In a two-player room the only free seat is the one opposite the seated
                    // player: seat 1 gives (1+2)%4 = 3, and seat 3 gives 5%4 = 1.
                    s = (s+2)%4;
                    
                    createSeat(s);
                    selectSeatButton[s].setVisible(true);
                } else if (listPlayers.size() == 0) {
                    createSeat(0);
                    selectSeatButton[0].setVisible(true);
                    createSeat(2);
                    selectSeatButton[2].setVisible(true);
                }
            }

            // The prompt depends on whether the player count has reached RoomCapacity.
            if (listPlayers.size() < Data.RoomCapacity) {
                toast("Bạn hãy ngồi xuống để bắt đầu chơi game");
            } else {
                toast("Bàn chơi đã đầy!");
            }

            if (isPlaying) {
                ISFSObject match_info = params.getSFSObject("match_info");
                listPlayersState = match_info.getSFSArray("list_player_state");
                turn = match_info.getInt("fight_turn");
                last_fight_turn = match_info.getInt("last_fight_turn");

                // The old list is cleared before it is replaced by the cards on the table. The new
                // list is cleared after it is drawn, so the next fight starts with nothing to
                // beat.
                listFightCard.clear();
                listFightCard = (List<Integer>) match_info.getIntArray("card_on_table");
                fightCard(listFightCard, last_fight_turn);
                listFightCard.clear();

                for (int i = 0; i < listPlayersState.size(); i++) {
                    ISFSObject player = listPlayersState.getSFSObject(i);
                    int remains_card = player.getInt("number_remains_cards");
                    int seat = player.getInt("seat");
                    showPlayGame(seat, remains_card);
                }
            }

            // A host_id of -1 means there is no host, so it is never used as an index.
            if (host != -1 && users[host] != null) {
                users[host].getComponent(UserComponent.class).isHost = true;
            }
            return;
        }
        
        if (cmd.equals("choose_seat")) {
            int canSeat = params.getInt("can_seat");
            if (canSeat == 0) {
                String des = params.getUtfString("des");
                toast(des);
                
                // On a refused seat request, the seat buttons are restored. In a two-player room
                // this happens only where a placeholder exists; otherwise it happens for every
                // empty seat.
                if (Data.RoomCapacity == 2) {
                    for (int i = 0; i < userSeat.length; i++) {
                        if (userSeat[i] != null) {
                            selectSeatButton[i].setVisible(true);
                        }
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        if (users[i] == null) {
                            setOnSelectSeatButton(selectSeatButton[i]);
                        }
                    }
                }
            } else if (canSeat == 1) {
                // A seat choice that is accepted leads to a second request, which actually takes
                // seatSelect.
                ISFSObject param = new SFSObject();
                param.putInt("seat", seatSelect);
                connector.sendUDP("game.player_seat", param, false);
            }

            return;
        }

        if (cmd.equals("player_seat")) {
            int canSeat = params.getInt("can_seat");

            dangxemLabel.setVisible(false);

            if (canSeat == 1) {
                host = params.getInt("host_id");
                this.isPlaying = params.getBool("is_playing");
                int state = params.getInt("state");

                long money = params.getLong("total_money");
                seat = params.getInt("seat");

                // Between matches, the player's own seat becomes the rotation reference and the
                // table is re-laid out. During a match, the player is only added, and the layout
                // waits for new_match.
                if (!this.isPlaying) {
                    caculateSeat = seat;

                    createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);

                    reseating();

                    setPositionSelectSeat();

                    if (Config.SOUND) {
                        startGame.play();
                    }
                } else {
                    createNewPlayer(user_name, user_id, avatarUrl, money, seat, state, Data.VIP);
                }

                if (users[host] != null) {
                    users[host].getComponent(UserComponent.class).isHost = true;
                }

                // The lock button is shown only to a seated host while no match is running.
                if (seat >= 0 && !isPlaying && seat == host) {
                    showLockButton(true);
                } else {
                    showLockButton(false);
                }

                showInviteButton(true);

                // Removes the empty-seat placeholder at each position that now has a player.
                for (int i = 0; i < 4; i++) {
                    // Maps an absolute seat to its position relative to caculateSeat, which lands
                    // at index 0. The +4 keeps the operand non-negative, because Java's % keeps
                    // the sign of the left side. For example, with caculateSeat 2, seat 1 gives
                    // (1-2+4)%4 = 3.
                    int index = (i - caculateSeat + 4) % 4;
                    if (users[i] != null && userSeat[index] != null) {
                        userSeat[index].deleteFromWorld();
                        userSeat[index] = null;
                    }
                }
            }
            return;
        }

        if (cmd.equals("ask_vip")) {
            int level = params.getInt("level");
            showRequestVIPBoard(level);
            return;
        }

        if (cmd.equals("new_player")) {
            // them 1 nguoi choi moi
            int playerState = params.getInt("player_state");
            int playerSeat = params.getInt("player_seat");
            long playerMoney = params.getLong("player_money");
            String playerAvatar = params.getUtfString("player_avatar");
            String playerName = params.getUtfString("name");
            String playerId = params.getUtfString("user_id");
            boolean z = params.getInt("is_vip") == 1;
            
            // The same seat-to-position mapping as in player_seat. userSeat is indexed by this
            // relative position, while users and selectSeatButton use the absolute seat.
            int index = (playerSeat - caculateSeat + 4) % 4;

            createNewPlayer(playerName, playerId, playerAvatar, playerMoney, playerSeat, playerState, z);

            ISFSObject param = new SFSObject();
            param.putInt("seat", playerSeat);
            // Each new arrival triggers a draw_user request for that seat.
            connector.sendUDP("game.draw_user", param, false);

            setOffSelectSeatButton(selectSeatButton[playerSeat]);

            if (userSeat[index] != null) {
                userSeat[index].deleteFromWorld();
                userSeat[index] = null;
            }
            return;
        }

        if (cmd.equals("player_leave")) {
            int seat = params.getInt("seat");
            int reason = params.getInt("reason");

            playerLeave(seat, reason);
            return;
        }

        if (cmd.equals("new_match")) {
            // If the player's own seat moved since the last layout, the table is rotated again
            // before the new match starts.
            if (seat != -1 && seat != caculateSeat) {
                caculateSeat = seat;
                reseating();
                setPositionSelectSeat();
            }

            if (seat >= 0) {
                showInviteButton(true);
            }

            reset();
            startCountDown();
            return;
        }

        if (cmd.equals("reset_match")) {
            reset();
            startButton.setVisible(false);
            countDownLabel.clearActions();
            return;
        }

        if (cmd.equals("deal_card")) {
            preparingPlayImage.setVisible(false);

            countDownLabel.clearActions();

            showInviteButton(false);

            // Converts milliseconds to whole seconds with integer division: 15000 gives 15, and
            // 1500 gives 1.
            countTimeNotify = params.getInt("time_wait_sam") / 1000;

            actionBaoSam();

            // Only a client with a seat (seat -1 means none) that matches the rotation reference
            // gets its own cards. Other clients show a 10-card back for every occupied seat.
            if (seat == caculateSeat && seat != -1) {
                startButton.setVisible(false);
                iPlaying = true;

                setVisibleAllSamButton(true);

                // The incoming card list is sorted, and the sorted result replaces the old hand;
                // it does not change it in place.
                List<Integer> listCards = (List<Integer>) params.getIntArray("cards");
                cardRemainEntity.clear();
                cardRemainEntity = sortListCard(listCards);
                
                movePlayerToPlayingSeat();
                dealCards(cardRemainEntity);
            } else {
                for (int i = 0; i < users.length; i++) {
                    if (users[i] != null) {
                        showPlayGame(i, 10);
                    }
                }
            }
            return;
        }

        // moi 1 lan vong choi bat dau
        if (cmd.equals("finish_sam")) {
            turn = params.getInt("fight_turn");
            player_sam_id = params.getInt("player_sam_id");

            clearAllSamInfo();

            if (seat == caculateSeat && seat != -1) {
                if (cardRemainEntity.size() > 0) {
                    setVisibleAllButton(true);
                }
            }

            // Restores the fight button to full alpha only for the player whose turn it is.
            if (turn == seat) {
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            listFightCard.clear();
            showSuggestFight();

            setTimerToPlayer(turn, playingDuration);

            for (int i = 0; i < 4; i++) {
                inviHuySam(i);
            }

            // A player_sam_id of -1 or below means nobody declared.
            if (player_sam_id > -1) {
                showBaoSam(player_sam_id);
            }
            return;
        }


        if (cmd.equals("fight_turn")) {
            int newTurn = params.getInt("fight_turn");
            int canSkip = params.getInt("can_skip");

            nextTurn(newTurn, canSkip);

            if (newTurn == seat) {
                // This flag is set only when the new turn belongs to this client.
                isSendTimeOut = true;
            }
            return;
        }

        if (cmd.equals("skip")) {
            int seat = params.getInt("id");
            int can_skip = params.getInt("can_skip");

            if (can_skip == 1) {
                if (seat == this.seat) {
                    List<Integer> cardSelect = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(cardSelect);
                }

                arrow.setVisible(false);
                setTimerToPlayer(seat, 0);
                showBoluot(seat);
            }
            return;
        }

        if (cmd.equals("new_round")) {
            // Deletes through the iterator so entries can be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Integer, Entity>> it = cardFight.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Entity> pairs = it.next();
                pairs.getValue().deleteFromWorld();
                it.remove();
            }

            for (int i = 0; i < 4; i++) {
                soBaiDanh[i] = 0;
            }

            listFightCard.clear();
            showSuggestFight();
            return;
        }

        if (cmd.equals("fight")) {
            if (params.getInt("can_fight") == 1) {
                boolean notify_one_card = params.getBool("notify_one_card");

                int seat = params.getInt("player_fight");

                List<Integer> cards = (List<Integer>) params.getIntArray("cards");

                fightCard(cards, seat);

                if (users[seat] != null) {
                    setTimerToPlayer(seat, 0);
                }
                listFightCard.clear();
                
                // The last cards played by another player are kept as the set to beat. After this
                // client's own fight, the skip button is dimmed to 0.2 alpha instead.
                if (seat != this.seat && this.seat != -1) {
                    listFightCard = cards;
                } else {
                    boluotButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                }

                if (notify_one_card) {
                    showBao(seat);
                }
            } else {
                toast("Đánh bài không hợp lệ!");
                danhButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                int reason = params.getInt("reason");
                
                if (reason == 5) {
                    new ArrayList<Integer>();
                    // The selected cards are unselected before the list is cleared. Reversing
                    // these steps would leave the cards shown as selected. After that, the only
                    // suggestion is the one card the server requires.
                    List<Integer> result = cardHandlerSystem.getSelectedCards();
                    cardHandlerSystem.unselectCards(result);
                    result.clear();
                    int card_must_fight = params.getInt("card_must_fight");
                    result.add(card_must_fight);
                    resultSuggest.clear();
                    resultSuggest = result;
                }
            }

            return;
        }

        if (cmd.equals("update_money")) {
            int seat = params.getInt("seat");
            long new_money = params.getLong("new_money");
            long delta_money = params.getLong("delta_money");

            updateMoney(seat, new_money, delta_money);
            return;
        }

        // cuoi vong
        if (cmd.equals("finish_match")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            penalty_notify_one = params.getInt("penalty_notify_one");
            int match_type = params.getInt("match_type");
            penalty_fight_two = params.getInt("penalty_fight_two");
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");
                int typeLost = 2;
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                List<Integer> twoCard = (List<Integer>) result.getIntArray("list_two_card");
                List<Integer> threePair = (List<Integer>) result.getIntArray("list_three_pair");
                List<Integer> fourKind = (List<Integer>) result.getIntArray("list_four_of_kind");

                // A player still holding all 10 dealt cards gets loss type 0; every other player
                // gets 2.
                if (listCardRemain.size() == 10) {
                    typeLost = 0;
                }

                // Match type 0 is a normal finish, which includes the one-card penalty. Any other
                // type uses the sam result display.
                if (match_type == 0) {
                    // A result may name a seat with no player entity on this client, so it is
                    // skipped.
                    if (seat >= 0 && users[seat] != null) {
                        showResult(seat, money_change, total_money, listCardRemain, typeLost, penalty_notify_one);
                    }
                } else {
                    if (seat >= 0 && users[seat] != null) {
                        showResultSam(seat, money_change, total_money, listCardRemain);
                    }
                }

                setVisibleCardRemain(false);

                if (seat >= 0 && users[seat] != null) {
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), twoCard, threePair, fourKind, false);
                }
            }

            actionShowResultTable();
            return;
        }

        if (cmd.equals("finish_by_penalty_sam")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");

                if (seat >= 0 && users[seat] != null) {
                    showResultPenalty(seat, money_change, total_money, listCardRemain);
                }

                setVisibleCardRemain(false);

                if (seat >= 0 && users[seat] != null) {
                    // A penalty finish has no card-group lists, and the final flag marks the table
                    // as a penalty result.
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), null, null, null, true);
                }
            }

            actionShowResultTable();
            return;
        }

        if (cmd.equals("update_host")) {
            int host = params.getInt("host_id");
            boolean isPlaying = params.getBool("is_playing");

            updateHost(host, isPlaying);
            return;
        }

        // cuoi vong
        if (cmd.equals("finish_special")) {
            clearAllSamInfo();
            clearResultLabel();

            iPlaying = false;
            ISFSArray results = params.getSFSArray("game_result");

            List<Integer> specialCard = (List<Integer>) params.getIntArray("set_special");
            int typeSpecial = params.getInt("finish_type");
            for (int i = 0; i < results.size(); i++) {
                ISFSObject result = results.getSFSObject(i);
                List<Integer> listCardRemain = (List<Integer>) result.getIntArray("card_remains");
                long money_change = result.getLong("money_change");
                long total_money = result.getLong("total_money");
                int seat = result.getInt("seat");

                setVisibleCardRemain(false);
                if (seat >= 0 && users[seat] != null) {
                    showResultSpecial(seat, money_change, total_money, specialCard, typeSpecial);
                }
                if (seat >= 0 && users[seat] != null) {
                    showResultTable(users[seat].getComponent(UserComponent.class), seat, money_change, listCardRemain.size(), null, null, null, false);
                }
            }

            actionShowResultTable();
            return;
        }

        if (cmd.equals("sam")) {
            int seat = params.getInt("seat");
            int notify = params.getInt("notify");

            if (notify == 0) {
                showHuySam(seat);
            } else {
                showBaoSam(seat);
            }
            return;
        }

        if (cmd.equals("new_level")) {
            int seat = params.getInt("seat");
            int level = params.getInt("new_level");

            if (users[seat] != null) {
                PositionComponent p = users[seat].getComponent(PositionComponent.class);
                if (p != null) {
                    showLevelUp(p.x + 36, p.y + 45, level);
                }
            }
            return;
        }
    }

    @Override
    protected void onChatHandle(String sender, String content) {
        // Chat lines stack downward: the first is at y 23, and each next one is messageDistance
        // below the last. For example, with a distance of 20 the lines sit at 23, 43, 63.
        if (messageQueue.size() > 0) {
            messageQueue.add(new Message(sender, content, 580, messageQueue.lastElement().y + messageDistance));
        } else {
            messageQueue.add(new Message(sender, content, 580, 23));
        }

        // Wrap width is 490 minus the width of the sender name, so the name and text together fit
        // within 490. For example, a 60-wide name leaves 430.
        String s = Utils.alignString(content, 490 - font13.getBounds(sender).width, font13);
        newMessages.add(new Message(sender, s, 0, 0));
    }

    @Override
    protected void onPause() {
    }

    /**
     * The batch must already be begun when this is called, and it is left begun on return. Each
     * Stage draw is wrapped in end/begin because a Stage runs its own batch.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        // World systems run before anything is drawn, so this frame shows their updated state.
        world.process();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The background is opaque, so blending is off until it and the nine-patch are drawn.
        batch.disableBlending();

        batch.draw(background, 0, 0);

        // The nine-patch fills the band below the game viewport, so it is drawn only when that
        // band exists (viewport y > 0).
        if (buttonBackground.isVisible() && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(),
                    buttonBackground.getHeight());
        }
        batch.enableBlending();
        // Flushes pending draws while the full-window viewport is still set. Without this, they
        // would be rendered with the game viewport set on the next line.
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y,
                (int) parent.getViewPort().width, (int) parent.getViewPort().height);

        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();

        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();

        batch.end();

        backStage.draw();

        batch.begin();

        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        cardRenderSystem.setSpriteBatch(batch);
        cardRenderSystem.process();

        numbersRenderSystem.setSpriteBatch(batch);
        numbersRenderSystem.process();

        animationRenderSystem.setSpriteBatch(batch);
        animationRenderSystem.process();

        drawPreviewChat(batch);

        batch.end();

        frontStage.draw();

        batch.begin();
    }
}
