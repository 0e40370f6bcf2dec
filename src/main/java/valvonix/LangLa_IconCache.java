package valvonix;

import java.util.Hashtable;
import java.util.Vector;

/** The item icons of the "Client" pack: the keys it lists and the images decoded from the store. */
public class LangLa_IconCache {
	public static Vector iconKeys = new Vector();
	public static Hashtable icons = new Hashtable();
	/** Marks an icon whose stored image could not be decoded. */
	public static final mImage missingIcon = new mImage(1, 1);

	/** Reads the pack's icon list ("icon_list": short n, n x short id) and decodes each "icon_<id>". */
	public static void loadIcons() {
		// With no list in the pack, both tables stay as they were.
		Reader r = Binary.createReader("icon_list");
		if (r == null) {
			return;
		}
		try {
			// Only the keys are cleared; icons from an earlier load stay in the map.
			iconKeys.clear();
			// A zero or negative count reads nothing.
			for (int n = r.dis.readShort(); n > 0; n--) {
				Short id = Short.valueOf(r.dis.readShort());
				iconKeys.addElement(id);
				mImage img = ResourceImage.decode(Binary.read("icon_" + id));
				// An image that fails to decode is still listed, as missingIcon, so getIcon falls
				// back for it.
				icons.put(id, img == null ? missingIcon : img);
			}
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/** The icon of id; the image cache answers where the pack has none. */
	public static mImage getIcon(int id) {
		mImage img = (mImage) icons.get(Short.valueOf((short) id));
		return img == null || img == missingIcon ? LangLa_ImageCache.get(id) : img;
	}
}
