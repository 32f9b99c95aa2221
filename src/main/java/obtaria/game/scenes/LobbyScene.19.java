package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.coverflow.CoverFlow;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

public class LobbyScene extends ManualState {

    private SceneLoader loader = new SceneLoader(super.parent,
            new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});

    private int buttonID;

    public enum State {
        Loading,
        Running
    }

    private Viewport viewport;

    private Table infoBoard;
    Button buttonInfo4;
    private Image avatarInfo;
    private Label idUserLabel;
    private Label resetAcLabel;
    private Table resetBoard;
    private Label moneyInfoLabel;
    private Label nameLabel;
    private Label historyLabel;
    private FlipPane flipPane;
    private Label loadingInfoLabel;

    private StretchImage alertMarquee;
    private StretchImage marquee;

    private ImageDownloader avatarDownloader;

    private CoverFlow coverFlow;

    private Table publicMailContainer;
    private ScrollPane publicMailScroll;
    private List<Button> publicMails;
    private Table privateMailContainer;
    private ScrollPane privateMailScroll;
    private List<Button> privateMails;
    private TextButton publicMailTab;
    private TextButton privateMailTab;
    private Table mailContent;
    private Label emptyMailLabel;
    private Label contentMailLabel;
    private List<String> publicContentMails;
    private List<String> privateContentMails;

    private ISFSConnector connector;

    private void showAskResetBoard() {
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            // The pending action is cleared so the open tween starts cleanly even if a previous
            // one is still running.
            resetBoard.clearActions();
            resetBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
            // The plain marquee is only turned on while the alert marquee is hidden, so only one
            // of them is made visible here.
            if (!alertMarquee.isVisible()) marquee.setVisible(true);
        }

    }

    private void setPublicMailData(Mail[] mails) {
        // The content strings, the container rows and the buttons are all cleared together. A
        // click handler relies on the same index pointing at matching entries in publicMails and
        // publicContentMails.
        publicContentMails.clear();
        publicMailContainer.clear();
        publicMails.clear();
        // An empty array only toggles the empty-mail label when the public tab is the one
        // selected. Otherwise the label belongs to the other tab and stays untouched.
        if (mails.length <= 0) {

            if (publicMailTab.isChecked())
                emptyMailLabel.setVisible(true);
        } else {
            if (publicMailTab.isChecked())
                emptyMailLabel.setVisible(false);
            for (int i = 0; i < mails.length; i++) {
                publicMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));

                // buttonID is shared by the public and private lists and only ever grows, so every
                // mail button in the scene gets a distinct name, even after the lists are rebuilt.
                final String mailBtName = "button" + buttonID++;
                publicMails.get(i).setName(mailBtName);
                if (mails[i].isRead == true)
                    publicMails.get(i).getColor().a = 0.5f;
                publicMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The loop index of the enclosing method can't be captured because it is
                        // not final. The button is found again by its name, and its position is
                        // reused as the index into publicContentMails, which is filled in the same
                        // order.
                        for (int i = 0; i < publicMails.size(); i++) {
                            if (publicMails.get(i).getName().equals(mailBtName)) {
                                mailContent.clearActions();
                                mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1, 0.6f, Interpolation.fade)));
                                // Both scroll panes are hidden so the opened mail content is the
                                // only thing showing.
                                privateMailScroll.setVisible(false);
                                publicMailScroll.setVisible(false);
                                publicMails.get(i).getColor().a = 0.5f;
                                contentMailLabel.setText(publicContentMails.get(i));
                                contentMailLabel.pack();
                                break;
                            }
                        }
                    }

                });
                publicMails.get(i).align(Align.left);

                Label mailContent = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350),
                        new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
                publicContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));
                mailContent.setAlignment(Align.left);
                mailContent.setPosition(10, 20);
                publicMails.get(i).addActor(mailContent);
                Label genDateLabel = new Label(mails[i].genDate,
                        new Label.LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                genDateLabel.setPosition(400, 22);
                publicMails.get(i).addActor(genDateLabel);
                publicMailContainer.add(publicMails.get(i)).padTop(1);
                publicMailContainer.row();
            }
        }
        // This restores the scroll pane of whichever tab is checked, undoing the hiding done by a
        // click. If neither tab is checked, visibility is left as it was.
        if (privateMailTab.isChecked()) {
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        } else if (publicMailTab.isChecked()) {
            privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    private void setPrivateMailData(Mail[] mails) {
        // The list is rebuilt from scratch the same way as setPublicMailData, with the same index
        // pairing between privateMails and privateContentMails.
        privateContentMails.clear();
        privateMailContainer.clear();
        privateMails.clear();
        if (mails.length <= 0) {

            if (privateMailTab.isChecked())
                emptyMailLabel.setVisible(true);
        } else {
            if (privateMailTab.isChecked())
                emptyMailLabel.setVisible(false);
            for (int i = 0; i < mails.length; i++) {
                privateMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));

                final String mailBtName = "button" + buttonID++;
                // The mail id is copied into a final local so the click listener can send it.
                final int id = mails[i].id;
                privateMails.get(i).setName(mailBtName);
                if (mails[i].isRead == true)
                    privateMails.get(i).getColor().a = 0.5f;
                privateMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The lookup is by name because the loop index isn't final. The matching
                        // position also indexes privateContentMails, since both lists are appended
                        // in step.
                        for (int i = 0; i < privateMails.size(); i++) {
                            if (privateMails.get(i).getName().equals(mailBtName)) {
                                mailContent.clearActions();
                                mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                                        Actions.alpha(1, 0.6f, Interpolation.fade)));
                                privateMailScroll.setVisible(false);
                                publicMailScroll.setVisible(false);
                                privateMails.get(i).getColor().a = 0.5f;
                                contentMailLabel.setText(privateContentMails.get(i));
                                contentMailLabel.pack();

                                // mark the personal message as read on the server
                                ISFSObject params = new SFSObject();
                                params.putInt("id", id);
                                connector.send("lobby.read_personal_message", params, true);
                                break;
                            }
                        }
                    }

                });
                privateMails.get(i).align(Align.left);

                Label mailContent = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350),
                        new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
                privateContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));
                mailContent.setAlignment(Align.left);
                mailContent.setPosition(10, 20);
                privateMails.get(i).addActor(mailContent);
                Label genDateLabel = new Label(mails[i].genDate,
                        new Label.LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                genDateLabel.setPosition(400, 25);
                privateMails.get(i).addActor(genDateLabel);
                privateMailContainer.add(privateMails.get(i)).padTop(1);
                privateMailContainer.row();
            }
        }
        // Same tab-based restore as the public list, so either setter leaves the right pane
        // visible.
        if (privateMailTab.isChecked()) {
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        } else if (publicMailTab.isChecked()) {
            privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    private void setUserInfo(ISFSObject info) {
        long money = info.getLong("money");
        moneyInfoLabel.setText(NumberFormat.getInstance().format(money));
        moneyInfoLabel.pack();
        // The label is packed first so its width is known, then centred on x = 170. For example, a
        // width of 120 gives x = 110.
        moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() / 2, 145);
        // USER_ID is stored globally before the ID label is built from it.
        Data.USER_ID = info.getInt("user_id");
        idUserLabel.setText("(ID: " + Data.USER_ID + ")");
        idUserLabel.pack();
        idUserLabel.setPosition(170 - idUserLabel.getWidth() / 2, 125);

        int reset = info.getInt("reset");
        // A positive count shows the number of resets. Zero or a negative value shows the
        // not-reset text.
        if (reset > 0)
            resetAcLabel.setText("(reset " + reset + " lần)");
        else
            resetAcLabel.setText("(chưa reset)");

        // keep only the statistics of games active on this client
        ISFSArray array2 = info.getSFSArray("statistic");
        ISFSArray array = new SFSArray();
        int i;
        for (i = 0; i < array2.size(); i++) {
            ISFSObject inf = array2.getSFSObject(i);
            int gameId = inf.getInt("game_id");
            // Only statistics whose game_id is listed in LIST_ACTIVE_ID_GAME_CLIENT become panes.
            // The break adds each server entry at most once, but duplicate entries from the server
            // still produce duplicate panes.
            for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
                if (gameId == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]) {
                    array.addSFSObject(inf);
                    break;
                }
            }
        }

        // panes has exactly one slot per kept statistic, so setPanes receives no null entries.
        Group[] panes = new Group[array.size()];
        for (i = 0; i < array.size(); i++) {
            ISFSObject inf = array.getSFSObject(i);
            int gameId = inf.getInt("game_id");
            int numberMatchs = inf.getInt("number_matchs");
            int win = inf.getInt("win");
            int lose = inf.getInt("lose");
            int draw = inf.getInt("draw");
            int level = inf.getInt("level");
            int bestHand = inf.getInt("best_hand");
            int levelPercent = inf.getInt("level_percent");
            long moneyChange = inf.getLong("money_change");

            // The icon starts as the bacay icon. An id not handled by the switch keeps that icon
            // with an empty title.
            Image imgTitle = new Image(new TextureRegionDrawable(this.loader.assignRegion("icon-bacay")));
            String gameTitle = "";
            switch (gameId) {
                case 0:
                    gameTitle = "TÁ LẢ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tala")));
                    break;
                case 1:
                    gameTitle = "TIẾN LÊN MIỀN BẮC";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tlmn")));
                    break;
                case 2:
                    gameTitle = "TIẾN LÊN ĐẾM LÁ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tldl")));
                    break;
                case 3:
                    gameTitle = "BA CÂY";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-bacay")));
                    break;
                case 4:
                    gameTitle = "POKER";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-poker")));
                    break;
                case 5:
                    gameTitle = "XÌ TỐ";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-xito")));
                    break;
                case 6:
                    gameTitle = "LIÊNG";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-lieng")));
                    break;
                case 7:
                    gameTitle = "SÂM";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-sam")));
                    break;
                case 8:
                    gameTitle = "MẬU BINH";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-maubinh")));
                    break;
                case 9:
                    gameTitle = "CHẮN";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-chan")));
                    break;
                case 10:
                    gameTitle = "TIẾN LÊN MIỀN NAM";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tlmn")));
                    break;
                case 11:
                    gameTitle = "XÓC ĐĨA";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-xoc-dia")));
                    break;
                case 12:
                    gameTitle = "TÀI XỈU";
                    imgTitle.setDrawable(new TextureRegionDrawable(this.loader.assignRegion("icon-tai-xiu")));
                    break;
                default:
                    break;
            }

            Group pane = new Group();
            pane.setWidth(380);
            pane.setHeight(280);
            Label gameLabel = new Label(gameTitle,
                    new Label.LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));
            imgTitle.setSize(110, 86);
            imgTitle.setPosition(0, -40);
            pane.addActor(imgTitle);
            gameLabel.setPosition(imgTitle.getX() + imgTitle.getWidth() + 20,
                    imgTitle.getY() + imgTitle.getHeight() / 2);
            pane.addActor(gameLabel);

            TextureAtlas atlas = this.parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
            TextureRegion foreRegion = atlas.findRegion("level_foreground");
            TextureRegion backRegion = atlas.findRegion("level_background");
            foreRegion.flip(false, true);
            backRegion.flip(false, true);
            Image levelImage1 = new Image(backRegion);
            levelImage1.setPosition(20, 90);
            Image levelImage2 = new Image(foreRegion);
            levelImage2.setPosition(20, 90);
            // levelPercent is read as 0 to 100 and scales the foreground bar over the background.
            // For example, 75 gives a scale of 0.75, so the bar covers three quarters of the
            // background.
            levelImage2.setScaleX(levelPercent * 1.0f / 100);
            pane.addActor(levelImage1);
            pane.addActor(levelImage2);

            Label.LabelStyle styleInfoStatistic = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);
            Label levelLabel = new Label("Level " + level, styleInfoStatistic);
            levelLabel.setPosition(20, 60);
            pane.addActor(levelLabel);

            Label winLabel1 = new Label("Thắng", styleInfoStatistic);
            winLabel1.setPosition(20, 115);
            pane.addActor(winLabel1);
            // Zero matches shows "0" to avoid dividing by zero. The percentage uses integer
            // division, so 7 wins out of 9 gives 700 / 9 = 77%.
            Label winLabel2 = new Label(numberMatchs > 0 ? win + "/" + numberMatchs + "(" + (win * 100) / numberMatchs + "%)" : "0",
                    styleInfoStatistic);
            // The values are right-aligned on x = 350 using the width the Label gets from its text
            // when it is constructed.
            winLabel2.setPosition(350 - winLabel2.getWidth(), 115);
            pane.addActor(winLabel2);
            Label drawLabel1 = new Label("Hòa", styleInfoStatistic);
            drawLabel1.setPosition(20, 145);
            pane.addActor(drawLabel1);
            Label drawLabel2 = new Label(draw + "", styleInfoStatistic);
            drawLabel2.setPosition(350 - drawLabel2.getWidth(), 145);
            pane.addActor(drawLabel2);
            Label loseLabel1 = new Label("Thua", styleInfoStatistic);
            loseLabel1.setPosition(20, 175);
            pane.addActor(loseLabel1);
            Label loseLabel2 = new Label(lose + "", styleInfoStatistic);
            loseLabel2.setPosition(350 - loseLabel2.getWidth(), 175);
            pane.addActor(loseLabel2);
            Label bestHandLabel1 = new Label("Thắng nhiều nhất", styleInfoStatistic);
            bestHandLabel1.setPosition(20, 205);
            pane.addActor(bestHandLabel1);
            Label bestHandLabel2 = new Label(NumberFormat.getInstance().format(bestHand), styleInfoStatistic);
            bestHandLabel2.setPosition(350 - bestHandLabel2.getWidth(), 205);
            pane.addActor(bestHandLabel2);

            Label moneyChangeLabel1 = new Label("Lời lỗ", styleInfoStatistic);
            moneyChangeLabel1.setPosition(20, 235);
            pane.addActor(moneyChangeLabel1);
            Label moneyChangeLabel2 = new Label(NumberFormat.getInstance().format(moneyChange), styleInfoStatistic);
            moneyChangeLabel2.setPosition(350 - moneyChangeLabel2.getWidth(), 235);
            pane.addActor(moneyChangeLabel2);

            panes[i] = pane;
        }
        this.flipPane.setPanes(panes);
        this.flipPane.setVisible(true);
        // The loading label shown by showUserInfoBoard is swapped for the filled pane once the
        // data has arrived.
        this.loadingInfoLabel.setVisible(false);
    }

    private void showUserInfoBoard() {
        // The avatar is downloaded into the image every time the board opens.
        this.avatarDownloader.download(Data.URL_AVATAR, this.avatarInfo);
        this.nameLabel.setText(Data.USER_NAME);
        if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
            this.buttonInfo4.setVisible(true);
            this.historyLabel.setVisible(true);
        } else {
            this.buttonInfo4.setVisible(false);
            this.historyLabel.setVisible(false);
        }
        this.infoBoard.setVisible(true);
        // Any running show or hide animation is cleared first, so it can't fight the scale and
        // alpha tween back to full size.
        this.infoBoard.clearActions();
        this.infoBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                Actions.alpha(1, 0.6f, Interpolation.fade)));
        // Until setUserInfo delivers the statistics, the loading label stands in for the flip
        // pane.
        this.loadingInfoLabel.setVisible(true);
        this.flipPane.setVisible(false);
    }

    @Override
    public void resize(float x, float y, float width, float height) {
        // The viewport is updated with the real backbuffer size, and the parameters passed to
        // resize are ignored.
        this.viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (this.coverFlow != null) {
            int rw = Gdx.graphics.getWidth();
            // The cover flow gets the full screen width and a height that keeps the virtual aspect
            // ratio, centred vertically. For example, with a virtual size of 1280 x 720 on a 1920
            // x 1200 screen, rh = 1080 and ry = 60. A screen wider than that ratio gives a
            // negative ry.
            int rh = Math.round(Game.VIRTUAL_HEIGHT * rw * 1.0F / Game.VIRTUAL_WIDTH);
            int rx = 0;
            int ry = (Gdx.graphics.getHeight() - rh) / 2;
            this.coverFlow.setViewport(rx, ry, rw, rh);
        }

    }

    private Label label;
    private Table toast;

    private void toast(String message) {
        this.label.setText(message);
        this.label.pack();
        toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 300);
        // The origin is set to the label's centre so the swing scale grows from the middle of the
        // text.
        toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
        // A new toast restarts the sequence instead of queuing behind the previous one.
        toast.clearActions();
        // The sequence fades in over 0.2 s, swings to full scale, holds for 3 s, then fades out
        // over 0.3 s. The final scaleBy(-1, -1) leaves the scale at 0, so the next toast grows
        // from nothing again.
        toast.addAction(Actions.sequence(
                Actions.alpha(0), Actions.alpha(1f, .2f, Interpolation.fade),
                Actions.scaleTo(1, 1, .2f, Interpolation.swingOut),
                Actions.delay(3), Actions.alpha(1), Actions.alpha(0, .3f, Interpolation.fade),
                Actions.scaleBy(-1, -1)));
    }

    private class SFSJoinRoomTaixiuListener implements ISFSConnector.OnResponseListener {
        @Override
        public void success() {
            parent.changeState("TaixiuState");
            Data.RoomName = "Room Tai Xiu";
            Data.RoomJoinReal = Data.RoomName;

        }

        @Override
        public void error() {
            toast("Game tài xỉu hiện tại đang bảo trì!");
        }
    }

    private class SFSJoinRoomListener implements ISFSConnector.OnResponseListener {
        @Override
        public void success() {
            Data.RoomName = "The Lobby";
            Data.RoomJoinReal = Data.RoomName;

            ISFSObject params = new SFSObject();
            params.putUtfString("nick_name", Data.USER_NAME);
            params.putUtfString("avatar", Data.URL_AVATAR);
            // A protocol code of 0 is reported as tcp, and any other value as udp.
            params.putUtfString("protocol", connector.getNetworkProtocol() == 0 ? "tcp" : "udp");
            params.putUtfString("platform", GameBai.platform + " - " + ((GameBai) parent).getPlatformResolver().getDeviceName());
            params.putUtfString("version", Config.VERSION_CODE);
            params.putInt("partner_id", Config.PARTNER_ID);
            // The type defaults to 2, so any platform other than iOS reports the Android value.
            int type = 2;
            if (GameBai.platform == GameBai.Platform.Android)
                type = 2;
            else if (GameBai.platform == GameBai.Platform.iOS)
                type = 3;
            params.putInt("type", type);
            params.putUtfString("package_game", Config.PACKAGE_GAME);

            // User info is only requested after the lobby join succeeds. The reply is what fills
            // the info board through setUserInfo.
            connector.send("lobby.user_info", params, true);
        }

        @Override
        public void error() {
            toast("Đã có lỗi xảy ra, vui lòng thử lại!");

            // quit once the error toast has been shown
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.exit();
                }

            }, 3);
        }
    }

}
