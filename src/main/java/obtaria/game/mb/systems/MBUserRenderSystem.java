/*
 * Draws each player entity that has a user and a position component as a framed avatar with a name
 * or action label, an optional money line, an optional host flag and an optional countdown ring.
 * assignResource must run before processing, because it loads and flips the atlas regions, builds
 * the ring's point list from the frame size and creates the two ring frame buffers with their
 * matching projection. setSpriteBatch supplies the screen batch, which process expects to be
 * already begun, and a second batch for off-screen passes. The gray avatar and the ring are
 * rendered through the shader manager's frame buffers: process pauses the screen batch, draws
 * off-screen, then resumes the batch and resets the GL viewport to the rectangle given in the
 * constructor.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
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
import obtaria.game.core.CloudTextureStorage;
import obtaria.game.utils.FontFactory;
import obtaria.shader.ShaderManager;
import obtaria.utils.NatCubicSpline;
import obtaria.utils.Point;

public class MBUserRenderSystem extends EntityProcessingSystem {
	ComponentMapper<PositionComponent> pm;
	ComponentMapper<UserComponent> um;
	
	private SpriteBatch currentBatch, shaderBatch;
	private TextureRegion avatarDefault, grayAvatarDefault, avatarBound, avatarBack, particle, hostFlag;
	/**
	 * Points around the frame's rounded border in drawing order; the countdown ring stops drawing
	 * them from the front of the list as time passes.
	 */
	private ArrayList<Point> shape;
	private BitmapFont font13;
	private ShaderManager sm;
	private Rectangle viewport;
	private Matrix4 projectMatrix1, projectMatrix2;
	
	/**
	 * Names longer than this are cut by checkLengthOfString.
	 */
	private final int MAX_USER_NAME = 8;

	public MBUserRenderSystem(ShaderManager sm, Rectangle viewport) {
		super(Filter.allComponents(UserComponent.class, PositionComponent.class));
		this.sm = sm;
		this.viewport = viewport;
	}

	/**
	 * A region is flipped on Y only when it is not already flipped, so calling this again does not
	 * flip it back; every frame-related size here comes from the normal_bound region.
	 */
	public void assignResource(TextureAtlas resource) {
		avatarDefault = resource.findRegion("avatar_default");
		avatarDefault.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		grayAvatarDefault = resource.findRegion("avatar_default_gray");
		grayAvatarDefault.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (!avatarDefault.isFlipY()) avatarDefault.flip(false, true);
		if (!grayAvatarDefault.isFlipY()) grayAvatarDefault.flip(false, true);
		avatarBound = resource.findRegion("normal_bound");
		avatarBound.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (!avatarBound.isFlipY()) avatarBound.flip(false, true);
		avatarBack = resource.findRegion("avatar_background");
		avatarBack.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (!avatarBack.isFlipY()) avatarBack.flip(false, true);
		particle = resource.findRegion("particle");
		particle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (!particle.isFlipY()) particle.flip(false, true);
		hostFlag = resource.findRegion("home");
		if (!hostFlag.isFlipY()) hostFlag.flip(false, true);
		
		font13 = FontFactory.getFont15();
		
		// The ring path uses the full frame width but three pixels less height, with a corner
		// radius of 6.
		shape = generateShape(0, 0, Math.abs(avatarBound.getRegionWidth()), Math.abs(avatarBound.getRegionHeight()) - 3, 6);
		
		// Both ring buffers are 15 wider and 10 taller than the frame so the particles, drawn at
		// +3, and the glow fit; process draws timebar2 back at the position minus (7, 4).
		sm.createFB("timebar1", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		sm.createFB("timebar2", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		
		projectMatrix1 = new Matrix4();
		// Maps the ring buffers one unit per pixel; projectMatrix2 is resized for each avatar in
		// process.
		projectMatrix1.setToOrtho2D(0, 0, Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		projectMatrix2 = new Matrix4();
	}
	
	public void setSpriteBatch(SpriteBatch batch, SpriteBatch shaderBatch) {
		this.currentBatch = batch;
		this.shaderBatch  = shaderBatch;
	}

	@Override
	protected void process(Entity e) {
		if (pm.has(e) && um.has(e)) {
			PositionComponent position      = pm.getSafe(e);
			UserComponent     user          = um.get(e);
			BrightnessComponent brightness  = e.getComponent(BrightnessComponent.class);
			BoundComponent bo               = e.getComponent(BoundComponent.class);
			
			// VIEWING users are dimmed to 70%; otherwise a BrightnessComponent tints the batch,
			// and without one the batch color is left as is. The starting color c is put back at
			// the end so the tint does not carry over to later draws.
			final float viewBrightness = 0.7f;
			Color c = currentBatch.getColor();
			if (user.state == UserComponent.State.VIEWING) {
				currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, c.a);
			} else if (brightness != null) {
				currentBatch.setColor(brightness.value, brightness.value, brightness.value, c.a);
			}
			
			// Keeps the entity's bound rectangle equal to the drawn frame: corner at the position,
			// size of the frame region.
			if (bo != null) {
				bo.value.x = position.x;
				bo.value.y = position.y;
				bo.value.width = Math.abs(avatarBound.getRegionWidth());
				bo.value.height = Math.abs(avatarBound.getRegionHeight());
			}
			
			// x, y is the frame centre; the 70x70 avatar and its background are placed at centre
			// minus 35.
			float x = position.x + Math.abs(avatarBound.getRegionWidth())/2;
			float y = position.y + Math.abs(avatarBound.getRegionHeight())/2;
			
			// When no cloud texture is stored for this avatar, the bundled default is drawn
			// instead, the gray one for VIEWING users.
			Texture avatar = CloudTextureStorage.storage.get(user.avatar);
			currentBatch.draw(avatarBack, x - 35, y - 35);
			if (avatar == null) {
				if (user.state == UserComponent.State.VIEWING) {
					currentBatch.draw(grayAvatarDefault, x - 35, y - 35);
				} else {
					currentBatch.draw(avatarDefault, x - 35, y - 35);
				}
			} else if (user.state == UserComponent.State.VIEWING) {
				// Both buffers are sized to the avatar texture so the copy and the gray pass map
				// one texel to one pixel.
				sm.createFB("avatar1", avatar.getWidth(), avatar.getHeight());
				sm.createFB("avatar2", avatar.getWidth(), avatar.getHeight());
				
				// Push avatar texture to the first frame buffer
				currentBatch.end();
				sm.beginFB("avatar1");
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				projectMatrix2.setToOrtho2D(0, 0, avatar.getWidth(), avatar.getHeight());
				shaderBatch.setProjectionMatrix(projectMatrix2);
				shaderBatch.begin();
				shaderBatch.draw(avatar, 0, 0,
						avatar.getWidth(), avatar.getHeight(),
						0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
				shaderBatch.end();
				sm.endFB();
				
				// convert that texture to a gray texture
				sm.beginFB("avatar2");
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				// Runs the gray shader program over avatar1's texture, writing into avatar2.
				sm.begin("gray");
				sm.renderFB("avatar1");
				sm.end();
				sm.endFB();
				
				// draw gray avatar
				currentBatch.begin();
				// restore opengl viewport
				Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
				currentBatch.draw(sm.getFBTexture("avatar2"),
						x - 35, y - 35,
						70 , 70,
						0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
			} else {
				currentBatch.draw(avatar, 
						x - 35, y - 35,
						70 , 70,
						0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
			}
			currentBatch.draw(avatarBound, position.x, position.y);
			
			String name = checkLengthOfString(user.name);
			BitmapFont.TextBounds bound = font13.getBounds(name);
			
			Color fontColor = Color.WHITE;
			
			if (user.state == UserComponent.State.VIEWING) {
				font13.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness, fontColor.b * viewBrightness, c.a);
				font13.draw(currentBatch, name, x - (bound.width / 2f), y - 32 - (font13.getCapHeight() / 2f));
			} else {
				if (brightness != null) {
					font13.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value, fontColor.b * brightness.value, c.a);
				} else {
					font13.setColor(fontColor);
				}
				// Outside VIEWING, the name shows only for the DEFAULT action; the three sorting
				// actions replace it with a fixed status label, and any other action draws no
				// text.
				if (user.action == UserComponent.Action.DEFAULT) {
					BitmapFont.TextBounds textBound = font13.getBounds(name);
					font13.draw(currentBatch, name, x - (textBound.width / 2f), y - 32 - (font13.getCapHeight() / 2f));
				} else if (user.action == UserComponent.Action.SORTING) {
					BitmapFont.TextBounds textBound = font13.getBounds("Đang xếp");
					font13.draw(currentBatch, "Đang xếp", x - (textBound.width / 2f), y - 32 - (font13.getCapHeight() / 2f));
				} else if (user.action == UserComponent.Action.SORT_DONE){
					BitmapFont.TextBounds textBound = font13.getBounds("Xếp xong");
					font13.draw(currentBatch, "Xếp xong", x - (textBound.width / 2f), y - 32 - (font13.getCapHeight() / 2f));
				} else if (user.action == UserComponent.Action.SORT_AGAIN) {
					BitmapFont.TextBounds textBound = font13.getBounds("Xếp lại");
					font13.draw(currentBatch, "Xếp lại", x - (textBound.width / 2f), y - 32 - (font13.getCapHeight() / 2f));
				}
			}
			// A negative money value hides the money line; otherwise it is drawn in yellow at y +
			// 36, on the other side of the centre from the name at y - 32.
			if (user.money >= 0) {
				String money = checkDisplayMoney(user.money);
				fontColor = Color.YELLOW;
				if (user.state == UserComponent.State.VIEWING) {
					font13.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness, fontColor.b * viewBrightness, c.a);
				} else if (brightness != null) {
					font13.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value, fontColor.b * brightness.value, c.a);
				} else {
					font13.setColor(fontColor);
				}
				bound = font13.getBounds(money);
				font13.draw(currentBatch, money, x - (bound.width / 2f), 36 + y - (font13.getCapHeight() / 2f));
			}
			
			if (user.isHost) {
				// The flag sits 9 pixels left of the frame, with its edge aligned to position.y
				// plus the frame height.
				currentBatch.draw(hostFlag, position.x - 9, position.y + avatarBound.getRegionHeight() - hostFlag.getRegionHeight());
			}
			
			// user.time accumulates world delta while duration is positive; once time passes
			// duration, duration is zeroed and on the next frame time is reset to 0, so a new
			// countdown starts by setting duration again.
			if (user.duration > 0) {
				user.time += world.getDelta();
				if (user.time <= user.duration) {
				currentBatch.end();
				sm.beginFB("timebar1");
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				// vChange is ring points per time unit and vColor is color steps per time unit.
				// With 200 points and duration 10 at time 5, index is 100 and color is 127.5, so
				// the second half of the ring is drawn in (0.5, 0.5, 0): red rises and green falls
				// as time runs out.
				float vChange = shape.size() * 1.0f/ user.duration;
				float vColor = 255.0f / user.duration;
				int index = (int) (user.time * vChange);
				float color = (vColor * user.time);
				shaderBatch.setProjectionMatrix(projectMatrix1);
				shaderBatch.begin();
				if (user.state == UserComponent.State.VIEWING) {
					shaderBatch.setColor((color * viewBrightness * 1.0f/255.0f), (1.0f - 1.0f * color/255.0f) * viewBrightness, 0f, 1f);
				} else if (brightness != null) {
					shaderBatch.setColor((brightness.value * color * 1.0f/255.0f), (1.0f - 1.0f * color/255.0f) * brightness.value, 0f, 1f);
				} else {
					shaderBatch.setColor(1.0f * color/255.0f, 1f - 1.0f * color/255.0f, 0f, 1f);
				}
				// Points before index are skipped, so the ring shrinks along the shape's drawing
				// order.
				for (int i = 0; i < shape.size(); i++) {
					if (i >= index) {
						shaderBatch.draw(particle, shape.get(i).x + 3, shape.get(i).y + 3);
					}
				}
				// Resets the shader batch tint so later off-screen draws are not colored.
				shaderBatch.setColor(Color.WHITE);
				shaderBatch.end();
				sm.endFB();
				
				sm.beginFB("timebar2");
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				// The glow pass reads timebar1 both as the rendered source and as the glowTexture
				// uniform, and writes the result into timebar2.
				sm.begin("glow");
				sm.setUniformTexture("glowTexture", sm.getFBTexture("timebar1"));
				sm.setUniformf("brightness", 5f);
				sm.setUniformf("blurScale", 0.03f);
				sm.renderFB("timebar1");
				sm.end();
				sm.endFB();
				
				currentBatch.begin();
				Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
				
				int width = sm.getFBTexture("timebar2").getWidth();
				int height = sm.getFBTexture("timebar2").getHeight();
				currentBatch.draw(sm.getFBTexture("timebar2"), position.x - 7, position.y - 4, width, height, 0, 0, width, height, false, true);
				} else {
					user.duration = 0;
				}
			} else {
				user.time = 0;
			}
			currentBatch.setColor(c);
		}
	}

	@Override
	public void initialize() {
		// Sets up the mappers and the gray and glow shader programs that process uses; it runs
		// when the world initializes the system.
		pm = world.getMapper(PositionComponent.class);
		um = world.getMapper(UserComponent.class);
		sm.add("glow", "default.vert", "glow.frag");
		sm.add("gray", "default.vert", "gray.frag");
	}
	
	/**
	 * Tạo ra danh sách điểm dọc theo viền hình chữ nhật với 4 góc bo tròn theo 1 bán kính nhất định.<br/>
	 * Cách vẽ này dựa trên Natural Cubic Spline, tạo ra 1 đường cong cho mỗi góc.
	 * @param x điểm x đầu tiên.
	 * @param y điểm y đầu tiên.
	 * @param w chiều rộng hình chữ nhật chứa.
	 * @param h chiều cao hình chữ nhật chứa.
	 * @param r bán kính bo tròn của 4 góc.
	 */
	private ArrayList<Point> generateShape(float x, float y, float w, float h, float r) {
		// Nine spline runs trace the border, starting and ending at the midpoint of the y edge.
		// Straight edges use two control points and each corner three, the middle one at offset a
		// = r(1 - 1/√2) from both sides, which is the 45° point of a radius-r arc; with r = 6, a ≈
		// 1.76, which truncates to 1. Each run starts where the previous one ended, so joint
		// points may repeat.
		ArrayList<Point> shape = new ArrayList<Point>();
		NatCubicSpline spline = new NatCubicSpline();
		double a = r * ( 1.0 - 1.0 / Math.sqrt( 2.0 ) );
		
		spline.addPoint((int)(w/2 + x), (int)y);
		spline.addPoint((int)(x + w - r), (int)y);
		List<Point> temp = spline.generatePoints();
		for (Point point : temp) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + w - r), (int)y);
		spline.addPoint((int)(x + w - a), (int)(y + a));
		spline.addPoint((int)(x + w), (int)(y + r));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + w), (int)(y + r));
		spline.addPoint((int)(x + w), (int)(y + h - r));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + w), (int)(y + h - r));
		spline.addPoint((int)(x + w - a), (int)(y + h - a));
		spline.addPoint((int)(x + w - r), (int)(y + h));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + w - r), (int)(y + h));
		spline.addPoint((int)(x + r), (int)(y + h));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + r), (int)(y + h));
		spline.addPoint((int)(x + a), (int)(y + h - a));
		spline.addPoint((int)(x), (int)(y + h - r));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x), (int)(y + h - r));
		spline.addPoint((int)(x), (int)(y + r));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x), (int)(y + r));
		spline.addPoint((int)(x + a), (int)(y + a));
		spline.addPoint((int)(x + r), (int)(y));
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		spline.reset();
		spline.addPoint((int)(x + r), (int)(y));
		spline.addPoint((int)(w/2 + x), (int)y);
		for (Point point : spline.generatePoints()) {
			shape.add(point);
		}
		
		return shape;
	}
	
	private String checkLengthOfString(String userName) {
		// For example, a 9-character name becomes its first 5 characters plus "..."; names of 8 or
		// fewer characters are returned unchanged.
		return userName.length() > MAX_USER_NAME ? userName.substring(0, 5) + "..." : userName;
	}
	
	private String checkDisplayMoney(long money) {
		String tempMoney;
		// Values of 1000 and up are divided by 1000 until below 1000, stepping the unit through K,
		// M and B, then formatted to two decimals with trailing zeros dropped: 1500 gives 1.50,
		// shown as 1.5K, and 2000000 gives 2.00, shown as 2M.
		if (money >= 1000) {
			String unit = null;
			double temp = money;
			do {
				temp = temp/1000;
				if (unit == null) {
					unit = "K";
				} else {
					if (unit.equals("K")) {
						unit = "M";
					} else if (unit.equals("M")) {
						unit = "B";
					}
				}
			} while(temp >= 1000);
			String result = String.format("%.2f", temp);
			// Removing three characters drops both zeros and the decimal point together.
			if (result.endsWith("00")) {
				result = result.substring(0, result.length() - 3);
			} else if (result.endsWith("0")) {
				result = result.substring(0, result.length() - 1);
			}
			tempMoney = result + unit;
		} else {
			tempMoney = Long.toString(money);
		}
		return tempMoney;
	}
}
