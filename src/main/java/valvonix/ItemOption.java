package valvonix;

/** One option of an item: "id,v1,v2,..."; values[0] is the option kind, values[1] its value. */
public class ItemOption {
	public int[] values;

	public ItemOption(String group) {
		// Each comma-separated part is trimmed and parsed; any part that is not a whole number,
		// including an empty string, throws NumberFormatException.
		String[] s = group.split(",");
		values = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			values[i] = Integer.parseInt(s[i].trim());
		}
	}

	/** A gem option: {option, bonus, gem template, gem level}. */
	public static ItemOption fromGem(int gem) {
		// The gem's offset from 400 picks one of 18 options: gem 405 gives FIRST_GEM_OPTION + 5
		// and the values "…,1,405,0". A gem below 400 gives a negative offset, since % keeps the
		// sign.
		return new ItemOption((Item.FIRST_GEM_OPTION + (gem - 400) % 18) + ",1," + gem + ",0");
	}

	/** The gem template of a gem option, or -1. */
	public int getGemId() {
		// The length test comes first, so an option with three values or fewer never looks up its
		// template.
		return values.length > 3 && getItemOptionTemplate().type == 8 ? values[2] : -1;
	}

	/** A gem at the highest level the item allows. */
	public boolean isFull(Item it) {
		// Needs a fourth value; a shorter option throws here.
		return values[3] >= it.maxGemLevel();
	}

	public ItemOptionTemplate getItemOptionTemplate() {
		return DataCenter.gI().ItemOptionTemplate[values[0]];
	}

	public void setValue(int v) {
		values[1] = v;
	}

	public String getText() {
		// An option with only its kind leaves an empty string where "#" stood.
		return Utlis.replaceAll(getItemOptionTemplate().name, values.length > 1 ? Utlis.numberFormat(values[1]) : "");
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			b.append(i == 0 ? "" : ",").append(values[i]);
		}
		return b.toString();
	}
}
