/*
 * Fetches one resource from a numbered folder under the server base and loads it if it is a
 * startup archive. Its byte count is stored under a key built from the entry's priority. For
 * client resources the icon cache decides whether that key is rewritten with the declared file
 * size or deleted. Whatever happens, the entry is marked loaded and the screen is notified.
 */
package valvonix;

/**
 * Downloads one startup resource and records its byte size so the next startup
 * can select it locally.
 */
public class LangLa_ResourceDownloadTask implements Runnable {

    private final CheckVersionScreen screen;
    private final LangLa_ResourceEntry entry;

    public LangLa_ResourceDownloadTask(CheckVersionScreen screen, LangLa_ResourceEntry entry) {
        this.screen = screen;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            DataCenter dataCenter = DataCenter.gI();
            // Folder number is the folder index plus one; for example, index 0 gives folder 1.
            String path = dataCenter.baseUrl + dataCenter.resourceDir + (DataCenter.getFolderIndex(this.entry.path) + 1) + "/" + this.entry.path;
            byte[] data = Binary.downloadStartupResource(path);
            if (data != null && Binary.isStartupArchive(data)) {
                Binary.loadArchive(data, false);
                Binary.writeInt("arr_check_" + this.entry.priority, data.length);
            }

            if (this.entry.path.contains("Client")) {
                LangLa_IconCache.loadIcons();
                if (clientIconsReady()) {
                    Binary.writeInt("arr_check_" + this.entry.priority, this.entry.fileSize);
                } else {
                    Binary.delete("arr_check_" + this.entry.priority + ".valvonix");
                }
            }
        } catch (RuntimeException error) {
            Utlis.println("Không nạp được " + this.entry.path + ": " + error);
        }finally {
            this.entry.loaded = true;
            CheckVersionScreen.onResourceLoaded(this.screen);
        }
    }

    /**
     * False when no icon keys exist or when any key maps to null or to the missing-icon
     * placeholder.
     */
    static boolean clientIconsReady() {
        if (LangLa_IconCache.iconKeys.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < LangLa_IconCache.iconKeys.size(); i++) {
                Object key = LangLa_IconCache.iconKeys.get(i);
                Object icon = LangLa_IconCache.icons.get(key);
                if (icon == null || icon == LangLa_IconCache.missingIcon) {
                    return false;
                }
            }
            return true;
        }
    }
}
