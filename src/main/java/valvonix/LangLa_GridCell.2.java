package valvonix;

public class LangLa_GridCell {
	public short row;
	public short col;
	public short span;
	public byte kind;
}
