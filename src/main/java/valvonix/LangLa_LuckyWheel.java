/*
 * Runs a lucky-wheel dialog with two four-slot reward columns and a spin button, and sends message
 * -10 when it opens. Pressing the button restarts the spin animation and sends message -11. While
 * spinning, update() turns the wheel image by degree each frame and slows it once targetIndex is
 * set, stopping when degree falls inside that slice. While idle, update() copies v_Total, v_Quay
 * and status into v_Div, v_Rot and curr_state, then rebuilds the eight reward items from v_Rot.
 * paint draws the rotated wheel, the status texts and both columns.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_LuckyWheel extends LangLa_Dialog {
    public LangLa_LuckyWheel(MainScreen p) {
        dialogType = 1;
        this.screen = p;
        closable=false;
        setDialogSize(250, 230);
        tx=84;
        ty=contentTop()+75;
        spinButton=createButton(width/2 - 30,height-36,Caption.wheelTexts[1],this,1001,-8);
        // The left column sits at x 14 and the right column against the right edge, each four rows
        // of itemSZ.
        slotLists[0]=new LangLa_GridScroller((byte) 1,14,contentTop()+22,itemSZ,4*itemSZ,itemSZ,4,1);
        slotLists[1]=new LangLa_GridScroller((byte) 1,width-8-7-itemSZ,contentTop()+22,itemSZ,4*itemSZ,itemSZ,4,1);
        new Message((byte) -10).send();
    }
    @Override
    public Vector getWidgets() {
        Vector v=super.getWidgets();
        v.addElement(slotLists[0].createEvent(5001,this));
        v.addElement(slotLists[1].createEvent(5002,this));
        return v;
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sourceWidget) {

    }

    @Override
    public void onAction(int id, Object data) {

    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int touchedX, int touchedY) {
        // Pressing a slot in one column clears the other column's press so only one slot is
        // highlighted; the right column maps to items 4 to 7.
        switch (e.id){
            case 5001:
                slotLists[1].pressedIndex=-1;
                if(e.scrollView.index>=0) {
                    infoPopup=showItemInfo(e,this,items[slotLists[0].pressedIndex]);
                }
                break;
            case 5002:
                slotLists[0].pressedIndex=-1;
                if(e.scrollView.index>=0) {
                    infoPopup=showItemInfo(e,this,items[slotLists[1].pressedIndex+4]);
                }
                break;
            case 1001:
                // The animation restarts only below state 2, but message -11 is sent in every
                // state.
                if(curr_state<2) {
                    spinning = true;
                    speed = 50;
                    degree = 0;
                    // A targetIndex of -1 keeps the wheel at full speed, because deceleration
                    // waits for a slice to be chosen.
                    targetIndex = -1;
                    // stopOffset moves the stop point into the slice, since the stop test needs
                    // degree - stopOffset to reach slice.start.
                    stopOffset=Utlis.nextInt(5,50);
                    slotLists[0].pressedIndex=slotLists[1].pressedIndex=-1;
                }
                new Message((byte) -11).send();
                break;
        }
    }

    @Override
    public void update() {
        if(spinning){
            spinButton.setDisabled(true);
            tick++;
            // Degree resets to 0 rather than wrapping, so at speed 50 a value of 350 becomes 400
            // and then 0, not 40.
            degree+=speed;
            if (degree>=360){
                degree=0;
            }
            // slow down every 4 ticks once the target slice is known, stop inside it
            if(tick%4==0&& targetIndex>=0){
                // Speed drops by 5 every fourth tick, so going from 50 to 5 takes 9 steps or 36
                // ticks. After that it stays at 5 and the stop test runs every fourth tick. For
                // slice 0–72 with stopOffset 20, the wheel stops once degree is between 20 and 72.
                speed-=5;
                if (speed<5){
                    speed=5;
                    LangLa_WheelSlice  slice=slices[targetIndex];
                    if (degree-stopOffset>=slice.start&&degree<=slice.end){
                        spinning =false;
                    }else{
                        return;
                    }
                }
            }
        } else{
            // This branch runs on every idle frame, so new values in status, v_Quay and v_Total
            // appear on the next update.
            v_Div=v_Total;
            v_Rot=v_Quay;
            curr_state=status;
            spinButton.setDisabled(false);
            if (curr_state ==1){
                spinButton.text=Caption.wheelReceiveText;
            }else if (curr_state ==0){
                spinButton.text=Caption.wheelSpinText;
                // In state 0 the button stays disabled when no spins are left.
                if (spinsLeft==0){
                    spinButton.setDisabled(true);
                }
            }else if (curr_state ==2){
                spinButton.text=Caption.wheelDoneText;
            }
            // The reward list grows with v_Rot: 1 gives item 164 with count v_Rot, 2 adds three
            // more, and each step up to 6 adds one more, reaching exactly eight items.
            Vector v=new Vector<>();
            if (v_Rot>0){
                v.add(new Item(164,true,v_Rot));
            }
            if(v_Rot>1){
                v.add(new Item(364,true));
                v.add(new Item(265,true));
                v.add(new Item(4,true));
            }
            if(v_Rot>2){
                v.add(new Item(217, false));
            }
            if(v_Rot>3){
                v.add(new Item(218, false));
            }
            if(v_Rot>4){
                v.add(new Item(219, false));
            }
            if(v_Rot>5){
                v.add(new Item(7, false));
            }
            // Slots past the end of the list are set to null so rewards from an earlier level do
            // not stay shown.
            for (int i = 0; i < items.length; i++) {
                if(i>=v.size()){
                    items[i]=null;
                }else {
                    items[i] = (Item) v.elementAt(i);
                }
            }
        }
    }
    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height,Caption.wheelTexts[0], (byte) 2);
        g.smooth = true;
        // Image 306 is drawn rotated by degree about the wheel center.
        LangLa_ImageCache.drawImage(g, 306, degree, 4+(width-8)/2, contentTop()+85, 3);
        g.smooth = false;
        LangLa_ImageCache.drawImage(g,301,0,4+(width-8)/2,contentTop()+88,33);
        mFont.drawString(mFont.normalFont, g, Caption.wheelTurnsText +spinsLeft, 15, height-40, 0, -1);
        if (curr_state >0) {
            // v_Div is used as an index into DataNameClass, so it must be a valid class index
            // whenever curr_state is above 0.
            mFont.drawString(mFont.normalFont, g, Caption.wheelClassText + DataCenter.gI().DataNameClass[v_Div].name, 15, height - 28, 0, -1);
            mFont.drawString(mFont.normalFont, g, Caption.wheelLevelText + v_Rot, 15, height - 16, 0, -1);
        }
        drawContent(g,slotLists[0]);
        for (int i = 0; i < slotLists[0].itemCount;i++){
            paintItemSlot(g,2,1+i*slotLists[0].itemSize,items[i],i==slotLists[0].pressedIndex,Caption.itemSlotText);
        }
        drawWidget(g);
        drawContent(g,slotLists[1]);
        for (int i = 0; i < slotLists[1].itemCount;i++){
            paintItemSlot(g,2,1+i*slotLists[1].itemSize,items[i+4],i==slotLists[1].pressedIndex,Caption.itemSlotText);
        }
        drawWidget(g);
        translateTo(g, cx+4, cy+contentTop());
    }
    private int tx,ty;
    /**
     * Five slices of about 72 degrees cover 0 to 360; targetIndex picks the one the wheel must
     * stop in.
     */
    private LangLa_WheelSlice[] slices=new LangLa_WheelSlice[]{
            new LangLa_WheelSlice(this,0,72),
            new LangLa_WheelSlice(this,73,144),
            new LangLa_WheelSlice(this,145,216),
            new LangLa_WheelSlice(this,217,288),
            new LangLa_WheelSlice(this,289,360),
    };
    public int degree=0,speed=50,targetIndex,tick=0,stopOffset=0;
    public int itemSZ=32;
    private Item[] items=new Item[8];
    private LangLa_GridScroller[] slotLists = new LangLa_GridScroller[2];
    private boolean spinning;
    private LangLa_Button spinButton;
    public int spinsLeft,v_Total,status,v_Div,v_Quay,curr_state,v_Rot;

}
