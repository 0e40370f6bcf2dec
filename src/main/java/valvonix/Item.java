package valvonix;

import java.io.IOException;
import java.util.Vector;

/** An item in a bag, on the body, in a shop, mail or trade. id is its template. */
public class Item {
	public int id;
	/** Which of the character's arrays holds it: 0 bag, 2 body, 3 second body set. */
	public byte TYPE_TEMP;
	public int index;
	public byte level;
	public boolean isLock;
	public long expiry = -1;
	public int amount = 1;
	public String strOptions = "";
	public short idBuy;
	public long vangBuy;
	public long vangKhoaBuy;
	public long bacBuy;
	public long bacKhoaBuy;
	public long tinhThachBuy;
	/** The first of the coin icons, by the price's kind: 0 silver, 1 locked silver, 2 gold, 3 locked gold, 4 crystals, 7 Lục Đạo cards. */
	static final int CURRENCY_ICON = 240;

	public Item() {
	}

	public Item(int templateId) {
		this.id = templateId;
	}

	public Item(int templateId, boolean locked) {
		this(templateId);
		this.isLock = locked;
	}

	public Item(int templateId, boolean locked, int amount) {
		this(templateId, locked);
		this.amount = amount;
	}

	/** short template (-1 none), byte level, bool locked, long expiry, int amount, UTF options. */
	public void read(Message m) throws IOException {
		// Fields are read in wire order; the template id comes in as a short.
		id = m.readShort();
		level = m.readByte();
		isLock = m.readBoolean();
		expiry = m.readLong();
		amount = m.readInt();
		strOptions = m.readUTF();
	}

	/** The item read from m, or null for an empty slot. */
	public static Item readOrNull(Message m) throws IOException {
		Item it = new Item();
		it.read(m);
		// Every field is read even for an empty slot, so the stream stays aligned for what
		// follows.
		return it.id < 0 ? null : it;
	}

	/** The template kinds: 0 weapons, 1-5 armour, 6-9 jewellery (the equipment), 32 gems. */
	static final int GEM = 32;
	/** The gem option that counts the gems inlaid, and the first of the gem options. */
	static final int GEM_COUNT = 298, FIRST_GEM_OPTION = 280;

	private int type() {
		return getItemTemplate().type;
	}

	public boolean isWeapon() {
		return type() == 0;
	}

	public boolean isArmor() {
		return type() >= 1 && type() <= 5;
	}

	public boolean isAccessory() {
		return type() >= 6 && type() <= 9;
	}

	boolean isEquipment() {
		return type() >= 0 && type() <= 9;
	}

	public boolean canEnhance() {
		// && binds before ||, so template 658 is enhanceable whether or not it has options.
		return isEquipment() && getOptions() != null || id == 658;
	}

	public boolean canMerge() {
		return isEquipment() || id == 157 || id == 158;
	}

	public boolean canInlay() {
		return isEquipment() || type() == GEM;
	}

	public boolean canRemoveGem() {
		return isEquipment() && !gems().isEmpty();
	}

	/** An upgrade stone: its template is its tier, within the fusion table. */
	public boolean canFuse() {
		// The template id is the tier, used as an index into pointGhepDa.
		return id >= 0 && id < DataCenter.gI().pointGhepDa.length;
	}

	/** Equipment, or a material that a type-14 option is named after (LangLa_CombinePanel adds that option). */
	public boolean isCombinable() {
		// Equipment never enters the loop; names match trimmed and ignoring case.
		for (int i = 0; !isEquipment() && i < DataCenter.gI().ItemOptionTemplate.length; i++) {
			ItemOptionTemplate t = DataCenter.gI().ItemOptionTemplate[i];
			if (t.type == 14 && t.name.trim().equalsIgnoreCase(getItemTemplate().name.trim())) {
				return true;
			}
		}
		return isEquipment();
	}

	public boolean canDecompose() {
		return isEquipment();
	}

	/** The gem options inlaid. */
	Vector gems() {
		Vector v = new Vector();
		// No option has gem id -1, so this only collects, never finds.
		findOption(v, -1);
		return v;
	}

	/** Fills into the gem options and returns the one of this gem kind, or null. */
	public ItemOption findOption(Vector into, int gem) {
		ItemOption[] all = getOptions();
		ItemOption found = null;
		for (int i = 0; all != null && i < all.length; i++) {
			if (all[i].getGemId() >= 0) {
				into.addElement(all[i]);
				if (all[i].getGemId() == gem) {
					found = all[i];
				}
			}
		}
		return found;
	}

	/** Gem sockets: one, and one more every four levels of upgrade. */
	public int socketCount() {
		// Levels 0-3 give 1 socket, 4-7 give 2, 8-11 give 3.
		return 1 + level / 4;
	}

	public int maxGemLevel() {
		return 10 + level;
	}

	/** Whether the last option is the gem count, which stays last. */
	public boolean hasTrailingOption() {
		ItemOption[] all = getOptions();
		// values[0] holds the option's id.
		return all != null && all[all.length - 1].values[0] == GEM_COUNT;
	}

	/**
	 * What count gems of a kind do to its option here: {gem, level now, level after, gems short of the next level};
	 * each level takes ngocKhamUpgrade[level + 1] gems, up to maxGemLevel.
	 */
	public int[] previewUpgrade(int count, int gem) {
		ItemOption now = findOption(new Vector(), gem);
		int level = now == null ? 0 : now.values[3];
		int after = level;
		int[] need = DataCenter.gI().ngocKhamUpgrade;
		// With need {0,1,2,4}, level 0 and count 5: pay 1 to reach 1, then 2 to reach 2, then stop
		// at 4 > 2, so shortBy is 2.
		while (after < maxGemLevel() && after + 1 < need.length && count >= need[after + 1]) {
			count -= need[after + 1];
			after++;
		}
		// At maxGemLevel or the end of the table nothing is short, so shortBy is 0.
		int shortBy = after < maxGemLevel() && after + 1 < need.length ? need[after + 1] - count : 0;
		return new int[] {gem, level, after, shortBy};
	}

	/** Whether it may be handed in or consigned: not locked to its owner. */
	public boolean isSelectable() {
		return !isLock;
	}

	public ItemTemplate getItemTemplate() {
		// id indexes the template table directly; a negative or too large id throws.
		return DataCenter.gI().ItemTemplate[id];
	}

	/** The unit price in the first currency the shop asks. */
	public long getPrice() {
		// Price and icon check the currencies in the same order; keep the two in step.
		return vangBuy > 0 ? vangBuy : vangKhoaBuy > 0 ? vangKhoaBuy : bacBuy > 0 ? bacBuy : bacKhoaBuy > 0 ? bacKhoaBuy : tinhThachBuy;
	}

	public int getCurrencyIcon() {
		// vangBuy gives offset 2, vangKhoaBuy 3, bacBuy 0, bacKhoaBuy 1, and anything else 4.
		return CURRENCY_ICON + (vangBuy > 0 ? 2 : vangKhoaBuy > 0 ? 3 : bacBuy > 0 ? 0 : bacKhoaBuy > 0 ? 1 : 4);
	}

	public Item copy() {
		Item it = new Item(id, isLock, amount);
		it.TYPE_TEMP = TYPE_TEMP;
		it.index = index;
		it.level = level;
		it.expiry = expiry;
		it.strOptions = strOptions;
		it.idBuy = idBuy;
		it.vangBuy = vangBuy;
		it.vangKhoaBuy = vangKhoaBuy;
		it.bacBuy = bacBuy;
		it.bacKhoaBuy = bacKhoaBuy;
		it.tinhThachBuy = tinhThachBuy;
		return it;
	}

	public int getAmount() {
		return amount;
	}

	public void setLevel(int level) {
		// Narrowed to a byte: 200 is stored as -56.
		this.level = (byte) level;
	}

	/** The options of strOptions, or null when it has none. */
	public ItemOption[] getOptions() {
		if (strOptions == null || strOptions.length() == 0) {
			return null;
		}
		// The options are parsed again on every call, so changes to the returned array leave
		// strOptions as it is.
		String[] groups = strOptions.split(";");
		ItemOption[] out = new ItemOption[groups.length];
		for (int i = 0; i < groups.length; i++) {
			out[i] = new ItemOption(groups[i]);
		}
		return out;
	}

	/** The options back into the text form of strOptions. */
	public static String joinOptions(Vector options) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < options.size(); i++) {
			// Each element's toString must be the text that ItemOption(String) parses, or the
			// options do not come back the same.
			b.append(i == 0 ? "" : ";").append(options.elementAt(i));
		}
		return b.toString();
	}
}
