/*
 * Data holder with four byte bounds, two flip flags, a frame list and a two-dimensional frame
 * grid.
 */
package valvonix;

public class LangLa_SpriteFrame {
	public byte left;
    public byte top;
    public byte right;
    public byte bottom;
    public boolean flipX;
    public boolean flipY;
    public short frames[];
    public short frameGrid[][];
}
