/*
 * Draws and drives a client-side pet and mount feature across two extra maps. register appends
 * those maps and three NPC templates to the loaded data. receive applies server replies to a
 * per-account State, which request and showPanel keep asking for. The paint hooks then read that
 * State to draw map backdrops, farm plots, a home mount and riders. Every sprite comes from asset,
 * which returns null until an image has been loaded from the disk cache or the background image
 * queue, so each drawing path must skip a null image.
 */
package valvonix;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

final class EcologyVisual {
    /**
     * Map ids appended by register; they are valid only because register requires the map table to
     * end exactly at ENTRANCE.
     */
    static final int ENTRANCE = 120;
    static final int FARM = 121;
    static final byte COMMAND = -118;
    static final short CAPABILITY = 17666;

    /**
     * NPC template ids FIRST_NPC to FIRST_NPC + 2 are created by register, one per entry of
     * NPC_NAMES.
     */
    private static final int FIRST_NPC = 114;
    private static final int STRIP_WIDTH = 543;
    private static final int HEIGHT = 724;
    private static final String[] NPC_NAMES = {"Quản Lý Sinh Thái", "Bảng Đất", "Xưởng Linh Thú"};
    private static final String[] SPECIES = {"Sói Thần", "Kỳ Lân", "Thanh Long", "Bạch Hổ", "Chu Tước", "Huyền Vũ"};
    private static final String[] STAGES = {"Sơ sinh", "Thiếu niên", "Trưởng thành", "Thức tỉnh"};
    private static final String[] GEAR = {"Linh giáp", "Linh ngọc", "Ấn thú", "Linh phù"};
    private static final int[] COLORS = {0x23CFFF, 0xFFB436, 0x4EE8EA, 0xAEC6FF, 0xFB6543, 0xC299FC};
    private static final int[] PLOT_X = {525, 720, 920, 1100};
    /**
     * The image cache and its request times are static, so all accounts share them; every access
     * in this class holds the REQUESTED lock.
     */
    private static final Hashtable<Short, mImage> IMAGES = new Hashtable<Short, mImage>();
    private static final Hashtable<String, Long> REQUESTED = new Hashtable<String, Long>();
    /**
     * Anchor fractions indexed by [species][stage], six species by four stages, matching a form
     * value of species * 4 + stage; paintRide and rideOffset turn them into pixel offsets for
     * single-image sprites.
     */
    private static final double[][] ANCHOR_X = {
            {0.49, 0.51, 0.54, 0.5709}, {0.49, 0.51, 0.54, 0.5567},
            {0.48, 0.49, 0.51, 0.5272}, {0.50, 0.50, 0.50, 0.4983},
            {0.59, 0.60, 0.61, 0.6264}, {0.50, 0.50, 0.50, 0.4974}
    };
    private static final double[][] ANCHOR_Y = {
            {0.47, 0.45, 0.41, 0.3486}, {0.58, 0.53, 0.47, 0.4165},
            {0.72, 0.67, 0.61, 0.5319}, {0.38, 0.32, 0.27, 0.1893},
            {0.48, 0.45, 0.40, 0.3397}, {0.49, 0.44, 0.38, 0.2781}
    };
    /**
     * Starts at -1 so the first call to asset always sees a zoom change and records the real
     * folder zoom.
     */
    private static int currentZoom = -1;

    /**
     * Weak keys let an account's State be dropped once its AccountContext is no longer referenced
     * elsewhere.
     */
    private static final Map<AccountContext, State> STATES = new WeakHashMap<AccountContext, State>();

    static final class State {
        /**
         * rides maps an entity id to the mount form it rides (species * 4 + stage), and motions
         * holds that entity's animation state; homeForm is -1 when the farm has no home mount to
         * draw.
         */
        final Hashtable<Integer, Integer> rides = new Hashtable<Integer, Integer>();
        final Hashtable<Integer, EcologyMotion> motions = new Hashtable<Integer, EcologyMotion>();
        EcologyMotion homeMotion = new EcologyMotion();
        volatile Pet pet;
        volatile boolean available;
        volatile String owner = "";
        volatile int[][] crops = new int[0][];
        volatile int homeForm = -1;
        volatile int homeOwner;
        long requestedAt;
    }

    static State state() {
        // Lookup and insert run under one lock, so two threads cannot create separate States for
        // the same context.
        synchronized (STATES) {
            AccountContext context = AccountContext.current();
            State state = STATES.get(context);
            if (state == null) {
                state = new State();
                STATES.put(context, state);
            }
            return state;
        }
    }

    private EcologyVisual() {
    }

    static void register(final DataCenter data) {
        // Registration only works on the exact base table sizes; a second call, or data that
        // already holds these ids, throws instead of overwriting entries.
        if (data.MapTemplate.length != ENTRANCE || data.NpcTemplate.length != FIRST_NPC)
            throw new IllegalStateException("ID khu sinh thái trùng dữ liệu hiện có");
        data.MapTemplate = Arrays.copyOf(data.MapTemplate, EcologyVisual.FARM + 1);
        for (int id = ENTRANCE; id <= FARM; id++) {
            MapTemplate map = new MapTemplate(id);
            map.name = id == ENTRANCE ? "Cổng Khu Sinh Thái" : "Nông Trại Linh Thú";
            // Both new maps reuse the block type table of map 56, which is also the map that
            // addWaypoints links to the entrance.
            map.typeBlockMap = data.MapTemplate[56].typeBlockMap;
            data.MapTemplate[id] = map;
        }

        NpcTemplate base = data.NpcTemplate[32];
        data.NpcTemplate = Arrays.copyOf(data.NpcTemplate, FIRST_NPC + NPC_NAMES.length);
        for (int i = 0; i < NPC_NAMES.length; i++) {
            NpcTemplate npc = new NpcTemplate(FIRST_NPC + i);
            npc.name = NPC_NAMES[i];
            npc.detail = npc.name;
            // The array fields are assigned by reference, so the three new NPCs share their sprite
            // and frame arrays with template 32.
            npc.imageIds = base.imageIds;
            npc.frameIds = base.frameIds;
            npc.dataFrames = base.dataFrames;
            npc.indexData = base.indexData;
            npc.width = base.width;
            npc.height = base.height;
            npc.hp = base.hp;
            npc.mp = base.mp;
            data.NpcTemplate[FIRST_NPC + i] = npc;
        }
    }

    static void resetZone() {
        State state = state();
        state.rides.clear();
        state.motions.clear();
        state.homeMotion = new EcologyMotion();
        synchronized (REQUESTED) {
            // Ids 100 to 107 are the eight backdrop strips; the removed key is built the same way
            // asset builds filenames for non-frame ids at the current zoom, so each strip is
            // fetched again on next use.
            for (short id = 100; id < 108; id++) {
                mImage image = IMAGES.remove(id);
                if (image != null)
                    image.release();
                REQUESTED.remove("ecology_v1_" + currentZoom + "_" + id);
            }
        }
        state.owner = "";
        state.crops = new int[0][];
        state.homeForm = -1;
    }

    static void reset() {
        State state = state();
        resetZone();
        // Clearing requestedAt as well lets the next showPanel send its request at once instead of
        // waiting out the 4 second throttle.
        state.available = false;
        state.pet = null;
        state.requestedAt = 0L;
    }

    static void request(int action) {
        try {
            Message message = new Message(COMMAND);
            // The single payload byte selects the server action: 0 asks for status, and click
            // sends 1, 2 or 3.
            message.writeByte(action);
            message.send();
        } catch (IOException error) {
            Utlis.println(error);
        }
    }

    static boolean showPanel(Char target) {
        State state = state();
        if (!target.isMe())
            return false;
        long now = System.currentTimeMillis();
        // A status request goes out only when the feature is already known to be available, or pet
        // slot 0 is empty, and never more than once every 4000 ms; with requestedAt at 0 the first
        // call always sends.
        if ((state.available || target.arrItemPet[0] == null) && now - state.requestedAt >= 4000L) {
            state.requestedAt = now;
            request(0);
        }
        // Returns the last known flag; the reply to a request updates it later, through receive.
        return state.available;
    }

    static void receive(Message in) throws IOException {
        State state = state();
        switch (in.readByte()) {
            case 0:
                state.available = in.readBoolean();
                // Gates are added only after the server confirms availability, because
                // addWaypoints returns early while available is false.
                if (state.available)
                    addWaypoints(GameSrc.gI());
                break;
            case 1:
                state.available = true;
                if (!in.readBoolean()) {
                    state.pet = null;
                    state.rides.remove(Char.gI().idEntity);
                    break;
                }
                // Every field is read before the species and stage check, so the stream stays
                // aligned even when the pet is rejected; a rejected pet leaves the previous
                // state.pet in place.
                int species = in.readByte();
                int stage = in.readByte();
                int level = in.readShort();
                int exp = in.readShort();
                int life = in.readShort();
                boolean mounted = in.readBoolean();
                int[] gear = new int[4];
                int[] stats = new int[4];
                for (int i = 0; i < 4; i++)
                    gear[i] = in.readByte();
                for (int i = 0; i < 4; i++)
                    stats[i] = in.readInt();
                if (species < 0 || species >= SPECIES.length || stage < 0 || stage >= STAGES.length)
                    break;
                state.pet = new Pet(species, stage, level, exp, life, mounted, gear, stats);
                if (mounted)
                    state.rides.put(Char.gI().idEntity, species * 4 + stage);
                else
                    state.rides.remove(Char.gI().idEntity);
                break;
            case 2:
                int id = in.readInt();
                int form = in.readByte();
                // A negative form removes the rider; forms of 24 or more are ignored because they
                // have no species row.
                if (form < 0)
                    state.rides.remove(id);
                else if (form < SPECIES.length * 4)
                    state.rides.put(id, form);
                break;
            case 3:
                int map = in.readShort();
                int destination = in.readShort();
                short l = in.readShort();
                short t = in.readShort();
                short r = in.readShort();
                short b = in.readShort();
                GameSrc game = GameSrc.gI();
                // Gate updates meant for another map are dropped.
                if (map != game.mapID)
                    return;
                waypoint(game, destination, l, t, r, b);
                break;
            case 4:
                int zone = in.readByte();
                String label = in.readUTF();
                int[][] plots = new int[4][];
                for (int i = 0; i < plots.length; i++)
                    plots[i] = new int[] { in.readByte(), in.readByte() };
                int homeForm = in.readByte();
                // The home owner id is optional at the end of the message; when fewer than 4 bytes
                // remain it defaults to 0, which backdrop reads as no owner.
                int homeOwner = in.reader.dis.available() >= 4 ? in.readInt() : 0;
                // Farm data is kept only if the player is in that exact farm map and zone, so a
                // late reply for another zone cannot overwrite the view.
                if (GameSrc.gI().mapID == FARM && GameSrc.gI().zoneID == zone) {
                    state.owner = label;
                    state.crops = plots;
                    state.homeForm = homeForm;
                    state.homeOwner = homeOwner;
                }
                break;
        }
    }

    static void addWaypoints(GameSrc game) {
        if (!state().available || game == null || game.vWayPoint == null)
            return;
        switch (game.mapID) {
            case 56:
                if (game.tileMap == null || game.maxX < 300)
                    return;
                int x = game.maxX - 40;
                // Scans the column 40 px from the right edge for a solid tile with open space 5 px
                // above it, meaning a standing surface. Since waypoint reuses the gate that
                // already leads to ENTRANCE, each match moves that one gate, and the last match
                // down the column decides where it ends up.
                for (int y = 161; y < game.maxY - 15; y++) {
                    if (game.tileMap.isSolid(x, y) && !game.tileMap.isSolid(x, y - 5))
                        waypoint(game, EcologyVisual.ENTRANCE, x - 23, y - 43, x + 23, y);
                }
                break;
            case EcologyVisual.ENTRANCE:
                waypoint(game, 56, 16, 566, 66, 611);
                waypoint(game, EcologyVisual.FARM, 2104, 566, 2156, 611);
                break;
            case EcologyVisual.FARM:
                waypoint(game, EcologyVisual.ENTRANCE, 16, 566, 66, 611);
                break;
        }
    }

    static boolean isEcologyGate(WayPoint gate) {
        return gate.mapHere == EcologyVisual.ENTRANCE || gate.mapHere == EcologyVisual.FARM
                || gate.mapNext == EcologyVisual.ENTRANCE || gate.mapNext == EcologyVisual.FARM;
    }

    private static void waypoint(GameSrc game, int destination, int left, int top, int right, int bottom) {
        WayPoint gate = null;
        // Iterates over a copy, so the vector is not read while being changed; an existing gate to
        // the same destination is moved instead of duplicated.
        Object[] items = game.vWayPoint.toArray();
        for (Object item : items) {
            if (item instanceof WayPoint && ((WayPoint) item).mapNext == destination) {
                gate = (WayPoint) item;
                break;
            }
        }
        if (gate == null)
            gate = new WayPoint(0, 0);
        gate.create(game.mapID, (short) destination, (short) left, (short) top, (short) right, (short) bottom, (short) 0, (short) 0);
        if (!game.vWayPoint.contains(gate))
            game.vWayPoint.add(gate);
    }

    static void click(int action, MainScreen screen) {
        State state = state();
        Pet selected = state.pet;
        // With a pet, action 2 sends request 3, while action 1 sends 2 to dismount a mounted pet
        // or 1 to mount it.
        if ((action == 1 || action == 2) && selected != null)
            request(action == 2 ? 3 : selected.mounted ? 2 : 1);
    }

    static String rideLabel() {
        State state = state();
        return state.pet != null && state.pet.mounted ? "Thu hồi" : "Gọi cưỡi";
    }

    static void paintPanel(Graphics g, int x, int y, int width) {
        MountPanel.paint(g, new MountPanel.Layout(x, y, width, 174));
    }

    static String speciesName(int species) {
        return SPECIES[species];
    }

    static double anchorX(int form) {
        return ANCHOR_X[form / 4][form % 4];
    }

    static double anchorY(int form) {
        return ANCHOR_Y[form / 4][form % 4];
    }

    // Ưu tiên sprite sheet v4; nếu không phải sheet thì dùng ảnh đơn.
    static mImage mountSprite(int form) {
        // Sheet ids 200 to 223 and single-image ids 10 to 33 are both offset by the form number.
        mImage sheet = asset(200 + form);
        return EcologyFrames.sheet(sheet) ? sheet : asset(10 + form);
    }

    static void drawPortrait(Graphics g, Pet pet, int x, int y, int width, int height) {
        mImage image = mountSprite(pet.species * 4 + pet.stage);
        if (image == null)
            return;
        if (EcologyFrames.sheet(image)) {
            EcologyFrames.portrait(g, image, pet.species * 4 + pet.stage, System.currentTimeMillis(), x, y, width, height);
            return;
        }
        // Only single images reach this point, so the whole image is one frame; fit scales it into
        // the box while keeping its proportions, for example 200x100 in a 100x80 box gives
        // min(0.5, 0.8) = 0.5 and draws 100x50.
        int fw = EcologyFrames.sheet(image) ? image.width / 4 : image.width;
        int fh = EcologyFrames.sheet(image) ? image.width / 4 : image.height;
        float fit = Math.min((float) width / fw, (float) height / fh);
        long now = System.currentTimeMillis();
        EcologyMotion.drawPose(g, image, pet.species * 4 + pet.stage, x,
                y + EcologyMotion.bob(now, pet.species, 0.0, 0.0, pet.species),
                fw * fit, fh * fit, false, 0.0, 0.0, now, 0.0);
    }

    static void drawAsset(Graphics g, int id, int x, int y, int width, int height, boolean flip) {
        draw(g, id, x, y, width, height, flip);
    }

    private static void bar(Graphics g, int x, int y, int width, int value, int color, String label) {
        g.setColor(0xFF172920);
        g.fillRect(x, y, width, 15);
        g.setColor(0xFF000000 | color);
        // value is in thousandths of the inner width; with width 102 and value 500 the fill is 100
        // * 500 / 1000 = 50 px.
        g.fillRect(x + 1, y + 1, (width - 2) * value / 1000, 13);
        mFont.drawString(mFont.smallFont, g, label, x + width / 2, y + 1, 2, 0xFFFFFFFF, 0xFF000000);
    }

    static void backdrop(Graphics g, GameSrc game) {
        State state = state();
        if (game.mapID != ENTRANCE && game.mapID != FARM)
            return;
        // Entrance strips are ids 100 to 103 and farm strips 104 to 107.
        int first = game.mapID == ENTRANCE ? 100 : 104;
        int visibleX = DataCenter.gI().cameraX;
        int right = visibleX + DataCenter.gI().widthScreen;
        for (int i = 0; i < 4; i++) {
            int x = i * STRIP_WIDTH;
            // Only strips that overlap the camera are drawn; with cameraX 600 and a 480 px screen,
            // the right edge is 1080, so strip 1 (543 to 1086) is drawn and strips 0 and 2 are
            // skipped.
            if (x <= right && x + STRIP_WIDTH >= visibleX)
                draw(g, first + i, x + STRIP_WIDTH / 2, HEIGHT / 2, STRIP_WIDTH + 1, HEIGHT, false);
        }
        if (game.mapID != FARM)
            return;
        if (!state.owner.isEmpty())
            MountPanel.text(g, state.owner, 200, 420, 2, 0xFFFFE9AF, 90);
        int[][] plots = state.crops;
        for (int i = 0; i < plots.length; i++) {
            int type = plots[i][0];
            int stage = plots[i][1];
            // Empty plots use sprite 60 and young stages 0 and 1 use 61 and 62; from stage 2 the
            // sprite depends on the crop type, for example type 2 gives 63 + 2 = 65.
            draw(g, 60 + (type < 0 ? 0 : stage < 2 ? stage + 1 : 3 + type), PLOT_X[i], 580, 106, 69, false);
        }
        if (state.homeForm >= 0) {
            // A homeOwner of 0 means no owner; the local player is matched directly and anyone
            // else is looked up in the map.
            Char owner = state.homeOwner == 0 ? null
                    : state.homeOwner == Char.gI().idEntity ? Char.gI() : game.findChar(state.homeOwner);
            EcologyMotion motion = state.homeMotion;
            long now = System.currentTimeMillis();
            motion.farm(now, state.homeForm, game.zoneID, owner);
            g.setColor(0x44352B19);
            g.fillRect((int) motion.x - 27, 603, 54, 4);
            float bob = motion.bodyBob(now, state.homeForm / 4, game.zoneID);
            mImage sprite = mountSprite(state.homeForm);
            boolean sheet = EcologyFrames.sheet(sprite);
            float center = sheet ? EcologyFrames.centerY(state.homeForm, 126, 606) : 562.0F;
            EcologyMotion.drawPose(g, sprite, state.homeForm, (float) motion.x, center + bob, 126, sheet ? 126 : 89,
                    motion.left, motion.phase, motion.walking,
                    now + game.zoneID * 173L + state.homeOwner * 73L, motion.airborne);
            motion.heart(g, 606);
        }
    }

    static int paintRide(Graphics g, Char actor) {
        State state = state();
        Integer form = state.rides.get(actor.idEntity);
        // Returns the actor's own y when there is nothing to draw, so the caller can place the
        // rider unchanged.
        if (form == null || actor.isMountHidden())
            return actor.cy;
        int species = form.intValue() / 4;
        int stage = form.intValue() % 4;
        // Mounts grow with stage, for example stage 2 is 135x93.
        int width = 105 + stage * 15;
        int height = 73 + stage * 10;
        mImage sprite = mountSprite(form);
        if (sprite == null || sprite.width <= 1)
            return actor.cy;
        EcologyMotion motion = state.motions.get(actor.idEntity);
        // Motion state is created on the first draw, starting at the actor's x so the mount does
        // not slide in from 0.
        if (motion == null) {
            motion = new EcologyMotion();
            motion.x = actor.cx;
            state.motions.put(actor.idEntity, motion);
        }
        long now = System.currentTimeMillis();
        motion.ride(now, actor, form);
        int bob = rideBob(actor, species, motion, now);
        if (EcologyFrames.sheet(sprite)) {
            int standing = actor.cy + EcologyFrames.offset(form, width) + bob;
            int dx = EcologyFrames.xOffset(form, width);
            EcologyMotion.drawPose(g, sprite, form, actor.cx + (actor.isFacingLeft() ? -dx : dx),
                    EcologyFrames.centerY(form, width, actor.cy) + bob, width, width, actor.isFacingLeft(), motion.phase,
                    motion.walking, now + actor.idEntity * 113L, motion.airborne);
            if (stage < 3)
                draw(g, 40 + species, actor.cx, standing + 2, 42, 14, false);
            motion.airEffect(g, actor.cx, actor.cy + bob, width, species, now);
            // Sheet sprites return the standing height computed by EcologyFrames, and rideOffset
            // reproduces this same value.
            return standing;
        }
        double anchorX = ANCHOR_X[species][stage];
        double anchorY = ANCHOR_Y[species][stage];
        // For species 0 at stage 0, width 105 and anchor 0.49 give dx = round(1.05) = 1; the shift
        // is mirrored when the actor faces left.
        int dx = (int) Math.round(width * (0.5 - anchorX));
        // For species 0 at stage 0, height 73 and anchor 0.47 give round(34.31) = 34, so the rider
        // sits at cy - 39 + bob.
        int center = actor.cy - height + (int) Math.round(height * anchorY) + bob;
        EcologyMotion.drawPose(g, sprite, form, actor.cx + (actor.isFacingLeft() ? -dx : dx), actor.cy - height / 2 + bob, width, height,
                actor.isFacingLeft(), motion.phase, motion.walking, now, motion.airborne);
        if (stage < 3)
            draw(g, 40 + species, actor.cx, center + 2, 42, 14, false);
        motion.airEffect(g, actor.cx, actor.cy + bob, width, species, now);
        return center;
    }

    /**
     * Repeats paintRide's seat offset without drawing; both must change together, or rider
     * placement will disagree with the drawn mount.
     */
    static int rideOffset(Char actor) {
        Integer form = state().rides.get(actor.idEntity);
        if (form == null || actor.isMountHidden())
            return 0;
        mImage sprite = mountSprite(form);
        if (sprite == null || sprite.width <= 1)
            return 0;
        int stage = form % 4;
        int height = 73 + stage * 10;
        int bob = rideBob(actor, form / 4, state().motions.get(actor.idEntity), System.currentTimeMillis());
        if (EcologyFrames.sheet(sprite))
            return EcologyFrames.offset(form, 105 + stage * 15) + bob;
        return -height + (int) Math.round(height * ANCHOR_Y[form / 4][stage]) + bob;
    }

    private static int rideBob(Char actor, int species, EcologyMotion motion, long now) {
        // Before paintRide has created a motion for the actor, a stateless bob seeded with the
        // entity id is used instead.
        return Math.round(motion == null
                ? EcologyMotion.bob(now, species, 0.0, 0.0, actor.idEntity)
                : motion.bodyBob(now, species, actor.idEntity));
    }

    static mImage asset(int id) {
        synchronized (REQUESTED) {
            boolean frames = id >= 200 && id < 224;
            String path = frames ? "ecology/mount_v4/" + (id - 200) + ".png" : "ecology/" + id + ".png";
            // A change in the folder zoom releases every cached image and forgets all request
            // times, so each one is fetched again at the new scale.
            int zoom = DataCenter.getFolderIndex(path) + 1;
            if (zoom != currentZoom) {
                currentZoom = zoom;
                for (mImage previous : IMAGES.values())
                    previous.release();
                IMAGES.clear();
                REQUESTED.clear();
            }
            short key = (short) id;
            mImage image = IMAGES.get(key);
            String filename = (frames ? "ecology_frames_v4_" : "ecology_v1_") + zoom + "_" + id;
            if (image != null) {
                // A cached entry without bitmap or texture is discarded along with its request
                // time, so it is fetched again.
                if (image.bitmap != null || image.texture != null)
                    return image;
                IMAGES.remove(key);
                REQUESTED.remove(filename);
            }
            long now = System.currentTimeMillis();
            Long last = REQUESTED.get(filename);
            // Load attempts for one file are throttled to one per 5000 ms, and the disk cache is
            // tried only on the first attempt; later attempts go straight to the queue.
            if (last == null || now - last >= 5000L) {
                REQUESTED.put(filename, now);
                if (last == null) {
                    byte[] cached = Binary.read(filename);
                    if (cached != null) {
                        try {
                            mImage decoded = ResourceImage.decode(cached);
                            if (decoded != null && decoded.width > 1) {
                                IMAGES.put(key, decoded);
                                GameSrc.gI().loadedImages.add(decoded);
                                return decoded;
                            }
                        } catch (Exception error) {
                            Utlis.println(error);
                        }
                        // A cached file that fails to decode, or decodes with width 1 or less, has
                        // its ".valvonix" file deleted before the queue fetch.
                        Binary.delete(filename + ".valvonix");
                    }
                }
                LangLa_ResourceEntry entry = new LangLa_ResourceEntry();
                entry.priority = key;
                // The queued entry carries the shared IMAGES table, the short key and the filename
                // that keys REQUESTED.
                entry.attributes = IMAGES;
                entry.path = path;
                entry.checksum = filename;
                LangLa_ImageLoader.queue.add(entry);
                LangLa_ImageLoader.start();
            }
            // null means the image is not ready yet; every caller skips drawing in that case.
            return null;
        }
    }

    private static void draw(Graphics g, int id, int x, int y, int width, int height, boolean flip) {
        mImage image = asset(id);
        if (image == null || image.width <= 1 || image.height <= 1)
            return;
        int zoom = DataCenter.gI().zoomLevel;
        // The target size is multiplied by the current zoom level, while the source region is
        // always the whole image.
        g.drawRegion(image, 0, 0, image.width, image.height, flip ? -360 : 0, x, y, width * zoom, height * zoom, 3);
    }

    /**
     * Snapshot of the pet from one status reply; receive replaces it whole, and the gear and stats
     * arrays are stored by reference.
     */
    static final class Pet {
        final int species;
        final int stage;
        final int level;
        final int exp;
        final int life;
        final boolean mounted;
        final int[] gear;
        final int[] stats;

        Pet(int species, int stage, int level, int exp, int life, boolean mounted, int[] gear, int[] stats) {
            this.species = species;
            this.stage = stage;
            this.level = level;
            this.exp = exp;
            this.life = life;
            this.mounted = mounted;
            this.gear = gear;
            this.stats = stats;
        }
    }
}
