/*
 * One effect animation: a layer id and its ordered frame parts.
 */
package valvonix;

public class LangLa_EffectAction {
    public byte actionId;
    public LangLa_EffectPart[] parts;
}
