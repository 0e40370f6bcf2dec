package valvonix;

/**
 * Plain holder: fields are public and assigned directly.
 */
public class DataBlockMap {

	/** Chiều rộng và cao của Block */
	public short width, height;
	/** Kiểu Block của map */
	public byte type;
	/** id hiệu ứng cho hiệu ứng trên map */
	public short idEff;
	/** Tọa độ của từng Block trên map */
	public XYBlockMap XYBlockMap;

}
