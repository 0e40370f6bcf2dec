/*
 * Recognises mount item ids 1275 to 1280, reads their state from the first ';'-separated segment
 * of strOptions and builds a status text from it.
 */
package valvonix;

final class MountItem {
    static final int FIRST = 1275;
    static final int LAST = 1280;
    private MountItem() {}

    static boolean handles(int id) {
        return id >= FIRST && id <= LAST;
    }

    static int[] metadata(Item item) {
        if (!handles(item.id) || item.strOptions == null)
            return null;
        try {
            // Expects exactly six comma-separated integers starting with 0, for example
            // "0,1,5,200,800,2" for id 1277. Field 2 is the level (1 to 100), field 3 the EXP out
            // of 1000, and field 4 life (0 to 1000). Field 5 must equal the id minus 1275, and any
            // parse error returns null.
            String[] v = item.strOptions.split(";", 2)[0].split(",");
            if (v.length != 6 || !v[0].equals("0"))
                return null;
            int[] result = new int[6];
            for (int i = 0; i < 6; i++)
                result[i] = Integer.parseInt(v[i]);
            if (result[2] < 1 || result[2] > 100 || result[4] < 0 || result[4] > 1000
                    || result[5] != item.id - FIRST)
                return null;
            return result;
        } catch (RuntimeException invalid) {
            return null;
        }
    }

    static String detail(Item item) {
        int[] d = metadata(item);
        // Null metadata shows a resync message instead; life 0 adds one extra line.
        if (d == null)
            return "Linh thú cần được đồng bộ lại. Hãy mở lại hành trang.";
        return "Cấp " + d[2] + "/100 · EXP " + d[3] + "/1000\nSinh mệnh " + d[4] + "/1000\n"
                + "Sử dụng để chọn vào ô Thú cưỡi.\nChỉ cộng chỉ số khi Gọi cưỡi."
                + (d[4] == 0 ? "\nLinh thú đã kiệt sinh mệnh." : "");
    }
}
