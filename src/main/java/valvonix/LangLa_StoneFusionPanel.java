/*
 * Lets the player put up to 16 fusable stones from the bag into a grid. It shows the tier their
 * combined points reach, with the success rate and fee for the next tier, and sends the fusion
 * request to the server. Adding a stone moves it out of Char.gI().arrItemBag into fusionItems, and
 * onClose puts each one back at its own bag index. update totals the points each frame on the
 * fusion tab and paint reads those totals. handleEvent routes slot taps, auto-fill and the fuse
 * button; the fuse button asks for confirmation first when lock states are mixed.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_StoneFusionPanel extends LangLa_TabForm
{

    /**
     * Sixteen grid cells for chosen stones, filled from the front by addToFusion. Null marks an
     * empty cell.
     */
    public Item fusionItems[];
    public Item selectedItem;
    /**
     * Scroller 0 is the single result slot and scroller 1 is the 4 by 4 grid that shows
     * fusionItems.
     */
    private LangLa_GridScroller slotCells[];
    private LangLa_Button fuseButton;
    private LangLa_Button autoFillButton;
    /**
     * Sum of the table points of the stones in fusionItems, rebuilt by update.
     */
    private long totalPoints;
    /**
     * Highest pointGhepDa index whose value is below totalPoints, or -1 if none is. It is 0 when
     * the grid is empty, and the next tier is tierIndex + 1.
     */
    private int tierIndex;
    private int itemCount;
    private LangLa_RadioButton lockTabs[];
    private LangLa_RadioGroup lockMode;
    /**
     * Frames left for the blinking max-tier text. tryFuse sets it to 50 and update counts it down.
     */
    private int shakeTimer;
    public LangLa_Effect effect;
    public LangLa_ComboBox typeSelector;

    public LangLa_StoneFusionPanel(MainScreen mainScreen)
    {
        super(mainScreen, ((String[]) (new String[] {
            Caption.fusionTabs[0]
        })));
        fusionItems = new Item[16];
        slotCells = new LangLa_GridScroller[2];
        totalPoints = 0L;
        tierIndex = 0;
        itemCount = 0;
        lockTabs = new LangLa_RadioButton[2];
        shakeTimer = 0;
        // The result slot is one 30 px cell at x 193. The grid at x 14 is 128 px square with 32 px
        // cells, 4 by 4.
        slotCells[0] = new LangLa_GridScroller((byte)1, 193, getContentTop() + 20, 30, 30, 30, 1, 1);
        slotCells[1] = new LangLa_GridScroller((byte)1, 14, getContentTop() + 20, 128, 128, 32, 4, 4);
        fuseButton = addButton(width - 70, height - 33, Caption.fuse, this, 0, -8);
        addToTab(fuseButton, 0);
        autoFillButton = addButton(109, height - 33, Caption.autoFill, this, 2002, -8);
        addToTab(autoFillButton, 0);
        LangLa_ListModel out = new LangLa_ListModel(2000, Caption.stoneLevelOptions);
        int cnt = out.labels.length;
        // small screens show fewer entries in the drop-down
        if(DataCenter.gI().heightScreen <= 240)
            cnt -= 3;
        typeSelector = addComboBox(14, height - 32, 90, cnt, out, this, 1);
        // Restores the level choice that onAction saved under config key 7.
        typeSelector.setSelectedIndex(mConfig.gI().readByte(7));
        addToTab(typeSelector, 0);
        // Selection 0 means unlocked stones and anything else means locked; both autoFill and
        // tryFuse read it that way.
        lockMode = new LangLa_RadioGroup(0, 1);
        lockTabs[0] = createRadioButton(149, getContentTop() + 58, Caption.unlockedStones, this, lockMode);
        lockTabs[1] = createRadioButton(149, getContentTop() + 78, Caption.lockedStones, this, lockMode);
        addToTab(lockTabs[0], 0);
        addToTab(lockTabs[1], 0);
        // The flag is cleared before filling, so the auto-fill happens for one opening only.
        if(SettingsTab.autoFillOnOpen)
        {
            SettingsTab.autoFillOnOpen = false;
            autoFill();
        }
    }

    @Override
    public void loadBagItems()
    {
        // Fusable bag items are packed at the front of the list and the trailing entries stay
        // null. Stones already moved into the grid are null in the bag, so they are left out.
        bagItems = new Item[Char.gI().arrItemBag.length];
        int cnt = 0;
        for(int i = 0; i < Char.gI().arrItemBag.length; i++)
            if(Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canFuse())
            {
                bagItems[cnt] = Char.gI().arrItemBag[i];
                cnt++;
            }

    }

    /**
     * Walks the bag in order and adds stones whose lock state matches the radio choice and whose
     * template id is at most the selected combo index, stopping after 16 picks. Stones already in
     * the grid stay, so once the free cells run out addToFusion leaves the remaining picks in the
     * bag.
     */
    private void autoFill()
    {
        if(selectedItem != null)
            restoreBagItem(selectedItem.index);
        selectedItem = null;
        // The combo index is compared against template ids, so it acts as the highest allowed id.
        int maxId = typeSelector.model.selectedIndex;
        int cnt = 0;
        boolean lockedOnly = lockMode.selected != 0;
        for(int i = 0; i < Char.gI().arrItemBag.length && cnt < 16; i++)
            if(Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isLock == lockedOnly && Char.gI().arrItemBag[i].canFuse() && Char.gI().arrItemBag[i].getItemTemplate().id <= maxId)
            {
                addToFusion(Char.gI().arrItemBag[i]);
                cnt++;
            }

        // Recomputes the totals at once so the next paint shows them.
        update();
    }

    /**
     * Puts the item into the first empty cell and clears its bag slot at item.index. When all 16
     * cells are full, the item stays where it was.
     */
    private void addToFusion(Item item)
    {
        try
        {
            for(int i = 0; i < fusionItems.length; i++)
                if(fusionItems[i] == null)
                {
                    fusionItems[i] = item;
                    Char.gI().arrItemBag[item.index] = null;
                    break;
                }

        }
        catch(Exception e)
        {
            Utlis.println(((Object) (e)));
        }
    }

    @Override
    public void onTabChanged(int i)
    {
        super.onTabChanged(i);
        // Leaving for tab 1 returns the result-slot item to the bag and empties the slot.
        if(i == 1)
        {
            if(selectedItem != null)
                restoreBagItem(selectedItem.index);
            selectedItem = null;
        }
    }

    @Override
    public void update()
    {
        try
        {
            super.update();
            // Totals are kept current only on the fusion tab. Other tabs rebuild the bag list each
            // frame instead.
            if(getCurrentTab() == 0)
            {
                itemCount = 0;
                tierIndex = 0;
                totalPoints = 0L;
                for(int i = 0; i < fusionItems.length; i++)
                    if(fusionItems[i] != null)
                    {
                        itemCount++;
                        Item item = fusionItems[i];
                        // ids above 11 continue the point table after the first 12 entries, starting at id 1005
                        if(item.id > 11)
                            totalPoints += DataCenter.gI().pointGhepDa[(item.id - 1005) + 12];
                        else
                            totalPoints += DataCenter.gI().pointGhepDa[item.id];
                    }

                if(totalPoints > 0L)
                {
                    // Walks down from the top of the table to the first entry below totalPoints.
                    // With a table of 10, 30, 60 and 45 points, it stops at index 1, so the next
                    // tier is index 2. With 5 points it runs out at -1.
                    for(tierIndex = DataCenter.gI().pointGhepDa.length - 1; tierIndex >= 0 && totalPoints <= (long)DataCenter.gI().pointGhepDa[tierIndex]; tierIndex--);
                }
                for(int i = 0; i < slotCells.length; i++)
                    slotCells[i].animate();

            } else
            {
                loadBagItems();
            }
            if(effect != null)
            {
                effect.update();
                // A finished effect is dropped, so paint stops drawing it.
                if(effect.isDone())
                    effect = null;
            }
            if(shakeTimer > 0)
                shakeTimer--;
        }
        catch(Exception e)
        {
            Utlis.println(((Object) (e)));
        }
    }

    @Override
    public void paint(Graphics g)
    {
        try
        {
            // With a single tab a plain titled frame is drawn; otherwise the tab form draws its
            // tabs.
            if(getLastTabIndex() <= 0)
                drawFrame(g, cx, cy, width, height, Caption.fusionTitle, (byte)2, closable);
            else
                super.paint(g);
            if(getCurrentTab() == 0)
            {
                mFont.drawBorderedString(mFont.normalFont, g, Caption.fusionHeader, 14, getContentTop() + 9, 0, -10831436, -16777216);
                drawLabeledItem(g, slotCells[0].cx, slotCells[0].cy, selectedItem, slotCells[0].pressedIndex >= 0, Caption.resultSlot);
                // The arrow moves left by 0, 1 or 2 px, stepping once every 3 ticks.
                LangLa_ImageCache.drawImage(g, 95, 0, 158 - (DataCenter.gI().tick / 3) % 3, getContentTop() + 25, 20);
                // Tier details need at least two stones, the same count tryFuse requires.
                if(totalPoints > 0L && itemCount > 1)
                {
                    // No table entry above tierIndex exists, so no higher tier can be reached.
                    if(tierIndex + 1 >= DataCenter.gI().pointGhepDa.length)
                    {
                        // blinks while shakeTimer runs
                        if(shakeTimer == 0 || shakeTimer % 10 > 5)
                            mFont.drawBorderedString(mFont.normalFont, g, Caption.maxTierReached, 149, getContentTop() + 108, 0, -30976, -16777216);
                    } else
                    {
                        // tierIndex + 2 shows the next tier counted from 1.
                        mFont.drawBorderedString(mFont.normalFont, g, Caption.nextTier + " " + (tierIndex + 2), 149, getContentTop() + 108, 0, -30976, -16777216);
                        // Points as a share of the next tier's entry: 45 against 60 shows 75%. It
                        // stays at or below 100 because that entry is not below totalPoints.
                        mFont.drawBorderedString(mFont.normalFont, g, Caption.successRate + " " + (totalPoints * 100L) / (long)DataCenter.gI().pointGhepDa[tierIndex + 1] + "%", 149, getContentTop() + 124, 0, -30976, -16777216);
                        // The fee comes from bacKhoaGhepDa at the same next-tier index, with the
                        // label chosen by lock mode.
                        mFont.drawBorderedString(mFont.normalFont, g, (lockMode.selected != 0 ? Caption.lockedFee : Caption.unlockedFee) + " " + Utlis.numberFormat(DataCenter.gI().bacKhoaGhepDa[tierIndex + 1]), 149, getContentTop() + 140, 0, -30976, -16777216);
                    }
                }
                drawContent(g, slotCells[1]);
                // Cell (row, col) shows fusionItems[row * columns + col], drawn itemSize px apart
                // in each direction.
                for(int row = 0; row < slotCells[1].itemCount; row++)
                    for(int col = 0; col < slotCells[1].columns; col++)
                        if(col % 2 == 0)
                            drawLabeledItem(g, col * slotCells[1].itemSize, row * slotCells[1].itemSize, fusionItems[row * slotCells[1].columns + col], row * slotCells[1].itemCount + col == slotCells[1].pressedIndex, "");
                        else
                        if(col % 2 == 1)
                            drawLabeledItem(g, col * slotCells[1].itemSize, row * slotCells[1].itemSize, fusionItems[row * slotCells[1].columns + col], row * slotCells[1].itemCount + col == slotCells[1].pressedIndex, "");
                        else
                            drawItem(g, col * slotCells[1].itemSize, row * slotCells[1].itemSize, fusionItems[row * slotCells[1].columns + col], row * slotCells[1].itemCount + col == slotCells[1].pressedIndex);

                drawWidget(g);
                if(effect != null)
                    effect.drawAt(g, slotCells[0].cx + slotCells[0].itemSize / 2, slotCells[0].cy + slotCells[0].itemSize / 2);
            }
        }
        catch(Exception e)
        {
            Utlis.println(((Object) (e)));
        }
    }

    @Override
    public Vector getWidgets()
    {
        Vector buttons = super.getWidgets();
        if(getCurrentTab() == 0)
        {
            // The result slot sends event id 1001 and the grid sends 1002. They are added only on
            // the fusion tab.
            for(int i = 0; i < slotCells.length; i++)
                buttons.addElement(slotCells[i].createEvent(1001 + i, this));

        }
        return buttons;
    }

    @Override
    public void onAction(int i, Object obj, LangLa_Component listener)
    {
        // Saves the level choice so the constructor can restore it next time.
        if(i == 2000)
            mConfig.gI().writeByte(7, typeSelector.model.selectedIndex);
    }

    @Override
    public void handleEvent(LangLa_TouchArea btn, int x, int y)
    {
        // On the last of several tabs, id 0 returns the grid stones to the bag before the base
        // class handles the event.
        if(getLastTabIndex() > 0 && getCurrentTab() == getLastTabIndex() && btn.id == 0)
            onClose();
        super.handleEvent(btn, x, y);
        // Slot, fuse and auto-fill ids apply only on the fusion tab.
        if(getCurrentTab() != 0)
            return;
        switch(btn.id)
        {
        default:
            break;

        case 1001: 
            selectSlot(btn.scrollView, btn.scrollView.pressedIndex);
            infoPopup = showItemInfo(btn, this, selectedItem);
            // With no result item, the tab-1 handling runs and the player is told there is none.
            if(selectedItem == null)
            {
                onTabChanged(1);
                DataCenter.gI().currentScreen.showMessage(Caption.noResultItem, -1);
            }
            break;

        case 1002: 
            selectSlot(btn.scrollView, btn.scrollView.pressedIndex);
            infoPopup = showItemInfo(btn, this, fusionItems[btn.scrollView.pressedIndex]);
            break;

        // The fuse button checks lock states. The confirm it may raise uses id 2001, which reaches
        // tryFuse(false) and skips the check.
        case 0:
            tryFuse(true);
            break;

        case 2001: 
            tryFuse(false);
            break;

        case 2002: 
            autoFill();
            break;
        }
    }

    private void selectSlot(LangLa_Scroller slot, int idx)
    {
        // Clears the press on both scrollers so only the given cell shows as pressed.
        for(int i = 0; i < slotCells.length; i++)
            slotCells[i].pressedIndex = -1;

        slot.pressedIndex = idx;
    }

    @Override
    public void onClose()
    {
        super.onClose();
        // Each stone goes back to its own bag index and the grid ends up empty.
        for(int i = 0; i < fusionItems.length; i++)
            if(fusionItems[i] != null)
            {
                int idx = fusionItems[i].index;
                Char.gI().arrItemBag[idx] = fusionItems[i];
                fusionItems[i] = null;
            }

    }

    /**
     * With checkLock true, it asks for confirmation when any stone's lock state differs from the
     * radio choice; with false it sends at once.
     */
    private void tryFuse(boolean checkLock)
    {
        try
        {
            if(itemCount < 2)
            {
                DataCenter.gI().currentScreen.showMessage(Caption.notEnoughStones, -65536);
                return;
            }
            if(tierIndex + 1 >= DataCenter.gI().pointGhepDa.length)
            {
                // At the top tier nothing is sent; 50 frames of blinking text start instead.
                shakeTimer = 50;
                return;
            }
            // confirm when an item's lock state differs from the chosen mode
            boolean needConfirm = false;
            if(lockMode.selected == 0)
            {
                for(int i = 0; i < fusionItems.length; i++)
                    if(fusionItems[i] != null && fusionItems[i].isLock)
                    {
                        needConfirm = true;
                        break;
                    }

            } else
            {
                for(int i = 0; i < fusionItems.length; i++)
                    if(fusionItems[i] != null && !fusionItems[i].isLock)
                    {
                        needConfirm = true;
                        break;
                    }

            }
            if(checkLock && needConfirm)
            {
                DataCenter.gI().currentScreen.showConfirm(Caption.confirmMixedLock, 2001, this);
            } else
            {
                Message msg;
                (msg = new Message((byte)108)).writeBoolean(lockMode.selected != 0);
                int cnt = 0;
                for(int i = 0; i < fusionItems.length; i++)
                    if(fusionItems[i] != null)
                        cnt++;

                msg.writeByte(cnt);
                for(int i = 0; i < fusionItems.length; i++)
                    if(fusionItems[i] != null)
                        msg.writeShort(fusionItems[i].index);

                msg.send();
            }
        }
        catch(Exception e)
        {
            Utlis.println(((Object) (e)));
        }
    }
}
