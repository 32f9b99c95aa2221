package obtaria.game.pk.components;

import braravan.Component;

/**
 * Animation state for one entity. reset restores the listed fields to their declared defaults, so
 * a new field needs a matching line there.
 */
public class PKAnimationComponent implements Component {

    /**
     * Animation name
     */
    public String name = "";

    /**
     * Animation starting index
     */
    public int index;

    /**
     * Number of animation frame
     */
    public int numberFrames;

    /**
     * Current time of animation
     */
    public float time = 0f;

    /**
     * Animation duration to play
     */
    public float duration = 0f;

    public float scale = 1f;

    public float rotation = 0f;

    public float delayRenderer = 0f;

    public boolean hasRotation = false;

    public Type type = Type.NORMAL;

    public Layer layer = Layer.ACTOR_1;

    @Override
    public void reset() {
        name = "";
        numberFrames = 0;
        time = 0f;
        duration = 0f;
        scale = 1f;
        rotation = 0f;
        type = Type.NORMAL;
        layer = Layer.ACTOR_1;
        hasRotation = false;
        delayRenderer = 0f;
    }

    /**
     * Zindex layers of animation
     */
    public enum Layer {
        ACTOR_3, ACTOR_2, ACTOR_1;

        /**
         * Ids follow declaration order: ACTOR_3 is 0, ACTOR_2 is 1 and ACTOR_1 is 2, so reordering
         * the constants changes every id.
         */
        public int getLayerId() {

            return ordinal();
        }
    }

    public enum Type {
        /**
         * Normal animation play
         */
        NORMAL,

        /**
         * Reversed animation play
         */
        REVERSED,

        /**
         * Animation is looping (normal play)
         */
        LOOP_NORMAL,

        /**
         * Animation is looping (reversed play)
         */
        LOOP_REVERSED,

        /**
         * Animation is looping (random play)
         */
        LOOP_RANDOM,

        /**
         * Animation is looping (ping pong play)
         */
        LOOP_PINGPONG
    }
}
