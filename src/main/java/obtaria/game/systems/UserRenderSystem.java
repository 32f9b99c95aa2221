/*
 * Draws each entity that has user and position components as a player seat: a background, the
 * avatar, a frame, a shortened name, money in yellow, host and VIP flags, and a countdown bar that
 * traces a rounded outline around the frame. When the user is viewing, the avatar is grayed
 * through two offscreen framebuffers. The countdown bar is drawn into one framebuffer and then
 * passed through a glow shader into a second. assignResource must run before any processing,
 * because it loads the regions, builds the outline points and creates the timebar framebuffers.
 * initialize registers the shaders. The batch given to setSpriteBatch must already be begun,
 * because process ends and restarts it around each offscreen pass.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

import obtaria.game.components.BoundComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.components.UserComponent.State;
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.utils.FontFactory;
import obtaria.shader.ShaderManager;
import obtaria.utils.NatCubicSpline;
import obtaria.utils.Point;
import obtaria.utils.Utils;

public class UserRenderSystem extends EntityProcessingSystem {

	ComponentMapper<PositionComponent> pm;
	ComponentMapper<UserComponent> um;
	
	private SpriteBatch currentBatch;
	private TextureRegion avatarDefault;
	private TextureRegion grayAvatarDefault;
	private TextureRegion avatarBound;
	private TextureRegion avatarBack;
	private TextureRegion hostFlag;
	private TextureRegion vipFlag;
	private TextureRegion particle;
	private BitmapFont font13;
	/**
	 * Names longer than this keep their first 5 characters plus "...", so a shortened name is
	 * exactly 8 characters long.
	 */
	private final int MAX_USER_NAME = 8;
	/**
	 * Points of the rounded outline that the countdown bar follows, computed once from the frame
	 * size in assignResource.
	 */
	private ArrayList<Point> shape;
	
	private Rectangle viewport;
	private SpriteBatch shaderBatch;
	/**
	 * projectMatrix1 maps the timebar framebuffer's pixel size, while projectMatrix2 is reset for
	 * each avatar's own size before it is drawn offscreen.
	 */
	private Matrix4 projectMatrix1;
	private Matrix4 projectMatrix2;
	private ShaderManager sm;
	
	public UserRenderSystem(ShaderManager sm, Rectangle viewport) {		
		super(Filter.allComponents(UserComponent.class, PositionComponent.class));
		this.sm = sm;
		this.viewport = viewport;
	}

	/**
	 * Each region is flipped vertically only if it is not flipped already. Flip toggles its state,
	 * so this check keeps a repeated call from turning a region back upright. The timebar
	 * framebuffers are 15 pixels wider and 10 pixels taller than the frame, which leaves a margin
	 * around the outline.
	 */
	public void assignResource(TextureAtlas resource) {
		//create regions
		this.avatarDefault = resource.findRegion("avatar_default");
		this.avatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.grayAvatarDefault = resource.findRegion("avatar_default_gray");
		this.grayAvatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		if(!avatarDefault.isFlipY())
			avatarDefault.flip(false, true);
		if(!grayAvatarDefault.isFlipY())
			grayAvatarDefault.flip(false, true);
		this.avatarBound = resource.findRegion("normal_bound");
		this.avatarBound.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		if(!avatarBound.isFlipY())
			avatarBound.flip(false, true);
		this.avatarBack = resource.findRegion("avatar_background");
		this.avatarBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		if(!avatarBack.isFlipY())
			avatarBack.flip(false, true);
		this.particle = resource.findRegion("particle");
		this.particle.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		if(!particle.isFlipY())
			particle.flip(false, true);
		this.hostFlag = resource.findRegion("home");
		if(!hostFlag.isFlipY())
			hostFlag.flip(false, true);
		this.vipFlag = resource.findRegion("vip");
		if(!vipFlag.isFlipY())
			vipFlag.flip(false, true);
		this.font13 = FontFactory.getFont15();
		// The outline spans the full frame width and the frame height minus 3, with a corner
		// radius of 6.
		shape = generateShape(0, 0, Math.abs(avatarBound.getRegionWidth()), Math.abs(avatarBound.getRegionHeight()) - 3, 6);
		//create frame buffer
		sm.createFB("timebar1", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		sm.createFB("timebar2", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		projectMatrix1 = new Matrix4();
		projectMatrix1.setToOrtho2D(0, 0, Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		projectMatrix2 = new Matrix4();
	}	
	
	public void setSpriteBatch(SpriteBatch batch, SpriteBatch shaderBatch) {
		this.currentBatch = batch;
		this.shaderBatch = shaderBatch;
	}
	
	@Override
	protected void process(Entity e) {
		if (pm.has(e) && um.has(e)) {
			PositionComponent p = pm.getSafe(e);
			UserComponent u = um.get(e);
			BrightnessComponent brightness = e.getComponent(BrightnessComponent.class);
			BoundComponent bo = e.getComponent(BoundComponent.class);
			float viewBrightness = 0.7f;
			Color originalColor = currentBatch.getColor();			
			if (u.state == State.VIEWING)
				currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, originalColor.a);
			else if (brightness != null)
				currentBatch.setColor(brightness.value, brightness.value, brightness.value, originalColor.a);
			// The bounds are refreshed every frame to the frame region at the current position, so
			// they follow the seat when it moves.
			if(bo != null) {
				bo.value.x = p.x;
				bo.value.y = p.y;
				bo.value.width = Math.abs(avatarBound.getRegionWidth());
				bo.value.height = Math.abs(avatarBound.getRegionHeight());
			}
			// (x, y) is the centre of the frame, and the 70x70 avatar is drawn from 35 pixels left
			// of and above that point so it sits centred.
			float x = (p.x + Math.abs(avatarBound.getRegionWidth())/2);
			float y = (p.y + Math.abs(avatarBound.getRegionHeight())/2);
			// A null texture from the storage makes the code fall back to the bundled default
			// avatar, which is gray or normal depending on the state.
			Texture avatar = CloudTextureStorage.storage.get(u.avatar);
			currentBatch.draw(avatarBack, x - 35, y - 35);
			if(avatar == null) { 
				if(u.state == State.VIEWING)
					currentBatch.draw(grayAvatarDefault, x - 35, y - 35);
				else
					currentBatch.draw(avatarDefault, x - 35, y - 35);
			} else {
				// The batch must be ended before a framebuffer is bound. The avatar is copied into
				// avatar1 at its native size, and avatar1 is then rendered through the gray shader
				// into avatar2. The framebuffers are re-requested at the avatar's size every
				// frame.
				if(u.state == State.VIEWING) {
					sm.createFB("avatar1", avatar.getWidth(), avatar.getHeight());
					sm.createFB("avatar2", avatar.getWidth(), avatar.getHeight());
					currentBatch.end();
					//begin 1st FB
					sm.beginFB("avatar1");
					Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					projectMatrix2.setToOrtho2D(0, 0, avatar.getWidth(), avatar.getHeight());
					shaderBatch.setProjectionMatrix(projectMatrix2);
					shaderBatch.begin();
					shaderBatch.draw(avatar, 0, 0, avatar.getWidth(), avatar.getHeight(), 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
					shaderBatch.end();
					sm.endFB();
					//end 1st FB, begin 2nd FB
					sm.beginFB("avatar2");
					Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					sm.begin("gray");
					sm.renderFB("avatar1");
					sm.end();
					sm.endFB();
					// The batch restarts and the GL viewport is set back to the given screen
					// rectangle before drawing on screen again.
					currentBatch.begin();
					Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);
					// The grayed texture is scaled to 70x70 and flipped on Y, the same as the
					// ungrayed branch below.
					currentBatch.draw(sm.getFBTexture("avatar2"), x - 35, y- 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
				} else 
					currentBatch.draw(avatar, x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
			}
			currentBatch.draw(avatarBound, p.x, p.y);
			String name = checkLengthOfString(u.name);
			BitmapFont.TextBounds bound = font13.getBounds(name);
			// Text colour is scaled by the same factor as the sprites. For example, white while
			// viewing becomes (0.7, 0.7, 0.7) and keeps the batch's original alpha.
			Color fontColor = Color.WHITE;
			if (u.state == State.VIEWING)
				font13.setColor(fontColor.r*viewBrightness, fontColor.g*viewBrightness, fontColor.b*viewBrightness, originalColor.a);
			else if (brightness != null)
				font13.setColor(fontColor.r*brightness.value, fontColor.g*brightness.value, fontColor.b*brightness.value, originalColor.a);
			else
				font13.setColor(fontColor);
			font13.draw(currentBatch, name, x - bound.width/2, y - 32 - font13.getCapHeight()/2);
			// A negative money value hides the money line entirely.
			if (u.money >= 0) {
				String money = checkDisplayMoney(u.money);
				fontColor = Color.YELLOW;
				if (u.state == State.VIEWING)
					font13.setColor(fontColor.r*viewBrightness, fontColor.g*viewBrightness, fontColor.b*viewBrightness, originalColor.a);
				else if (brightness != null)
					font13.setColor(fontColor.r*brightness.value, fontColor.g*brightness.value, fontColor.b*brightness.value, originalColor.a);
				else
					font13.setColor(fontColor);
				bound = font13.getBounds(money);
				// The money text is placed 36 pixels from the centre on the side opposite to the
				// name, which sits 32 pixels from the centre.
				font13.draw(currentBatch, money, x - bound.width/2, 36 + y - font13.getCapHeight()/2);
			}
			if(u.isHost)
				currentBatch.draw(hostFlag, p.x - 9, p.y + avatarBound.getRegionHeight() - hostFlag.getRegionHeight());
			if(u.isVIP)
				currentBatch.draw(vipFlag, p.x + 75 - vipFlag.getRegionWidth(), p.y);
			// time accumulates the frame delta while duration is positive. After time passes
			// duration, duration is set to 0, and the next frame takes the else branch and resets
			// time to 0. A newly assigned duration therefore counts from zero.
			if(u.duration > 0) {
				u.time += world.getDelta();
				if(u.time <= u.duration) {
					currentBatch.end();
					//begin 1st FB
					sm.beginFB("timebar1");
					Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); 
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					// vChange is outline points per unit of time, so index is how many points have
					// already been consumed. With 120 points, a duration of 10 and a time of 2.5,
					// vChange is 12 and index is 30, so the first 30 points are skipped.
					float vChange = shape.size()*1f/u.duration;
					// color rises from 0 to 255 over the duration. At 2.5 of 10 it is 63.75, which
					// gives red 0.25 and green 0.75, so the bar shifts from green to red as time
					// runs out.
					float vColor = 255f/u.duration;
					int index = (int)(u.time * vChange);
					float color = vColor * u.time;
					shaderBatch.setProjectionMatrix(projectMatrix1);
					shaderBatch.begin();
					if(u.state == State.VIEWING)
						shaderBatch.setColor(color*viewBrightness*1f/255f, (1 - 1f*color/255f)*viewBrightness, 0, 1);
					else if (brightness != null)
						shaderBatch.setColor(brightness.value*color*1f/255f, (1 - 1f*color/255f)*brightness.value, 0, 1);
					else
						shaderBatch.setColor(1*color*1f/255f, 1 - 1f*color/255f, 0, 1);
					// The remaining part of the outline is drawn as particles, offset by 3 pixels
					// into the framebuffer margin.
					for (int i = 0; i < shape.size(); i++) {
						if (i >= index)
							shaderBatch.draw(particle, shape.get(i).x + 3, shape.get(i).y + 3);
					}
					// The batch colour is reset so that later draws with this shared batch are not
					// tinted.
					shaderBatch.setColor(Color.WHITE);
					shaderBatch.end();	
					sm.endFB();
					//end 1st FB, begin 2nd FB
					sm.beginFB("timebar2");
					Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					// The glow pass samples timebar1 both as a uniform and as the rendered input,
					// and writes the result into timebar2.
					sm.begin("glow");
					sm.setUniformTexture("glowTexture", sm.getFBTexture("timebar1"));					
					sm.setUniformf("brightness", 5.0f);
					sm.setUniformf("blurScale", 0.03f);
					sm.renderFB("timebar1");
					sm.end();
					sm.endFB();
					currentBatch.begin();
					Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);
					int width = sm.getFBTexture("timebar2").getWidth();
					int height = sm.getFBTexture("timebar2").getHeight();
					// An outline point at (0, 0) lands at framebuffer (3, 3), so drawing at (p.x -
					// 7, p.y - 4) puts it at (p.x - 4, p.y - 1) on screen.
					currentBatch.draw(sm.getFBTexture("timebar2"), p.x - 7, p.y - 4, width, height, 0, 0, width, height, false, true);																		
				} else {
					//for 2nd run
					u.duration = 0;
				}
			} else {
				//reset time for processing pattern of UserComponent
				u.time = 0;				
			}
			// The batch tint set for this entity is restored so it does not carry over to the next
			// entity.
			currentBatch.setColor(originalColor);
		}
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PositionComponent.class);
		um = world.getMapper(UserComponent.class);
		sm.add("glow", "default.vert", "glow.frag");
		sm.add("gray", "default.vert", "gray.frag");
	}
	//custom function to draw rectangle with rounded corner
	private ArrayList<Point> generateShape(float x, float y, float w, float h, float r) {
		ArrayList<Point> p = new ArrayList<Point>();
		NatCubicSpline s = new NatCubicSpline();
		double inset = (r * (1 - 1 / Math.sqrt(2)));
		List<Point> temp;
		//top edge, right half
		s.addPoint((int)(w/2 + x), (int)y);
		s.addPoint((int)(x + w - r), (int)y);
		temp = s.generatePoints();
		for(Point point : temp) {
			p.add(point);
		}
		s.reset();
		//right-top corner
		s.addPoint((int)(x + w - r), (int)y);
		s.addPoint((int)(x + w - inset), (int)(y + inset));
		s.addPoint((int)(x + w), (int)(y + r));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//right edge
		s.addPoint((int)(x + w), (int)(y + r));
		s.addPoint((int)(x + w), (int)(y + h - r));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//right-bottom corner
		s.addPoint((int)(x + w), (int)(y + h - r));
		s.addPoint((int)(x + w - inset), (int)(y + h - inset));
		s.addPoint((int)(x + w - r), (int)(y + h));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//bottom edge
		s.addPoint((int)(x + w - r), (int)(y + h));
		s.addPoint((int)(x + r), (int)(y + h));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//left-bottom corner
		s.addPoint((int)(x + r), (int)(y + h));
		s.addPoint((int)(x + inset), (int)(y + h - inset));
		s.addPoint((int)x, (int)(y + h - r));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//left edge
		s.addPoint((int)x, (int)(y + h - r));
		s.addPoint((int)x, (int)(y + r));
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//left-top corner
		s.addPoint((int)x, (int)(y + r));
		s.addPoint((int)(x + inset), (int)(y + inset));
		s.addPoint((int)(x + r), (int)y);
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		s.reset();
		//top edge
		s.addPoint((int)(x + r), (int)y);
		s.addPoint((int)(w/2 + x), (int)y);
		for(Point point : s.generatePoints()) {
			p.add(point);
		}
		return p;
	}

	/**
	 * For example, "PlayerOneX" (10 characters) becomes "Playe...", while a name of 8 characters
	 * or fewer is returned unchanged.
	 */
	private String checkLengthOfString(String u) {
		if (u.length() > MAX_USER_NAME) {
			return u.substring(0, (MAX_USER_NAME - 3)) + "...";
		} else
			return u;
	}
	
	private String checkDisplayMoney(long money) {		
		return Utils.checkDisplayMoney(money);
	}

}
