package valvonix;

/** A character: the player's own and the others on the map. */
public class Char {
}
