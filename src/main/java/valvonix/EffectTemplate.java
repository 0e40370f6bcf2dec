/*
 * Holds one effect's id, name, detail, type, icon and mob fields.
 */
package valvonix;

public class EffectTemplate {
   public byte id;
   public String name;
   public String detail;
   public short type;
   public short idIcon;
   public short idMob;

   public EffectTemplate(int id) {
      // The id is narrowed to a byte.
      this.id = (byte)id;
   }
}
