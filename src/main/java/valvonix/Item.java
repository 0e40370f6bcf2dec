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
		return it.id < 0 ? null : it;
	}

	/** Whether it may be handed in or consigned: not locked to its owner. */
	public boolean isSelectable() {
		return !isLock;
	}

	public ItemTemplate getItemTemplate() {
		return DataCenter.gI().ItemTemplate[id];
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
		this.level = (byte) level;
	}

	/** The options of strOptions, or null when it has none. */
	public ItemOption[] getOptions() {
		if (strOptions == null || strOptions.length() == 0) {
			return null;
		}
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
			b.append(i == 0 ? "" : ";").append(options.elementAt(i));
		}
		return b.toString();
	}
}
