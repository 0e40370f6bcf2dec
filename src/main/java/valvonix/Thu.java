package valvonix;

import java.io.IOException;

/** A mail of the mailbox (GameSrc.vThu): who sent it, its text, what it carries and when it expires (in seconds). */
public class Thu {
	public int id;
	public String title, sender, content;
	public boolean read;
	public long coin, lockedCoin, gold, lockedGold, money, expireTime;
	public Item attachedItem;

	/** Silver, gold or an item still waits in it. */
	public boolean hasAttachment() {
		// Any positive amount or an item counts; zero or negative amounts do not.
		return coin > 0 || lockedCoin > 0 || gold > 0 || lockedGold > 0 || money > 0 || attachedItem != null;
	}

	/** short id, UTF sender, UTF title, UTF content, bool read, long silver, locked silver, gold, locked gold, long expiry, Item.read. */
	static Thu read(Message m) throws IOException {
		// The fields must be read in exactly this order, with the sender before the title. Reading
		// one out of place shifts every later field.
		Thu t = new Thu();
		t.id = m.readShort();
		t.sender = m.readUTF();
		t.title = m.readUTF();
		t.content = m.readUTF();
		t.read = m.readBoolean();
		t.coin = m.readLong();
		t.lockedCoin = m.readLong();
		t.gold = m.readLong();
		t.lockedGold = m.readLong();
		t.expireTime = m.readLong();
		t.attachedItem = Item.readOrNull(m);
		return t;
	}
}
