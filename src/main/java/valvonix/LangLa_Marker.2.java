package valvonix;

public class LangLa_Marker {
}
