package obtaria.game.scenes;

import braravan.Entity;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.List;
import java.util.WeakHashMap;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.impl.Game;

/**
 * Table scene for up to four seats; seat numbers from the server are turned into screen positions
 * relative to the viewer.
 */
public class TLScene extends Scene{
	private Sound startSound;
	private Button seat6h;	
	private Button seat3h;
	private Button seat12h;
	private Button seat9h;
	private Sound dealerSound;
	
	/**
	 * The viewer's own seat number, or negative when not seated; the seat-relative index below
	 * requires it to be 0..3 when set.
	 */
	private int seat;	
	private int waitingSeat;
	private int host; // chu ban
	/**
	 * Used for the rotation when seat is negative, so the layout stays as it was while the viewer
	 * is not seated.
	 */
	private int oldSeat;
	private Entity[] seats;	
	private Entity[] users;
	
	private Entity[] tempCards;
	private WeakHashMap<Integer, Entity> cardByValue;

	private float dealerTime;
	
	private List<Integer> playerCards;
	private List<Integer> eatCards0;
	private List<Integer> eatCards1;
	private List<Integer> eatCards2;
	private List<Integer> eatCards3;
	
	private Image controlImage;
	private Table controlTable;
	
	private boolean playing = false;
	
	/**
	 * Starts the deal animation. The viewer's hand is laid out face up; every other occupied seat
	 * gets a short stack of face-down cards.
	 */
	private void dealCards(List<Integer> cards) {
		if (Config.SOUND) {
			startSound.play();
		}
		if (Config.SOUND) {
			// loop() keeps playing until it is stopped, so the deal sound outlasts this method.
			dealerSound.loop();
		}
		dealerTime = 0;
		playing = true;
		
		for(int j = 0; j < users.length; j++) {
			if (users[j] != null) {
				int index;
				// Rotates seats so the viewer (or oldSeat) is index 0 at the bottom, then 1, 2, 3
				// go around. Example: seat 2, j 1 gives (1 - 2 + 4) % 4 = 3. The +4 keeps the left
				// operand non-negative, since Java's % keeps the sign.
				if (seat >= 0) {
					index = (j - seat + 4) % 4;
				} else if (oldSeat >= 0) {
					index = (j - oldSeat + 4) % 4;
				} else {
					index = j;
				}
				
				if (index == 0) {
					// Index 0 but not the viewer's seat means the viewer sits elsewhere or not at
					// all, so that hand is shown face down like the other seats.
					if (seat == j) { // toi choi
						for (int i = 0; i < cards.size(); i++) {
							Entity e1 = EntityFactory.createCard(world, 357, 164, cards.get(i), true, -1, 0.6f, CardComponent.Group.BAI_NGUOI_CHOI);
							// Each dealt card is a face-up card with expire -1 plus a face-down
							// card 52 that flies with it. The face-down one expires later for
							// higher i, so the cards turn over one after another.
							Entity e2 = EntityFactory.createCard(world, 357, 164, 52, false, 0.1f + 0.05f * i, 0.6f, CardComponent.Group.BAI_NGUOI_CHOI);
							
							PositionComponent position1 = e1.getComponent(PositionComponent.class);
							PositionComponent position2 = e2.getComponent(PositionComponent.class);
	
							CardComponent card1 = e1.getComponent(CardComponent.class);
							CardComponent card2 = e2.getComponent(CardComponent.class);
							
							// Puts the face-down copy above the face-up card so only the back
							// shows until it expires.
							position2.z = 700;
							
							// Cards are spread 65 apart from x 100. Example: i 2 lands at x 230
							// after a 0.1 delay.
							EntityUtils.tweeningPosition(e1, position1.x, position1.y, i * 65 + 100 - position1.x, TalaConstants.BAI_TREN_TAY_Y0 - position1.y, i * 0.05f, i * 0.05f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							EntityUtils.tweeningCard(e1, card1.mScale, 1 - card1.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
							
							EntityUtils.tweeningPosition(e2, position2.x, position2.y, i * 65 + 100 - position2.x, TalaConstants.BAI_TREN_TAY_Y0 - position2.y, i * 0.05f, i * 0.05f, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							EntityUtils.tweeningCard(e2, card2.mScale, 1 - card2.mScale, i * 0.05f, 0.1f, EasingComponent.Type.Linear);
							
							e1.addToWorld();
							e2.addToWorld();
							// Only the face-up entity is indexed by card value; the face-down copy
							// is never looked up again.
							cardByValue.put(cards.get(i), e1);
							playerCards.add(cards.get(i));
						}
					} else {
						for (int i = 0; i < 6; i++) {
							float expire;
							// Only the first card (expire -1) is kept as the seat's lasting hand
							// marker. For the others the expiry is 0.1 above their tween delay.
							// Example: i 5 starts at 0.4 and has expire 0.5.
							if (i == 0) {
								expire = -1;
							} else {
								expire = 0.1f + 0.08f * i; 
							}
							Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
							PositionComponent position = e.getComponent(PositionComponent.class);
							EntityUtils.tweeningPosition(e, position.x, position.y, 360 - position.x, 385 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
							e.addToWorld();
							if (expire < 0) {
								// Keyed by screen index, not seat number, so a rotation change
								// leaves these entries stale until reseating() rebuilds them.
								tempCards[index] = e;
							}
						}
					}
				} else if (index == 1) {
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 650 - position.x, 195 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				} else if (index == 2) {
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 360 - position.x, 0 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				} else if (index == 3) {
					for (int i = 0; i < 6; i++) {
						float expire;
						if (i == 0) {
							expire = -1;
						} else {
							expire = 0.1f + 0.08f * i; 
						}
						Entity e = EntityFactory.createCard(world, 357, 164, 52, false, expire, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						PositionComponent position = e.getComponent(PositionComponent.class);
						EntityUtils.tweeningPosition(e, position.x, position.y, 75 - position.x, 195 - position.y, 0.08f * i, 0.08f * i, 0.1f, 0.1f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
						e.addToWorld();
						if (expire < 0) {
							tempCards[index] = e;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Places a user at its preparing position. It replaces any entity already in that seat,
	 * removes the empty chair there and hides that seat's join button.
	 */
	private void createNewPlayer(String name, String id, String avatar, long money, int seat,
			int state, boolean vip) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		if (index == 0) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X0, 385, name, id, money, 
					state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[0] != null) {
				seats[0].deleteFromWorld();
				seats[0] = null;
			}
			seat6h.setVisible(false);
		} else if (index == 1) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, 703, 195, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[1] != null) {
				seats[1].deleteFromWorld();
				seats[1] = null;
			}
			seat3h.setVisible(false);
		} else if (index == 2) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, TalaConstants.PREPARING_SEAT_X2, 0, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[2] != null) {
				seats[2].deleteFromWorld();
				seats[2] = null;
			}
			seat12h.setVisible(false);
		} else if (index == 3) {
			if (users[seat] != null) {
				users[seat].deleteFromWorld();
			}
			users[seat] = EntityFactory.createUser(world, 25, 195, name, id, money, state, vip, avatar);
			users[seat].addToWorld();
			
			if (seats[3] != null) {
				seats[3].deleteFromWorld();
				seats[3] = null;
			}
			seat9h.setVisible(false);
		}
	}
	
	private void deletePlayer(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		// Clears the seat and its hand marker. Then it restores the empty chair, but only if none
		// is shown yet.
		if (users[seat] != null) {			
			users[seat].deleteFromWorld();
			users[seat] = null;
		}
		
		if (tempCards[index] != null) {
			tempCards[index].deleteFromWorld();
			tempCards[index] = null;
		}
		if (index == 0 && seats[0] == null) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
			seats[0].addToWorld();
			// The viewer's own taken cards are kept when the viewer's seat is the one being
			// emptied.
			if (this.seat != seat) {
				for (int i = 0; i < eatCards0.size(); i++) {
					deleteCard(eatCards0.get(i));
				}
				eatCards0.clear();
			}
			// Join buttons appear only while the viewer is neither seated nor waiting for a seat.
			if (this.seat < 0 && waitingSeat < 0) {
				seat6h.setVisible(true);
			}
		} else if (index == 1 && seats[1] == null) {
			seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
			seats[1].addToWorld();
			for (int i = 0; i < eatCards1.size(); i++) {
				deleteCard(eatCards1.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat3h.setVisible(true);
			}
		} else if (index == 2 && seats[2] == null) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
			seats[2].addToWorld();
			for (int i = 0; i < eatCards2.size(); i++) {
				deleteCard(eatCards2.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat12h.setVisible(true);
			}
		} else if (index == 3 && seats[3] == null) {
			seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
			seats[3].addToWorld();
			for (int i = 0; i < eatCards3.size(); i++) {
				deleteCard(eatCards3.get(i));
			}
			if (this.seat < 0 && waitingSeat < 0) {
				seat9h.setVisible(true);
			}
		}
	}

	private void movePlayerToPlayingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPlayingSeat(i);
			}
		}
		if (seat >= 0) {
			// Clearing first stops an unfinished slide from fighting the new one.
			controlTable.clearActions();
			// Slides the control bar down so it is fully visible at the top of the virtual screen
			// while playing.
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT - controlImage.getHeight(), 0.5f, Interpolation.fade));
		}
		// The lock button is always hidden once play starts.
		showLockButton(false);
	}
	
	private void movePlayerToPlayingSeat(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		
		// Precondition: users[seat] must be non-null; the bulk overload only calls this for
		// occupied seats.
		PositionComponent p = users[seat].getComponent(PositionComponent.class);
		if (index == 0) {
			// The viewer moves to the far left to leave room for the face-up hand. A spectator's
			// bottom seat moves to x 430 instead.
			if (this.seat == seat) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 20 - p.x, TalaConstants.PLAYING_SEAT_Y0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			} else {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			}
		} else if (index == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PLAYING_SEAT_X1 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 430 - p.x, 0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 10 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		}
	}
	
	private void movePlayerToPreparingSeat(int seat) {
		int index;
		if (this.seat >= 0) {
			index = (seat - this.seat + 4) % 4;
		} else if (oldSeat >= 0) {
			index = (seat - oldSeat + 4) % 4;
		} else {
			index = seat;
		}
		
		PositionComponent p = users[seat].getComponent(PositionComponent.class);
		if (index == 0) {
			if (this.seat == seat) {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X0 - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			} else {
				EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X0_VIEW - p.x, 385 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
			}
		} else if (index == 1) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 703 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 2) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, TalaConstants.PREPARING_SEAT_X2 - p.x, 0 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		} else if (index == 3) {
			EntityUtils.tweeningPosition(users[seat], p.x, p.y, 25 - p.x, 195 - p.y, 0, 0, 0.5f, 0.5f, TalaConstants.TWEENING1, TalaConstants.TWEENING1);
		}
	}
	
	private void movePlayerToPreparingSeat() {
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				movePlayerToPreparingSeat(i);
			}
		}
		if (seat >= 0) {
			controlTable.clearActions();
			// Moves the bar to y = VIRTUAL_HEIGHT, which puts it just above the visible area in
			// libGDX's y-up coordinates.
			controlTable.addAction(Actions.moveTo(0, Game.VIRTUAL_HEIGHT, 0.2f, Interpolation.fade));
		}
		// Only a seated host gets the lock button back.
		if (seat >= 0 && seat == host) {
			showLockButton(true);
		}
	}
	
	/**
	 * Chair positions and rotations (0, -90, 180, 90) match those used in createSeat, deletePlayer
	 * and reseating; change them together.
	 */
	private void createSeats() {
		seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
		seats[0].addToWorld();
		seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
		seats[1].addToWorld();
		seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
		seats[2].addToWorld();
		seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
		seats[3].addToWorld();
	}
	
	private void createSeat(int index) {
		if (index == 0) {
			seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
			seats[0].addToWorld();
		} else if (index == 1) {
			seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
			seats[1].addToWorld();
		} else if (index == 2) {
			seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
			seats[2].addToWorld();
		} else if (index == 3) {
			seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
			seats[3].addToWorld();
		}
	}
	
	/**
	 * Rebuilds the whole layout at once after the viewer's seat changes. It sets positions
	 * directly with no tween, so it is safe to call in the middle of an animation.
	 */
	private void reseating() {
		int i;
		// Drops all chairs and hand markers first, so the loop below starts from an empty table.
		for (i = 0; i < 4; i++) {
			if (tempCards[i] != null) {
				tempCards[i].deleteFromWorld();
				tempCards[i] = null;
			}
			
			if (seats[i] != null) {
				seats[i].deleteFromWorld();
				seats[i] = null;
			}
		}
		
		int numberPlayers = 0;
		// Ends up as the highest occupied seat. It is only used when exactly one player is
		// present, and then it is that player's seat.
		int s = 0;
		for (i = 0; i < users.length; i++) {
			if (users[i] != null) {
				numberPlayers++;
				s = i;
			}
		}
		
		for (i = 0; i < users.length; i++) {
			if (users[i] != null) {
				PositionComponent p = users[i].getComponent(PositionComponent.class);
				UserComponent u = users[i].getComponent(UserComponent.class);
				
				// Always rotates by seat, never by oldSeat.
				int index = (i - seat + 4) % 4;
				// The bottom seat never gets a hand marker here.
				if (index == 0) {
					p.x = TalaConstants.PREPARING_SEAT_X0;
					p.y = 385;
				} else if (index == 1) {
					p.x = 703;
					p.y = 195;
					// During a game, seated players who are in the hand move to their playing
					// spots and get one face-down card back, replacing the deal stack removed
					// above.
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = TalaConstants.PLAYING_SEAT_X1;
						p.y = 195;
						tempCards[1] = EntityFactory.createCard(world, 650, 195, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[1].addToWorld();
					}
				} else if (index == 2) {
					p.x = TalaConstants.PREPARING_SEAT_X2;
					p.y = 0;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 430;
						p.y = 0;
						tempCards[2] = EntityFactory.createCard(world, 360, 0, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[2].addToWorld();
					}
				} else if (index == 3) {
					p.x = 25;
					p.y = 195;
					if (playing && u.state == UserComponent.State.PLAYING) {
						p.x = 10;						
						p.y = 195;
						tempCards[3] = EntityFactory.createCard(world, 75, 195, 52, false, -1, 0.6f, CardComponent.Group.BAI_TREN_TAY);
						tempCards[3].addToWorld();
					}
				}
			} else {
				// a two-player room shows only the seat opposite the single player
				if (Data.RoomCapacity == 4
						|| (Data.RoomCapacity == 2
									&& (
										numberPlayers == 1
										&& i == (s + 2) % 4
									)
						
						)
						
					) {
					int index = (i - seat + 4) % 4;
					if (index == 0 && seats[0] == null) {
						seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
						seats[0].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat6h.setVisible(true);
						}
					} else if (index == 1 && seats[1] == null) {
						seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
						seats[1].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat3h.setVisible(true);
						}
					} else if (index == 2 && seats[2] == null) {
						seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
						seats[2].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat12h.setVisible(true);
						}
					} else if (index == 3 && seats[3] == null) {
						seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
						seats[3].addToWorld();
						if (seat < 0 && waitingSeat < 0) {
							seat9h.setVisible(true);
						}
					}
				}
			}
		}
	}
}
