package obtaria.game.scenes;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.GameBai;
import obtaria.game.objects.CardSet;
import obtaria.game.objects.Clock;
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
import obtaria.game.utils.SystemObserver;
import obtaria.impl.Game;

/**
 * Table scene: the ECS world does the logic, and render systems are drawn by hand in a fixed layer
 * order between the two stages.
 */
public class TLScene extends Scene{
    private Clock clock;
    private TextureRegion background;

    private int seat, waitingSeat, oldSeat, count, drawCard, resultTime;
    private float turnTime, dealerTime, responseTime,
            winTime, sortTime, uTime, eatTime, outTime;
    private float[] numbersTime;
    private Vector<Message> messageQueue;
    private Vector<Message> messages,  newMessages;
    private List<Integer> newOrder;
    private LinkedList<CardSet> listSetFilter;
    private List<CardSet> listMainSet, listSecondarySet, listSecondarySetTemp, listAllSetInHand, listMainSetTemp;

    /**
     * Arrays indexed by seat 0..3; a seat of -1 falls outside them.
     */
    private Entity[] users, tempCards, seats;
    private WeakHashMap<Integer, Entity> cardByValue;
    private int[] soBaiDanh, soBaiPhom1, soBaiPhom2, soBaiPhom3, soBaiAn;
    private List<Integer> playerCards, listFightCards, canFightCards;
    private List<Integer> suggest1, suggest2, suggest3;
    private List<Integer> phom1, phom2, phom3;
    private List<Integer> eatHints, eatCards0, eatCards1, eatCards2, eatCards3;

    private SceneRenderSystem sceneRenderSystem;
    private UserRenderSystem userRenderSystem;
    private CardRenderSystem cardRenderSystem;
    private AnimationRenderSystem animationRenderSystem;
    private NumbersRenderSystem numbersRenderSystem;
    private TouchedCardHandlerSystem cardHandlerSystem;
    private UserHandlerSystem userHandlerSystem;

    private BitmapFont font, font13, font20;
    private NinePatch fitPatch;
    private Image controlImage;
    private Table controlTable;

    private Label dangxemLabel, loadingLabel, tableFee;
    private TextButton haTextButton;
    private Image waitingImage, beginImage;

    private List<Integer> listEatCards;

    private String id = "";
    /**
     * Runs after the superclass constructor, so parent must already be set there.
     */
    private SceneLoader loader = new SceneLoader(parent, new String[]{"atlas/_kkk.atlas", "atlas/_eee.atlas"});

    /**
     * The batch is open on entry and is left open on exit; it is closed only around each stage
     * draw.
     */
    @Override
    protected void onRender(SpriteBatch batch) {
        // Runs every non-passive system; the render systems are registered as passive, so they
        // draw only where they are called below.
        world.process();

        // background and the control bar filler are drawn over the full screen
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.disableBlending();
        batch.draw(background, 0, 0);
        // Fills the control bar area only when the viewport is shifted up (letterboxed) and the
        // table has not slid above the virtual height.
        if (controlTable.getY() < Game.VIRTUAL_HEIGHT && parent.getViewPort().y > 0) {
            fitPatch.draw(batch, controlTable.getX(), controlTable.getY(), controlImage.getWidth(),
                    controlImage.getHeight());
        }
        // Flush before the viewport changes so queued draws still land in the full-screen
        // viewport.
        batch.enableBlending();
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);
        // Reset the tint in case an earlier draw left the batch coloured.
        batch.setColor(1, 1, 1, 1);
        sceneRenderSystem.setSpriteBatch(batch);
        sceneRenderSystem.process();
        clock.draw(batch);
        // This system gets both batches from the parent.
        userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
        userRenderSystem.process();
        // The stage draws on its own, so the batch must be ended first.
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
        // Cards, numbers, animations and chat go above the back stage and below the front stage.
        drawPreviewChat(batch);
        batch.end();

        frontStage.draw();
        // Reopened so the batch is left open on exit.
        batch.begin();
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void unload() {
        loader.unload();
    }

    @Override
    protected void initialize() {
        users = new Entity[4];
        cardByValue = new WeakHashMap<>();
        tempCards = new Entity[4];
        seats = new Entity[4];
        soBaiDanh = new int[4];
        soBaiPhom1 = new int[4];
        soBaiPhom2 = new int[4];
        soBaiPhom3 = new int[4];
        soBaiAn = new int[4];
        playerCards = new ArrayList<>();
        listFightCards = new ArrayList<>();
        canFightCards = new ArrayList<>();
        suggest1 = new ArrayList<>();
        suggest2 = new ArrayList<>();
        suggest3 = new ArrayList<>();
        phom1 = new ArrayList<>();
        phom2 = new ArrayList<>();
        phom3 = new ArrayList<>();
        eatHints = new ArrayList<>();
        eatCards0 = new ArrayList<>();
        eatCards1 = new ArrayList<>();
        eatCards2 = new ArrayList<>();
        eatCards3 = new ArrayList<>();
        numbersTime = new float[4];
        messageQueue = new Vector<>();
        messages = new Vector<>();
        newMessages = new Vector<>();
        newOrder = new LinkedList<>();
        listEatCards = new LinkedList<>();
        listMainSetTemp = new LinkedList<>();
        listMainSet = new LinkedList<>();
        listSecondarySet = new LinkedList<>();
        listAllSetInHand = new LinkedList<>();
        listSecondarySetTemp = new LinkedList<>();
        listSetFilter = new LinkedList<>();

        font = FontFactory.getFont18();
        font13 = FontFactory.getFont15();
        font20 = FontFactory.getFont22();

        // Background and patch are fetched only once and kept if the scene is initialised again.
        if (background == null) {
            background = parent.getAssetManager().get("atlas/_ggg.atlas", TextureAtlas.class).findRegion("background");
        }

        if (fitPatch == null) {
            fitPatch = loader.assignPatch("fit");
        }

        seat = -1;
        waitingSeat = -1;
        oldSeat = -1;
        turnTime = -1;
        dealerTime = -1;
        responseTime = -1;
        winTime = -1;
        sortTime = -1;
        uTime = -1;
        eatTime = -1;
        drawCard = -1;
        resultTime = -1;

        this.initWorld();
        this.initUI();
        this.initSound();

        // Earlier processors get input first: the virtual keyboard, then front stage widgets, then
        // cards, then users, and the back stage last.
        InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, cardHandlerSystem,
                userHandlerSystem, backStage);
        Gdx.input.setInputProcessor(inputs);
    }

    private void initWorld() {
        // Systems must all be registered before world.initialize().
        world.setSystem(new ExpiringSystem());
        world.setSystem(new PositionTweeningSystem());
        world.setSystem(new CardTweeningSystem());
        world.setSystem(new AnimationTweeningSystem());
        world.setSystem(new ZIndexCardHandlerSystem());
        world.setSystem(new NumbersTweeningSystem());
        world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));
        cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
        // The second argument true makes a render system passive; onRender calls it at its own
        // point in the draw order.
        sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
        userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(), parent.getViewPort()), true);
        userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
        cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
        animationRenderSystem = world.setSystem(new AnimationRenderSystem(), true);
        numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
        world.initialize();

        winTime = -1;
        sortTime = -1;
        uTime = -1;
        eatTime = -1;
        // outTime is given its starting value only here.
        outTime = -1;

        // when the selection covers a whole suggestion plus more, drop that suggestion's cards;
        // if what is left fits exactly one suggestion, select that suggestion
        cardHandlerSystem.registerClickedObserver(new SystemObserver() {
            @Override
            public void notify(Entity[] args) {
                // Acts only while the play button is enabled.
                if (!haTextButton.isDisabled()) {
                    List<Integer> cards = cardHandlerSystem.getSelectedCards();

                    int count;
                    // A suggestion is dropped only if every one of its cards is selected and at
                    // least one other card is too. Example: suggest1 {a,b,c}, selection {a,b,c,d}
                    // leaves {d}.
                    if (suggest1.size() > 0 && cards.size() > suggest1.size()) {
                        count = 0;
                        for (Integer i1 : suggest1) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest1.size()) {
                            // Walk backwards so remove(int) by index does not shift cards not yet
                            // checked.
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest1.size(); j++) {
                                    if (cards.get(i) == suggest1.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    // Sees the selection already trimmed by suggest1, so the order of the three
                    // blocks matters.
                    if (suggest2.size() > 0 && cards.size() > suggest2.size()) {
                        count = 0;
                        for (Integer i1 : suggest2) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest2.size()) {
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest2.size(); j++) {
                                    if (cards.get(i) == suggest2.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    if (suggest3.size() > 0 && cards.size() > suggest3.size()) {
                        count = 0;
                        for (Integer i1 : suggest3) {
                            for (Integer i2 : cards) {
                                if (i1 == i2) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == suggest3.size()) {
                            for (int i = cards.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < suggest3.size(); j++) {
                                    if (cards.get(i) == suggest3.get(j)) {
                                        cards.remove(i);
                                        break;
                                    }
                                }
                            }

                        }
                    }


                    // Counts the suggestions that contain every remaining selected card. An empty
                    // selection matches all three and selects nothing; a non-empty selection never
                    // matches an empty suggestion.
                    int matchCount = 0;
                    int matchedSuggest = 0;
                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest1) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 1;

                    }

                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest2) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 2;
                    }

                    count = 0;
                    for (Integer i1 : cards) {
                        for (Integer i2 : suggest3) {
                            if (i1 == i2) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count == cards.size()) {
                        matchCount++;
                        matchedSuggest = 3;
                    }

                    // Only a single unambiguous match expands the selection. Example: {d} found
                    // only in suggest2 selects all of suggest2.
                    if (matchCount == 1) {

                        if (matchedSuggest == 1) {
                            cardHandlerSystem.selectCards(suggest1);
                        }

                        if (matchedSuggest == 2) {
                            cardHandlerSystem.selectCards(suggest2);
                        }

                        if (matchedSuggest == 3) {
                            cardHandlerSystem.selectCards(suggest3);
                        }
                    }
                }
            }
        });

        AssetManager asset = parent.getAssetManager();
        sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
        userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
        cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
        animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
        numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));


        // VIP rooms use a different table sprite; both go at the same place and layer.
        if (Data.RoomVip) {
            EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        } else {
            EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
        }
        EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();

    }

    private void initUI() {
        this.initInfoTable();
        this.initBackOptions();
        this.initPlayButton();
        this.initResultTable();
        this.initChat();
        this.initUserInfoBoard();
        // The same atlas given to numbersRenderSystem supplies the clock digits.
        Array<TextureAtlas.AtlasRegion> numbers = ((TextureAtlas) parent.getAssetManager().get("atlas/_fff.atlas")).findRegions("big_numbers");
        clock = new Clock(400, 226, numbers);
    }

    private void initInfoTable() {
        //phai tao nhan
        Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(), Colors.colorPinkIdol);
        Label gameTitle = new Label("TÁ LẢ", labelStyle);
        gameTitle.setPosition(Config.positionLabelName, 60);
        backStage.addActor(gameTitle);

        Label.LabelStyle style = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.3f));
        // Shares its position with loadingLabel; it starts hidden so only the loading text shows
        // at first.
        dangxemLabel = new Label("Đang xem...", style);
        dangxemLabel.setPosition(10, 450);
        dangxemLabel.setVisible(false);
        backStage.addActor(dangxemLabel);

        style = new Label.LabelStyle(font20, new Color(1, 1, 1, 0.5f));
        loadingLabel = new Label("Đang tải dữ liệu...", style);
        loadingLabel.setPosition(10, 450);
        backStage.addActor(loadingLabel);

        // Table fee
        style = new Label.LabelStyle(font13, Color.WHITE);
        tableFee = new Label("Mức cược:", style);
        tableFee.setPosition(60, 10);
        backStage.addActor(tableFee);


        TextureRegion region = loader.assignRegion("watting_text");
        waitingImage = new Image(region);
        // Centred horizontally using integer division.
        waitingImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
        waitingImage.setVisible(false);
        backStage.addActor(waitingImage);

        region = loader.assignRegion("begin_text");
        beginImage = new Image(region);
        beginImage.setPosition((Game.VIRTUAL_WIDTH - region.getRegionWidth()) / 2, 300);
        beginImage.setVisible(false);
        backStage.addActor(beginImage);

    }

}
