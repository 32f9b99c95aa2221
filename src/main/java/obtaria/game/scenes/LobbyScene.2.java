package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponseController;
import obtaria.coverflow.CoverFlow;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.ImageDownloader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.ManualState;
import obtaria.ui.CButton;

public class LobbyScene extends ManualState {

    public enum State {
        Loading, Running
    }

    private float adTime;
    private float adWaitingTime;
    private Image avatar;

    TextureRegion avatarBackgroundBound;

    private ImageDownloader avatarDownloader;
    private Table backOptionsTable;
    private TextureRegion background;
    private ISFSConnector connector;
    private CoverFlow coverFlow;
    private CButton exitButton;
    private CButton helpButton;
    private CButton mailButton;

    private ImageDownloader presentImgDownloader;

    private SFSResponseController responseController;
    private ITelephone telephone;

    int xPosMask;
    int yPosMask;

    private String adString = "";
    private boolean loadTopRich = false, loadTopReset = false;
    private State state = State.Loading;

    private Stage frontStage;
    private Stage backStage;

    private ShapeRenderer shapeCircle;

    private void drawGame(SpriteBatch batch) {
        int dst = batch.getBlendDstFunc();
        int src = batch.getBlendSrcFunc();

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The background is drawn opaque across the whole window, ignoring the virtual viewport.
        batch.disableBlending();
        batch.draw(background, 0, 0);
        batch.enableBlending();
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);
        // The batch is ended so its queued sprites are flushed before the stage starts its own
        // drawing.
        batch.end();
        backStage.draw();
        batch.begin();

        if (!Config.VERIFY_APPSTORE) {
            mailButton.draw(batch);
            helpButton.draw(batch);
        }

        exitButton.draw(batch);
        batch.flush();

        int width = Gdx.graphics.getWidth();
        // The cover flow fills the full width at the virtual aspect ratio and is centered
        // vertically. With an 800x480 virtual size on a 1280x800 screen: height = 768, y = 16.
        int height = Math.round(Game.VIRTUAL_HEIGHT * width * 1f / Game.VIRTUAL_WIDTH);
        int x = 0;
        int y = (Gdx.graphics.getHeight() - height) / 2;
        Gdx.gl.glViewport(x, y, width, height);
        coverFlow.draw(batch);
        batch.flush();

        Gdx.gl.glViewport((int) parent.getViewPort().x, (int) parent.getViewPort().y, (int) parent.getViewPort().width,
                (int) parent.getViewPort().height);

        // xPosMask and yPosMask are only set in drawAvatar, which runs later. This frame uses the
        // previous frame's avatar position, so both are 0 on the first frame.
        batch.draw(avatarBackgroundBound,
                xPosMask + (avatar.getWidth() / 2f) - (avatarBackgroundBound.getRegionWidth() / 2),
                yPosMask + (avatar.getHeight() / 2f) - (avatarBackgroundBound.getRegionHeight() / 2));

        if ((Config.APP_STORE == 0 || Config.USE_PAYMENT) && !Config.VERIFY_APPSTORE) {
            drawAdvertisement(batch);
        }

        batch.end();
        drawAvatar(batch);

        batch.setBlendFunction(src, dst);

        frontStage.draw();
        batch.begin();

    }

    private void drawAvatar(SpriteBatch batch) {
        batch.begin();

        xPosMask = (int) avatar.getX();
        yPosMask = (int) avatar.getY();
        int spriteWidth = (int) avatar.getWidth();
        int spriteHeight = (int) avatar.getHeight();

        batch.enableBlending();
        // Each avatar pixel is weighted by the destination alpha beneath it; drawGame saves the
        // previous blend function and restores it afterwards.
        batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);

        drawAlphaMask(batch, xPosMask, yPosMask, spriteWidth, spriteHeight);
        drawForeground(batch, xPosMask, yPosMask, spriteWidth, spriteHeight);

        batch.end();
    }

    /**
     * Masks the avatar to a circle using the depth buffer. Color writes are off, so the filled
     * circle writes only depth and leaves the screen unchanged. The depth buffer is cleared first
     * so nothing from earlier draws counts as inside the circle.
     */
    private void drawAlphaMask(SpriteBatch batch, float x, float y, float width, float height) {
        batch.end();

        shapeCircle.setProjectionMatrix(batch.getProjectionMatrix());
        shapeCircle.setTransformMatrix(batch.getTransformMatrix());

        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);

        Gdx.gl.glColorMask(false, false, false, false);

        shapeCircle.begin(ShapeRenderer.ShapeType.Filled);

        // The radius comes from the width alone, so a non-square avatar is cut to a circle as wide
        // as it is.
        shapeCircle.circle((width / 2f) + x, (height / 2f) + y, width / 2, 40);

        shapeCircle.end();
    }

    private void drawForeground(SpriteBatch batch, int x, int y, int width, int height) {
        batch.begin();

        Gdx.gl.glColorMask(true, true, true, true);
        // GL_EQUAL passes only where the circle wrote depth, because sprites and the circle sit at
        // the same depth. The avatar is clipped to the circle.
        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);

        avatar.draw(batch, 1f);

        // The flush must come before disabling the depth test, or the queued avatar would be drawn
        // unmasked.
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
        state = State.Loading;

        connector = ((GameBai) parent).getConnector();
        telephone = ((GameBai) parent).getTelephone();
        responseController = ((GameBai) parent).getResponseController();
        avatarDownloader = ((GameBai) parent).getImageDownloader();
        presentImgDownloader = ((GameBai) parent).getPresentImgDownloader();

        adWaitingTime = 0;
        adTime = -1;
        adString = Data.AD_MESSAGE;
        loadTopReset = false;
        loadTopRich = false;

        // The texture caches are emptied except for the current avatar's entry, which is put back.
        Pixmap pixmap = CloudTextureStorage.cache.get(Data.URL_AVATAR);
        Texture texture = CloudTextureStorage.storage.get(Data.URL_AVATAR);
        CloudTextureStorage.cache.clear();
        CloudTextureStorage.storage.clear();
        CloudTextureStorage.cache.put(Data.URL_AVATAR, pixmap);
        CloudTextureStorage.storage.put(Data.URL_AVATAR, texture);

        if(Data.RoomName.equals("The Lobby")){
            SFSObject sendData = new SFSObject();
            sendData.putUtfString("nick_name", Data.USER_NAME);
            sendData.putUtfString("avatar", Data.URL_AVATAR);
            sendData.putUtfString("protocol", connector.getNetworkProtocol() == 0 ? "tcp" : "udp");
            sendData.putUtfString("platform", GameBai.platform + " - " + ((GameBai) parent).getPlatformResolver().getDeviceName());
            sendData.putUtfString("version", Config.VERSION_CODE);
            sendData.putInt("partner_id", Config.PARTNER_ID);
            // Android and any other platform send 2; only iOS sends 3.
            int type = 2;
            if (GameBai.platform == GameBai.Platform.Android) {
                type = 2;
            } else if (GameBai.platform == GameBai.Platform.iOS) {
                type = 3;
            }
            sendData.putInt("type", type);
            sendData.putUtfString("package_game", Config.PACKAGE_GAME);
            connector.send("lobby.user_info", sendData, true);
        }else{
            connector.joinRoom("The Lobby", "", null, false,
                    new SFSJoinRoomListener());
        }
    }

    @Override
    public void onBackPressed() {
        // A scale of 0 means the back options are hidden. Each press toggles between showing and
        // hiding them, dropping any animation still running.
        if (backOptionsTable.getScaleX() == 0) {
            backOptionsTable.clearActions();
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
        } else {
            backOptionsTable.clearActions();
            backOptionsTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f, Interpolation.fade)));
        }
    }

}
