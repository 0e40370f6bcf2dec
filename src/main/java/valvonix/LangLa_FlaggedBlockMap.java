/*
 * Extends BlockMap with a single public boolean field, dirty, and no behavior of its own.
 */
package valvonix;

public class LangLa_FlaggedBlockMap extends BlockMap
{
    public boolean dirty;
}
