/*
 * Angle range in degrees, with both start and end counting as inside, for one lucky-wheel slice.
 */
package valvonix;

class LangLa_WheelSlice {
    public int start,end;
    LangLa_LuckyWheel wheel;
    public LangLa_WheelSlice(LangLa_LuckyWheel wheel,int start, int end) {
        this.wheel=wheel;
        this.start=start;
        this.end=end;
    }
}
