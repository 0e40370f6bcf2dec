/*
 * One frame of an effect: an image, a flip mode and an offset from the centre.
 */
package valvonix;

public class LangLa_EffectPart {
    public short imageId;
    public byte flipMode;
    public short offsetX;
    public short offsetY;
}
