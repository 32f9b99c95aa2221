package braravan;

import com.badlogic.gdx.utils.Pool;

/**
 * A plain {@link Pool.Poolable} holding an entity's data.
 */

public interface Component extends Pool.Poolable {

}
