package valvonix;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ScreenUtils;

/** The libGDX application: builds the canvas for the chosen screen size and runs it every frame. */
public class AppListener implements ApplicationListener {
	private static AppListener instance;

	public Canvas canvas;
	public int offsetX;
	/** Frames left before returning to the login screen; 0 = none pending. */
	public int exitDelay;
	/** The background of the character screen: a blank placeholder the size of the window. */
	public static mImage background;
	public int width;
	public int height;
	private LangLa_RenderBatch batch;
	private MyViewport viewport;

	public AppListener() {
		// gI returns the most recently constructed listener.
		instance = this;
	}

	public static AppListener gI() {
		return instance;
	}

	@Override
	public void create() {
		batch = new LangLa_RenderBatch();
		reloadScreenSize();
		// The window is resized only when its size differs from the saved one.
		if (Gdx.graphics.getWidth() != width || Gdx.graphics.getHeight() != height) {
			Gdx.graphics.setWindowedMode(width, height);
		}
		createCanvas();
		DataCenter.gI().setScreen(new CheckVersionScreen());
	}

	/** Reads the saved window size ("arr_screen"). */
	public void reloadScreenSize() {
		short[] size = Binary.readScreenSize();
		width = size[0];
		height = size[1];
	}

	/** Picks the zoom and the logical size for width x height and builds the canvas for them. */
	public void createCanvas() {
		DataCenter dc = DataCenter.gI();
		// The zoom is one step per 240 pixels of height, kept within 1..4. For example, 1024x600
		// gives zoom 2 and a logical size of 512x300.
		dc.zoomLevel = Math.max(1, Math.min(4, height / 240));
		dc.widthScreen = width / dc.zoomLevel;
		dc.heightScreen = height / dc.zoomLevel;
		OrthographicCamera camera = new OrthographicCamera();
		// The y axis points down, so (0, 0) is the top-left corner. Width and height are rounded
		// down to a multiple of the zoom, so 1025 wide at zoom 2 becomes 1024.
		camera.setToOrtho(true, dc.widthScreen * dc.zoomLevel, dc.heightScreen * dc.zoomLevel);
		viewport = new MyViewport(Scaling.fit, dc.widthScreen * dc.zoomLevel, dc.heightScreen * dc.zoomLevel, camera);
		viewport.update(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
		background = new mImage(width, height);
		dc.bgWidth = width;
		dc.bgHeight = height;
		canvas = new Canvas(new Graphics(batch, viewport), viewport);
		// Every key, character and touch goes to the canvas from here on.
		Gdx.input.setInputProcessor(canvas);
		mFont.generateAll();
	}

	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		viewport.apply();
		batch.setProjectionMatrix(viewport.getCamera().combined);
		Canvas.runFrame(canvas, true);
		// glClear respects the scissor box, so a clip left on by painting would limit next frame's
		// clear.
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	@Override
	public void resize(int w, int h) {
		viewport.update(w, h, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The canvas is marked stopped before its batch is freed.
		canvas.running = false;
		batch.dispose();
	}

	public void exit() {
		Gdx.app.exit();
	}
}
