/*
 * Adds a black-market merchant NPC at template index 113 by appending it to DataCenter's NPC
 * table, borrowing template 28's sprite data. It then draws that NPC from a single image.
 */
package valvonix;

import java.util.Arrays;

final class MerchantVisual {
    static final int NPC = 113;
    static final int ICON = 32604;
    private MerchantVisual() {}

    static void register(DataCenter d) {
        // Only a table of exactly 113 entries is accepted, so a second call throws because the
        // table then holds 114.
        if (d.NpcTemplate == null || d.NpcTemplate.length != NPC)
            throw new IllegalStateException("Không khớp dữ liệu NPC thương nhân");
        NpcTemplate base = d.NpcTemplate[28];
        NpcTemplate n = new NpcTemplate(NPC);
        n.name = "Đệ Tam";
        n.detail = "Thương nhân chợ đen";
        // These array fields are assigned, not copied, so the new template shares them with
        // template 28.
        n.imageIds = base.imageIds;
        n.frameIds = base.frameIds;
        n.indexData = base.indexData;
        n.dataFrames = base.dataFrames;
        n.width = 70;
        n.height = 76;
        n.mp = 100;
        n.hp = 100;
        d.NpcTemplate = Arrays.copyOf(d.NpcTemplate, NPC + 1);
        d.NpcTemplate[NPC] = n;
    }

    static boolean drawNpc(Graphics g, Npc n) {
        // Returns false for any other NPC. For the merchant it returns true even when the icon is
        // not loaded yet, and then draws nothing; when loaded, the image is scaled to 70 by 76
        // times zoomLevel.
        if (n.idd != NPC)
            return false;
        mImage img = LangLa_ImageCache.get(ICON);
        if (img != null && img.width > 1 && img.height > 1) {
            int z = DataCenter.gI().zoomLevel;
            g.drawRegion(img, 0, 0, img.width, img.height, 0, n.cx, n.cy - 38, 70 * z, 76 * z,
                    3);
        }
        return true;
    }
}
