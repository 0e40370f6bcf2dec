package valvonix;

import java.util.Arrays;

/**
 * Fixed 10-slot skill hotbar.
 *
 * Slots 0-4 form row 0, slots 5-9 form row 1.
 *
 * Each slot stores the template id of the skill assigned to it. A value of
 * -1 marks a slot that has not been assigned yet. Slots are only changed by
 * {@link #assign}.
 *
 * This class is pure data; it is stored via {@link #serialize()} and
 * {@link #parse(String)}.
 */
public final class SkillHotbar {

	public static final int COUNT = 10;

	private final int[] slots = new int[COUNT];

	public SkillHotbar() {
		Arrays.fill(slots, -1);
	}

	public int get(int slot) {
		// Out-of-range slots read as empty.
		return slot < 0 || slot >= COUNT ? -1 : slots[slot];
	}

	/** Returns the action code bound to {@code slot}, or -1 if the slot is
	 *  out of range. */
	public static int actionForSlot(int slot) {
		// Example: slot 7 maps to 11021 + 7 - 5 = 11023.
		if (slot < 0 || slot >= COUNT) return -1;
		// Row 0 slots 0..4 → keys 1021..1025.
		// Row 1 slots 5..9 → keys 11021..11025.
		return slot < 5
			? 1021 + slot
			: 11021 + slot - 5;
	}

	/** Inverse of {@link #actionForSlot}. Returns -1 for any action code
	 *  outside both ranges. */
	public static int slotForAction(int action) {
		if (action >= 1021 && action < 1026) {
			return action - 1021;
		}
		if (action >= 11021 && action < 11026) {
			// Example: 11023 gives 11023 - 11021 + 5 = 7.
			return action - 11021 + 5;
		}
		return -1;
	}

	/** Maps a slot index 0..COUNT-1 to its (col, row) position in the 5x2 grid. */
	public static int column(int slot) { return slot % 5; }
	/**
	 * Example: slot 7 is column 2, row 1. Neither method checks the range.
	 */
	public static int row(int slot)    { return slot / 5; }

	/**
	 * Assigns {@code template} (a template id for a known skill) to {@code slot}.
	 * Any other slot that already held the same template is cleared so one skill
	 * never occupies two slots.
	 */
	public void assign(int slot, int template) {
		if (slot < 0 || slot >= COUNT || template < 0) {
			throw new IllegalArgumentException();
		}

		// Clearing comes before storing, so reassigning a template to the slot that already holds
		// it leaves it there.
		for (int i = 0; i < COUNT; i++) {
			if (slots[i] == template) {
				slots[i] = -1;
			}
		}
		slots[slot] = template;
	}

	/**
	 * Serialize to a compact ASCII form: ten decimal integers separated by
	 * commas, for example {@code "45,-1,-1,-1,-1,22,-1,-1,-1,-1"}. Empty slots
	 * encode as {@code -1}.
	 */
	public String serialize() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < COUNT; i++) {
			if (i > 0) {
				out.append(',');
			}
			out.append(slots[i]);
		}
		return out.toString();
	}

	/**
	 * Parses a serialized hotbar. Returns null if the string is malformed,
	 * contains a slot count other than {@link #COUNT}, an id out of range or
	 * the same id twice.
	 */
	public static SkillHotbar parse(String value) {
		if (value == null) {
			return null;
		}

		// Limit -1 keeps trailing empty fields, so "5,,,,,,,,," still counts ten parts and then
		// fails parsing.
		String[] parts = value.split(",", -1);
		if (parts.length != COUNT) {
			return null;
		}

		// Slots skipped as -1 keep the -1 set by the constructor.
		SkillHotbar result = new SkillHotbar();
		try {
			for (int i = 0; i < COUNT; i++) {
				int id = Integer.parseInt(parts[i]);
				if (id < -1 || id > Short.MAX_VALUE) {
					return null;
				}
				if (id < 0) {
					continue;
				}

				// Only earlier slots need checking, because each later id is checked against this
				// one.
				for (int j = 0; j < i; j++) {
					if (result.slots[j] == id) {
						return null;
					}
				}
				result.slots[i] = id;
			}
		} catch (NumberFormatException ex) {
			return null;
		}

		return result;
	}
}
