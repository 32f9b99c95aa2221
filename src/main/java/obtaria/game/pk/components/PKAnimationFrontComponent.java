package obtaria.game.pk.components;

import braravan.Component;

/**
 * Same fields and defaults as PKAnimationComponent but a separate type, with its own Layer and
 * Type enums. A change to one is not mirrored in the other.
 */
public class PKAnimationFrontComponent implements Component {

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
         * Returns the ordinal, so ACTOR_3 maps to 0 and ACTOR_1 to 2. The order of the constants
         * is the z order id.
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
