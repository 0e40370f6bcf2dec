package valvonix;

import java.util.Vector;

/** The names that the quest talk shows whole while it types a line out: NPCs and maps, in lower case. */
public class LangLa_Keywords {
	public static Entry[] entries = new Entry[0];

	public static class Entry {
		public String word;
	}

	/** Builds the list from the game data; a longer name goes first, so that it wins over a part of it. */
	static void build(DataCenter d) {
		Vector words = new Vector();
		for (int i = 0; i < d.NpcTemplate.length; i++) {
			add(words, d.NpcTemplate[i].name);
		}
		for (int i = 0; i < d.MapTemplate.length; i++) {
			add(words, d.MapTemplate[i].name);
		}
		// Longest first, so a full name matches before any shorter name inside it.
		words.sort((a, b) -> ((String) b).length() - ((String) a).length());
		Entry[] list = new Entry[words.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Entry();
			list[i].word = (String) words.elementAt(i);
		}
		// The new list replaces the old one only once it is fully built.
		entries = list;
	}

	private static void add(Vector words, String name) {
		// Names of one letter or less are skipped, and each lower-case name is kept once.
		if (name != null && name.trim().length() > 1 && !words.contains(name.toLowerCase())) {
			words.addElement(name.toLowerCase());
		}
	}
}
