package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.GameBai;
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
import obtaria.input.keyboard.VirtualKeyboard;

public class TLMNScene extends Scene {

    private UserRenderSystem userRenderSystem;
    private CardRenderSystem cardRenderSystem;
    private NumbersRenderSystem numbersRenderSystem;
    private UserHandlerSystem userHandlerSystem;
    private SceneRenderSystem sceneRenderSystem;
    private AnimationRenderSystem animationRenderSystem;


    private Button quitButton;
    private Button chatButton;
    private Button closeButton;
    private Button sendButton;
    private Button startButton;
    private Table chatBoard;
    private TextField chatField;
    private Table messageContainer;
    private ScrollPane messageScroll;
    private TextButton danhButton;
    private TextButton boluotButton;
    private Label countDownLabel;
    private Table[] countCard;
    private Label[] cardRemainLabel;
    private int[] cardRemain;
    private Label dangxemLabel;
    private Image preparingPlayImage;
    private Image arrow;

    private TouchedCardHandlerSystem cardHandlerSystem;
    private Image buttonBackground;
    private Table boluot;

    private NinePatch fitPatch;
    private TextureRegion background;
    private BitmapFont font13;



    private Sound dealCardSound;
    private Sound fightCardSound;
    private Sound startGame;
    private Sound lostGame;
    private Sound winGame;
    private Sound sortCardSound;
    private Sound lowestSound;
    private Sound chatQuanSound;
    private Sound countDownSound;

    /**
     * Holds -1 when no deal sound is waiting to be cut. Otherwise it holds the
     * System.currentTimeMillis() value of when the deal sound started.
     */
    private long countSoundDealCard;

    private int seat;
    private SceneLoader loader;


    /**
     * Draws one frame. The batch must be begun on entry and is left begun on exit, because it is
     * ended and begun again around each stage draw.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        // Runs only the active systems. Render systems were registered passive, so they run only
        // when called below, in the layer order this method sets.
        world.process();

        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());


        // The background is opaque, so blending is turned off for it. It must be turned back on
        // before any sprite with transparency is drawn.
        batch.disableBlending();
        batch.draw(background, 0, 0);
        // The control strip behind the action buttons is drawn only when the game viewport sits
        // above the screen bottom (y > 0), which leaves space to fill.
        if (buttonBackground.isVisible() && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(), buttonBackground.getHeight());
        }
        batch.enableBlending();
        // Pending sprites must be flushed before the viewport changes. Otherwise they would be
        // drawn with the game viewport instead of the full screen.
        batch.flush();


        // Everything after this point draws inside the letterboxed game viewport, not the full
        // window.
        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width, (int) parent.getViewPort().height);
        batch.setColor(1, 1, 1, 1);

        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();

        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();


        // The stage begins its own batch when it draws, so this batch has to be ended first.
        batch.end();

        backStage.draw();


        batch.begin();
        batch.setColor(1, 1, 1, 1);

        cardRenderSystem.setSpriteBatch(batch);
        cardRenderSystem.process();


        numbersRenderSystem.setSpriteBatch(batch);
        numbersRenderSystem.process();


        animationRenderSystem.setSpriteBatch(batch);
        animationRenderSystem.process();

        // Cards, numbers, animations and chat preview are drawn after the back stage, so they
        // appear on top of its widgets. The front stage is drawn above them all.
        drawPreviewChat(batch);

        // stop the deal sound once it has played for 1.5 seconds
        if(countSoundDealCard != -1 && System.currentTimeMillis() - countSoundDealCard > 1500){
            dealCardSound.stop();
            countSoundDealCard = -1;
        }

        batch.end();


        frontStage.draw();
        batch.begin();


    }

    @Override
    public void onPause(){

    }

    @Override
    public void onResume(){

    }

    @Override
    public void unload() {
        loader.unload();
    }





    /**
     * AssetManager.get throws if an asset is not loaded yet, so all these sounds must be queued
     * and finished loading before this runs.
     */
    private void initSound(){
        AssetManager asset = parent.getAssetManager();
        dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
        fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
        startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
        lostGame  = asset.get("data/sound/tala/Bet.mp3", Sound.class);
        winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
        sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
        lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
        chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
        countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
    }
    /**
     * Every system must be registered before world.initialize(). Systems passed true are passive
     * and are drawn by hand in onRender.
     */
    private void initWorld() {

        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new ExpiringSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
        cardHandlerSystem.setOnlyChoice(true);

        world.initialize();

        AssetManager asset = parent.getAssetManager();
        // Atlases are assigned after initialize() so that each system is already set up when it
        // gets its resources.
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));

        // VIP rooms use a different table sprite at the same position and layer.
        if (Data.RoomVip) {
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        }

        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
    }


    private void initUI() {
        TextureRegion button_up = loader.assignRegion("button_start_up");

        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameLabel = new Label("TLMN", labelStyle);
        gameLabel.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameLabel);

        startButton = new Button(new TextureRegionDrawable(button_up), null);
        // Centers the button horizontally and places it 20 units below the vertical center.
        startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
        // touchDown returns true only for the left button, and only then is touchUp delivered.
        // touchUp is overridden without calling super, so the action runs on release even if the
        // pointer has left the button.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    startButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                SFSObject param = new SFSObject();
                param.putInt("seat", seat);
                connector.sendUDP("game.ready", param, false);
                // The button hides itself right after sending, so a second tap cannot send the
                // ready request twice.
                startButton.setVisible(false);
            }
        });
        startButton.setVisible(false);
        backStage.addActor(startButton);
        //action button
        buttonBackground = new Image(loader.assignRegion("background_control"));
        buttonBackground.setVisible(false);
        // Pins the control strip to the top edge of the virtual screen.
        buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT - buttonBackground.getHeight());
        backStage.addActor(buttonBackground);

        TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
        styleTextButton.font = FontFactory.getFont22();

        danhButton = new TextButton("Đánh", styleTextButton);
        danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
        danhButton.getLabelCell().padBottom(10);
        // Alpha doubles as the enabled flag. 0.2 means disabled and exactly 1.0 means enabled, and
        // the click handlers test for 1.0.
        danhButton.setColor(1, 1, 1, 0.2f);
        danhButton.setVisible(false);
        danhButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (danhButton.getColor().a == 1.0f) {
                    List<Integer> cars = cardHandlerSystem.getSelectedCards();
                    if (cars.size() > 0) {
                        SFSObject param = new SFSObject();
                        param.putInt("seat", seat);
                        param.putIntArray("cards", cars);
                        connector.sendUDP("game.fight", param, false);
                        // Disabled again right after sending, so repeated taps send no duplicate
                        // moves until alpha is set back to 1.
                        danhButton.setColor(1, 1, 1, 0.2f);
                        arrow.setVisible(false);
                    } else {
                        // An empty selection sends nothing and only shows a toast.
                        toast("Bạn chưa chọn quân bài để đánh");
                    }
                }
            }
        });
        frontStage.addActor(danhButton);

        boluotButton = new TextButton("Bỏ lượt", styleTextButton);
        boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
        boluotButton.getLabelCell().padBottom(10);
        boluotButton.setColor(1, 1, 1, 0.2f);
        boluotButton.setVisible(false);
        boluotButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (boluotButton.getColor().a == 1.0f) {
                    SFSObject param = new SFSObject();
                    param.putInt("seat", seat);
                    connector.sendUDP("game.skip", param, false);

                    boluotButton.setColor(1, 1, 1, 0.2f);
                    arrow.setVisible(false);
                    arrow.setVisible(false);
                }
            }
        });
        frontStage.addActor(boluotButton);


        Label.LabelStyle style = new Label.LabelStyle();

        style.font = FontFactory.getFont30();

        countDownLabel = new Label("", style);
        countDownLabel.setScale(4f);
        countDownLabel.setVisible(false);
        countDownLabel.setPosition(385, 205);

        frontStage.addActor(countDownLabel);


        cardRemainLabel = new Label[4];
        for (int i = 0; i < 4; i++) {
            // Every player starts with 13 cards. The label text "13" must stay in step with this
            // value.
            cardRemain[i] = 13;
            cardRemainLabel[i] = new Label("13", style);
            frontStage.addActor(cardRemainLabel[i]);
        }
        setVisibleCardRemain(false);


        arrow = new Image(loader.assignRegion("arrow"));
        arrow.setVisible(false);
        frontStage.addActor(arrow);



        preparingPlayImage = new Image(loader.assignRegion("begin_text"));
        preparingPlayImage.setVisible(false);
        // Centers the image, assuming it is 306 by 34 (half sizes 153 and 17), then lifts it 80
        // units above center.
        preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH / 2 - 153, Game.VIRTUAL_HEIGHT / 2 - 17 + 80);
        frontStage.addActor(preparingPlayImage);


        button_up = loader.assignRegion("button_quit_up");

        quitButton = new Button(new TextureRegionDrawable(button_up), null);
        quitButton.setPosition(5, 2);
        quitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    quitButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                quitButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                onBackPressed();
            }
        });
        frontStage.addActor(quitButton);

        Label.LabelStyle labelStyle1 = new Label.LabelStyle();
        boluot = new Table();
        // Transform has to be on for the scale to affect children. Scale 0 hides the table until
        // it is animated in, and the origin at the label's center makes it grow from the middle.
        boluot.setTransform(true);
        labelStyle1 = new Label.LabelStyle(font13, Color.BLACK);
        labelStyle1.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
        Label boluotLabel = new Label("Bỏ lượt", labelStyle1);
        boluot.addActor(boluotLabel);
        boluot.setScale(0);
        boluot.setOrigin(boluotLabel.getWidth() / 2, boluotLabel.getHeight() / 2);
        frontStage.addActor(boluot);


        for (int i = 0; i < 4; i++) {
            countCard[i] = new Table();
            countCard[i].setTransform(true);
            // Each per-seat table starts at scale 0, so it stays hidden until it is scaled up.
            countCard[i].setScale(0);
            frontStage.addActor(countCard[i]);
        }


        createRankLabel();


        Label.LabelStyle labelStyle2 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1, 1, 1, 0.3f));
        dangxemLabel = new Label("Đang xem...", labelStyle2);
        dangxemLabel.setPosition(10, 450);
        backStage.addActor(dangxemLabel);

        createBackOptionTable();

        createResultTable();


        Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
        chatBoxImage.setPosition(570, 2);
        backStage.addActor(chatBoxImage);

        button_up = loader.assignRegion("button_chat_up");

        chatButton = new Button(new TextureRegionDrawable(button_up), null);
        chatButton.setPosition(742, 2);
        chatButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    chatButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chatButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                // Clearing actions first means quick open and close taps replace each other
                // instead of running together. Opening scales to 1 over 0.4 seconds while the fade
                // takes 0.6 seconds.
                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade)));
            }
        });
        frontStage.addActor(chatButton);

        chatBoard = new Table();
        chatBoard.setTransform(true);
        // The board is 600 wide plus a 5 unit margin from the right edge of the virtual screen.
        chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

        Image backImage = new Image(loader.assignRegion("chat_board"));

        chatBoard.addActor(backImage);

        button_up = loader.assignRegion("x_button_up");


        closeButton = new Button(new TextureRegionDrawable(button_up), null);
        // Right-aligns the close button with a 5 unit margin inside the board's 585 unit content
        // width.
        closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
        closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    closeButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                chatBoard.clearActions();
                chatBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        Actions.alpha(0, 0.6f, Interpolation.fade)));
            }
        });
        chatBoard.addActor(closeButton);

        button_up = loader.assignRegion("button_send_up");
        sendButton = new Button(new TextureRegionDrawable(button_up), null);
        sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
        sendButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button == Input.Buttons.LEFT) {
                    sendButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                sendButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                String message = chatField.getText();

                // The text is trimmed only for the emptiness check, and the untrimmed text is what
                // gets sent. The field is cleared even when nothing is sent.
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                chatField.setText("");

                parent.getVirtualKeyboard().flush();
            }
        });
        chatBoard.addActor(sendButton);


        TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
        textStyle.font = FontFactory.getFont22();
        textStyle.fontColor = Color.WHITE;

        chatField = new TextField("", textStyle);
        chatField.setBounds(25, 288, 420, 40);
        parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
        // The keyboard's done key follows the same rule as the send button. It sends only
        // non-blank text and always clears the field.
        parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
            @Override
            public void done() {
                String message = chatField.getText();
                if (message.trim().length() > 0) {
                    connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
                }
                chatField.setText("");
                parent.getVirtualKeyboard().clear();
            }
        });


        chatBoard.addActor(chatField);

        chatField.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The field is registered again on every touch, so the virtual keyboard types into
                // it even after it was bound to another field.
                parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
                return true;
            }
        });

        messageContainer = new Table();
        messageScroll = new ScrollPane(messageContainer);
        // Scrolls vertically only.
        messageScroll.setScrollingDisabled(true, false);
        messageScroll.setPosition(20.0f, 10.0f);

        chatBoard.addActor(messageScroll);

        // The origin is near the board's lower right, close to the chat button, so opening and
        // closing scale toward that corner. Scale 0 keeps the board hidden until it is opened.
        chatBoard.setOrigin(560, 10);
        chatBoard.setScale(0);

        frontStage.addActor(chatBoard);


        initUserInfoBoard();


    }
}
