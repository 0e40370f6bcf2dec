package valvonix;

/**
 * Map element drawn from a block-map entry, or standing in for a mob, overlay sprite or pet. Its
 * box is centred horizontally on cx and extends upward from cy. The size comes from the block map
 * or, without one, from the mob, the pet or the object's own size. getLayer returns the block type
 * read once in the constructor.
 */
public class LangLa_MapObject extends Entity {

    public int blockType;
    public byte variant;
    public short blockId;
    public short tileId;
    public Mob mob;
    public Mob pet;
    public short spriteId;
    public LangLa_MapSprite overlay;

    public DataBlockMap getBlockMap() {
        try{
            // Returns null when block maps are not loaded or the blockId lookup throws, e.g. out
            // of range; callers then use fallbacks.
            return GameSrc.gI().blockMaps == null ? null:GameSrc.gI().blockMaps[blockId];
        }catch(Exception ex){
            return null;
        }
    }

    public LangLa_MapObject(int id) {
        this.blockId = (short) id;
        DataBlockMap b = getBlockMap();
        // The type is 0 when there is no block map. It is fixed here and never re-read.
        blockType = b == null ? 0 : b.type;
    }

    @Override
    public int getLeft() {
        DataBlockMap b = getBlockMap();
        // Half the width goes on each side: width 40 at cx 100 gives left 80 and right 120.
        return cx - (b == null ? actorWidth() : b.width) / 2;
    }

    @Override
    public int getRight() {
        DataBlockMap b = getBlockMap();
        return cx + (b == null ? actorWidth() : b.width) / 2;
    }

    @Override
    public int getTop() {
        DataBlockMap b = getBlockMap();
        // cy is the bottom, so the top is one full height above it.
        return cy - (b == null ? actorHeight() : b.height);
    }

    private int actorWidth() {
        if (mob != null) {
            return mob.width;
        }
        if (pet != null) {
            return pet.width;
        }
        return width;
    }

    private int actorHeight() {
        if (mob != null) {
            return mob.height;
        }
        if (pet != null) {
            return pet.height;
        }
        return height;
    }

    @Override
    public int getBottom() {
        return cy;
    }

    @Override
    public void paint(Graphics g) {
        // Draw priority: mob, then overlay, then pet, then the block image.
        if (mob != null) {
            mob.draw(g);
        } else if (overlay != null) {
            overlay.draw(g);
        } else if (pet != null) {
            pet.draw(g);
        } else {
            if (getBlockMap() == null) {
                return;
            }
            // Block 302 is drawn additively and animated with frame tick/50; other blocks use a
            // static frame from transform(variant).
            if (blockId == 302) {
                // Additive blending is turned off right after this draw, so later draws are
                // unaffected.
                g.additiveBlend=true;
                LangLa_ImageCache.drawSized(g, blockId, DataCenter.gI().tick / 50, cx, cy, getBlockMap().width, getBlockMap().height, 33);
                g.additiveBlend=false;
            } else {
                LangLa_ImageCache.drawSized(g, blockId, Utlis.transform(variant), cx, cy, getBlockMap().width, getBlockMap().height, 33);
            }
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getHpText() {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public int getLayer() {
        return blockType;
    }
}
