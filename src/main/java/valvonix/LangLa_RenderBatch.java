/*
 * A SpriteBatch subtype that adds no members of its own.
 */
package valvonix;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LangLa_RenderBatch extends SpriteBatch {

}
