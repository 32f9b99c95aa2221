/*
 * Core libGDX application class: it builds every game screen once in create under a string key and
 * shows one at a time. A switch requested through changeState only takes effect after the current
 * frame, and the old screen's unload runs one frame later still. It owns the shared static sprite
 * batches, camera, letterboxed viewport and shape renderer, queues server responses into a
 * response controller, and passes network and connection events to the active scene. It also sends
 * store purchases to the server for verification. An exception during a frame is reported, a crash
 * message is drawn and the app exits five seconds later.
 */
package obtaria.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.Timer;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import gdx.pay.Offer;
import gdx.pay.OfferType;
import gdx.pay.PurchaseManagerConfig;
import gdx.pay.PurchaseObserver;
import gdx.pay.Transaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import obtaria.connect.GameService;
import obtaria.connect.IAPResolver;
import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Sms;
import obtaria.game.scenes.BCScene;
import obtaria.game.scenes.ChoiceRoomScene;
import obtaria.game.scenes.LScene;
import obtaria.game.scenes.LobbyScene;
import obtaria.game.scenes.LoginState;
import obtaria.game.scenes.MBScene;
import obtaria.game.scenes.PKScene;
import obtaria.game.scenes.SScene;
import obtaria.game.scenes.Scene;
import obtaria.game.scenes.TLDLScene;
import obtaria.game.scenes.TLMNScene;
import obtaria.game.scenes.TLScene;
import obtaria.game.scenes.TXScene;
import obtaria.game.scenes.XDScene;
import obtaria.game.scenes.XTScene;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.impl.IPlatformResolver;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import obtaria.impl.State;
import obtaria.input.keyboard.VirtualKeyboard;
import obtaria.shader.ShaderManager;

public class GameBai extends Game
{
    /**
     * Static hook for the store integration; it must be assigned before initIAPPurchase runs on
     * Android, since that method calls it without a null check.
     */
    public static IAPResolver iapResolver;
    
    public enum Platform{
        Desktop,
        Android,
        Web,
        iOS
    }
    
    public enum Network{
        Cable,
        Wireless,
        MobiData
    }
    
    /**
     * Defaults to Desktop until the launcher sets it; create turns IAP off when it is still
     * Desktop, and the crash report sends its name.
     */
    public static Platform platform = Platform.Desktop;
    public static Network network = Network.Cable;
    
    // Properties
    private HashMap<String, State> states       = null;
    /**
     * Screen being updated and drawn each frame; set to null after a frame throws, which makes
     * render draw the crash message instead.
     */
    private State currentState                  = null;
    /**
     * Screen requested by changeState; it is read and cleared at the end of render, so several
     * requests in one frame keep only the last.
     */
    private State nextState                     = null;
    /**
     * Screen switched away from, kept until performPendingAssetsUnloading unloads it at the end of
     * the following frame.
     */
    private State oldState                      = null;
    
    private AssetManager assetManager           = null;
    private ShaderManager shaderManager         = null;
    private ImageDownloader avatarDownloader    = null;
    private ImageDownloader presentImgDownloader= null;
    private Logger logger                       = null;
    private IPlatformResolver resolver          = null;
    private BitmapFont font                     = null;
    
    private ISFSConnector connector             = null;
    private ITelephone telephone                = null;
    /**
     * Replaced in setSmsInfo, never built here, so it stays null until that call.
     */
    private Sms[] smsInfo;
    private int[] specialNSP;
    
    private IUploader uploader;
    /**
     * Messages appended by addChangeStateMessage; the getter hands out this same Vector, so
     * callers share and can change it.
     */
    private Vector<String> changeStateMessages;

    /**
     * Static so it outlives one instance; create makes these three renderers only when null, and
     * dispose nulls them so a later create builds fresh ones.
     */
    public static SpriteBatch batch             = null;
    public static SpriteBatch shaderBatch       = null;
    public static OrthographicCamera camera     = null;
    public static Rectangle viewport            = null;
    public static ShapeRenderer renderer        = null;
    
    /**
     * Set by resume and consumed at the start of the next render, so textures are rebuilt on the
     * render thread inside an open batch.
     */
    private boolean reloadTexture;
    /**
     * Becomes true together with currentState being nulled, and selects the crash-message branch
     * in render.
     */
    private boolean forceClose;
    private SFSResponseController responseController;

    private VirtualKeyboard keyboard;
    
    /**
     * Quits the app; render schedules it five seconds after the first frame exception so the
     * message stays visible until then.
     */
    private Timer.Task ForceClose = new Timer.Task() {
        @Override
        public void run() {
            Gdx.app.exit();
        }
    };
    
    private String _forceCloseMessage = "[x_x] Chương trình bị dừng do có lỗi xảy ra! Một bản báo cáo\n" + 
            "đã được gửi cho chúng tôi. Lỗi này sẽ được khắc phục trong\n" +
            "thời gian sớm nhất. Xin lỗi bạn vì sự bất tiện này!";
    
    //Callback Processing Purchase
    protected boolean checkTransaction (Transaction transaction)
    {
        // Flattens the transaction into an SFS object for the server. Null text fields become
        // empty strings and null times become 0, so every key is always present. A missing request
        // id is replaced by the current time in milliseconds. The send is not awaited, so the true
        // returned means only that the request went out, not that the purchase was accepted.
        SFSObject params = new SFSObject();
        params.putUtfString("identifier", transaction.getIdentifier());
        if(transaction.getStoreName() != null)
            params.putUtfString("storeName", transaction.getStoreName());
        else
            params.putUtfString("storeName", "");
        
        if(transaction.getOrderId() != null)
            params.putUtfString("orderId", transaction.getOrderId());
        else
            params.putUtfString("orderId", "");
        
        if(transaction.getRequestId() != null)
            params.putUtfString("requestId", transaction.getRequestId());
        else
            params.putUtfString("requestId", String.valueOf(System.currentTimeMillis()));
        
        if(transaction.getUserId() != null)
            params.putUtfString("userId", transaction.getUserId());
        else
            params.putUtfString("userId", "");
        
        if(transaction.getPurchaseTime() != null)
            params.putLong("purchaseTime", transaction.getPurchaseTime().getTime());
        else
            params.putLong("purchaseTime", 0);
        
        if(transaction.getPurchaseText() != null)
            params.putUtfString("purchaseText", transaction.getPurchaseText());
        else
            params.putUtfString("purchaseText", "");
        
        // The cost is stored as a primitive int, so unlike the other fields it needs no null
        // branch.
        params.putInt("purchaseCost", transaction.getPurchaseCost());
        
        if(transaction.getPurchaseCostCurrency() != null)
            params.putUtfString("purchaseCostCurrency", transaction.getPurchaseCostCurrency());
        else
            params.putUtfString("purchaseCostCurrency", "");
        
        if(transaction.getReversalTime() != null)
            params.putLong("reversalTime", transaction.getReversalTime().getTime());
        else
            params.putLong("reversalTime", 0);
        
        if(transaction.getReversalText() != null)
            params.putUtfString("reversalText", transaction.getReversalText());
        else
            params.putUtfString("reversalText", "");
        
        if(transaction.getTransactionData() != null)
            params.putUtfString("transactionData", transaction.getTransactionData());
        else
            params.putUtfString("transactionData", "");
        
        if(transaction.getTransactionDataSignature() != null)
            params.putUtfString("transactionDataSignature", transaction.getTransactionDataSignature());
        else
            params.putUtfString("transactionDataSignature", "");
        
        // Tags the request with the game package so the server can tell which game the purchase
        // belongs to.
        params.putUtfString("package_game", Config.PACKAGE_GAME);
        
        connector.send("lobby.verify_purchase", params, true);
        return true;
    }
    
    public void initIAPPurchase(String GOOGLE_KEY, String listItem[])
    {
        // IAP is set up only when enabled and on Android; on every other platform this returns at
        // once, and create has already switched it off on Desktop.
        if(!Config.USE_IAP || platform != Platform.Android)
            return;
        
        // create PurchaseManagerConfig
        PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();
        // Each identifier is registered as a consumable offer, so the same item can be bought
        // again.
        for (int i = 0; i < listItem.length; i++) {
            purchaseManagerConfig.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(listItem[i]));
        }
        
        // create and install PurchaseObserver
        iapResolver.createIAP(GOOGLE_KEY, purchaseManagerConfig, new PurchaseObserver() {
                // Once the store is installed, a restore is requested straight away to pick up
                // earlier purchases.
                @Override public void handleInstall () {
                    // perform other task, for example request purchases information.
                    iapResolver.requestPurchaseRestore();
                }

                @Override public void handleInstallError (Throwable e) {
                }

                // The purchase is first sent to the server for verification, and a restore is
                // requested afterwards.
                @Override public void handlePurchase (Transaction transaction) {
                    //do server side verification
                    checkTransaction(transaction);
                    // for unmanaged purchase in GooglePay call iapResolver.requestPurchaseRestore() here
                    iapResolver.requestPurchaseRestore();
                }

                @Override public void handlePurchaseCanceled () {
                }

                @Override public void handlePurchaseError (Throwable e) {
                }

                @Override public void handleRestore (Transaction[] transactions) {
                }
                
                @Override public void handleRestoreError (Throwable e) {
                }
        });
    }

    @Override
    public void create() {
        // Turns on GL call counting in debug builds; render resets the counters after each frame
        // that has a screen.
        if(Config.DEBUG)
            GLProfiler.enable();
        
        if(platform == Platform.Desktop)
            Config.USE_IAP  = false;
        
        // With pedantic off, setting a uniform the shader does not use does not throw.
        ShaderProgram.pedantic = false;
        
        logger          = new Logger("Casino");
        assetManager    = new AssetManager();
        shaderManager   = new ShaderManager("shaders",assetManager);
        states          = new HashMap<>();
        changeStateMessages = new Vector<>();

        // Created only when null, so batches left over from an earlier create are reused; dispose
        // nulls them to force a rebuild.
        if(batch == null) batch = new SpriteBatch();
        if(shaderBatch == null) shaderBatch = new SpriteBatch();
        if(renderer == null) renderer = new ShapeRenderer();
        
        // Takes whatever connector is set at this point, so setConnector has to run before create;
        // render also calls the connector every frame.
        responseController = new SFSResponseController(connector);
        
        /*
         setup camera, viewport
         */
        camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
        // Passing true flips the y axis, so y grows downward from the top-left of the virtual
        // screen.
        camera.setToOrtho(true, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

        // Caculate Viewport
        viewport = calculateViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        
        // Two separate downloaders, one for avatars and one for present images; resume reloads
        // both.
        avatarDownloader        = new ImageDownloader(this);
        presentImgDownloader    = new ImageDownloader(this);
        FontFactory.load();
        
        keyboard = new VirtualKeyboard(this);

        // On iOS the Vietnamese input mode of the virtual keyboard is switched off before it is
        // loaded.
        if(platform == Platform.iOS) 
            keyboard.disableVietKey();
        
        keyboard.load();
        keyboard.init(renderer);
        
        font = FontFactory.getFont22();

        // Create State
        states.put("LoginState", new LoginState(this));
        states.put("LobbyState", new LobbyScene(this));
        states.put("ChoiceRoomState", new ChoiceRoomScene(this));
        states.put("TalaState", new TLScene(this));
        states.put("TLDLState", new TLDLScene(this));
        states.put("PokerState", new PKScene(this));
        states.put("BacayState", new BCScene(this));
        states.put("XitoState", new XTScene(this));
        states.put("LiengState", new LScene(this));
        states.put("SamState", new SScene(this));
        states.put("MaubinhState", new MBScene(this));
        states.put("TLMNState", new TLMNScene(this));
        states.put("TaixiuState", new TXScene(this));
        states.put("XocdiaState", new XDScene(this));
        
        // Create Page
        changeState("LoginState");
        
        // Load Setting
        Preferences prefs = Gdx.app.getPreferences(Config.PREFERENCE_NAME);
        // Defaults apply on first run: sound on, vibration off, notifications on. pause writes the
        // same keys back.
        Config.SOUND    = prefs.getBoolean("sound", true);
        Config.VIBRATE  = prefs.getBoolean("vibrate", false);
        Config.NOTIFICATION = prefs.getBoolean("notification", true);
        
        // Runs the full resize so a screen switched to before then gets the current viewport if
        // one is active.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        // Disconnects first while the connector is still in use; the texture caches are cleared
        // afterwards, both GPU textures and source Pixmaps.
        if(connector != null) connector.disconnect();
        
        CloudTextureStorage.storage.clear();
        CloudTextureStorage.cache.clear();
        
        keyboard.unload();
        assetManager.dispose();
        shaderManager.dispose();
        FontFactory.dispose();
        
        // Each shared renderer is disposed and then nulled so a later create, which checks for
        // null, builds a new one.
        batch.dispose();
        batch = null;
        shaderBatch.dispose();
        shaderBatch = null;
        renderer.dispose();
        renderer = null;
    }

    @Override
    public void pause() {
        // Saves the three settings each time the app pauses; create reads them back with the same
        // keys.
        Preferences prefs = Gdx.app.getPreferences(Config.PREFERENCE_NAME);
        prefs.putBoolean("sound", Config.SOUND);
        prefs.putBoolean("vibrate", Config.VIBRATE);
        prefs.putBoolean("notification", Config.NOTIFICATION);
        prefs.flush();
    }

    @Override
    public void render() {
        // Clear screen
        Gdx.gl.glClearColor(0f, 0, 0, 0);
           
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        camera.update();
        // Draws only inside the letterbox rectangle computed in resize; the float values are
        // truncated, so a 60.7 offset becomes 60.
        Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // batch.begin happens before the try and batch.end after the catch, so the batch stays
        // balanced even when a frame throws.
        try{
            if(reloadTexture){
                reloadTexture = false;
                reloadTexture();
            }
            
            if(currentState != null){
                // Frame time is capped at 1/30 s; a 0.2 s stall is passed on as about 0.033 s, so
                // game logic never jumps more than one such step.
                float deltaT = Math.min(Gdx.graphics.getDeltaTime(), 1/30f);
                connector.updateUDPController(deltaT);
                currentState.update(deltaT);
                currentState.render();
                
                // The virtual keyboard is updated after the screen and drawn last, so it appears
                // above the screen's content.
                keyboard.update(deltaT);
                if(keyboard.isShowing()){
                    keyboard.draw();
                }
                
                if(Config.DEBUG)
                    GLProfiler.reset();
                
            }
            else if(forceClose){
                font.setColor(Color.WHITE);
                font.drawMultiLine(batch, _forceCloseMessage, 110, 170);
            }
        } 
        catch(Exception e){
            // Debug builds only print the trace; other builds send it to the server instead.
            if(Config.DEBUG){
                e.printStackTrace();
            }
            else{
                reportErrorToServer(Arrays.toString(e.getStackTrace()));
            }
            
            // Only the first failure schedules the exit and clears the screen; later exceptions,
            // for example while drawing the message, do not reschedule the timer.
            if(!ForceClose.isScheduled()){
                Timer.schedule(ForceClose, 5);
                currentState = null;
                forceClose = true;
            }
        }
        
        batch.end();

        // Unloading runs before switching, so a screen left in this frame is unloaded at the end
        // of the next one, after its successor has rendered a frame.
        performPendingAssetsUnloading();
        performPendingStateChange();
    }

    /*
      A simple method to change state in main game class
    */
    private void performPendingStateChange(){
        // Does nothing unless changeState queued a registered screen.
        if(nextState == null)
            return;

        // The outgoing screen is paused before the input processor is cleared, so it gets no
        // further events.
        if(currentState != null) currentState.pause();

        /*
          flush all key and touch event
        */
        Gdx.input.setInputProcessor(null);

        // switch current state
        oldState        = currentState;
        // load runs before resume, so the screen has its resources before it becomes active;
        // nextState is cleared in between so the same switch is not repeated.
        currentState    = nextState;
        currentState.load();
        nextState       = null;
        currentState.resume();
        
        // Keeps the platform back key from closing the app and passes it to input handling
        // instead.
        Gdx.input.setCatchBackKey(true);
    }

    /*
      Unload the old states assets if we move to the new one
    */
    private void performPendingAssetsUnloading() {
        // No unload when nothing was left or when the screen switched to itself, because that
        // would unload the active screen.
        if(oldState == null || oldState == currentState)
            return;

        oldState.unload();
        oldState = null;
    }

    /**
     * Scale the viewport so the virtual screen fits the device while keeping its aspect ratio.
     * 
     * @param width the given width
     * @param height the given height
     */
    @Override
    public void resize(int width, int height) {
        // Fits the virtual screen into the window without stretching. A wider window is scaled by
        // height and centered with side bars; a taller one is scaled by width and centered with
        // top and bottom bars. With a virtual size of, say, 800x480 on a 1920x1080 window, 1.78 >
        // 1.67, so scale = 1080/480 = 2.25, w = 1800, h = 1080 and crop.x = (1920-1800)/2 = 60.
        float aspectRatio = (float) width / (float) height;
        Vector2 crop = new Vector2(0f, 0f);

        float scale;
        if (aspectRatio > ASPECT_RATIO) {
            scale = (float) height / (float) VIRTUAL_HEIGHT;
            crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
        } else if (aspectRatio < ASPECT_RATIO) {
            scale = (float) width / (float) VIRTUAL_WIDTH;
            crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
        } else {
            scale = (float) width / (float) VIRTUAL_WIDTH;
        }

        float w = (float) VIRTUAL_WIDTH * scale;
        float h = (float) VIRTUAL_HEIGHT * scale;

        // Updates the existing rectangle in place, so it relies on create having built the
        // viewport first.
        viewport.set(crop.x, crop.y, w, h);
        
        if(currentState != null)
            currentState.resize(crop.x, crop.y, w, h);
    }

    @Override
    public void resume() {
        // Reloads the keyboard, drops the GPU textures and flags a rebuild from the cached Pixmaps
        // for the next frame. The image downloaders reload their content as well.
        keyboard.load();

        CloudTextureStorage.storage.clear();
        reloadTexture = true;
        
        avatarDownloader.reload();
        presentImgDownloader.reload();   
    }

    @Override
    public SpriteBatch getSpriteBatch() {
        return batch;
    }

    @Override
    public Rectangle getViewPort() {
        return viewport;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void setPlatformResolver(IPlatformResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public IPlatformResolver getPlatformResolver() {
        return resolver;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean changeState(String state) {
        // Asks the app to exit but does not return; this key is not put into the map in create, so
        // the lookup yields null and the method returns false.
        if(state.equals("StateQuit"))
            Gdx.app.exit();

        // Screen tracking runs even when the name is unknown and no switch follows.
        TrackService(state);
        
        // Only queues the switch; performPendingStateChange applies it at the end of the current
        // render.
        nextState = states.get(state);
        return nextState != null;
    }
    
    private void TrackService(String state) {
        // timePerScreen holds the start time of the current screen, so subtracting it from now
        // gives how long that screen was shown. For example, a start at 1000 ms and a call at 6000
        // ms gives 5000, which is sent for the previous screen name.
        GameService.timePerScreen = System.currentTimeMillis() - GameService.timePerScreen;
        if (GameService.currenScreenCheck != null) {
            GameService.sendEvent("GENERAL_INFOMATION", "SCREEN_TIME", GameService.currenScreenCheck, GameService.timePerScreen);
        }

        // Lap screen ten
        GameService.timePerScreen = System.currentTimeMillis();
        // Maps the state key to an analytics label; a key without a branch keeps the previous
        // label, which is then sent again.
        if (state.equals("LoginState")) {            
            GameService.currenScreenCheck = "Login" + "_Screen";
        } else if (state.equals("LobbyState")) {            
            GameService.currenScreenCheck = "LobbyScreen" + "_Screen";
        } else if (state.equals("ChoiceRoomState")) {
            // The choice-room label carries the current game id rather than a fixed suffix.
            GameService.currenScreenCheck = "ChoiceRoom_" + Data.GameID;
        } else if (state.equals("TalaState")) {
            GameService.currenScreenCheck = "Tala" + "_Screen";
        } else if (state.equals("TLDLState")) {
            GameService.currenScreenCheck = "TLDL" + "_Screen";
        } else if (state.equals("PokerState")) {
            GameService.currenScreenCheck = "Poker" + "_Screen";
        } else if (state.equals("BacayState")) {
            GameService.currenScreenCheck = "Bacay" + "_Screen";
        } else if (state.equals("XitoState")) {
            GameService.currenScreenCheck = "Xito" + "_Screen";
        } else if (state.equals("LiengState")) {
            GameService.currenScreenCheck = "Lieng" + "_Screen";
        } else if (state.equals("SamState")) {
            GameService.currenScreenCheck = "Sam" + "_Screen";
        } else if (state.equals("MaubinhState")) {
            GameService.currenScreenCheck = "Maubinh" + "_Screen";
        } else if (state.equals("XengGameState")) {
            GameService.currenScreenCheck = "Xeng" + "_Screen";
        } else if (state.equals("SlotMachineGameState")) {
            GameService.currenScreenCheck = "SlotMachine" + "_Screen";
        } else if (state.equals("TLMNState")) {
            GameService.currenScreenCheck = "TLMN" + "_Screen";
        }
        
        // Sent even when no branch matched, in which case the old label or null goes out.
        GameService.sendScreenName(GameService.currenScreenCheck);
    }

    @Override
    public AssetManager getAssetManager() {
        return assetManager;
    }
    
    @Override
    public VirtualKeyboard getVirtualKeyboard() {
        return keyboard;
    }
    
    public ShaderManager getShaderManager() {
        return shaderManager;
    }

    public ImageDownloader getImageDownloader() {
        return avatarDownloader;
    }

    public ImageDownloader getPresentImgDownloader() {
        return presentImgDownloader;
    }
    
    public void setConnector(ISFSConnector connector){
        // The listener reads the responseController field when a response arrives, so responses go
        // to the controller that create builds.
        connector.registerResponseDispatchListener(new SFSResponseDispatchListener());
        this.connector = connector;
    }

    public void setTelephone(ITelephone telephone) {
        this.telephone = telephone;
    }

    public void setUploader(IUploader uploader) {
        this.uploader = uploader;
    }

    public SFSResponseController getResponseController() {
        return responseController;
    }
    
    public void setSmsInfo(Sms[] array, List<Integer> specialInfo){
        this.smsInfo = array;
        // Copies the list into a primitive array; a null element throws a NullPointerException
        // when it is unboxed.
        this.specialNSP = new int[specialInfo.size()];
        for (int i = 0; i < specialInfo.size(); i++) {
            specialNSP[i] = specialInfo.get(i);
        }
    }

    public Sms[] getSmsInfo() {
        return smsInfo;
    }
    
    public int[] getSpecialNSP(){
        return specialNSP;
    }

    public ISFSConnector getConnector() {
        return connector;
    }

    public ITelephone getTelephone() {
        return telephone;
    }

    public IUploader getUploader() {
        return uploader;
    }
        
    public void reportError(String message){
        // Forwarded only when a screen is active and the message is not null; otherwise the error
        // is dropped.
        if(currentState != null && message != null)
            currentState.onErrorDispatched(message);
    }
    
    public void notifyChangedNetworkQuality(int quality){
        // The instanceof test also rules out null, so these calls are ignored when the active
        // state is not a Scene.
        if(currentState != null && currentState instanceof Scene)
            ((Scene)currentState).changeSignalStrength(quality);
    }
    
    public void notify(String message){
        if(currentState != null && currentState instanceof Scene)
            ((Scene)currentState).toast(message);
    }
    
    public void connectionInterrupt(){
        if(currentState != null && currentState instanceof Scene)
            ((Scene)currentState).onConnectionInterrupt();
    }
    
    public void connectionAlive(){
        if(currentState != null && currentState instanceof Scene)
            ((Scene)currentState).onConnectionAlive();
    }
    
    public void addChangeStateMessage(String message){
        // Not tied to changeState; the Vector is shared with whoever reads it through the getter.
        changeStateMessages.add(message);
    }
    
    public Vector<String> getChangeStateMessages(){
        return changeStateMessages;
    }
    
    public void preLoadState(String[] states){
        for (int i = 0; i < states.length; i++) {
            // Each name must be one of the keys registered in create; an unknown name throws a
            // NullPointerException.
            this.states.get(states[i]).assignResources();
        }
    }
    
    /**
     * Same fit-and-center arithmetic as resize, but it returns a new rectangle. create needs this
     * because the static viewport does not exist yet when the camera is set up.
     */
    private Rectangle calculateViewport(float width, float height){
        float aspectRatio = width / height;
        Vector2 crop = new Vector2(0f, 0f);

        float scale;
        if (aspectRatio > ASPECT_RATIO) {
            scale = height / (float) VIRTUAL_HEIGHT;
            crop.x = (width - VIRTUAL_WIDTH * scale) / 2f;
        } else if (aspectRatio < ASPECT_RATIO) {
            scale = width / (float) VIRTUAL_WIDTH;
            crop.y = (height - VIRTUAL_HEIGHT * scale) / 2f;
        } else {
            scale = width / (float) VIRTUAL_WIDTH;
        }

        float w = (float) VIRTUAL_WIDTH * scale;
        float h = (float) VIRTUAL_HEIGHT * scale;

        return new Rectangle(crop.x, crop.y, w, h);
    }
    
    private void reloadTexture() {
        // Rebuilds a GPU texture with linear filtering from each cached Pixmap and stores it under
        // the same key, replacing the entries resume cleared. Entries with a null Pixmap are
        // skipped.
        Set<Map.Entry<String, Pixmap>> set = CloudTextureStorage.cache.entrySet();
        for (Map.Entry<String, Pixmap> e : set) {
            String d = e.getKey();
            Pixmap p = e.getValue();
            if (p != null) {
                Texture t = new Texture(p);
                t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                CloudTextureStorage.storage.put(d, t);
            }
        }
    }
    
    private void reportErrorToServer(String error){
        // Skipped entirely when no connector is set; the platform resolver must be set, since its
        // device name is read without a check.
        if(connector != null){
            ISFSObject params = new SFSObject();
            // Time is formatted as year/month/day with a 24-hour clock, using the device's time
            // zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//get current date time with Date()
            Date date = new Date();
            params.putUtfString("version", Config.VERSION_CODE);
            params.putUtfString("platform", platform.toString());
            params.putUtfString("time", dateFormat.format(date));
            params.putUtfString("device", resolver.getDeviceName());
            params.putInt("Game", Data.GameID);
            params.putUtfString("User", Data.USER_NAME);
            params.putUtfString("Room", Data.GroupRoom);
            params.putUtfString("Room", Data.RoomName);
            params.putUtfString("description", error);
            // Sent under the command name report_error, with the game id, user and room fields
            // read from Data at the moment of the crash.
            connector.send("report_error", params, true);
        }
    }
    
    /**
     * Bridges the connector's callback into the response controller, which queues each response.
     */
    private class SFSResponseDispatchListener implements ISFSConnector.OnResponseDispatchListener{
        @Override
        public void dispatch(SFSResponse response) {
            responseController.add(response);
        }
    }

    @Override
    public SpriteBatch getShaderBatch() {
        return shaderBatch;
    }

    @Override
    public ShapeRenderer getShapeRenderer() {
        return renderer;
    }
}
