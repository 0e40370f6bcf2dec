/*
 * Scales the world to the screen with the given Scaling and rounds to whole pixels. It centres the
 * result, except that a positive x field replaces the horizontal offset; the vertical offset is
 * always centred.
 */
package valvonix;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MyViewport extends Viewport {
	private Scaling scaling;
		
	int x;
	int y;
	public MyViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
		this.scaling = scaling;
		setWorldSize(worldWidth, worldHeight);
		setCamera(camera);
	}
	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);

		// Center.
		int _x = (screenWidth - viewportWidth) / 2,_y = (screenHeight - viewportHeight) / 2;
		// A zero or negative x keeps the centred position.
		if (this.x > 0) {
			_x = this.x;
		}
		super.setScreenBounds(_x, _y, viewportWidth, viewportHeight);

		apply(centerCamera);
		
	}
	@Override
	public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) 
	{
		super.setScreenBounds(screenX, screenY, screenWidth, screenHeight);
		
	}
}
