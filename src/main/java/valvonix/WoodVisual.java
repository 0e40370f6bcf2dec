/*
 * Adds four extra body entries to the shared DataCenter tables, realigns their frame offsets and
 * image sizes against an existing body, and draws the related skill effects, HUD and an optional
 * sharpening shader. registerBodies must run first, and only acts while bodies holds exactly 221
 * entries; alignHashirama then copies per-frame dx/dy from the body reached through bodies[0] and
 * resizes image info. At draw time, cast records a short-lived Cast per character in a weak map,
 * which foreground reads and expires. beginHashiramaDetail swaps the batch shader and returns the
 * previous one, which endHashiramaDetail must get back to restore it.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.Arrays;
import java.util.Vector;
import java.util.WeakHashMap;

final class WoodVisual {
    static final int HUD_TARGET_OFFSET = 22;

    /**
     * Start x of each of the five scanlines of a HUD bar, one row per bar (0 hp, 1 mp, 2 chakra,
     * as drawHud passes them); row 0 scanline 0 spans 40..136, so it is 97 pixels wide.
     */
    private static final int[][] BAR_LEFT = {
        {40, 40, 41, 41, 42},
        {43, 43, 43, 43, 43},
        {42, 42, 41, 41, 40}
    };
    /**
     * Inclusive end x, paired index by index with BAR_LEFT; bar loops over BAR_LEFT's length, so
     * each row here needs at least as many entries.
     */
    private static final int[][] BAR_RIGHT = {
        {136, 136, 136, 137, 137},
        {138, 138, 138, 138, 138},
        {137, 137, 137, 136, 136}
    };

    /**
     * Keyed weakly so an entry disappears once its Char is unreachable; WeakHashMap is not
     * thread-safe, which is why cast and foreground, the methods that touch it, are both static
     * synchronized.
     */
    private static final WeakHashMap<Char, Cast> casts = new WeakHashMap<>();
    /**
     * Vertex shader for the detail pass: it forwards colour and texture coordinates and scales
     * vertex alpha by 255/254; the fragment shader falls back to the texel's own colour when the
     * neighbours' total alpha is 0.001 or less, and keeps the texel's alpha.
     */
    private static final String SHARP_VERTEX = "attribute vec4 a_position; attribute vec4 a_color; attribute vec2 a_texCoord0;"
            + "uniform mat4 u_projTrans; varying vec4 v_color; varying vec2 v_texCoords;"
            + "void main(){v_color=a_color; v_color.a*=255.0/254.0;v_texCoords=a_texCoord0; gl_Position=u_projTrans*a_position;}";
    // Sharpens the texture by pushing each texel away from the alpha-weighted average of its four neighbours.
    private static final String SHARP_FRAGMENT = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color; varying vec2 v_texCoords; uniform sampler2D u_texture;"
            + "uniform vec2 u_texel;"
            + "void main(){"
            + "vec4 c=texture2D(u_texture,v_texCoords);"
            + "vec4 a=texture2D(u_texture,v_texCoords+vec2(u_texel.x,0.0));"
            + "vec4 b=texture2D(u_texture,v_texCoords-vec2(u_texel.x,0.0));"
            + "vec4 d=texture2D(u_texture,v_texCoords+vec2(0.0,u_texel.y));"
            + "vec4 e=texture2D(u_texture,v_texCoords-vec2(0.0,u_texel.y));"
            + "float w=a.a+b.a+d.a+e.a;"
            + "vec3 avg=w>0.001?(a.rgb*a.a+b.rgb*b.a+d.rgb*d.a+e.rgb*e.a)/w:c.rgb;"
            + "gl_FragColor=vec4(clamp(c.rgb+0.7*(c.rgb-avg),0.0,1.0),c.a)*v_color;}";
    /**
     * Compiled lazily on first use and then reused; hashiramaSharpFailed latches after a compile
     * failure or any runtime exception, so later calls return null without retrying.
     */
    private static ShaderProgram hashiramaSharp;
    private static boolean hashiramaSharpFailed;

    /**
     * Snapshot of one attack taken when it starts: both points sit 23 pixels above the cx/cy of
     * caster and target, and left is true when the target is further left, or at the same x while
     * the player has dir 3.
     */
    private static final class Cast {
        final int skill;
        final int startX;
        final int startY;
        final int endX;
        final int endY;
        final boolean left;
        /**
         * Timestamp from Utlis.time(), checked against the 130 throttle in cast and the 200/410
         * durations in foreground.
         */
        final long start = Utlis.time();

        Cast(Char player, Entity target, int skill) {
            this.skill = skill;
            startX = player.cx;
            startY = player.cy - 23;
            endX = target.cx;
            endY = target.cy - 23;
            left = endX < startX || endX == startX && player.dir == 3;
        }
    }

    private WoodVisual() {
    }

    // Appends four wood bodies (indices 221..224) built from images 29300..29407.
    static void registerBodies(DataCenter dataCenter) {
        // Already registered (225 or more) or any count other than 221 returns, so the new bodies
        // always land at indices 221..224 and parts/partGroups are never extended twice.
        if (dataCenter.bodies.length >= 225) {
            return;
        }
        if (dataCenter.bodies.length != 221) {
            return;
        }

        // Maps each of the 33 animation slots to an offset inside a body's 27-image block; offsets
        // 8 and 9 are each held for three slots, and slots 31 and 32 wrap back to 0 and 1, so
        // alignHashirama can index frames[32].
        int[] frames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 9, 9, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 0, 1};
        int oldBodyCount = dataCenter.parts.length;
        int oldClassCount = dataCenter.partGroups.length;

        // The whole id range is checked before any array is grown, so a clash throws without
        // leaving half-registered data.
        for (short i = 29300; i < 29408; i++) {
            if (dataCenter.bodyImageInfo.containsKey(i)) {
                throw new IllegalStateException("Tr\u00f9ng khung m\u00f4\u0323c " + i);
            }
        }

        dataCenter.parts = Arrays.copyOf(dataCenter.parts, oldBodyCount + 4);
        dataCenter.partGroups = Arrays.copyOf(dataCenter.partGroups, oldClassCount + 4);
        dataCenter.bodies = Arrays.copyOf(dataCenter.bodies, 225);

        for (int p = 0; p < 4; p++) {
            LangLa_Part body = new LangLa_Part();
            body.id = oldBodyCount + p;
            body.frames = new LangLa_PartFrame[frames.length];
            for (int i = 0; i < frames.length; i++) {
                // Each body owns a 27-id block: p=0 gives 29300..29326, p=1 29327.., p=2 29354..,
                // p=3 29381..; for example p=2, offset 9 gives 29363.
                short frame = (short) (29300 + 27 * p + frames[i]);
                LangLa_PartFrame bodyFrame = new LangLa_PartFrame(frame);
                bodyFrame.mode = 2;
                body.frames[i] = bodyFrame;
                // Bodies 0 and 3 get a 67-pixel box and 1 and 2 get 56; the align methods later
                // resize blocks 29327 and 29354 to 108 and blocks 29300 and 29381 to 67.
                short size = (short) (p == 0 || p == 3 ? 67 : 56);
                dataCenter.bodyImageInfo.put(frame, new LangLa_ImageInfo((short) -1, (short) 0, (short) 0, size, size));
            }
            dataCenter.parts[oldBodyCount + p] = body;

            LangLa_PartGroup model = new LangLa_PartGroup();
            model.partIds = new short[]{(short) (oldBodyCount + p)};
            dataCenter.partGroups[oldClassCount + p] = model;

            // Assumes the LangLa_Body constructor already allocated groupIds with at least three
            // rows; all ten slots of row 0 point at the new group.
            LangLa_Body clazz = new LangLa_Body();
            clazz.groupIds[0] = new short[10];
            Arrays.fill(clazz.groupIds[0], (short) (oldClassCount + p));
            clazz.groupIds[1] = new short[]{0};
            clazz.groupIds[2] = new short[]{0};
            dataCenter.bodies[221 + p] = clazz;
        }
    }

    /**
     * Each body is resolved as bodies -> groupIds[0] -> partGroups -> partIds[0] -> parts, with
     * the reference taken from slot 4 of bodies[0]. alignWoodCostumes runs before the vanilla
     * check, so bodies 222 and 223 are aligned even when 221 is skipped; every step first checks
     * the frame count and first imageId, and leaves a part untouched when they differ.
     */
    static void alignHashirama(DataCenter dataCenter) {
        if (dataCenter.bodies.length <= 221) {
            return;
        }
        int vanillaModelId = dataCenter.bodies[221].groupIds[0][0];
        LangLa_Part vanilla = dataCenter.parts[dataCenter.partGroups[vanillaModelId].partIds[0]];
        int nativeModelId = dataCenter.bodies[0].groupIds[0][4];
        LangLa_Part nativeBody = dataCenter.parts[dataCenter.partGroups[nativeModelId].partIds[0]];
        alignWoodCostumes(dataCenter, nativeBody);
        if (vanilla.frames.length != nativeBody.frames.length || vanilla.frames[0].imageId != 29300) {
            return;
        }

        // Blocks 29300 and 29381 (bodies 221 and 224) become 67x67; imageInfo is looked up first,
        // bodyImageInfo second, and ids in neither are skipped.
        for (int first : new int[]{29300, 29381}) {
            for (short id = (short) first; id < first + 27; id++) {
                LangLa_ImageInfo size = (LangLa_ImageInfo) dataCenter.imageInfo.get(id);
                if (size == null) {
                    size = (LangLa_ImageInfo) dataCenter.bodyImageInfo.get(id);
                }
                if (size != null) {
                    size.width = 67;
                    size.height = 67;
                }
            }
        }
        for (int i = 0; i < vanilla.frames.length; i++) {
            vanilla.frames[i].dx = nativeBody.frames[i].dx;
            vanilla.frames[i].dy = nativeBody.frames[i].dy;
        }
        // Slots 1 and 32 now show frame 0's image at frame 0's dy, which makes them imageId 29300
        // idle slots that drawHashiramaIdle intercepts.
        vanilla.frames[1].imageId = vanilla.frames[0].imageId;
        vanilla.frames[32].imageId = vanilla.frames[0].imageId;
        vanilla.frames[1].dy = vanilla.frames[0].dy;
        vanilla.frames[32].dy = vanilla.frames[0].dy;

        if (dataCenter.bodies.length <= 224) {
            return;
        }
        // Body 224 copies offsets from the already-aligned vanilla frames rather than the
        // reference body, so its slots 1 and 32 inherit the dy that was just set equal to slot 0.
        int sageModelId = dataCenter.bodies[224].groupIds[0][0];
        LangLa_Part sage = dataCenter.parts[dataCenter.partGroups[sageModelId].partIds[0]];
        if (sage.frames.length != vanilla.frames.length || sage.frames[0].imageId != 29381) {
            return;
        }
        for (int i = 0; i < vanilla.frames.length; i++) {
            sage.frames[i].dx = vanilla.frames[i].dx;
            sage.frames[i].dy = vanilla.frames[i].dy;
        }
        sage.frames[1].imageId = sage.frames[0].imageId;
        sage.frames[32].imageId = sage.frames[0].imageId;
    }

    /**
     * Bodies 222 and 223 use blocks 29327 and 29354, resized to 108x108; offsets come from the
     * reference body, then slots 1 and 32 take slot 0's dx and dy, while their imageIds stay as
     * registered.
     */
    private static void alignWoodCostumes(DataCenter dataCenter, LangLa_Part nativeBody) {
        for (int classIndex : new int[]{222, 223}) {
            if (dataCenter.bodies.length <= classIndex) {
                continue;
            }
            int first = classIndex == 222 ? 29327 : 29354;
            int bodyId = dataCenter.bodies[classIndex].groupIds[0][0];
            LangLa_Part body = dataCenter.parts[dataCenter.partGroups[bodyId].partIds[0]];
            if (body.frames.length != nativeBody.frames.length || body.frames[0].imageId != first) {
                continue;
            }
            for (short id = (short) first; id < first + 27; id++) {
                LangLa_ImageInfo size = (LangLa_ImageInfo) dataCenter.imageInfo.get(id);
                if (size == null) {
                    size = (LangLa_ImageInfo) dataCenter.bodyImageInfo.get(id);
                }
                if (size != null) {
                    size.width = 108;
                    size.height = 108;
                }
            }
            for (int frame = 0; frame < body.frames.length; frame++) {
                body.frames[frame].dx = nativeBody.frames[frame].dx;
                body.frames[frame].dy = nativeBody.frames[frame].dy;
            }
            body.frames[1].dx = body.frames[0].dx;
            body.frames[1].dy = body.frames[0].dy;
            body.frames[32].dx = body.frames[0].dx;
            body.frames[32].dy = body.frames[0].dy;
        }
    }

    // Draws the 56px idle frame stretched into the 67px body box in three horizontal slices.
    static boolean drawHashiramaIdle(Graphics g, int imageId, int frame, int direction, int x, int y) {
        // Returning false lets the caller draw the frame normally; only the idle slots 1 and 32 of
        // the two 67-box blocks, with direction 0 or -360 and no customMode, are handled here.
        if ((imageId != 29300 && imageId != 29381)
                || frame != 1 && frame != 32
                || direction != 0 && direction != -360
                || g.customMode) {
            return false;
        }
        int scale = DataCenter.gI().zoomLevel;
        mImage image = LangLa_ImageCache.get(imageId);
        // The image must be exactly 56 times the zoom on each side, for example 112x112 at zoom 2;
        // anything else falls back to normal drawing.
        if (image == null || scale <= 0 || image.width != 56 * scale || image.height != 56 * scale) {
            return false;
        }
        // Source bands of 44, 6 and 6 rows (times zoom) are drawn 52, 6 and 8 tall, so the upper
        // band and the bottom band are stretched while the middle band keeps its height; the bands
        // sit back to back from top+1 down to y.
        int width = 67 * scale;
        int top = y - 67;
        g.drawRegion(image, 0, 0, image.width, 44 * scale, direction, x, top + 1, width, 52 * scale, 17);
        g.drawRegion(image, 0, 44 * scale, image.width, 6 * scale, direction, x, top + 53, width, 6 * scale, 17);
        g.drawRegion(image, 0, 50 * scale, image.width, 6 * scale, direction, x, top + 59, width, 8 * scale, 17);
        return true;
    }

    /**
     * A null return means the batch was left unchanged; otherwise the caller must pass the
     * returned shader to endHashiramaDetail. setShader runs before setUniformf because, while the
     * batch is drawing, libGDX flushes and binds the new program, so u_texel lands on it; for a
     * 67-pixel-wide image it is 1/67 horizontally.
     */
    static ShaderProgram beginHashiramaDetail(Graphics g, int imageId) {
        if (imageId < 29300 || imageId > 29407 || hashiramaSharpFailed || Gdx.gl == null) {
            return null;
        }
        mImage image = LangLa_ImageCache.get(imageId);
        if (image == null || image.width <= 1 || image.height <= 1) {
            return null;
        }
        SpriteBatch batch = g.getSpriteBatch();
        if (batch == null || !batch.isDrawing()) {
            return null;
        }
        ShaderProgram previous = null;
        try {
            if (hashiramaSharp == null) {
                hashiramaSharp = new ShaderProgram(SHARP_VERTEX, SHARP_FRAGMENT);
                if (!hashiramaSharp.isCompiled()) {
                    Utlis.println("Hashirama detail shader: " + hashiramaSharp.getLog());
                    hashiramaSharp.dispose();
                    hashiramaSharp = null;
                    hashiramaSharpFailed = true;
                    return null;
                }
            }
            previous = batch.getShader();
            batch.setShader(hashiramaSharp);
            hashiramaSharp.setUniformf("u_texel", 1f / image.width, 1f / image.height);
            return previous;
        } catch (RuntimeException shaderFailure) {
            // Only restores when the swap already happened, that is, when getShader succeeded
            // before the exception.
            if (previous != null) {
                batch.setShader(previous);
            }
            hashiramaSharpFailed = true;
            Utlis.println("Hashirama detail shader unavailable: " + shaderFailure);
            return null;
        }
    }

    /**
     * A null previous is a no-op, matching the null that beginHashiramaDetail returns when it
     * changed nothing.
     */
    static void endHashiramaDetail(Graphics g, ShaderProgram previous) {
        if (previous != null) {
            g.getSpriteBatch().setShader(previous);
        }
    }

    /**
     * A width of 1 or less counts as not ready, which makes drawHud draw nothing.
     */
    static boolean hudReady() {
        mImage portrait = LangLa_ImageCache.get(29412);
        return portrait != null && portrait.width > 1;
    }

    static void drawHud(Graphics g, Char player) {
        if (!hudReady()) {
            return;
        }
        LangLa_ImageCache.drawImage(g, 29412, 0, 0, 0, 20);
        // The avatar replaces the usual character icon when idhe equals WoodSkills.ELEMENT.
        int head = player.idhe == WoodSkills.ELEMENT ? WoodSkills.AVATAR : DataCenter.gI().DataIconChar[player.idChar].idIcon;
        LangLa_ImageCache.drawImage(g, head, 0, 4, 9, 20);
        bar(g, 0, player.hp, player.hpFull, -233368, -4647388);
        bar(g, 1, player.mp, player.mpFull, -4679949, -11193683);
        // The chakra bar only appears once mastery is above zero; otherwise a text label is drawn
        // in its place.
        ChakraUi.Status status = player.chakraStatus;
        if (status != null && status.mastery > 0) {
            bar(g, 2, status.current, status.maximum, -8328964, -16417367);
        } else {
            mFont.drawString(Graphics.getFont(78), g, "Ch\u01b0a m\u1edf", 90, 35, 2, -3751240, -10275328);
        }
    }

    /**
     * Rows sit at y 13, 22 and 31; each scanline fills in proportion to value clamped to max, with
     * long math so the product cannot overflow. For example width 97, value 50, max 200 gives
     * 97*50/200 = 24 pixels; the highlight colour is used only on the first scanline, and the
     * value/max text is drawn even when nothing is filled.
     */
    private static void bar(Graphics g, int row, int value, int max, int highlight, int color) {
        int y = 13 + row * 9;
        if (value > 0 && max > 0) {
            for (int i = 0; i < BAR_LEFT[row].length; i++) {
                int x = BAR_LEFT[row][i];
                int width = BAR_RIGHT[row][i] - x + 1;
                int filled = (int) ((long) width * Math.min(value, max) / max);
                if (filled > 0) {
                    g.setColor(i == 0 ? highlight : color);
                    g.fillRect(x, y + i, filled, 1);
                }
            }
        }
        mFont.drawString(Graphics.getFont(78), g, value + "/" + max, 90, y + 4, 2, -1, -10275328);
    }

    /**
     * Holds the Vector's own monitor, the same one its methods lock, while iterating; it returns
     * the first entry with a matching id and time remaining, so expired entries are ignored.
     */
    private static Effect effect(Vector effects, int id) {
        synchronized (effects) {
            for (Object item : effects) {
                Effect effect = (Effect) item;
                if (effect.id == id && effect.remainingMillis() > 0L) {
                    return effect;
                }
            }
        }
        return null;
    }

    static boolean has(Vector effects, int id) {
        return effect(effects, id) != null;
    }

    /**
     * Null targets and non-attack skills are ignored; a new Cast replaces the stored one only once
     * 130 has passed since it started, so repeats within that window keep the first animation.
     */
    static synchronized void cast(Char player, Entity target, Skill skill) {
        if (target == null || !WoodSkills.attack(skill.idTemplate)) {
            return;
        }
        Cast previous = casts.get(player);
        if (previous == null || Utlis.time() - previous.start >= 130L) {
            casts.put(player, new Cast(player, target, skill.idTemplate));
        }
    }

    /**
     * Skips the local player, so for that character only direct cast calls record an animation.
     */
    static void confirm(Char player, Entity target, Skill skill) {
        if (!player.isMe()) {
            cast(player, target, skill);
        }
    }

    /**
     * Effect 121 loops every 3000: stage 0 until 180, 1 until 340, 2 until 500 (lean 6), 3 until
     * 780 (lean 15), then 0 again. For example, time 650 gives stage 3, a lean of 15, and the
     * extra sprite 29530 + 150/90 = 29531, drawn 45 pixels out on the facing side.
     */
    static void background(Graphics g, Char character) {
        if (effect(character.vEffect, 119) != null) {
            draw(g, 29502, false, character.cx, character.cy + 2);
        }
        Effect clone = effect(character.vEffect, 121);
        if (clone != null) {
            long time = clone.elapsedMillis() % 3000L;
            boolean left = character.dir == 3;
            int lean = time >= 500L && time < 780L ? 15 : time >= 340L && time < 500L ? 6 : 0;
            int stage = time < 180L ? 0 : time < 340L ? 1 : time < 500L ? 2 : time < 780L ? 3 : 0;
            draw(g, 29504 + stage, left, character.cx + (left ? -lean : lean), character.cy + 2);
            if (time >= 500L && time < 770L) {
                draw(g, 29530 + (int) ((time - 500L) / 90L), left, character.cx + (left ? -45 : 45), character.cy);
            }
        }
    }

    /**
     * Debuffs and the effect-119 overlay draw before the cast check, so they still show when there
     * is no cast; skill 62 lasts 410 and other attacks 200, and an expired cast is removed here.
     */
    static synchronized void foreground(Graphics g, Char character) {
        drawDebuffs(g, character, character.vEffect);
        if (has(character.vEffect, 119)) {
            draw(g, 29503, false, character.cx, character.cy);
        }
        Cast cast = casts.get(character);
        if (cast == null) {
            return;
        }
        long elapsed = Math.max(0L, Utlis.time() - cast.start);
        int duration = cast.skill == 62 ? 410 : 200;
        if (elapsed >= duration) {
            casts.remove(character);
            return;
        }

        boolean left = cast.left;
        int dir = left ? -1 : 1;
        int t = (int) elapsed;
        if (cast.skill == 62) {
            // Skill 62 moves linearly from start to end, with frame 29510 + t*6/410 running 0..5
            // (t=205 gives 29513), offset 32 against the facing and 47 below the path.
            int x = cast.startX + (cast.endX - cast.startX) * t / duration;
            int y = cast.startY + (cast.endY - cast.startY) * t / duration;
            draw(g, 29510 + t * 6 / duration, left, x - dir * 32, y + 47);
            return;
        }

        // Skill 56 uses 29500 and other attacks 29501, mirrored opposite to left, sliding from 24
        // to 44 pixels along the facing; t=100 gives 24 + 20*100/200 = 34.
        draw(g, cast.skill == 56 ? 29500 : 29501, !left, cast.startX + dir * (24 + 20 * t / duration), cast.startY + 20);
    }

    /**
     * Effect 123 cycles eight frames every 500: elapsed 260 gives 260*8/500 = 4, so image 29524.
     */
    static void drawDebuffs(Graphics g, Entity character, Vector effects) {
        if (has(effects, 122)) {
            draw(g, 29508, false, character.cx, character.cy + 1);
        }
        Effect hug = effect(effects, 123);
        if (hug != null) {
            int frame = (int) (hug.elapsedMillis() % 500L) * 8 / 500;
            draw(g, 29520 + frame, false, character.cx, character.cy);
        }
    }

    /**
     * Every effect image is drawn with anchor 33; mirroring uses the transform
     * Utlis.mirroredTransform derives from 0.
     */
    private static void draw(Graphics g, int imageId, boolean mirror, int x, int y) {
        LangLa_ImageCache.drawImage(g, imageId, mirror ? Utlis.mirroredTransform((byte) 0) : 0, x, y, 33);
    }
}
