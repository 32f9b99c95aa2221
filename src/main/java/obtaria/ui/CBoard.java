/*
 * Shows a board made of a background, views and items at a position in virtual coordinates, and
 * can slide them all along an eased path. update advances an optional delayed tween, moves the
 * board by the per-frame offset and passes that same offset to each child before updating it; when
 * the tween ends the children resume their idle motion. dispatch maps the board's rectangle to
 * screen space using the event's viewport and forwards touches inside it both to motion observers
 * and to a libGDX GestureDetector, whose callbacks build gesture events for gesture observers.
 */
package obtaria.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.Vector;

import obtaria.impl.Game;
import obtaria.input.InputAction;
import obtaria.input.InputAdapter;
import obtaria.input.InputEvent;
import obtaria.input.InputObserver;
import obtaria.input.InputType;
import obtaria.ui.impl.BoardItem;
import obtaria.ui.impl.BoardView;
import obtaria.ui.impl.PerspectiveObject;
import obtaria.utils.Animation;

public class CBoard extends PerspectiveObject implements InputObserver{
    /**
     * Size used for drawing the background and for hit testing; set only by setBackground, so it
     * stays 0 until then.
     */
    private float _width;
    private float _height;

    private Drawable _imgBackground =null;

    /**
     * Current position in virtual coordinates; update moves it by the tween offset each frame.
     */
    private Vector2 _pos;
    private Vector<BoardView> _views;
    private Vector<BoardItem> _items;
    /**
     * Board rectangle in screen coordinates, recomputed by dispatch from _pos, the size and the
     * event's viewport; contains reads whatever was computed last.
     */
    private Rectangle _bound;

    //Tweening
    private Easing _easing;
    /**
     * _duration and _time are shared by both axes, so calling setVerticalTweening and then
     * setHorizontalTweening leaves the second call's duration, delay and restarted clock in effect
     * for both.
     */
    private double _duration;
    private double _time;
    /**
     * Offset for the current frame, the eased position minus the current position, handed to every
     * child.
     */
    private float _deltaX;
    private float _deltaY;
    /**
     * Start and total change of each axis; update rebases the start to the reached position and
     * zeroes the change when a tween finishes.
     */
    private float _beginX;
    private float _changeX;
    private float _beginY;
    private float _changeY;
    //Tweening

    private MotionBoardAdapter _motionAdapter;
    /**
     * _motionAdapter receives raw down, drag and up events; _gestureAdapter receives what _gesture
     * recognizes from those same events.
     */
    private GestureBoardAdapter _gestureAdapter;
    private GestureDetector _gesture;

    /**
     * Delay before a tween starts: _timeDelay in milliseconds measured from _timeBegin. While
     * _delay is set and the wait has not passed, update does nothing at all, children included.
     */
    private boolean _delay;
    private long _timeDelay;
    private long _timeBegin;

    public CBoard(){
        super();
        _pos = new Vector2();
        _views = new Vector<BoardView>();
        _items = new Vector<BoardItem>();
        _bound = new Rectangle();
        _easing=Easing.None;

        _motionAdapter = new MotionBoardAdapter();
        _gestureAdapter =new GestureBoardAdapter();
        _gesture =new GestureDetector(_gestureAdapter);
    }

    public CBoard(float x,float y){
        super();
        _pos = new Vector2(x,y);
        _views = new Vector<BoardView>();
        _items = new Vector<BoardItem>();
        _bound = new Rectangle();

        // Tween start values match the initial position.
        _beginX =x;
        _beginY =y;

        _easing=Easing.None;

        _motionAdapter = new MotionBoardAdapter();
        _gestureAdapter =new GestureBoardAdapter();
        _gesture =new GestureDetector(_gestureAdapter);
    }

    /**
     * Also moves the tween start, so a later tween on an axis that gets no new start begins from
     * here; children are not moved.
     */
    public void setPosition(float x,float y){
        _pos.x = x;
        _pos.y = y;

        _beginX =x;
        _beginY =y;
    }

    /**
     * Choosing any curve halts the children's idle bubbling and floating so they move only with
     * the board; choosing None leaves them as they are. _time is not reset here, so call a
     * tweening setter to restart the clock.
     */
    public void setEasing(Easing easing){
        _easing=easing;
        if(_easing!=Easing.None) {
            for (BoardItem obj : _items) obj.stopBubbling();
            for (BoardView obj : _views) obj.stopFloating();
        }
    }

    /**
     * Tweens the vertical axis: the first argument becomes the start and change the distance, over
     * duration in the units of update's delta. timeBegin is a delay in milliseconds from now; 0 or
     * less starts at the next update. update ignores the tween until a curve other than None is
     * set with setEasing.
     */
    public void setVerticalTweening(float x,float change,float duration,long timeBegin){
        _beginY =x;
        _changeY = change;
        _duration     =duration;
        _time    =0;
        _deltaX  =0;
        _timeDelay=timeBegin;
        _timeBegin = System.currentTimeMillis();
        if(_timeDelay>0) _delay=true;
    }

    /**
     * Horizontal counterpart: the first argument becomes the X start and change the X distance; it
     * resets the same shared clock and delay as setVerticalTweening.
     */
    public void setHorizontalTweening(float y,float change,float duration,long timeBegin){
        _beginX =y;
        _changeX = change;
        _duration     =duration;
        _time    =0;
        _deltaY  =0;
        _timeDelay=timeBegin;
        _timeBegin = System.currentTimeMillis();
        if(_timeDelay>0) _delay=true;
    }

    public float getWidth(){
        return _width;
    }

    public float getHeight(){
        return _height;
    }

    public float getX(){
        return _pos.x;
    }

    public float getY(){
        return _pos.y;
    }

    /**
     * The width and height given here are the board's size for both drawing and hit testing.
     */
    public void setBackground(Drawable img,float width,float height){
        _imgBackground = img;
        _width = width;
        _height = height;
    }

    public void addItem(BoardItem item){
        _items.add(item);
    }

    public void addView(BoardView view){
        _views.add(view);
    }

    /**
     * Drops the children without disposing them and resets both input adapters.
     */
    public void clear(){
        _items.clear();
        _views.clear();
        _motionAdapter.reset();
        _gestureAdapter.reset();
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
     */
    public BoardItem getItem(int index){
        return _items.get(index);
    }

    public BoardView getView(int index){
        return _views.get(index);
    }

    /**
     * Tests screen coordinates against the rectangle from the most recent dispatch, not against
     * the current position.
     */
    public boolean contains(float x,float y){
        return _bound.contains(x,y);
    }

    public enum Easing{
        None,
        Linear,
        EaseOutBack,
        EaseOutQuart
    }

    public void update(float delta){
        // Once the delay has passed, _delay is cleared so later frames skip the clock check.
        if(!_delay || ((System.currentTimeMillis()-_timeBegin)>=_timeDelay)){
            _delay = false;
            if(_easing==Easing.Linear){
                _time+=delta;
                // Clamping makes _time equal _duration exactly on the last step, which the
                // completion check below relies on.
                if(_time>_duration) _time=_duration;
                // Example: if the curve gives 112.5 for X while _pos.x is 100, _deltaX is 12.5,
                // the board moves to 112.5 and each child receives the same 12.5 before its own
                // update.
                _deltaX  = Animation.easeLinear(_time, _beginX, _changeX, _duration)-_pos.x;
                _deltaY  = Animation.easeLinear(_time, _beginY, _changeY, _duration)-_pos.y;
            }else if(_easing==Easing.EaseOutBack){
                _time+=delta;
                if(_time>_duration) _time=_duration;
                _deltaX  = Animation.easeOutBack(_time, _beginX, _changeX, _duration)-_pos.x;
                _deltaY  = Animation.easeOutBack(_time, _beginY, _changeY, _duration)-_pos.y;
            }else if(_easing==Easing.EaseOutQuart){
                _time+=delta;
                if(_time>_duration) _time=_duration;
                _deltaX  = Animation.easeOutQuart(_time, _beginX, _changeX, _duration)-_pos.x;
                _deltaY  = Animation.easeOutQuart(_time, _beginY, _changeY, _duration)-_pos.y;
            }
            if(_easing!=Easing.None){
                _pos.x+=_deltaX;
                _pos.y+=_deltaY;

                for(BoardItem it : _items){
                    it.setDeltaX(_deltaX);
                    it.setDeltaY(_deltaY);
                    it.update(delta);
                }

                for(BoardView it : _views){
                    it.setDeltaX(_deltaX);
                    it.setDeltaY(_deltaY);
                    it.update(delta);
                }

                // Tween finished: easing returns to None, the start is rebased and the change
                // zeroed, so a new tween needs fresh setter calls. A zero duration finishes on the
                // first update and does not restart the idle motion.
                if(_time==_duration){
                    _easing=Easing.None;
                    _beginX =_pos.x;
                    _beginY =_pos.y;
                    _changeX =0;
                    _changeY =0;
                    if(_duration!=0){
                        for (BoardItem obj : _items) obj.startBubbling();
                        for (BoardView obj : _views) obj.startFloating();
                    }
                }

            }else{
                // Without a tween the children update with no new offsets set here, keeping their
                // own idle motion.
                for(BoardItem it : _items) it.update(delta);
                for(BoardView it : _views) it.update(delta);
            }
        }
    }

    @Override
    protected void draw(SpriteBatch batch){
        // Background first, then views, then items, so items are drawn on top.
        if(_imgBackground!=null) _imgBackground.draw(batch,_pos.x,_pos.y,_width, _height);

        for(BoardView it : _views) it.draw(batch);
        for(BoardItem it : _items) it.draw(batch);
    }

    public void register(InputObserver observer,InputType type){
        // Types other than MOTION and GESTURE are ignored.
        if(type==InputType.MOTION){
            _motionAdapter.register(observer);
        }else if(type==InputType.GESTURE){
            _gestureAdapter.register(observer);
        }
    }

    public void unregister(InputObserver observer,InputType type){
        if(type==InputType.MOTION){
            _motionAdapter.unregister(observer);
        }else if(type==InputType.GESTURE){
            _gestureAdapter.unregister(observer);
        }
    }

    /**
     * Disposes each child, then nulls the lists; the board cannot be used afterwards, since
     * update, draw, add and clear would throw NullPointerException.
     */
    public void dispose(){
        _imgBackground=null;
        for(BoardItem it : _items) it.dispose();
        for(BoardView it : _views) it.dispose();
        clear();
        _items=null;
        _views=null;
    }

    /**
     * Forwards each event to every registered observer in registration order, ignoring their
     * return values.
     */
    class MotionBoardAdapter extends InputAdapter{

        public MotionBoardAdapter(){
            super();
            observers = new Vector<InputObserver>();
        }

        public void dispatch(InputEvent event){
            for(InputObserver ob : observers) ob.dispatch(event);
        }

    }

    /**
     * Turns libGDX gesture callbacks into InputEvents carrying the viewport last stored by
     * CBoard.dispatch, then offers them to observers from the most recently registered down,
     * stopping at the first that returns true; that result tells the detector whether the gesture
     * was handled.
     */
    class GestureBoardAdapter extends InputAdapter implements GestureDetector.GestureListener{
        /**
         * Viewport of the touch now being forwarded; dispatch sets these before calling the
         * detector so events built in the callbacks carry it.
         */
        public float viewportX;
        public float viewportY;
        public float viewportWidth;
        public float viewportHeight;

        public GestureBoardAdapter(){
            super();
            observers = new Vector<InputObserver>();
        }

        @Override
        public boolean touchDown (float x, float y, int pointer, int button){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_DOWN);
            ev.x = x;
            ev.y = y;
            ev.pointer = pointer;
            ev.button = button;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean tap (float x, float y, int count, int button){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_TAP);
            ev.x = x;
            ev.y = y;
            ev.count = count;
            ev.button = button;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean longPress (float x, float y){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_LONGPRESS);
            ev.x = x;
            ev.y = y;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean fling (float velocityX, float velocityY, int button){
            // Fling events carry velocities and the button but no position.
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_FLING);
            ev.velocityX = velocityX;
            ev.velocityY = velocityY;
            ev.button = button;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean pan (float x, float y, float deltaX, float deltaY){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_PAN);
            ev.x = x;
            ev.y = y;
            ev.deltaX = deltaX;
            ev.deltaY = deltaY;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean panStop (float x, float y, int pointer, int button){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_PANSTOP);
            ev.x = x;
            ev.y = y;
            ev.pointer=pointer;
            ev.button=button;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean zoom (float initialDistance, float distance){
            // Zoom and pinch events carry distances or pointer vectors instead of x and y.
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_ZOOM);
            ev.initialDistance = initialDistance;
            ev.distance = distance;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }


        @Override
        public boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2){
            InputEvent ev = new InputEvent(InputType.GESTURE, InputAction.ACTION_PINCH);
            // The four vectors are stored as given, not copied.
            ev.initialPointer1 = initialPointer1;
            ev.initialPointer2 = initialPointer2;
            ev.pointer1 = pointer1;
            ev.pointer2 = pointer2;

            ev.viewportX=viewportX;
            ev.viewportY=viewportY;
            ev.viewportWidth=viewportWidth;
            ev.viewportHeight=viewportHeight;

            for(int i=observers.size()-1;i>=0;i--){
                if(observers.get(i).dispatch(ev)) return true;
            }

            return false;
        }
    }

    @Override
    public boolean dispatch(InputEvent ev) {
        if(ev.action()==InputAction.ACTION_DOWN){
            // Virtual to screen mapping: with a viewport twice the virtual width and viewportX of
            // 20, _pos.x of 100 gives _bound.x 220, and a width of 300 gives 600.
            _bound.x=_pos.x* ev.viewportWidth/Game.VIRTUAL_WIDTH+ ev.viewportX;
            _bound.y=_pos.y* ev.viewportHeight/Game.VIRTUAL_HEIGHT+ ev.viewportY;
            _bound.width=_width* ev.viewportWidth/Game.VIRTUAL_WIDTH;
            _bound.height=_height* ev.viewportHeight/Game.VIRTUAL_HEIGHT;

            // Down and drag are taken only inside the board; returning true claims the event.
            if(_bound.contains(ev.x,ev.y)){
                _motionAdapter.dispatch(ev);
                // The viewport is stored before touchDown because the detector calls the gesture
                // callbacks from inside touchDown, touchDragged and touchUp.
                _gestureAdapter.viewportX=ev.viewportX;
                _gestureAdapter.viewportY=ev.viewportY;
                _gestureAdapter.viewportWidth= ev.viewportWidth;
                _gestureAdapter.viewportHeight=ev.viewportHeight;

                _gesture.touchDown(ev.x,ev.y,ev.pointer,ev.button);
                return true;
            }

        }else if(ev.action()==InputAction.ACTION_DRAG){
            _bound.x=_pos.x* ev.viewportWidth/Game.VIRTUAL_WIDTH+ ev.viewportX;
            _bound.y=_pos.y* ev.viewportHeight/Game.VIRTUAL_HEIGHT+ ev.viewportY;
            _bound.width=_width* ev.viewportWidth/Game.VIRTUAL_WIDTH;
            _bound.height=_height* ev.viewportHeight/Game.VIRTUAL_HEIGHT;

            if(_bound.contains(ev.x,ev.y)){
                _motionAdapter.dispatch(ev);
                _gestureAdapter.viewportX=ev.viewportX;
                _gestureAdapter.viewportY=ev.viewportY;
                _gestureAdapter.viewportWidth= ev.viewportWidth;
                _gestureAdapter.viewportHeight=ev.viewportHeight;

                _gesture.touchDragged(ev.x,ev.y,ev.pointer);
                return true;
            }
        }else if(ev.action()==InputAction.ACTION_UP){
            _bound.x=_pos.x* ev.viewportWidth/Game.VIRTUAL_WIDTH+ ev.viewportX;
            _bound.y=_pos.y* ev.viewportHeight/Game.VIRTUAL_HEIGHT+ ev.viewportY;
            _bound.width=_width* ev.viewportWidth/Game.VIRTUAL_WIDTH;
            _bound.height=_height* ev.viewportHeight/Game.VIRTUAL_HEIGHT;

            // Up is forwarded even outside the board, so a touch that began inside still ends in
            // the detector and the motion observers; the return value reports only whether the
            // release point is inside.
            _motionAdapter.dispatch(ev);
            _gestureAdapter.viewportX=ev.viewportX;
            _gestureAdapter.viewportY=ev.viewportY;
            _gestureAdapter.viewportWidth= ev.viewportWidth;
            _gestureAdapter.viewportHeight=ev.viewportHeight;

            _gesture.touchUp(ev.x,ev.y,ev.pointer,ev.button);
            return _bound.contains(ev.x,ev.y);
        }

        // Other actions are not handled.
        return false;
    }
}
