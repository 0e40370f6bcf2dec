/*
 * Draws the pet mount panel and defines its touch areas, both driven by the pet in
 * EcologyVisual.state(). Layout fixes the panel rectangle and derives the button row. hits builds
 * areas that mirror what paint draws, and containsInfo covers the box that paintInformation fills.
 * Pass the same Layout to paint and hits so the drawn and touchable regions line up.
 */
package valvonix;

import java.util.Vector;

final class MountPanel {
    /**
     * The button row sits 23 pixels above the bottom edge. Each of the two buttons gets half the
     * width left after three 6-pixel margins. For example, y 10, height 150 and width 180 give
     * buttonY 137 and buttonWidth (180 - 18) / 2 = 81.
     */
    static final class Layout {
        final int x;
        final int y;
        final int width;
        final int height;
        final int buttonY;
        final int buttonWidth;

        Layout(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.buttonY = y + height - 23;
            this.buttonWidth = (width - 18) / 2;
        }

        /**
         * Returns no areas when there is no pet, because the placeholder view has no buttons. With
         * the info box open, its close corner (1593) replaces the portrait area (1590). The info
         * strip and both buttons are added in either case.
         */
        Vector hits(LangLa_PetPanel owner) {
            Vector hits = new Vector();
            if (EcologyVisual.state().pet == null) return hits;
            if (owner.mountInfoOpen) {
                hits.add(new LangLa_TouchArea(1593, x + width - 25, y + 24, x + width - 5, y + 43, null, owner));
            } else {
                hits.add(new LangLa_TouchArea(1590, x + 35, y + 23, x + width - 35, y + 91, null, owner));
            }
            hits.add(new LangLa_TouchArea(1590, x + 30, y + 91, x + width - 30, y + 106, null, owner));
            hits.add(new LangLa_TouchArea(1591, x + 6, buttonY, x + 6 + buttonWidth, buttonY + 18, null, owner));
            hits.add(new LangLa_TouchArea(1592, x + width - 6 - buttonWidth, buttonY, x + width - 6, buttonY + 18, null, owner));
            return hits;
        }

        /**
         * Uses the same inclusive rectangle as the outer border that paintInformation draws.
         */
        boolean containsInfo(int px, int py) {
            return px >= x + 3 && px <= x + width - 3 && py >= y + 22 && py <= y + 107;
        }
    }

    private MountPanel() {
    }

    /**
     * As used here, anchor 0 left-aligns text at x, 1 right-aligns it and 2 centres it.
     */
    static void text(Graphics g, String value, int x, int y, int anchor, int color, int scale) {
        g.drawText(0, Graphics.getFont(scale), value, x, y, anchor, color, 0);
    }

    private static void rect(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    static void paint(Graphics g, Layout l) {
        paint(g, l, false);
    }

    /**
     * The frame and title strip are drawn before the pet check, so the placeholder view shares the
     * border. Later steps paint over earlier ones, so the information overlay must come last.
     */
    static void paint(Graphics g, Layout l, boolean information) {
        EcologyVisual.Pet pet = EcologyVisual.state().pet;
        rect(g, -7509443, l.x, l.y, l.width, l.height);
        rect(g, -924471, l.x + 1, l.y + 1, l.width - 2, l.height - 2);
        rect(g, -10139601, l.x + 2, l.y + 2, l.width - 4, 18);

        if (pet == null) {
            text(g, "Thú cưỡi", l.x + l.width / 2, l.y + 11, 2, -9088, 105);
            text(g, "Chưa chọn linh thú", l.x + l.width / 2, l.y + 65, 2, -10269902, 100);
            text(g, "Ấp trứng rồi Sử dụng thú trong túi", l.x + l.width / 2, l.y + 86, 2, -9414080, 85);
            text(g, "Chọn thú chưa cộng chỉ số", l.x + l.width / 2, l.y + 108, 2, -9414080, 85);
            return;
        }

        text(g, EcologyVisual.speciesName(pet.species), l.x + 8, l.y + 11, 0, -9088, 105);
        text(g, "Cấp " + pet.level, l.x + l.width - 8, l.y + 11, 1, -5712, 95);
        int portraitX = l.x + 35;
        int portraitY = l.y + 25;
        int portraitW = l.width - 70;
        rect(g, -6522046, portraitX, portraitY, portraitW, 65);
        rect(g, -14468300, portraitX + 1, portraitY + 1, portraitW - 2, 63);
        EcologyVisual.drawPortrait(g, pet, l.x + l.width / 2, l.y + 57, Math.min(100, portraitW - 8), 60);

        String[] labels = new String[]{"Giáp", "Ngọc", "Ấn", "Phù"};
        // Slots 0 and 1 form the left column and slots 2 and 3 the right, with i % 2 picking the
        // row. For example, i = 3 lands at x+width-29, y+62. A negative gear value shows the slot
        // label instead of an asset.
        for (int i = 0; i < 4; i++) {
            int x = i < 2 ? l.x + 5 : l.x + l.width - 29;
            int y = l.y + 26 + (i % 2) * 36;
            rect(g, -7047353, x, y, 24, 25);
            rect(g, -2306903, x + 1, y + 1, 22, 23);
            if (pet.gear[i] >= 0) {
                EcologyVisual.drawAsset(g, 50 + i, x + 12, y + 10, 18, 18, false);
                text(g, "+" + pet.gear[i], x + 22, y + 21, 1, -9876700, 70);
            } else {
                text(g, labels[i], x + 12, y + 13, 2, -9480135, 75);
            }
        }

        text(g, "Xem thông tin", l.x + l.width / 2, l.y + 99, 2, -9351131, 90);
        rect(g, -7114167, l.x + l.width / 2 - 29, l.y + 104, 58, 1);
        // At level 100 the experience bar is forced full and shows a max label instead of exp.
        bar(g, l.x + 6, l.y + 111, l.width - 12, pet.level == 100 ? 1000 : pet.exp, -11757384, pet.level == 100 ? "KN: Tối đa" : "KN " + pet.exp + "/1000");
        bar(g, l.x + 6, l.y + 126, l.width - 12, pet.life, -11889305, "Sinh mệnh " + pet.life + "/1000");

        button(g, l.x + 6, l.buttonY, l.buttonWidth, EcologyVisual.rideLabel(), pet.mounted);
        button(g, l.x + l.width - 6 - l.buttonWidth, l.buttonY, l.buttonWidth, "Cất vào túi", false);
        if (information) paintInformation(g, l, pet);
    }

    static void paintInformation(Graphics g, Layout l, EcologyVisual.Pet pet) {
        rect(g, -6522046, l.x + 3, l.y + 22, l.width - 6, 86);
        rect(g, -3368, l.x + 4, l.y + 23, l.width - 8, 84);
        text(g, "Chỉ số khi cưỡi", l.x + 10, l.y + 32, 0, -10336473, 90);
        rect(g, -7047353, l.x + l.width - 24, l.y + 25, 17, 16);
        text(g, "X", l.x + l.width - 15, l.y + 33, 2, -2861, 90);
        String[] labels = new String[]{"HP", "Sát thương", "Kháng", "Chakra"};
        for (int i = 0; i < 4; i++) {
            text(g, labels[i], l.x + 12, l.y + 48 + i * 13, 0, -10467795, 90);
            text(g, "+" + Utlis.numberFormat(pet.stats[i]), l.x + l.width - 12, l.y + 48 + i * 13, 1, -13343160, 90);
        }
        text(g, "Đóng thông tin", l.x + l.width / 2, l.y + 100, 2, -9351131, 80);
    }

    private static void button(Graphics g, int x, int y, int w, String label, boolean active) {
        rect(g, -9285587, x, y, w, 18);
        rect(g, active ? -11961500 : -6393792, x + 1, y + 1, w - 2, 16);
        rect(g, active ? -9069955 : -3827104, x + 2, y + 2, w - 4, 2);
        text(g, label, x + w / 2, y + 10, 2, -2861, 90);
    }

    /**
     * The value is clamped to 0..1000 before scaling. For example, w 168 and value 250 fill 166 *
     * 250 / 1000 = 41 pixels.
     */
    private static void bar(Graphics g, int x, int y, int w, int value, int color, String label) {
        rect(g, -9610173, x, y, w, 11);
        rect(g, -13680841, x + 1, y + 1, w - 2, 9);
        rect(g, color, x + 1, y + 1, (w - 2) * Math.max(0, Math.min(1000, value)) / 1000, 9);
        text(g, label, x + w / 2, y + 6, 2, -1306, 80);
    }
}
