package valvonix;

/**
 * Maps points to a tier: above 25 gives 2, 21 to 25 gives 1, anything else 0.
 */
public class LangLa_PointTier {
    public LangLa_PointTier(int mapType){
    }
    public int points = 0;

    
    public int getTier(){
        if(points>25)
            return 2;
        if(points>20)
            return 1;
        return 0;
    }
}
