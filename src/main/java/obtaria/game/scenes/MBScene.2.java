package obtaria.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class MBScene extends Scene{
	protected SceneLoader loader;

	private Label hint6h;
	private Label hint3h;
	private Label hint12h;
	private Label hint9h;

	private Table tableChi6h;
	private Table tableChi3h;
	private Table tableChi12h;
	private Table tableChi9h;

	private Label numberChi6h;
	private Label numberChi3h;
	private Label numberChi12h;
	private Label numberChi9h;

	private Label hintChi1;
	private Label hintChi2;
	private Label hintChi3;
	private Label hintBinhlung;

	private int posXHint6h;
	private int posYHint6h;

	private int posXHint3h;
	private int posYHint3h;

	private int posXHint12h;
	private int posYHint12h;

	private int posXHint9h;
	private int posYHint9h;

	private int posXHintChi1;
	private int posXHintChi2;
	private int posXHintChi3;
	private int posXHintBinhlung;
	private int posYHintChi;


	/**
	 * Creates the hidden hint labels, the scaled-down tables holding the chi number
	 * labels, and places them on the front and back stages.
	 */
	private void createLayerHint(){
		// NinePatchDrawable takes its top and bottom padding from these heights. This style is
		// shared by all eight hint labels, so a change here affects every one of them.
		NinePatch patchHint = loader.assignPatch("label_hint");
		patchHint.setTopHeight(8f);
		patchHint.setBottomHeight(6f);
		Label.LabelStyle labelStyleHint = new Label.LabelStyle();
		labelStyleHint.background = new NinePatchDrawable(patchHint);
		labelStyleHint.font = FontFactory.getFont22();
		labelStyleHint.fontColor = new Color(1, 1, 1, 1);
		// Three spaces give the label a non-empty preferred size, so pack() can size it before
		// real text is set. The label stays hidden until a hint is shown.
		hint6h = new Label("   " ,labelStyleHint);
		hint6h.setVisible(false);
		hint6h.setAlignment(0);
		hint6h.pack();
		hint6h.setPosition(posXHint6h, posYHint6h);
		frontStage.addActor(hint6h);

		hint3h = new Label("   ", labelStyleHint);
		hint3h.setVisible(false);
		hint3h.setAlignment(0);
		hint3h.pack();
		hint3h.setPosition(posXHint3h, posYHint3h);
		frontStage.addActor(hint3h);

		hint12h = new Label("   ", labelStyleHint);
		hint12h.setVisible(false);
		hint12h.setAlignment(0);
		hint12h.pack();
		hint12h.setPosition(posXHint12h, posYHint12h);
		frontStage.addActor(hint12h);

		hint9h = new Label("   " ,labelStyleHint);
		hint9h.setVisible(false);
		hint9h.setAlignment(0);
		hint9h.pack();
		hint9h.setPosition(posXHint9h, posYHint9h);
		frontStage.addActor(hint9h);

		tableChi12h = new Table();
		// Transform must be on for the table's scale to apply to its children when drawn. Scale 0
		// keeps the table and its number label invisible until it is scaled up. The origin at the
		// virtual screen centre makes the scaling grow from that point.
		tableChi12h.setTransform(true);
		tableChi12h.setOrigin(Game.VIRTUAL_WIDTH/2,Game.VIRTUAL_HEIGHT/2);
		tableChi12h.setScale(0);
		frontStage.addActor(tableChi12h);

		tableChi3h = new Table();
		tableChi3h.setTransform(true);
		tableChi3h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi3h.setScale(0);
		frontStage.addActor(tableChi3h);

		tableChi6h = new Table();
		tableChi6h.setTransform(true);
		tableChi6h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi6h.setScale(0);
		frontStage.addActor(tableChi6h);

		tableChi9h = new Table();
		tableChi9h.setTransform(true);
		tableChi9h.setOrigin(Game.VIRTUAL_WIDTH/2, Game.VIRTUAL_HEIGHT/2);
		tableChi9h.setScale(0);
		frontStage.addActor(tableChi9h);

		NinePatch patch = loader.assignPatch("white_patch");
		patch.setTopHeight(4f);
		patch.setBottomHeight(4f);
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.background = new NinePatchDrawable(patch);
		labelStyle.font = FontFactory.getFont22();
		// 0.09803922 is 25/255, a near-black grey for text on the white patch.
		labelStyle.fontColor = new Color(0.09803922f, 0.09803922f, 0.09803922f, 1f);
		numberChi6h= new Label("   ", labelStyle);
		numberChi6h.setAlignment(0);
		numberChi6h.pack();
		// addActor, not add(), skips the table's cell layout, so the label stays at the table's
		// local origin.
		tableChi6h.addActor(numberChi6h);

		numberChi3h = new Label("   ", labelStyle);
		numberChi3h.setAlignment(0);
		numberChi3h.pack();
		tableChi3h.addActor(numberChi3h);

		numberChi12h = new Label("   ", labelStyle);
		numberChi12h.setAlignment(0);
		numberChi12h.pack();
		tableChi12h.addActor(numberChi12h);

		numberChi9h = new Label("   ", labelStyle);
		numberChi9h.setAlignment(0);
		numberChi9h.pack();
		tableChi9h.addActor(numberChi9h);


		hintChi1 = new Label("   ", labelStyleHint);
		hintChi1.setVisible(false);
		hintChi1.setAlignment(0);
		hintChi1.pack();
		// posYHintChi marks the top edge. Subtracting the height measured by pack() hangs each
		// label below it. These chi hints go on the back stage, unlike the other hints.
		hintChi1.setPosition(posXHintChi1, posYHintChi - hintChi1.getHeight());
		backStage.addActor(hintChi1);

		hintChi2 = new Label("   ", labelStyleHint);
		hintChi2.setVisible(false);
		hintChi2.setAlignment(0);
		hintChi2.pack();
		hintChi2.setPosition(posXHintChi2, posYHintChi - hintChi2.getHeight());
		backStage.addActor(hintChi2);

		hintChi3 = new Label("   ", labelStyleHint);
		hintChi3.setVisible(false);
		hintChi3.setAlignment(0);
		hintChi3.pack();
		hintChi3.setPosition(posXHintChi3, posYHintChi - hintChi3.getHeight());
		backStage.addActor(hintChi3);

		hintBinhlung = new Label(" Binh l\u1ee7ng ", labelStyleHint);
		hintBinhlung.setVisible(false);
		hintBinhlung.setAlignment(0);
		hintBinhlung.pack();
		hintBinhlung.setPosition(posXHintBinhlung , posYHintChi - hintBinhlung.getHeight());
		backStage.addActor(hintBinhlung);

	}

}
