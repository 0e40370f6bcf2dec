/*
 * Supplies fixed color tag strings through static methods, one method per color. Each method
 * returns a constant literal beginning with "c#", so no instance, state or setup is needed before
 * calling them.
 */
package valvonix;

public class LangLa_ColorCode {
    public static String colorWhite()
    {
        return "c#white";
    }
    public static String colorYellow()
    {
        return "c#yellow";
    }
    public static String colorGreen()
    {
        return "c#green";
    }
    public static String colorMetal()
    {
        return "c#kim";
    }
    public static String colorWood()
    {
        return "c#moc";
    }
    public static String colorWater()
    {
        return "c#thuy";
    }
    public static String colorFire()
    {
        return "c#hoa";
    }
    public static String colorEarth()
    {
        return "c#tho";
    }
    
}
