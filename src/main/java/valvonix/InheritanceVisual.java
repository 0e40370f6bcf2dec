/*
 * Extends the template tables with four maps (ids 116–119), eight mobs (309–316) and one NPC
 * (112), then draws them from fixed image ids. register copies map 104's block layout, mob 275's
 * animation and stats, and NPC 32's graphics into the new entries. Because it checks the table
 * lengths first, a second call throws. At runtime, addWaypoints links each new map to its
 * neighbours and backdrop paints the map art. drawMob, drawNpc, setMobBounds and healthHeight act
 * only on the new ids; for other ids they return false or the fallback, leaving those entities to
 * the caller.
 */
package valvonix;

import java.util.Arrays;

final class InheritanceVisual {
    static final int FIRST_MAP = 116;
    static final int FIRST_MOB = 309;
    static final int NPC = 112;

    static final int FIRST_FRAME = 32450;

    static final String[] MAPS = {
        "Khu Thế Thân", "Tàn Tích Cửu Vĩ", "Chiến Trường Susano", "Tàn Tích Uchiha"
    };

    static final String[] MOBS = {
        "Gỗ Thế Thân", "Hỏa Hồ Ly", "Susano Tím Toàn Chân Thể",
        "Ảo Ảnh Shisui", "Ảo Ảnh Itachi", "Ảo Ảnh Fugaku", "Ảo Ảnh Izumi", "Ảo Ảnh Naori"
    };

    /** Appends the inheritance maps, mobs and NPC to the template tables. */
    static void register(DataCenter data) {
        // The new ids must begin exactly at the current table ends. Otherwise they would overwrite
        // existing templates or leave gaps.
        if (data.MapTemplate.length != FIRST_MAP || data.MobTemplate.length != FIRST_MOB || data.NpcTemplate.length != NPC)
            throw new IllegalStateException("Dữ liệu truyền thừa không khớp");

        // Grows the map table to 120 entries so indices 116–119 fit the four MAPS entries.
        data.MapTemplate = Arrays.copyOf(data.MapTemplate, 120);
        for (int i = 0; i < MAPS.length; i++) {
            MapTemplate map = new MapTemplate(FIRST_MAP + i);
            map.name = MAPS[i];
            map.type = 18;
            map.typeBlockMap = data.MapTemplate[104].typeBlockMap;
            data.MapTemplate[map.id] = map;
        }

        MobTemplate source = data.MobTemplate[275];
        // 317 is 309 plus the eight MOBS entries.
        data.MobTemplate = Arrays.copyOf(data.MobTemplate, 317);
        for (int i = 0; i < MOBS.length; i++) {
            MobTemplate mob = new MobTemplate(FIRST_MOB + i);
            mob.name = MOBS[i];
            mob.detail = "Tàn tích truyền thừa";
            mob.type = source.type;
            mob.indexData = source.indexData;
            mob.dataFrames = source.dataFrames;
            mob.imageIds = source.imageIds;
            mob.frameIds = source.frameIds;
            mob.attackRange = source.attackRange;
            mob.attackDelay = source.attackDelay;
            mob.speedMove = source.speedMove;
            mob.speedMoveByte = source.speedMoveByte;
            // Index 2 is 100×110, indices 0–1 are 76×80, and the rest are 42×64.
            mob.width = (short) (i == 2 ? 100 : i < 2 ? 76 : 42);
            mob.height = (short) (i == 2 ? 110 : i < 2 ? 80 : 64);
            data.MobTemplate[mob.id] = mob;
        }

        NpcTemplate base = data.NpcTemplate[32];
        NpcTemplate guide = new NpcTemplate(NPC);
        guide.name = "Hắc Bào";
        guide.detail = "Người giữ truyền thừa";
        guide.imageIds = base.imageIds;
        guide.frameIds = base.frameIds;
        guide.indexData = base.indexData;
        guide.dataFrames = base.dataFrames;
        guide.width = 42;
        guide.height = 76;
        guide.hp = 100;
        guide.mp = 100;
        // 113 slots, so index 112 can hold the guide.
        data.NpcTemplate = Arrays.copyOf(data.NpcTemplate, 113);
        data.NpcTemplate[NPC] = guide;
    }

    /** Adds gates to the previous and the next map. */
    static void addWaypoints(GameSrc game) {
        // From map 116 the back gate leads to map 102; from any other map it leads to the previous
        // id. The back gate sits at x 12, and the forward gate at x 1612.
        addWaypoint(game, game.mapID == FIRST_MAP ? 102 : game.mapID - 1, 12, 65);
        // Map 119 is the last map, so it gets no forward gate.
        if (game.mapID < 119) addWaypoint(game, game.mapID + 1, 1612, 1660);
    }

    private static void addWaypoint(GameSrc game, int destination, int x, int destinationX) {
        // Returns early when a gate to this destination already exists, so repeated calls add no
        // duplicates.
        for (Object gate : game.vWayPoint) if (((WayPoint) gate).mapNext == destination) return;
        WayPoint created = new WayPoint(0, 0);
        created.create(game.mapID, (short) destination, (short) x, (short) 510,
                (short) destinationX, (short) 546, (short) 0, (short) 0);
        game.vWayPoint.add(created);
    }

    static boolean drawMob(Graphics g, Mob mob) {
        int kind = mob.id - FIRST_MOB;
        if (kind < 0 || kind >= MOBS.length) return false;
        // Frame by status: 1 gives frame 1 or 2 from animFrame, 2 alternates frames 4 and 5 every
        // 4 ticks, 5 gives frame 3, and anything else gives frame 0.
        int frame = mob.status == 1 ? 1 + Math.min(1, mob.animFrame / 2)
                : mob.status == 2 ? 4 + DataCenter.gI().tick / 4 % 2
                : mob.status == 5 ? 3 : 0;
        // For status 2, the kind-0 mob alternates frames 0 and 1 instead.
        if (kind == 0 && mob.status == 2) frame = DataCenter.gI().tick / 4 % 2;
        int width = kind == 2 ? 100 : kind < 2 ? 76 : 48;
        int height = kind == 2 ? 110 : kind < 2 ? 80 : 68;
        // Each kind owns 8 frames starting at 32620; e.g. kind 3 at frame 5 uses image 32649. The
        // image is mirrored when the mob is not facing left.
        draw(g, 32620 + kind * 8 + frame, mob.cx, mob.cy - height / 2 + 8, width, height, !mob.isFacingLeft());
        return true;
    }

    static void setMobBounds(Mob mob) {
        int kind = mob.id - FIRST_MOB;
        if (kind < 0 || kind >= MOBS.length) return;
        // Uses the same sizes that drawMob draws with.
        mob.setSize(kind == 2 ? 100 : kind < 2 ? 76 : 48, kind == 2 ? 110 : kind < 2 ? 80 : 68);
    }

    static short healthHeight(Mob mob, short fallback) {
        int kind = mob.id - FIRST_MOB;
        // Per-kind health bar heights: kind 0 is 52, kind 1 is 40, kind 2 is 65, and the rest are
        // 54.
        return kind >= 0 && kind < MOBS.length
                ? (short) (kind == 0 ? 52 : kind == 1 ? 40 : kind == 2 ? 65 : 54)
                : fallback;
    }

    static boolean drawNpc(Graphics g, Npc npc) {
        if (npc.idd != NPC) return false;
        // Cycles four frames from 32514, advancing one frame every 12 ticks.
        draw(g, 32514 + DataCenter.gI().tick / 12 % 4, npc.cx, npc.cy - 38, 42, 76, npc.isFacingLeft());
        return true;
    }

    /** Draws the background, a ground strip and four raised tiles for the inheritance maps. */
    static void backdrop(Graphics g, GameSrc game) {
        // Only maps 116–119 get this backdrop.
        if (game.mapID < FIRST_MAP || game.mapID > 119) return;
        int area = game.mapID - FIRST_MAP;
        // Each map has one background image, 31901 to 31904, centred in a 1672×660 area.
        draw(g, 31901 + area, 836, 330, 1672, 660, false);
        for (int x = 0; x < 1672; x += 256)
            draw(g, 31905 + area * 4 + x / 256 % 4, x + 128, 582, 256, 64, false);
        int[] starts = {128, 512, 896, 1280};
        // One raised tile is drawn at y 462 for each starts entry, using tile index i.
        for (int i = 0; i < starts.length; i++) draw(g, 31905 + area * 4 + i, starts[i] + 128, 462, 256, 64, false);
    }

    private static void draw(Graphics g, int id, int x, int y, int width, int height, boolean mirror) {
        mImage image = LangLa_ImageCache.get(id);
        // Missing images and images 1 px or smaller are skipped.
        if (image == null || image.width <= 1 || image.height <= 1) return;
        int zoom = DataCenter.gI().zoomLevel;
        // The drawn size is scaled by zoomLevel.
        g.drawRegion(image, 0, 0, image.width, image.height, mirror ? -360 : 0,
                x, y, width * zoom, height * zoom, 3);
    }
}
