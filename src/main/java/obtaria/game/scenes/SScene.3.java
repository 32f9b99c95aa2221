package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Message;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.AnimationTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.CardTweeningSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.NumbersTweeningSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.systems.ZIndexCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class SScene extends Scene {

    // Xu ly the bai ;
    // Vector de build lai bo bai sau khi sap
    private WeakHashMap<Integer, Entity> cardByValue;
    // Cac quan the bi chat
    private WeakHashMap<Integer, Entity> cardFight;
    // So luong bai con lai cua tung user
    private int[] cardRemain;
    // Danh sach cac bai can danh duoc chon
    private List<Integer> listFightCard;
    // Duoc chon
    private List<Integer> resultSuggest;
    // Ket qua
    private List<Entity> resultEntity;
    private boolean notSuggest;
    private int player_sam_id;
    private int penalty_fight_two;
    private int penalty_notify_one;

    // Quan the co dang duoc chon ; hay dung de cho vao list hoac lay phan tu trong list
    private List<Integer> listCardSelected;

    private List<Integer> cardRemainEntity;
    private Entity[] users;
    private Entity[] userSeat;
    private SceneLoader loader;

    private AnimationRenderSystem animationRenderSystem;
    private UserRenderSystem userRenderSystem;
    private SceneRenderSystem sceneRenderSystem;
    private UserHandlerSystem userHandlerSystem;
    private CardRenderSystem cardRenderSystem;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private NumbersRenderSystem numbersRenderSystem;

    // UI choi game
    private Image preparingPlayImage;
    private Button startButton;
    private Button quitButton;
    private Label countDownLabel;
    private Label[] cardRemainLabel;
    private Label dangxemLabel;
    private int countDown;
    private long countTimePlayDealCard;
    private int playingDuration;

    private int host;
    private int seat;
    private int countSeat;
    private int caculateSeat;
    int countTimeNotify;
    // Noi dung chat
    private Vector<Message> messageQueue;
    private Image arrow;
    private boolean isSendTimeOut;
    private BitmapFont font13;

    // Am thanh
    private Sound sortCardSound;
    private Sound dealCardSound;
    private Sound fightCardSound;
    private Sound startGame;
    private Sound lostGame;
    private Sound winGame;
    private Sound lowestSound;
    private Sound chatQuanSound;
    private Sound countDownSound;
    private Sound thangSamSound;

    private int[] soBaiDanh;

    @Override
    public void load() {
        AssetManager asset = parent.getAssetManager();
        // Load atlas
        asset.load("atlas/_bbb.atlas", TextureAtlas.class);
        asset.load("atlas/_mmm.atlas", TextureAtlas.class);
        asset.load("atlas/_ggg.atlas", TextureAtlas.class);
        asset.load("atlas/_aaa.atlas", TextureAtlas.class);
        asset.load("atlas/_fff.atlas", TextureAtlas.class);
        // The atlases are only queued here; the asset manager must finish loading before initSound
        // or initWorld call get.
        loader.load();
    }


    private void resetSound(){
        sortCardSound.stop();
        dealCardSound.stop();
        fightCardSound.stop();
        startGame.stop();
        lostGame.stop();
        winGame.stop();
        lowestSound.stop();
        chatQuanSound.stop();
        countDownSound.stop();
        thangSamSound.stop();
    }

    @Override
    public void unload() {

    }

    private void initSound() {
        // Lay asset manager tu Game
        AssetManager asset = parent.getAssetManager();
        // Each sound must already be loaded by the asset manager, or get throws.
        dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
        fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
        startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
        lostGame = asset.get("data/sound/tala/Bet.mp3", Sound.class);
        winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
        sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
        lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
        chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
        countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
        thangSamSound = asset.get("data/sound/tala/U.mp3", Sound.class);
    }

    private void initWorld() {
        // Khoi tao he thong
        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new ExpiringSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));
        // Khoi tao render system theo thu tu
        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        cardHandlerSystem.setOnlyChoice(true);
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);

        // Every system is registered before initialize; the atlases are handed to the render
        // systems only afterwards.
        world.initialize();
        AssetManager asset = parent.getAssetManager();

        // Chuan bi assets
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

        // Tao background table
        if (Data.RoomVip) {
            // VIP rooms use a different table image at the same position.
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
        }
        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0f).addToWorld();
    }

    private void initUI() {

        Label.LabelStyle style = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameTitle = new Label("SÂM LỐC", style);
        gameTitle.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameTitle);

        userSeat = new Entity[4];
        // Label dang xem
        Label.LabelStyle style1 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f));
        dangxemLabel = new Label("Đang xem...", style1);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        // Button quit
        TextureRegion upRegion = loader.assignRegion("button_quit_up");
        quitButton = new Button(new TextureRegionDrawable(upRegion), null);
        quitButton.setPosition(5, 2);
        quitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the left button is taken; returning true claims the touch, which is what
                // makes touchUp fire for this press.
                if (button == Input.Buttons.LEFT) {
                    quitButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp runs on any release of a press that began on the button, even when the
                // pointer has moved off it.
                onBackPressed();
            }
        });
        frontStage.addActor(quitButton);
        createButton();
        createSamButton();
        preparingPlayImage = new Image(loader.assignRegion("begin_text"));
        preparingPlayImage.setVisible(false);
        preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
        frontStage.addActor(preparingPlayImage);
        // Button start
        upRegion = loader.assignRegion("button_start_up");
        startButton = new Button(new TextureRegionDrawable(upRegion), null);
        // Centred horizontally and placed 20 units below the vertical centre.
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    startButton.setColor(0.8f, 0.8f, 0.8f, 1f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The start button is hidden after sending; it only returns when the host logic
                // shows it again.
                startButton.setColor(1f, 1f, 1f, 1f);
                // Send => game.ready
                SFSObject object = new SFSObject();
                // The ready message carries this client's own seat index.
                object.putInt("seat", seat);
                connector.sendUDP("game.ready", object, false);
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        backStage.addActor(startButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontFactory.getFont30();
        countDownLabel = new Label("", labelStyle);
        // The countdown label is drawn at four times its font size.
        countDownLabel.setScale(4);
        countDownLabel.setVisible(false);
        countDownLabel.setPosition(385, 205);
        frontStage.addActor(countDownLabel);

        // All four seats start with 13 cards remaining.
        for (int i = 0; i < 4; i++) {
            cardRemain[i] = 13;
            cardRemainLabel[i] = new Label("10", labelStyle);
            frontStage.addActor(cardRemainLabel[i]);
        }
        setVisibleCardRemain(false);

        createBoluotTable();
        createBaoTable();
        createBaoSamTable();
        createHuySamTable();
        createCountBaoSam();

        // Mui ten
        arrow = new Image(loader.assignRegion("arrow"));
        arrow.setVisible(false);
        frontStage.addActor(arrow);

        createResultTable();
        initBackOptions();

        createCountCardTable();

        createChatBox();

        initUserInfoBoard();
    }

    /**
     * The world is cleared first, then the on-screen widgets, then any sound still playing.
     */
    private void reset() {
        resetWord();
        resetUI();
        resetSound();
    }

    private void updateHost(int newHost, boolean isPlaying) {
        if(host != -1 && users[host] != null && users[host].getComponent(UserComponent.class) != null){
            users[host].getComponent(UserComponent.class).isHost = false;
        }
        host = newHost;
        // newHost is used as an index without a check, so it must be a seat from 0 to 3 with a
        // users slot; the old host is guarded because it may still be -1.
        if(users[host] != null && users[host].getComponent(UserComponent.class) != null) {
            users[host].getComponent(UserComponent.class).isHost = true;
        }
        // Between games only the host's own client clears the table and stops its pending
        // countdown.
        if (!isPlaying && seat == host) {
            reset();
            preparingPlayImage.setVisible(false);
            countDownLabel.clearActions();
        }
        // The lock button appears only for a seated host outside a game while inviting is
        // possible; every other case hides it.
        if (!isPlaying && inviteButton.isVisible() && seat >= 0 && seat == host) {
            showLockButton(true);
        } else {
            showLockButton(false);
        }
        int numberRemain = 0;
        // Counts occupied seats; the start button needs at least two players, including the host.
        for(int i=0;i<users.length;i++){
            if(users[i]!=null){
                numberRemain++;
            }
        }
        // Hien button bat dau
        if (!isPlaying && host >= 0 && seat == host && numberRemain > 1) {
            startButton.setVisible(true);
        }
    }

    private void resetWord() {
        // Xoa tat ca cac quan bai khoi man hinh
        Array<Entity> cards = world.getManager(GroupManager.class).getEntities("cards");
        for (Entity card : cards) {
            card.deleteFromWorld();
        }
        Array<Entity> animations = world.getManager(GroupManager.class).getEntities("animation");
        for (Entity animation : animations) {
            animation.deleteFromWorld();
        }
        for (int i = 0; i < 4; i++) {
            soBaiDanh[i] = 0;
        }
        // Timers are cleared for all four seats, and every seated user is put back to PLAYING;
        // empty seats are skipped.
        for (int i = 0; i < 4; i++) {
            setTimerToPlayer(i, 0);
            if(users[i] != null) {
                UserComponent user = users[i].getComponent(UserComponent.class);
                user.state = UserComponent.State.PLAYING;
            }
        }
        // Reset back ground cards
        cardByValue.clear();
        cardFight.clear();
        cardRemainEntity.clear();
        listCardSelected.clear();
        listFightCard.clear();
        resultSuggest.clear();
        resultEntity.clear();
        isSendTimeOut = false;
        notSuggest = false;
        // -1 marks these as not set for the next hand.
        countSeat = -1;
        player_sam_id = -1;
        penalty_fight_two = -1;
        penalty_notify_one = -1;
        countTimePlayDealCard = -1;
        // The notify counter starts again at 9 for every hand.
        countTimeNotify = 9;
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        movePlayerToPreparingSeat();
    }

    private void resetUI() {
        arrow.setVisible(false);
        setVisibleAllButton(false);
        setVisibleCardRemain(false);
        for (int i = 0; i < 4; i++) {
            if (users[i] != null)
                users[i].getComponent(BrightnessComponent.class).value = 1;
            // Called for every seat, occupied or not.
            inviHuySam(i);
        }
    }

    private void startCountDown() {
        // The host gets the start button instead of a countdown; everyone else sees the 15 second
        // waiting countdown.
        if (seat == host && seat != -1) {
            startButton.setVisible(true);
        } else {
            countDown = 15;
            preparingPlayImage.setVisible(true);
            // Countdown play
            countDownLabel.clearActions();
            // The action repeats every second until clearActions is called; once countDown reaches
            // 0 it keeps running and only hides the waiting image on each tick.
            countDownLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (countDown > 0) {
                        if (Config.SOUND) countDownSound.play();
                        String value = String.valueOf(countDown);
                        Entity numbers = EntityFactory.createNumbers(world, 394, 212, 0, value, "big_numbers", NumberComponent.Justification.CENTER);
                        // Each number fades over one second, so with a one second delay only one
                        // digit is visible at a time.
                        EntityUtils.tweeningNumbers(numbers, 1f, -1, 0, 0.5f, EasingComponent.Type.Linear);
                        numbers.addToWorld();
                        countDown--;
                    } else {
                        preparingPlayImage.setVisible(false);
                    }
                }
            }), Actions.delay(1))));
        }
    }

    private void resetSeat(){
        // seat -1 means this client is not seated; updateHost and startCountDown both test for it.
        seat = -1;
        caculateSeat = 0;
        // Each new seating restarts the turn length at 20.
        playingDuration = 20;
    }

    private void drawPreviewChat(SpriteBatch batch){
        batch.flush();
        Rectangle scissor = new Rectangle();
        Rectangle bound = new Rectangle(575, 10, 165, 35);
        // The batch is flushed first so anything already queued is drawn unclipped; only the chat
        // text below is cut to the 165 x 35 box at (575, 10), converted to screen scissors through
        // the current camera and viewport.
        ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), bound, scissor);
        ScissorStack.pushScissors(scissor);
        for (int i = 0; i < messageQueue.size(); i++) {
            font13.setColor(2f / 255f, 202f / 255f, 176f / 255f, 1f);
            // Only the sender's width is measured; the content starts that width plus 5 units to
            // the right of the message x.
            BitmapFont.TextBounds textBound = font13.getBounds(messageQueue.get(i).sender);
            font13.draw(batch,  messageQueue.get(i).sender + ":", messageQueue.get(i).x, messageQueue.get(i).y);
            font13.setColor(Color.WHITE);
            font13.draw(batch, messageQueue.get(i).content, messageQueue.get(i).x + textBound.width + 5, messageQueue.get(i).y);
        }
        // Flush again before popping, otherwise the queued chat glyphs would be drawn after the
        // scissor is removed and spill outside the box.
        batch.flush();
        ScissorStack.popScissors();
    }

    private void createSeat(int index){
        // A seat sprite is created only once per index; later calls reuse it.
        if (index == 0 && userSeat[0] == null) {
            // Seat 0 sits at the top (y 400) unrotated, seat 1 on the right turned -90, seat 2 at
            // the bottom (y 8) turned 180 and seat 3 on the left turned 90.
            userSeat[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
        } else if (index == 1 && userSeat[1] == null) {
            userSeat[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90f);

        } else if (index == 2 && userSeat[2] == null) {
            userSeat[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180f);

        } else if (index == 3 && userSeat[3] == null) {
            userSeat[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90f);
        }
        // index must be 0 to 3, otherwise userSeat[index] is null or out of range; the sprite is
        // added to the world on every call.
        userSeat[index].addToWorld();
    }

}
