/*
 * Runs the character selection and character creation screen, switching between the two modes
 * through setCreateMode. In selection mode, read fills the static partyMembers array and the
 * charEntries vector from a server message. paint then draws three slots rotated by scrollOffset,
 * and tapping one sends a select request (message -127) or opens creation mode for an empty slot.
 * In creation mode, class cells in createList pick a class through selectClass, which rebuilds the
 * description panel and the preview character, and the create button sends the class and name
 * (message -128). update drives the animators and button visibility each frame, while paint counts
 * exitDelay down to return to login.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

public class SelectCharScreen extends MainScreen {
	private LangLa_AmbientEffect[] ambientEffects;
	private LangLa_Scroller classPanel;
	private LangLa_Button btnCreate, btnBack;
	private LangLa_SlideAnimator charList, createList;
	private LangLa_CharSlot previewEntry;
	private Vector charEntries;
	private int scrollOffset, charClass;
    private mTextBox nameBox;
    private LangLa_Button btnConfirm, btnLeft, btnRight;
    private short heightOffset = 22;
    private int selectedClass;
	private int selectedIndex, defaultSlot, panelX, panelRight, rowSpacing;
	/**
	 * Static, so it is shared by every instance; read sizes it to at least three, and a null entry
	 * is an empty slot.
	 */
	private static LangLa_CharSlot[] partyMembers = new LangLa_CharSlot[3];
	private boolean creating;
    private LangLa_ListModel classChoices;
    /**
     * Row 0 holds the image ids of the five first-column class cells, row 1 the four second-column
     * cells; paint draws them in that order.
     */
    private byte[][] iconIds = new byte[][]{{68, 69, 70, 71, 72}, {87, 88, 89, 90}};
    private String[] classDescLines = null;
    /**
     * Holds the growing size in pixels of the description box, not a transparency; resetting it to
     * 0 makes the box expand again from nothing.
     */
    private int fadeAlpha;
    private long lastRefreshTime;
    private int bottomOffset = 0;
    private float scale = 1.0F;
    public static String lastInput = "";
	public SelectCharScreen() {
        charEntries = new Vector();
        previewEntry = null;
		if (DataCenter.altMode) {
            bottomOffset = 15;
        }
		GameSrc.gI().setSize(AppListener.gI().canvas.getWidth(), AppListener.gI().canvas.getHeight());
        GameSrc.gI().clearScene();
        CheckVersionScreen.selectingChar = true;
        classChoices = new LangLa_ListModel(0);
        // Entry 0 of DataNameChar is skipped, so 11 names give 10 labels, with label i taken from
        // entry i + 1.
        classChoices.labels = new String[DataCenter.gI().DataNameChar.length - 1];

        int i;
        for(i = 0; i < classChoices.labels.length; ++i) {
            classChoices.labels[i] = DataCenter.gI().DataNameChar[i + 1].name;
        }

        classChoices.counts = new short[classChoices.labels.length];
        ambientEffects = new LangLa_AmbientEffect[5];

        for(i = 0; i < ambientEffects.length; ++i) {
            // Each effect gets its own index out of five, spread over the full screen width and
            // the top half of its height.
            ambientEffects[i] = new LangLa_AmbientEffect(1, 3, 0, 0, i, ambientEffects.length, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen / 2);
        }

        try {
        	// setCreateMode(false) builds classPanel through layoutCharacterList, so the arrow
        	// buttons below must be placed after it, because they read its position and width.
        	syncSelectedChar();
            setCreateMode(false);
            btnLeft = createButton(classPanel.cx - 2, classPanel.cy - 27, "", this, 2005, 59);
            btnLeft.transform = -360;
            btnRight = createButton(classPanel.cx - 2 + classPanel.width - 20, classPanel.cy - 27, "", this, 2006, 59);
        } catch (Exception e) {
        }

    }

    /**
     * Class 9 has its own fixed description, and classes 5 to 8 reuse the description of the class
     * five lower, so class 7 shows entry 2. Lines wrap at 110 pixels. The panel gets one more row
     * than there are lines because paint puts the class name in row 0.
     */
    private void selectClass(int classIndex) {
        selectedClass = classIndex;
        classDescLines = mFont.splitLines(mFont.fontNormal, selectedClass == 9?"Hệ Mộc. Nhập học phái Luyện Thể.":(DataCenter.altMode ? Caption.classDescriptionsAlt : Caption.classDescriptions)[selectedClass - (selectedClass >= 5?5:0)], 110);
        classPanel = new LangLa_Scroller((byte)1, width - 119, 9, 110, 84, 14, classDescLines.length + 1);
        previewEntry = new LangLa_CharSlot(this);
        previewEntry.character = new Char();
        previewEntry.character.idChar = (byte)selectedClass;
        if (selectedClass == 9) {
            previewEntry.character.idhe = 6;
        }

        // The preview is a display-only figure, so it gets hp and hpFull of 1 and status 0, like
        // the slots filled by read.
        previewEntry.character.hpFull = previewEntry.character.hp = 1;
        previewEntry.character.status = 0;
    }

    /**
     * A count byte is followed by one character per slot: an int id, then the rest read by
     * Char.read. A count of 1 still yields a three-entry array whose last two entries stay null
     * and are drawn as empty slots.
     */
    public void read(Message message) throws IOException {
        byte slotCount = message.reader.dis.readByte();
        byte minSlots = slotCount;
        if (slotCount < 3) {
            minSlots = 3;
        }

        // charEntries is cleared first so that it mirrors only the slots read by this message, in
        // the server's order.
        charEntries.clear();
        partyMembers = new LangLa_CharSlot[minSlots];

        // If reading throws partway through, the characters already read stay in both the array
        // and the vector.
        try {
            for(byte i = 0; i < slotCount; ++i) {
                partyMembers[i] = new LangLa_CharSlot(this);
                partyMembers[i].character = new Char(message.reader.dis.readInt());
                partyMembers[i].character.read(message);
                partyMembers[i].character.hpFull = partyMembers[i].character.hp = 1;
                partyMembers[i].character.status = 0;
                partyMembers[i].playing = false;
                charEntries.add(partyMembers[i]);
            }
        } catch (Exception e) {
        }

        selectedIndex = 0;
        layoutCharacterList();
    }

    private void refreshSelectedClass() {
        // Copies the class of the character in the selected slot into charClass; an empty slot
        // leaves it unchanged.
        if (partyMembers[selectedIndex] != null) {
            charClass = partyMembers[selectedIndex].character.idClass;
            syncSelectedChar();
        }

    }

    /**
     * Selection mode places an 80-pixel-high panel at the bottom, 348 wide with 116-pixel items,
     * which fits three columns. Creation mode instead picks a class with Utlis.nextInt(10).
     */
    private void layoutCharacterList() {
        if (!creating) {
            byte i = 80;
            classPanel = new LangLa_Scroller((byte)0, 0, DataCenter.gI().heightScreen - i, 348, i, 116, partyMembers.length);
            // Keeps the vertical position and centres the panel horizontally on the screen.
            classPanel.setXY((DataCenter.gI().widthScreen - classPanel.width) / 2, classPanel.cy);
            refreshSelectedClass();

            // i is reused here as a loop counter after serving as the panel height. Clearing
            // playing makes paint restart each slot's appear effect the next time it draws the
            // slot.
            for(i = 0; i < partyMembers.length; ++i) {
                if (partyMembers[i] != null) {
                    partyMembers[i].playing = false;
                }
            }
        } else {
            selectClass(Utlis.nextInt(10));
        }

    }

    private void setCreateMode(boolean isCreateMode) {
    	byte UI_SPACING = 20;
    	byte UI_HEIGHT = 28;
        creating = isCreateMode;
        fadeAlpha = 0;
        syncSelectedChar();
        // Both buttons are created once and reused; each mode only moves them, so their action ids
        // 2007 and 2008 stay the same.
        if (btnCreate == null) {
            btnCreate = createButton(0, 0, Caption.labelCreate, this, 2007, 15);
            btnCreate.setSize(48, 20);
        }

        if (btnBack == null) {
            btnBack = createButton(panelRight + 17, height - UI_HEIGHT, Caption.labelBack, this, 2008, 15);
            btnBack.setSize(48, 20);
        }

        byte BUTTON_SPACING = 82;
        if (!isCreateMode) {
            selectedIndex = 0;
            panelX = 20 + AppListener.gI().offsetX;
            // On screens narrower than 350 pixels the fixed 5-pixel margin replaces the
            // offset-based one.
            if (DataCenter.gI().widthScreen < 350) {
                panelX = 5;
            }
            rowSpacing = 8;
            btnCreate.setXY(panelX, height - 23);
            btnBack.setXY(panelX + BUTTON_SPACING, height - 23);
            // The animator starts 100 pixels below the screen, so the slot row slides in; until it
            // settles, getWidgets offers only the exit area.
            charList = new LangLa_SlideAnimator(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, partyMembers.length, 80);
            if (nameBox != null) {
                removeWidget(nameBox);
                nameBox = null;
            }

            layoutCharacterList();
        } else {
            heightOffset = 16;
            // A random index over the class labels; defaultSlot becomes 0 only when that index is
            // 2.
            charClass = Utlis.nextInt(classChoices.labels.length);
            defaultSlot = charClass == 2 ? 0 : 1;
            syncSelectedChar();
            rowSpacing = UI_SPACING;
            panelX = 15 + AppListener.gI().offsetX;
            panelRight = width - 110;

            // Names are limited to 12 characters in the text box.
            byte nameLimit = 12;
            nameBox = createTextBox(DataCenter.gI().widthScreen / 2 - 50, height - 29, 100,
                    Caption.hintName, this, 0);
            nameBox.maxLength = nameLimit;
            btnCreate.setXY(DataCenter.gI().widthScreen - 57, height - UI_HEIGHT + 2);
            btnBack.setXY(9 + AppListener.gI().offsetX, height - UI_HEIGHT + 2);
            charList = new LangLa_SlideAnimator(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, 1, 80);
            // Six cells of 34 pixels; getWidgets and paint treat cell 5 as class 9 and cells 0 to
            // 3 as also holding a second-column class.
            createList = new LangLa_SlideAnimator(AppListener.gI().offsetX, 0, 0, 2, (byte)1, 6, 34);
            layoutCharacterList();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAction(int id, Object arg) {
    }

    /**
     * Touch areas are rebuilt from the current layout on every call, so they follow the animators
     * and the active mode.
     */
    @Override
    public Vector getWidgets() {
        Vector items = new Vector();
        if (!creating) {
            // Area 4000 is the exit button in the lower left, shifted down by bottomOffset in alt
            // mode.
            items.addElement(new LangLa_TouchArea(4000, 5, DataCenter.gI().heightScreen - (123 - bottomOffset), 60, DataCenter.gI().heightScreen - (103 - bottomOffset), null, this, null));
            if (!charList.animating) {
                items.addElement(classPanel.createEvent(3000, this));

                for(int i = 0; i < partyMembers.length; ++i) {
                    if (partyMembers[i] != null) {
                        Char ch = partyMembers[i].character;
                        // Area 3001 covers each character's own bounds relative to the panel and
                        // carries its slot in the data field for handleEvent.
                        items.addElement(new LangLa_TouchArea(3001, classPanel.cx + ch.getLeft(), classPanel.cy + ch.getTop(), classPanel.cx + ch.getRight(), classPanel.cy + ch.cy, classPanel, this, partyMembers[i]));
                    }
                }

                return items;
            }
        } else {
            items.addElement(new LangLa_TouchArea(2001, classPanel.cx, classPanel.cy, classPanel.cx + classPanel.width, classPanel.cy + classPanel.height, classPanel, this));
            if (!createList.animating) {

                for(byte m = 0; m < createList.elements.size(); ++m) {
                    LangLa_Component cell = (LangLa_Component)createList.elements.elementAt(m);
                    // Cell m gives id 1000 + m for first-column classes 0 to 4, and cell 5 gives
                    // 1009; handleEvent subtracts 1000 to get the class.
                    items.addElement(new LangLa_TouchArea(m == 5 ? 1009 : 1000 + m, 5 + cell.cx, 4, 5 + AppListener.gI().offsetX + cell.width, 5 + cell.cy + cell.height, null, this));
                    if (m < 4) {
                        // The second-column area of cell m gives id 1005 + m, so cell 2 offers
                        // classes 2 and 7.
                        items.addElement(new LangLa_TouchArea(1005 + m, 42 + cell.cx, 4, 42 + AppListener.gI().offsetX + cell.width, 5 + cell.cy + cell.height, null, this));
                    }
                }
            }
        }

        return items;
    }

    @Override
    public void handleEvent(LangLa_TouchArea item, int pointerX, int pointerY) {
        if (item.id == 4000) {
        	showNotice(Caption.msgExit).widgets.clear();
        	CheckVersionScreen.returning = true;
        	// paint decrements exitDelay once per frame and returns to login when it reaches zero,
        	// about 50 frames later.
        	AppListener.gI().exitDelay = 50;
            LangLa_Sound.getInstance().playClick();
        } else if (item.id >= 1000 && item.id < 2000) {
        	int classId = item.id - 1000;
            if (classId <= 9) {
                selectClass(classId);
                fadeAlpha = 0;
            }

            LangLa_Sound.getInstance().playClick();
        } else {
            switch(item.id) {
                case 3000:
                    // Column 0 shows the third visible entry, matching paint, where i == 2 is
                    // drawn at the leftmost x. With scrollOffset 0, pressing column 1 gives slot 0
                    // and column 0 gives slot 2.
                    if (item.scrollView.pressedIndex >= 0) {
                        int slot;
                        if (item.scrollView.pressedIndex == 0) {
                            slot = item.scrollView.pressedIndex + scrollOffset + 2;
                        } else {
                            slot = item.scrollView.pressedIndex + scrollOffset - 1;
                        }

                        // Wrapping applies only with more than three characters: with five entries
                        // and scrollOffset 4, column 2 gives 5 and then slot 0.
                        if (charEntries.size() > 3 && slot >= charEntries.size()) {
                            slot -= charEntries.size();
                        }

                        // A slot with no character, such as column 0 when only two exist, opens
                        // creation mode instead of sending a selection.
                        if (slot >= 0 && slot < charEntries.size()) {
                            sendSelectChar(slot);
                        } else {
                            setCreateMode(true);
                        }
                    }
                    break;
                case 3001:
                    LangLa_CharSlot entry = (LangLa_CharSlot)item.data;
                    // The index in charEntries is the slot number the server expects in message
                    // -127.
                    int charIndex = charEntries.indexOf(entry);
                    sendSelectChar(charIndex);
            }
        }

    }

    private void syncSelectedChar() {
        if (!creating && partyMembers[selectedIndex] != null) {
            Char ch = partyMembers[selectedIndex].character;
            ch = partyMembers[selectedIndex].character;
        }

    }

    @Override
    public void onAction(int action, Object extra, LangLa_Component caller) {
        switch(action) {
            // btnLeft uses 2005 and btnRight 2006; both rotate scrollOffset over the range 0 to
            // charEntries.size() - 1, wrapping at either end.
            case 2005:
            	++scrollOffset;
                if (scrollOffset >= charEntries.size()) {
                    scrollOffset = 0;
                    return;
                }
                break;
            case 2006:
            --scrollOffset;
                if (scrollOffset < 0) {
                    scrollOffset = charEntries.size() - 1;
                    return;
                }
                break;
            case 2007:
                try {
                    // Creation opens only if some slot is empty; when every slot is filled, the
                    // full-slots message is shown instead.
                    if (!creating) {
                        byte count = 0;
                        for(byte i = 0; i < partyMembers.length; ++i) {
                            if (partyMembers[i] != null) {
                                ++count;
                            }
                        }

                        if (count != partyMembers.length) {
                            setCreateMode(true);
                        } else {
                            DataCenter.gI().currentScreen.showMessage(Caption.msgSlotsFull, -65536);
                        }
                    } else if (nameBox.getText().length() == 0) {
                        Utlis.showTextInput(nameBox, "", "", nameBox.maxLength, nameBox.inputType, false);
                    } else {
                        sendCreateCharacter();
                    }
                } catch (Exception e) {
                }
                break;
            case 2008:
                if (!creating) {
                	showNotice(Caption.msgLogout).widgets.clear();
                	CheckVersionScreen.returning = true;
                	AppListener.gI().exitDelay = 50;
                } else {
                    setCreateMode(false);
                }
                break;
            default:
            	break;

        }

    }

    @Override
    public void paint(Graphics painter) {
    	if (AppListener.gI().exitDelay > 0) {
            // The countdown runs inside paint, so it advances once per drawn frame, and the frame
            // that reaches zero draws nothing.
            --AppListener.gI().exitDelay;
            if (AppListener.gI().exitDelay == 0) {
                DataCenter.gI().returnToLogin();
                return;
            }
        }

        // The background is stretched to bgWidth by bgHeight and centred on the screen.
        painter.drawRegion(AppListener.background, 0, 0, AppListener.background.width, AppListener.background.height, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, DataCenter.gI().bgWidth, DataCenter.gI().bgHeight, 3);

        int i;
        for(i = 0; i < ambientEffects.length; ++i) {
            ambientEffects[i].paint(painter);
        }

        LangLa_Component cell;
        int x;
        int y;
        String className;
        if (!creating) {
            LangLa_ImageCache.drawImage(painter, 29, -360, 32, DataCenter.gI().heightScreen - (60 - bottomOffset), 33);
            mFont.drawBorderedString(mFont.fontNormal, painter, "Exit", 36, DataCenter.gI().heightScreen - (112 - bottomOffset), 2, -1, -2560);
            translateTo(painter, classPanel.cx, classPanel.cy);

            // Draws one pedestal image per column, at most three, under the row of slots.
            for(i = 0; i < charList.elements.size() && i < 3; ++i) {
                cell = (LangLa_Component)charList.elements.elementAt(i);
                LangLa_ImageCache.drawImage(painter, 16, 0, classPanel.itemSize * i + classPanel.itemSize / 2, cell.cy + classPanel.height, 33);
            }

            for(i = 0; i < charList.elements.size(); ++i) {
                cell = (LangLa_Component)charList.elements.elementAt(i);
                // Entry i goes to column i + 1 and entry 2 to column 0; with 116-pixel items, x is
                // 174, 290 and 58 for i = 0, 1 and 2.
                x = classPanel.itemSize * (i + 1) + classPanel.itemSize / 2;
                y = cell.cy + 8;
                if (i == 2) {
                    x = classPanel.itemSize / 2;
                }

                if (!charList.animating) {
                    if (i < charEntries.size()) {
                        // Entries rotate through the visible slots by the scroll offset.
                        int idx;
                        // With three entries and scrollOffset 1, slot 2 shows entry 0.
                        if ((idx = i + scrollOffset) >= charEntries.size()) {
                            idx -= charEntries.size();
                        }

                        LangLa_CharSlot entry = (LangLa_CharSlot)charEntries.get(idx);
                        entry.character.setXY(x, y);
                        // playing makes startEffect run once per slot until layoutCharacterList
                        // clears the flag.
                        if (!entry.playing) {
                            entry.playing = true;
                            entry.startEffect();
                        }

                        // The name, level and character appear only after the appear effect has
                        // finished; until then only the effect is drawn.
                        if (entry.effect.isFinished()) {
                            mFont.drawBorderedString(mFont.fontBold, painter, entry.character.name, x, entry.character.cy - 56, 2, -1, -16777216);
                            mFont.drawBorderedString(mFont.fontNormal, painter, Caption.labelLevel + entry.character.level(), x, entry.character.cy - 66, 2, -2560, -16777216);
                            LangLa_ImageCache.drawImage(painter, 642, 0, entry.character.cx, entry.character.cy, 3);
                            entry.character.paint(painter);
                        } else {
                            entry.effect.paint(painter);
                        }
                    } else {
                        LangLa_ImageCache.drawImage(painter, 57, 0, x, y + 40, 3);
                        mFont.drawBorderedString(mFont.fontBold, painter, Caption.labelEmptySlot, x, y + 55, 2, -1, -16777216);
                    }
                }
            }
        } else {
            cell = (LangLa_Component)charList.elements.firstElement();
            LangLa_ImageCache.drawImage(painter, 16, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen + cell.cy, 33);

            for(i = 0; i < createList.elements.size(); ++i) {
                cell = (LangLa_Component)createList.elements.elementAt(i);
                // Cell 5 uses its own fixed image; cells 0 to 4 take their images from iconIds.
                y = 29410;
                if (i != 5) {
                    y = iconIds[0][i];
                }
                x = i;
                LangLa_ImageCache.drawImage(painter, y, 0, 5 + cell.cx, 6 + cell.cy, 20);
                // Only cells 0 to 3 have a second-column icon, drawn 40 pixels to the right of the
                // first.
                if (x < 4) {
                    LangLa_ImageCache.drawImage(painter, iconIds[1][x], 0, 45 + cell.cx, 6 + cell.cy, 20);
                }
            }

            // The highlight marks cell 5 for class 9, cell c in the first column for classes below
            // 5, and cell c - 5 in the second column otherwise.
            if (selectedClass == 9) {
                cell = (LangLa_Component)createList.elements.get(5);
                LangLa_ImageCache.drawImage(painter, 97, 0, 4 + cell.cx, 5 + cell.cy, 20);
            } else if (selectedClass < 5) {
                cell = (LangLa_Component)createList.elements.get(selectedClass);
                LangLa_ImageCache.drawImage(painter, 97, 0, 4 + cell.cx, 5 + cell.cy, 20);
            } else {
                cell = (LangLa_Component)createList.elements.get(selectedClass - 5);
                LangLa_ImageCache.drawImage(painter, 97, 0, 44 + cell.cx, 5 + cell.cy, 20);
            }

            // The description box grows each frame until it reaches the panel size.
            if (fadeAlpha < classPanel.width + 10 || fadeAlpha < classPanel.height + 10) {
                // For a 110 by 84 panel, the box stops growing at 120, after 12 frames; from then
                // on its height is clamped to 94.
                fadeAlpha += 10;
            }

            x = fadeAlpha;
            y = fadeAlpha;
            if (x > classPanel.width + 10) {
                x = classPanel.width + 10;
            }

            if (y > classPanel.height + 10) {
                y = classPanel.height + 10;
            }

            drawPanel(painter, classPanel.cx - 5, classPanel.cy - 5, x, y, 61, 55, 56);

            // Content is drawn only when both animators are idle and the box has reached full size
            // in both directions.
            if (!charList.animating && !createList.animating && fadeAlpha >= classPanel.width + 10 && fadeAlpha >= classPanel.height + 10) {
                x = DataCenter.gI().widthScreen / 2;
                y = DataCenter.gI().heightScreen - 72;
                LangLa_CharSlot entry = previewEntry;
                entry.character.setXY(x, y);
                if (!entry.playing) {
                	entry.playing = true;
                    entry.startEffect();
                }
                if (entry.effect.isFinished()) {
                    LangLa_ImageCache.drawImage(painter, 642, 0, entry.character.cx, entry.character.cy, 3);
                    entry.character.paint(painter);
                } else {
                    entry.effect.paint(painter);
                }

                drawContent(painter, classPanel);
                className = selectedClass == 9?"Hashirama":(DataCenter.altMode ? Caption.classNamesAlt : Caption.classNames)[selectedClass];
                mFont.drawString(mFont.fontBold, painter, className, 3, classPanel.itemSize / 2, 0, -3407617, 0);

                // Row 0 holds the class name, so description line m goes in row m + 1, and only
                // rows the panel reports as visible are drawn.
                for(int m = 0; m < classDescLines.length; ++m) {
                    if (classPanel.isIndexVisible(m)) {
                        mFont.drawString(mFont.fontNormal, painter, classDescLines[m], 3, (m + 1) * classPanel.itemSize + classPanel.itemSize / 2, 0, -6488, 0);
                    }
                }

                paintWidgets(painter);
            }
        }
        if (LangLa_Cell.showNotice) {
			mFont.drawStringStyled(mFont.fontNormal, painter, Caption.msgNotice, DataCenter.gI().widthScreen / 2,
					DataCenter.gI().heightScreen - 52, 2, -2560, 2, 1);
		}
		LangLa_Sound.getInstance().update(-1);

    }

    @Override
    public void update() {
    	byte index = 0, TIME_INTERVAL = 5;
        long currentTime;
        try {
            currentTime = Utlis.time();
            // Automatic selection: pick the first character, or the one matching the stored name.
            if (DataCenter.autoSelectState > 0 && currentTime - lastRefreshTime > 5000) {
                lastRefreshTime = currentTime;
                if (Char.gI().name.length() == 0 && charEntries.size() > 0) {
                    DataCenter.autoSelectState = 2;
                    sendSelectChar(0);
                } else {
                    for(index = 0; index < charEntries.size(); ++index) {
                        if (((LangLa_CharSlot)charEntries.get(index)).character.name.toLowerCase().equals(Char.gI().name.toLowerCase())) {
                            DataCenter.autoSelectState = 2;
                            sendSelectChar(index);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        for(byte i = 0; i < ambientEffects.length; ++i) {
            ambientEffects[i].move();
        }

        if (classPanel != null) {
            classPanel.animate();
        }

        if (charList != null) {
            // Both animators run at speed 5 and are advanced only once they exist.
            charList.speed = TIME_INTERVAL;
            charList.animate();
        }

        if (createList != null) {
            createList.speed = TIME_INTERVAL;
            createList.animate();
        }

        // The arrows appear only in selection mode, with more than three characters and the slot
        // row settled.
        if (!creating && charList != null && !charList.animating) {
            if (charEntries.size() > 3) {
                btnLeft.setHidden(false);
                btnRight.setHidden(false);
            } else {
                btnLeft.setHidden(true);
                btnRight.setHidden(true);
            }
        } else {
            btnLeft.setHidden(true);
            btnRight.setHidden(true);
        }

        // The name box and both buttons show only once both animators exist and are idle.
        if (charList != null && !charList.animating && createList != null && !createList.animating) {
            if (nameBox != null) {
                nameBox.setHidden(false);
            }

            if (btnBack != null) {
                btnBack.setHidden(!creating);
            }

            if (btnCreate != null) {
                btnCreate.setHidden(!creating);
            }

            if (btnConfirm != null) {
                btnConfirm.setHidden(creating);
            }
        } else {
            if (nameBox != null) {
                nameBox.setHidden(true);
            }

            if (btnBack != null) {
                btnBack.setHidden(true);
            }

            if (btnCreate != null) {
                btnCreate.setHidden(true);
            }

            if (btnConfirm != null) {
                btnConfirm.setHidden(creating);
            }
        }

        int i;
        for(i = 0; i < partyMembers.length; ++i) {
            if (partyMembers[i] != null) {
                // Every character is parked off screen each frame; paint then moves only the
                // visible ones to their columns.
                partyMembers[i].character.setXY(-100, -100);
                partyMembers[i].refresh(i);
            }
        }

        if (previewEntry != null) {
        	// The preview always refreshes with 3 and faces direction 2.
        	int IDLE_STATUS = 3;
            previewEntry.refresh(IDLE_STATUS);
            previewEntry.character.dir = 2;
        }

    }

    @Override
    public void updateKey() {
        // Key 12 toggles between selection and creation mode.
        if (Canvas.keys.pressed[12]) {
            setCreateMode(!creating);
        }
    }

    public void sendCreateCharacter() {
        Message message = null;

        try {
            // Trim the name and collapse repeated spaces.
            String token;
            // Trims the name and halves runs of double spaces until none remain, so "a    b"
            // becomes "a  b" and then "a b".
            for(token = nameBox.getText().trim(); token.contains("  "); token = token.replaceAll("  ", " ")) {
            }

            nameBox.setText(token);
            message = Message.create((byte)-128);
            // The class goes first as a byte, followed by the cleaned name as UTF.
            message.writeByte(selectedClass);
            message.writeUTF(token);
            message.send();
            showLoading();
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            if (message != null) {
                message.close();
            }

        }
    }

    private void sendSelectChar(int index) {
        Message message = null;

        // Polls every 100 ms, sleeping on the calling thread, while Session reports a connection
        // in progress. It sends once connected and gives up as soon as no connection is being
        // made.
        while(true) {
            try {
                if (DataCenter.gI().isConnected()) {
                    // Cells are reset at most once per needReset flag, just before the request
                    // goes out.
                    if (DataCenter.gI().needReset) {
                        DataCenter.gI().needReset = false;
                        LangLa_Cell.resetAll();
                    }
                    message = Message.create((byte)-127);
                    message.writeByte(index);
                    // Servers of type 5 expect an extra int, parsed from the second field of
                    // serverInfo.arrayData.
                    if (DataCenter.gI().serverInfo.typeServer == 5) {
                        message.writeInt(Integer.parseInt(DataCenter.gI().serverInfo.arrayData[1].trim()));
                    }

                    message.send();
                    showLoading();
                    return;
                }

                // Wait until the connection is ready; with none being made, nothing is sent.
                if (!Session.gI().isConnecting) {
                    return;
                }
                Thread.sleep(100L);
                continue;
            } catch (Exception e) {
                Utlis.println(e);
            } finally {
                if (message != null) {
                    message.close();
                }

            }

            // Reached only after an exception, so a failed send is printed and not retried.
            return;
        }
    }

    @Override
    public void onBack() {
        if (!creating) {
        	showNotice(Caption.msgLogout).widgets.clear();
        	CheckVersionScreen.returning = true;
        	AppListener.gI().exitDelay = 50;
        } else {
            setCreateMode(false);
        }

    }
}
