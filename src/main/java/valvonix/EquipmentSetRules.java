/*
 * Computes an upgrade milestone from the weakest slot across ten equipment slot types, rounding it
 * down to a tier.
 */
package valvonix;

import java.util.Arrays;

public final class EquipmentSetRules {
    private EquipmentSetRules() {}

    public static int highestMilestone(Item[] equipment) {
        int[] maxPerSlot = new int[10];
        // -1 marks an empty slot type, so a missing slot drives the result to 0.
        Arrays.fill(maxPerSlot, -1);
        if (equipment == null) return 0;
        for (Item item : equipment) {
            if (item == null || item.getItemTemplate() == null) continue;
            int type = item.getItemTemplate().type;
            // Items whose type is outside 0–9 are ignored.
            if (type >= 0 && type < maxPerSlot.length) {
                maxPerSlot[type] = Math.max(maxPerSlot[type], item.level);
            }
        }
        // The lowest upgraded slot decides the milestone.
        int weakest = 24;
        // Starting at 24 caps the result; e.g. a weakest slot at 13 returns 12, and at 20 returns
        // 20.
        for (int level : maxPerSlot) weakest = Math.min(weakest, level);
        if (weakest >= 16) return weakest;
        if (weakest >= 14) return 14;
        if (weakest >= 12) return 12;
        if (weakest >= 8) return 8;
        if (weakest >= 4) return 4;
        return 0;
    }
}
