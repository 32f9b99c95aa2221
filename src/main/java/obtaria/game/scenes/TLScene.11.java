package obtaria.game.scenes;

import braravan.Entity;
import braravan.managers.GroupManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.Config;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.EntityUtils;
import obtaria.game.core.TalaConstants;
import obtaria.impl.Game;

public class TLScene extends Scene {
    private boolean denLang = false;
    private boolean showResult = false;
    private String name = "";
    private int seat;
    private int denSeat;
    private int resultTime;
    private Table sumTable;
    private Entity[] users;
    private Button anButton;
    private TextButton anTextButton;
    private TextButton bocTextButton1;
    private TextButton bocTextButton2;
    private TextButton danhTextButton;
    private TextButton haTextButton;
    private TextButton xepTextButton;
    private Label xephang1;
    private Label xephang2;
    private Label xephang3;
    private Label xephang4;
    private Label tongket1;
    private Label tongket2;
    private Label tongket3;
    private Label tongket4;
    private Label an1;
    private Label an2;
    private Label an3;
    private Label an4;
    private Label ten1;
    private Label ten2;
    private Label ten3;
    private Label ten4;
    private Image arrow1;
    private Image arrow2;
    private BitmapFont font;
    private int oldSeat;
    private int count;
    private float winTime;
    private Sound lowestSound;
    private Sound uSound;

    private float[] numbersTime;

    private void showResultTable() {
        // Clearing first stops a second call from stacking another delayed sequence. The table
        // appears 4 seconds later, scaling to full size and fading in together.
        sumTable.clearActions();
        sumTable.addAction(Actions.sequence(
                Actions.delay(4),
                Actions.parallel(
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
                        Actions.alpha(1, 0.6f, Interpolation.fade))

        ));
    }

    /**
     * Hiện thông báo ù
     * @param seat : chỗ ngồi trên bàn của ai
     * @param state: 1 là ù, còn lại là bét / đền làng
     * @param deltaMoney: thay đổi trên ván chơi
     * @param eatMoney: thay đổi ăn trên ván chơi
     * @param totalMoney: tổng tiền sau khi kết thúc ván chơi
     * @param type: kiểu ù
     */
    private void showUResult(int seat, int state, long deltaMoney, long eatMoney, long totalMoney, int type) {
        // Action buttons and turn arrows are hidden first so no move can be made once results are
        // shown.
        turnOffButton(danhTextButton);
        turnOffButton(haTextButton);
        turnOffButton(xepTextButton);
        turnOffButton(bocTextButton2);
        turnOffButton(anTextButton);
        anButton.setVisible(false);
        bocTextButton1.setVisible(false);
        arrow1.setVisible(false);
        arrow2.setVisible(false);
        float x = 0, y = 0;
        String nameSmall = null;
        String nameBig = null;
        // Marks the result phase and restarts its timer.
        showResult = true;
        resultTime = 0;
        if (users[seat] != null) {
            UserComponent user = users[seat].getComponent(UserComponent.class);
            // Money is overwritten with the server total rather than adjusted by the deltas.
            user.money = totalMoney;
            setTimerToPlayer(seat, 0);
            int index;
            if (this.seat >= 0) {
                // Seat converted to a position relative to the viewer, so the viewer always lands
                // at index 0. Adding 4 keeps the value non-negative for seats 0 to 3, e.g. seat 1
                // seen from seat 3 gives (1 - 3 + 4) % 4 = 2.
                index = (seat - this.seat + 4) % 4;
            } else {
                // With no current seat, the last seat held (oldSeat) is used as the viewpoint;
                // with neither, the raw seat number is used as the index.
                if (oldSeat >= 0) {
                    index = (seat - oldSeat + 4) % 4;
                } else {
                    index = seat;
                }
            }

            float width, height;
            // State 1 is ù. Type 1 picks the khan art, type 4 the tron art, and any other type the
            // plain art.
            if (state == 1) {
                if (Config.SOUND)
                    uSound.play();
                if (type == 1) {
                    nameSmall = "u_khan_small";
                    nameBig = "u_khan";
                    width = 86;
                    height = 80;
                } else {
                    if (type == 4) {
                        nameSmall = "u_tron_small";
                        nameBig = "u_tron";
                        width = 86;
                        height = 80;
                    } else {
                        nameSmall = "u_small";
                        nameBig = "u";

                        width = 100;
                        height = 86;
                    }
                }
                if (index == 0) {
                    // Index 0 is the viewer's own slot only when the viewer sits at this seat.
                    // Otherwise index 0 can only come from the oldSeat or raw-seat path, and the
                    // badge goes to the slot at 466, 430.
                    if (this.seat == seat) {
                        // Badge is centred on the slot by subtracting half its size, e.g. the
                        // plain "u" badge (width 100) gets x = 56 - 50 = 6.
                        x = 56 - width / 2;
                        y = TalaConstants.PLAYING_SEAT_Y0 + 45 - height / 2;
                    } else {
                        x = 466 - width / 2;
                        y = 430 - height / 2;
                    }
                } else {
                    if (index == 1) {
                        x = TalaConstants.PLAYING_SEAT_X1 + 36 - width / 2;
                        y = 240 - height / 2;
                    } else {
                        if (index == 2) {
                            x = 466 - width / 2;
                            y = 45 - height / 2;
                        } else if (index == 3) {
                            x = 46 - width / 2;
                            y = 240 - height / 2;
                        }
                    }
                }
                // Names are cut to fit 130 pixels in this font before display.
                ten1.setText(checkLengthOfString(user.name, font, 130));
                ten1.pack();
                // The viewer's own row is yellow and other players' rows are white. The same rule
                // applies to every result label below.
                if (this.seat == seat) {
                    ten1.setColor(Color.YELLOW);
                } else {
                    ten1.setColor(Color.WHITE);
                }
                an1.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                an1.pack();
                if (this.seat == seat) {
                    an1.setColor(Color.YELLOW);
                } else {
                    an1.setColor(Color.WHITE);
                }
                // Row 1 holds the winner. Unlike losers, the winner does not advance count.
                xephang1.setText("Ù: " + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                xephang1.pack();
                if (this.seat == seat) {
                    xephang1.setColor(Color.YELLOW);
                } else {
                    xephang1.setColor(Color.WHITE);
                }
                // Final result is eat plus delta. "+" appears only when it is positive, so zero
                // shows as "0" and negatives keep their own "-".
                tongket1.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                tongket1.pack();
                if (this.seat == seat) {
                    tongket1.setColor(Color.YELLOW);
                } else {
                    tongket1.setColor(Color.WHITE);
                }

            } else {
                if (Config.SOUND) {
                    lowestSound.play();
                }
                String str = "";
                // In a đền làng round only the paying seat (denSeat) gets a badge and the "Đền
                // làng: " prefix. Every other loser gets no badge and an empty prefix, so their
                // row shows only the number.
                if (denLang) {
                    if (seat == denSeat) {
                        nameSmall = "den_lang_small";
                        nameBig = "den_lang_big";
                        width = 70;
                        height = 70;
                        str = "Đền làng: ";
                    } else {
                        width = 0;
                        height = 0;
                    }
                } else {
                    nameSmall = "lowest_small";
                    nameBig = "lowest";
                    width = 150;
                    height = 47;
                    str = "Bét: ";
                }
                if (index == 0) {
                    if (this.seat == seat) {
                        x = 56 - width / 2;
                        y = TalaConstants.PLAYING_SEAT_Y0 + 45 - height / 2;

                    } else {
                        x = 466 - width / 2;
                        y = 430 - height / 2;
                    }
                } else {
                    if (index == 1) {
                        x = TalaConstants.PLAYING_SEAT_X1 + 36 - width / 2;
                        y = 240 - height / 2;
                    } else {
                        if (index == 2) {
                            x = 466 - width / 2;
                            y = 45 - height / 2;
                        } else if (index == 3) {
                            x = 46 - width / 2;
                            y = 240 - height / 2;
                        }
                    }
                }
                // The losing player's entity is dimmed to 0.2 brightness.
                users[seat].getComponent(BrightnessComponent.class).value = 0.2f;
                // winTime is clamped to be no lower than 0 whenever a loser is shown.
                if (winTime < 0) {
                    winTime = 0;
                }
                // Result rows 2 to 4 are filled in the order losers are reported, and row 1 is
                // kept for the winner. Once count reaches 3, any further loser gets no row.
                // Nothing here resets count.
                if (count == 0) {
                    ten2.setText(checkLengthOfString(user.name, font, 130));
                    ten2.pack();
                    if (this.seat == seat) {
                        ten2.setColor(Color.YELLOW);
                    } else {
                        ten2.setColor(Color.WHITE);
                    }
                    an2.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                    an2.pack();
                    if (this.seat == seat) {
                        an2.setColor(Color.YELLOW);
                    } else {
                        an2.setColor(Color.WHITE);
                    }
                    xephang2.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                    xephang2.pack();
                    if (this.seat == seat) {
                        xephang2.setColor(Color.YELLOW);
                    } else {
                        xephang2.setColor(Color.WHITE);
                    }
                    tongket2.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                    tongket2.pack();
                    if (this.seat == seat) {
                        tongket2.setColor(Color.YELLOW);
                    } else {
                        tongket2.setColor(Color.WHITE);
                    }

                    count++;
                } else {
                    if (count == 1) {
                        ten3.setText(checkLengthOfString(user.name, font, 130));
                        ten3.pack();
                        if (this.seat == seat) {
                            ten3.setColor(Color.YELLOW);
                        } else {
                            ten3.setColor(Color.WHITE);
                        }
                        an3.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                        an3.pack();
                        if (this.seat == seat) {
                            an3.setColor(Color.YELLOW);
                        } else {
                            an3.setColor(Color.WHITE);
                        }
                        xephang3.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                        xephang3.pack();
                        if (this.seat == seat) {
                            xephang3.setColor(Color.YELLOW);
                        } else {
                            xephang3.setColor(Color.WHITE);
                        }
                        tongket3.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                        tongket3.pack();
                        if (this.seat == seat) {
                            tongket3.setColor(Color.YELLOW);
                        } else {
                            tongket3.setColor(Color.WHITE);
                        }

                        count++;
                    } else {
                        if (count == 2) {
                            ten4.setText(checkLengthOfString(user.name, font, 130));
                            ten4.pack();
                            if (this.seat == seat) {
                                ten4.setColor(Color.YELLOW);
                            } else {
                                ten4.setColor(Color.WHITE);
                            }
                            an4.setText((eatMoney > 0 ? "+" : "") + eatMoney);
                            an4.pack();
                            if (this.seat == seat) {
                                an4.setColor(Color.YELLOW);
                            } else {
                                an4.setColor(Color.WHITE);
                            }
                            xephang4.setText(str + (deltaMoney > 0 ? "+" : "") + deltaMoney);
                            xephang4.pack();
                            if (this.seat == seat) {
                                xephang4.setColor(Color.YELLOW);
                            } else {
                                xephang4.setColor(Color.WHITE);
                            }
                            tongket4.setText((eatMoney + deltaMoney > 0 ? "+" : "") + (eatMoney + deltaMoney));
                            tongket4.pack();
                            if (this.seat == seat) {
                                tongket4.setColor(Color.YELLOW);
                            } else {
                                tongket4.setColor(Color.WHITE);
                            }
                            count++;
                        }
                    }
                }
            }
            if (nameSmall != null) {
                Entity e = EntityFactory.createAnimation(world, x, y, nameSmall, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 8);
                AnimationComponent animation = e.getComponent(AnimationComponent.class);
                // Starts at scale 0 and tweens to 1 with elastic easing for a pop-in. It is added
                // to the world only after the tween is attached.
                animation.mScale = 0f;
                EntityUtils.tweeningAnimation(e, animation.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                e.addToWorld();
            }
            if (nameBig != null) {
                // The large centre badge is shown only when the viewer is the player being
                // reported. Its size is reset from the big art because it differs from the small
                // badge's size.
                if (this.seat == seat) {
                    width = 0;
                    height = 0;
                    if (nameBig.equals("u")) {
                        width = 128;
                        height = 110;
                    } else if (nameBig.equals("u_khan")) {
                        width = 280;
                        height = 83;
                    } else if (nameBig.equals("u_tron")) {
                        width = 280;
                        height = 83;
                    } else if (nameBig.equals("den_lang_big")) {
                        width = 340;
                        height = 84;
                    } else if (nameBig.equals("lowest")) {
                        width = 192;
                        height = 60;
                    }
                    if (state == 1) {
                        // Centred on the virtual screen and shifted 10 down. Both states use the
                        // same position.
                        x = Game.VIRTUAL_WIDTH / 2 - width / 2;
                        y = Game.VIRTUAL_HEIGHT / 2 - height / 2 - 10;
                    } else {
                        x = Game.VIRTUAL_WIDTH / 2 - width / 2;
                        y = Game.VIRTUAL_HEIGHT / 2 - height / 2 - 10;
                    }
                    Entity e = EntityFactory.createAnimation(world, x, y, nameBig, 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_3, 1, 4);
                    AnimationComponent an = e.getComponent(AnimationComponent.class);
                    an.mScale = 0f;
                    EntityUtils.tweeningAnimation(e, an.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                    e.addToWorld();

                    if (state == 1) {
                        // A state of 1 puts a bright backdrop behind the centre badge, and any
                        // other state a dark one. Both pop in the same way the badges do.
                        Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 145, Game.VIRTUAL_HEIGHT / 2 - 145, "bright_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
                        AnimationComponent an1 = e1.getComponent(AnimationComponent.class);
                        an1.mScale = 0f;
                        EntityUtils.tweeningAnimation(e1, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                        e1.addToWorld();
                    } else {
                        Entity e1 = EntityFactory.createAnimation(world, Game.VIRTUAL_WIDTH / 2 - 88, Game.VIRTUAL_HEIGHT / 2 - 88, "dark_back", 1, AnimationComponent.Type.NORMAL, AnimationComponent.Layer.ACTOR_1, 1, 4);
                        AnimationComponent an1 = e1.getComponent(AnimationComponent.class);
                        an1.mScale = 0f;
                        EntityUtils.tweeningAnimation(e1, an1.mScale, 1, 0, 1, EasingComponent.Type.EaseOutElastic);
                        e1.addToWorld();
                    }
                }
            }
            Array<Entity> allCards = world.getManager(GroupManager.class).getEntities("cards");
            for (int i = 0; i < allCards.size; i++) {
                CardComponent card = allCards.get(i).getComponent(CardComponent.class);
                // Every card outside BAI_PHOM is dimmed to half brightness, so the melds stay
                // highlighted. Cards without a CardComponent are skipped.
                if (card != null && card.mGroup != CardComponent.Group.BAI_PHOM) {
                    card.mBrightness = 0.5f;
                }
            }
            // A zero change still updates the labels, badges and card dimming above, but shows no
            // floating number.
            if (deltaMoney == 0)
                return;
            String value;
            if (deltaMoney > 0)
                value = "+" + String.valueOf(deltaMoney);
            else
                value = String.valueOf(deltaMoney);
            String name;

            // Gains use the yellow digits and losses the dark digits.
            if (deltaMoney > 0) {
                name = "yellow_number";
            } else {
                name = "dark_number";
            }
            if (index == 0) {// ngay o duoi
                if (this.seat == seat) {
                    float change = -80f;
                    // numbersTime above zero means an earlier number was shown at this slot. The
                    // new one travels 40 further so the two do not overlap. Each number adds 4.
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e;
                    // Amounts of 1000 or more are anchored near the screen edge and justified away
                    // from it, so a long number starts from a fixed point instead of spreading
                    // from the slot centre.
                    if (Math.abs(deltaMoney) < 1000) {
                        e = EntityFactory.createNumbers(world, 56, TalaConstants.PLAYING_SEAT_Y0 + 45, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    } else {
                        e = EntityFactory.createNumbers(world, 10, TalaConstants.PLAYING_SEAT_Y0 + 45, 4.5f, value, name, NumberComponent.Justification.LEFT);
                    }
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                } else {
                    float change = -80f;
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e = EntityFactory.createNumbers(world, 466, 430, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                }
            } else {
                if (index == 1) {//ngay o phai
                    float change = -80f;
                    if (numbersTime[index] > 0) {
                        change = change - 40f;
                    }
                    Entity e;
                    if (Math.abs(deltaMoney) < 1000) {
                        e = EntityFactory.createNumbers(world, TalaConstants.PLAYING_SEAT_X1 + 36, 240, 4.5f, value, name, NumberComponent.Justification.CENTER);
                    } else {
                        e = EntityFactory.createNumbers(world, Game.VIRTUAL_WIDTH - 10, 240, 4.5f, value, name, NumberComponent.Justification.RIGHT);
                    }
                    PositionComponent p = e.getComponent(PositionComponent.class);
                    EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                    EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                    numbersTime[index] = numbersTime[index] + 4;
                    e.addToWorld();
                } else {
                    if (index == 2) {//o tren
                        // The top slot moves its number with the opposite sign from the other
                        // slots, with the same extra 40 when one is already shown.
                        float change = 55f;
                        if (numbersTime[index] > 0) {
                            change = change + 40f;
                        }
                        Entity e = EntityFactory.createNumbers(world, 466, 45, 4.5f, value, name, NumberComponent.Justification.CENTER);
                        PositionComponent p = e.getComponent(PositionComponent.class);
                        EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                        EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                        numbersTime[index] = numbersTime[index] + 4;
                        e.addToWorld();
                    } else {
                        if (index == 3) {//ngay o trai
                            float change = -80f;
                            if (numbersTime[index] > 0) {
                                change = change - 40f;
                            }
                            Entity e;
                            if (Math.abs(deltaMoney) < 1000) {
                                e = EntityFactory.createNumbers(world, 46, 240, 4.5f, value, name, NumberComponent.Justification.CENTER);
                            } else {
                                e = EntityFactory.createNumbers(world, 10, 240, 4.5f, value, name, NumberComponent.Justification.LEFT);
                            }
                            PositionComponent p = e.getComponent(PositionComponent.class);
                            EntityUtils.tweeningPosition(e, p.x, p.y, 0, change, 0, 0, 0.2f, 0.2f, EasingComponent.Type.Linear, EasingComponent.Type.Linear);
                            EntityUtils.tweeningNumbers(e, 1, -1, 4, 0.3f, EasingComponent.Type.Linear);
                            numbersTime[index] = numbersTime[index] + 4;
                            e.addToWorld();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays the given cards in a row from x = 160, 50 apart, e.g. the third card at 260. An empty
     * list draws nothing.
     */
    private void showUKhan(List<Integer> cards) {
        float x = 160;
        float y = 170;
        for (int i = 0; i < cards.size(); i++) {
            int card = cards.get(i);
            Entity e = EntityFactory.createCard(world, i * 50 + x, y,
                    card, false, -1, 0, CardComponent.Group.BAI_DANH);
            // Each card is tweened from 0.75 to 1 over 0.1 seconds.
            EntityUtils.tweeningCard(e, 0, 0.75f, 1, 0.1f, EasingComponent.Type.Linear);
            e.addToWorld();
        }
    }

}
