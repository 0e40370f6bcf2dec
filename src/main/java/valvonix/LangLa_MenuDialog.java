/*
 * Shows a menu of text options in a dialog anchored at the bottom-left of the screen, and turns a
 * tap on one option into an action. init turns each item string into a displayed label, an
 * optional sub-menu question and the dialog size. The constructors then decide how a pick is
 * handled: a commandId of 0 or more, or of -2, -3 or -4, sends the picked index to the server in a
 * Message, while the default -1 looks up a local action code in actionIds. handleEvent only arms
 * selectDelay when the list reports a press; update counts it down and carries out the pick a few
 * frames later. Before that, update closes this dialog in every branch except commandId -2, -3 and
 * -4. While the dialog is topmost, update also moves the shared guide arrow to a quest option when
 * the player stands near the NPC of the current step or task.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MenuDialog extends LangLa_Dialog {

    /**
     * Scroll list that tracks the pressed and candidate rows. It is built in init with
     * items.length rows of 17 pixels, and getWidgets registers it for touch under id 1001.
     */
    private LangLa_Scroller optionList;
    /**
     * Displayed labels, one per non-empty item. A label may carry the ":-chat" prefix and still
     * hold its ",sub1,sub2" tail, which paint hides and update splits off to open a sub menu.
     */
    private String[] options;
    /**
     * Question text wrapped to the dialog width, one entry per line, or an empty Vector when the
     * question is empty. Each line takes 14 pixels above the list.
     */
    private Vector sQuestion;
    /**
     * Local action code for each option. It is read only when commandId is negative and is not -2,
     * -3 or -4. init allocates it, and the two int[] constructors fill it from their argument.
     */
    private int[] actionIds;
    // frames left before the chosen option is run
    private int selectDelay = 0;
    /**
     * The other player the menu acts on. Cases 50 to 62 cast it to Char and use its name; only the
     * five-argument int[] constructor sets it here.
     */
    public Entity target;
    /**
     * True when the question lines plus the items need more than 10 rows. It moves the list, the
     * question and the guide arrow up, and the view is limited to 10 rows.
     */
    private boolean scrollable;
    /**
     * Sub-menu question for each entry of the items array, indexed by position in items with empty
     * items included. It holds an empty string when the item has fewer than three '#' parts.
     */
    private String[] subQuestions;
    /**
     * Index of the parent option when update opened this menu as a sub menu, -1 otherwise. When it
     * is 0 or more, it is sent to the server together with the picked index.
     */
    public int itemId;
    /**
     * Server command sent with the picked index. -1 means local dispatch through actionIds, and
     * -2, -3 and -4 choose other handling in update.
     */
    public int commandId;

    /**
     * Shared setup for every constructor. It must run before the constructors assign actionIds,
     * target, commandId or itemId, because it resets itemId and commandId to -1 and allocates
     * actionIds.
     */
    private void init(MainScreen screen, String question, String[] items) {
        itemId = -1;
        commandId = -1;
        this.screen = screen;
        this.closable = false;
        this.subQuestions = new String[items.length];

        int index;
        for(index = 0; index < items.length; ++index) {
            // Prefilled with empty strings so that a sub menu opened from an item without a
            // question gets an empty question, which produces no question lines.
            this.subQuestions[index] = "";
        }

        Vector labels = new Vector();

        String label;
        for(index = 0; index < items.length; ++index) {
            // Empty items are skipped, so options can end up shorter than items.
            if(items[index].length() > 0) {
                // an item "label#sub-question#suffix" carries the question of its sub menu
                String[] parts;
                parts = Utlis.split(items[index], "#");
                label = parts[0];
                // With only "label#x" (two parts), the second part is dropped and the label stays
                // parts[0]. Example: "Buy#Pick one#!" gives the label "Buy!" and the sub-menu
                // question "Pick one".
                if(parts.length > 2) {
                    label = parts[0] + parts[2];
                    this.subQuestions[index] = parts[1];
                }

                // A label for which the icon table returns null gets the ":-chat" prefix; a label
                // that resolves to an icon is kept unchanged.
                if(LangLa_IconTable.getIcon(label) == null) {
                    labels.addElement(":-chat" + label);
                } else {
                    labels.addElement(label);
                }
            }
        }

        this.options = new String[labels.size()];

        for(index = 0; index < labels.size(); ++index) {
            this.options[index] = (String)labels.elementAt(index);
        }

        // Sized to match options. The int[] constructors replace it with a copy of their actions,
        // and the commandId constructors leave it all zero.
        this.actionIds = new int[this.options.length];

        // Base size is 160 by 200. Below, the width can only grow, and the height is replaced
        // later.
        this.setSize(160, 200);

        int textWidth;
        // Widens the dialog to the widest label text before the first comma, plus 50 pixels;
        // labels that still contain '#' are not measured. Example: a 130-pixel label needs 180,
        // which is more than 160, so the width becomes 180.
        for(index = 0; index < items.length; ++index) {
            label = Utlis.split(items[index], ",")[0];
            if(!label.contains("#") && (textWidth = mFont.getWidth(mFont.normal, label) + 50) > this.width) {
                this.setSize(textWidth, this.height);
            }
        }

        // The question is wrapped to the width minus 18, so this must come after the width is
        // final.
        if(question.length() > 0) {
            this.sQuestion = mFont.splitText(mFont.normal, question, this.width - 18);
        } else {
            this.sQuestion = new Vector();
        }

        // Rows are counted from items.length, not options.length, and capped at 11. Eleven rows
        // means the list must scroll and only 10 are shown.
        int rowCount = items.length + this.sQuestion.size();
        if(rowCount > 11) {
            rowCount = 11;
        }

        int visibleRows = rowCount;
        if(rowCount > 10) {
            visibleRows = 10;
            this.scrollable = true;
        }

        // Each row takes 17 pixels, plus 68 for the frame and button, with a floor of 172.
        // Example: 3 items and 2 question lines give 5 rows, 5*17+68=153, which is raised to 172;
        // 11 rows give 10*17+68=238.
        int dialogHeight = visibleRows * 17 + 68;
        // listRows keeps the cap of 11. Example: 9 items and 3 question lines give 12, capped to
        // 11, so the list is 8 rows (136 pixels) tall while holding 9 items.
        int listRows = rowCount - this.sQuestion.size();
        if(dialogHeight < 172) {
            dialogHeight = 172;
        }

        this.setSize(this.width, dialogHeight);
        // The position uses the final height, so this must follow setSize. The dialog sits 5
        // pixels from the left edge plus the listener's offset, and 5 pixels above the bottom of
        // the screen.
        this.setXY(5 + AppListener.gI().offsetX, DataCenter.gI().heightScreen - this.height - 5);
        // The list starts below the question lines, 8 pixels above that point when scrollable and
        // 8 pixels below it otherwise.
        if(this.scrollable) {
            this.optionList = new LangLa_Scroller((byte)1, 15, this.headerHeight() + this.sQuestion.size() * 14 - 8, this.width - 20, 17 * listRows, 17, items.length);
        } else {
            this.optionList = new LangLa_Scroller((byte)1, 15, this.headerHeight() + this.sQuestion.size() * 14 + 8, this.width - 20, 17 * listRows, 17, items.length);
        }
        // handleEvent turns the close button's id 1000 into a plain close that sends nothing.
        this.addButton(this.width - 67, this.height - 30, Caption.close, this, 1000, -8);

    }

    /**
     * Local-action menu: commandId stays -1, so a pick runs the switch in update on
     * actions[index]. actions needs at least as many entries as there are non-empty items, or the
     * copy throws ArrayIndexOutOfBoundsException; extra entries are ignored.
     */
    public LangLa_MenuDialog(MainScreen screen, String question, String[] items, int[] actions) {
        this.init(screen, question, items);
        this.actionIds = new int[this.options.length];

        for(int index = 0; index < this.actionIds.length; ++index) {
            this.actionIds[index] = actions[index];
        }

    }

    /**
     * Same as the previous constructor, but it also keeps the target whose name cases 50 to 62
     * use.
     */
    public LangLa_MenuDialog(MainScreen screen, String question, String[] items, int[] actions, Entity target) {
        this.init(screen, question, items);
        this.target = target;
        this.actionIds = new int[this.options.length];

        for(int index = 0; index < this.actionIds.length; ++index) {
            this.actionIds[index] = actions[index];
        }

    }

    /**
     * Server menu: a pick sends commandId with the index, or opens a sub menu for an option with a
     * comma list. actionIds stays all zero and is never read.
     */
    public LangLa_MenuDialog(MainScreen screen, String question, String[] items, int commandId) {
        this.init(screen, question, items);
        this.commandId = commandId;
    }

    /**
     * Used by update for sub menus. itemId carries the parent option's index, so the server
     * receives both indexes.
     */
    private LangLa_MenuDialog(MainScreen screen, String question, String[] items, int commandId, int itemId) {
        this.init(screen, question, items);
        this.itemId = itemId;
        this.commandId = commandId;
    }

    /**
     * Both onAction overloads do nothing; this dialog receives its input through handleEvent.
     */
    @Override
    public void onAction(int id, Object data, LangLa_Component source) {
    }

    @Override
    public void onAction(int id, Object data) {
    }

    /**
     * Draws the frame first, then the question lines, then the option rows, and the widgets last.
     */
    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, this.cx, this.cy, this.width, this.height, "", (byte)2, this.closable);
        int index;
        if(this.scrollable) {
            // Question lines are drawn 14 pixels apart, starting 16 pixels above the header height
            // when scrollable and 10 pixels below it otherwise.
            for(index = 0; index < this.sQuestion.size(); ++index) {
                mFont.drawString(mFont.normal, g, (String)this.sQuestion.elementAt(index), 10, this.headerHeight() - 16 + index * 14, 0, -1, -16777216);
            }
        } else {
            for(index = 0; index < this.sQuestion.size(); ++index) {
                mFont.drawString(mFont.normal, g, (String)this.sQuestion.elementAt(index), 10, this.headerHeight() + 10 + index * 14, 0, -1, -16777216);
            }
        }

        this.drawContent(g, this.optionList);

        // Row positions are computed as index times itemSize with no scroll term, and only rows
        // the list reports as visible are drawn.
        for(index = 0; index < this.options.length; ++index) {
            if(this.optionList.isIndexVisible(index)) {
                // The pressed row gets a highlight strip 25 pixels narrower than the list.
                if(index == this.optionList.pressedIndex) {
                    LangLa_ImageCache.drawImageRect(g, -7, 0, 20, index * this.optionList.itemSize, this.optionList.width - 25, this.optionList.itemSize);
                }

                // Only the text before the first comma is shown, so the sub-menu entries stay
                // hidden.
                String label = Utlis.split(this.options[index], ",")[0];
                // The candidate row is drawn one pixel further right and one lower than the other
                // rows (x 1, y 8 instead of x 0, y 7).
                if(index == this.optionList.candidateIndex) {
                    mFont.drawString(mFont.normal, g, label, 1, 8 + index * this.optionList.itemSize, 0, -1, -16777216);
                } else {
                    mFont.drawString(mFont.normal, g, label, 0, 7 + index * this.optionList.itemSize, 0, -1, -16777216);
                }
            }
        }

        this.drawWidget(g);
    }

    /**
     * Runs once per frame. It advances the list animation, places the guide arrow, then counts
     * down selectDelay and carries out the pick when the count reaches zero. Exceptions not caught
     * inside a case reach the final catch and are only logged.
     */
    @Override
    public void update() {
        try {
            this.optionList.animate();

            // row of the first quest option (":-!" or ":-?"), where the pointer is shown
            int questIndex;
            int index = 0;
            while(true) {
                // If no label starts with ":-!" or ":-?", row 1 is still chosen for certain Task
                // and idStep values (Task 3 step 0, Task 9, and Task 10 steps 0 and 2). Otherwise
                // questIndex is -1 and the arrow is left untouched.
                if(index >= this.options.length) {
                    if(GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) {
                        questIndex = 1;
                    } else if(GameSrc.gI().Task == 9) {
                        questIndex = 1;
                    } else if(GameSrc.gI().Task == 10 && (GameSrc.gI().idStep == 0 || GameSrc.gI().idStep == 2)) {
                        questIndex = 1;
                    } else {
                        questIndex = -1;
                    }
                    break;
                }

                String label = Utlis.split(this.options[index], ",")[0];
                if(label.startsWith(":-!") || label.startsWith(":-?")) {
                    questIndex = index;
                    break;
                }
                ++index;
            }

            // The NPC comes from the current step, falling back to the current task when there is
            // no step or the step's idNpc is -1.
            int npcId = -1;
            Step step = GameSrc.gI().getCurrentStep();
            if(step != null) {
                npcId = step.idNpc;
            }

            if(npcId == -1) {
                Task task = GameSrc.gI().getCurrentTask();
                if(task != null) {
                    npcId = task.idNpc;
                }
            }

            Npc npc = GameSrc.gI().findNpc(npcId);
            // The arrow is moved only when this dialog is topmost, a quest row exists, the NPC was
            // found and the character is within range 40 of it. Nothing here hides the arrow
            // again.
            if(this.screen.dialogs.lastElement().equals(this) && questIndex >= 0 && npc != null && Utlis.getRange(Char.gI().cx, Char.gI().cy, npc.cx, npc.cy) < 40) {
                // Arrow y is the header height plus 10 (scrollable) or 26, plus 14 per row, at 60
                // pixels in from the dialog's left edge. Example: row 2 in a non-scrolling dialog
                // is at cy + header + 54.
                if(this.scrollable) {
                    DataCenter.gI().guideArrow.moveTo(this.cx + 60, this.cy + this.headerHeight() + 10 + questIndex * 14);
                } else {
                    DataCenter.gI().guideArrow.moveTo(this.cx + 60, this.cy + this.headerHeight() + 26 + questIndex * 14);
                }

                DataCenter.gI().guideArrow.visible = true;
            }

            // Example: a press sets selectDelay to 3, and the pick runs on the third update (3 to
            // 2, 2 to 1, 1 to 0). The bounds check drops a pressedIndex at or past options.length.
            if(this.selectDelay > 0) {
                --this.selectDelay;
                if(this.selectDelay == 0 && this.optionList.pressedIndex >= 0 && this.optionList.pressedIndex < this.options.length) {
                    Message mathuat;
                    // When commandId is 0 or more, this branch closes the dialog, then either
                    // reports the pick to the server or opens a sub menu.
                    if(this.commandId >= 0) {
                        this.close();
                        String[] subItems;
                        String[] parts;
                        // Pick in a sub menu: the parent index (itemId) and this menu's index are
                        // sent together. commandId 30000 uses message -25, keyed by the current
                        // target id, instead of message 53 keyed by commandId.
                        if(this.itemId >= 0) {
                            if(this.commandId == 30000) {
                                mathuat = new Message((byte)-25);
                                mathuat.writeShort(GameSrc.gI().getTargetId());
                                mathuat.writeByte(this.itemId);
                                mathuat.writeByte(this.optionList.pressedIndex);
                                mathuat.send();
                            } else {
                                mathuat = new Message((byte)53);
                                mathuat.writeShort(this.commandId);
                                mathuat.writeByte(this.itemId);
                                mathuat.writeByte(this.optionList.pressedIndex);
                                mathuat.send();
                            }
                        } else if((parts = Utlis.split(this.options[this.optionList.pressedIndex], ",")).length < 2) {
                            if(this.commandId != 30000) {
                                mathuat = new Message((byte)53);
                                mathuat.writeShort(this.commandId);
                                mathuat.writeByte(this.optionList.pressedIndex);
                                mathuat.send();
                            } else {
                                mathuat = new Message((byte)-25);
                                mathuat.writeShort(GameSrc.gI().getTargetId());
                                mathuat.writeByte(this.optionList.pressedIndex);
                                mathuat.send();
                            }
                        } else {
                            // "label,sub1,sub2..." opens a sub menu with the remaining parts
                            subItems = new String[parts.length - 1];

                            for(int subIndex = 0; subIndex < subItems.length; ++subIndex) {
                                subItems[subIndex] = parts[subIndex + 1];
                            }

                            // The sub menu keeps commandId and takes the picked index as its
                            // itemId. Its items go through init again, so they can get ":-chat"
                            // prefixes and '#' questions of their own.
                            GameSrc.gI().openDialog(new LangLa_MenuDialog(this.screen, this.subQuestions[this.optionList.pressedIndex], subItems, this.commandId, this.optionList.pressedIndex));
                        }
                    } else if(this.commandId == -2) {
                        mathuat = new Message((byte)5);
                        mathuat.writeByte(this.optionList.pressedIndex);
                        mathuat.send();
                    } else if(this.commandId != -3 && this.commandId != -4) {
                        this.close();
                        // Some codes open menus whose own int[] codes (100 to 127 and 202 to 205)
                        // come back into this switch, and codes 50 to 62 act on target. An unknown
                        // code does nothing, although the dialog is already closed.
                        switch(this.actionIds[this.optionList.pressedIndex]) {
                            case 0:
                                try {
                                    // Rank gates: case 0 needs rank 2, case 1 needs a rank above
                                    // 0, and case 2 needs rank 3. Below that, a message built from
                                    // Caption.rankRequired is shown and nothing opens.
                                    if(Char.gI().rank < 2) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "2"), -1);
                                        return;
                                    }

                                    // The int[] must cover every non-empty entry of
                                    // Caption.rankTwoOptions, or the constructor throws and the
                                    // catch below logs it. Codes 100 and 101 map to openFunc 0 and
                                    // 1 further down.
                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, "", Caption.rankTwoOptions, new int[]{100, 101}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 1:
                                try {
                                    if(Char.gI().rank <= 0) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "1"), -1);
                                        return;
                                    }

                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, "", Caption.rankOneOptions, new int[]{102, 103}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 2:
                                try {
                                    if(Char.gI().rank < 3) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "3"), -1);
                                        return;
                                    }

                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, "", Caption.rankThreeOptions, new int[]{104, 105}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 3:
                                try {
                                    // Codes 106, 107 and 127 open functions 18, 19 and 30.
                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, "", Caption.featureOptions, new int[]{106, 107, 127}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 4:
                                try {
                                    // Codes 108 to 112 open tab 8 at pages 1 to 5; case 8 opens
                                    // page 0 of the same tab.
                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, Caption.upgradeTitle, Caption.upgradeOptions, new int[]{108, 109, 110, 111, 112}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 5:
                                try {
                                    // Codes 113 to 117 open tabs 9 to 13, and codes 118 to 121
                                    // open tabs 14 to 17, each with the character's idhe as the
                                    // second argument.
                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, Caption.elementTitle, Caption.elementOptions, new int[]{113, 114, 115, 116, 117}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 6:
                                try {
                                    this.screen.openDialog(new LangLa_MenuDialog(this.screen, Caption.elementExtraTitle, Caption.elementExtraOptions, new int[]{118, 119, 120, 121}));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 7:
                                // Cases 7 and 9 both end in openFunc(50), the same call that case
                                // 201 makes after its rank check.
                                openSkillScreen();
                                return;
                            case 8:
                                GameSrc.gI().openTab(8, 0);
                                return;
                            case 9:
                                openSkillScreen();
                                return;
                            case 10:
                                // Cases 10 and 206 both go through openAdvancedMenu and its rank-5
                                // check.
                                this.openAdvancedMenu();
                                return;
                            case 11:
                                try {
                                    GameSrc.gI().openFunc(GameSrc.MOUNT);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 13:
                                try {
                                    this.screen.openDialog(new LangLa_InputDialog(this.screen, Caption.inputTitle, (byte)78));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 14:
                                try {
                                    this.screen.openDialog(new LangLa_InfoPanel(this.screen));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 15:
                                try {
                                    this.screen.openDialog(new LangLa_RewardPanel(this.screen));
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 16:
                                // Walks to the first NPC in vNpc whose idd is 59; when none
                                // matches, nothing happens.
                                for(index = 0; index < GameSrc.gI().vNpc.size(); ++index) {
                                    Npc candidate;
                                    if((candidate = (Npc)GameSrc.gI().vNpc.get(index)).idd == 59) {
                                        GameSrc.gI().goToNpc(candidate);
                                        return;
                                    }
                                }

                                return;
                            case 50:
                                try {
                                    // Cases 50 to 62 cast target to Char. A null or non-Char
                                    // target throws, and the case's own catch logs it.
                                    Char c = (Char)this.target;
                                    GameSrc.gI().invitePlayer(c.name);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            // Case 51 has no try of its own, so its exceptions reach the catch at
                            // the end of update.
                            case 51: {
                                Char c = (Char)this.target;
                                GameSrc.gI().addFriend(c.name);
                                return;
                            }
                            case 52:
                                try {
                                    Char c = (Char)this.target;
                                    // Cases 52, 58, 60 and 61 send the target's name directly, in
                                    // messages 32, 19, -104 and -105.
                                    mathuat = new Message((byte)32);
                                    mathuat.writeUTF(c.name);
                                    mathuat.send();
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 53:
                                try {
                                    Char c = (Char)this.target;
                                    // The chat target name is set before the chat tab is created
                                    // and opened under the same name.
                                    LangLa_ChatBox.targetName = c.name;
                                    LangLa_ChatTab chatTab = new LangLa_ChatTab(GameSrc.gI(), 6);
                                    GameSrc.gI().openChatTab(c.name, chatTab);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 54:
                                try {
                                    Char c = (Char)this.target;
                                    GameSrc.gI().viewPlayerInfo(c.name);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 55:
                                try {
                                    Char c = (Char)this.target;
                                    GameSrc.gI().inviteToClan(c.name);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 58:
                                try {
                                    Char c = (Char)this.target;
                                    mathuat = new Message((byte)19);
                                    mathuat.writeUTF(c.name);
                                    mathuat.send();
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 59:
                                try {
                                    Char c = (Char)this.target;
                                    GameSrc.gI().challengePlayer(c.name);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 60:
                                try {
                                    Char c = (Char)this.target;
                                    mathuat = Message.create((byte)-104);
                                    mathuat.writeUTF(c.name);
                                    mathuat.send();
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 61:
                                try {
                                    Char c = (Char)this.target;
                                    mathuat = Message.create((byte)-105);
                                    mathuat.writeUTF(c.name);
                                    mathuat.send();
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 62:
                                try {
                                    Char c = (Char)this.target;
                                    GameSrc.gI().blockPlayer(c.name);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            // Codes 100 to 105 come from the rank sub menus opened by cases 0, 1
                            // and 2.
                            case 100:
                                GameSrc.gI().openFunc(0);
                                return;
                            case 101:
                                GameSrc.gI().openFunc(1);
                                return;
                            case 102:
                                GameSrc.gI().openFunc(2);
                                return;
                            case 103:
                                GameSrc.gI().openFunc(3);
                                return;
                            case 104:
                                GameSrc.gI().openFunc(4);
                                return;
                            case 105:
                                GameSrc.gI().openFunc(5);
                                return;
                            case 106:
                                GameSrc.gI().openFunc(18);
                                return;
                            case 107:
                                GameSrc.gI().openFunc(19);
                                return;
                            case 108:
                                GameSrc.gI().openTab(8, 1);
                                return;
                            case 109:
                                GameSrc.gI().openTab(8, 2);
                                return;
                            case 110:
                                GameSrc.gI().openTab(8, 3);
                                return;
                            case 111:
                                GameSrc.gI().openTab(8, 4);
                                return;
                            case 112:
                                GameSrc.gI().openTab(8, 5);
                                return;
                            case 113:
                                GameSrc.gI().openTab(9, Char.gI().idhe);
                                return;
                            case 114:
                                GameSrc.gI().openTab(10, Char.gI().idhe);
                                return;
                            case 115:
                                GameSrc.gI().openTab(11, Char.gI().idhe);
                                return;
                            case 116:
                                GameSrc.gI().openTab(12, Char.gI().idhe);
                                return;
                            case 117:
                                GameSrc.gI().openTab(13, Char.gI().idhe);
                                return;
                            case 118:
                                GameSrc.gI().openTab(14, Char.gI().idhe);
                                return;
                            case 119:
                                GameSrc.gI().openTab(15, Char.gI().idhe);
                                return;
                            case 120:
                                GameSrc.gI().openTab(16, Char.gI().idhe);
                                return;
                            case 121:
                                GameSrc.gI().openTab(17, Char.gI().idhe);
                                return;
                            case 122:
                                // Codes 122 to 126 and 202 to 205 come from the menu built by
                                // openAdvancedMenu.
                                GameSrc.gI().openFunc(81);
                                return;
                            case 123:
                                GameSrc.gI().openFunc(82);
                                return;
                            case 124:
                                GameSrc.gI().openFunc(83);
                                return;
                            case 125:
                                GameSrc.gI().openFunc(84);
                                return;
                            case 126:
                                GameSrc.gI().openFunc(85);
                                return;
                            case 127:
                                GameSrc.gI().openFunc(30);
                                return;
                            case 200:
                                GameSrc.gI().openDialog(new LangLa_MainDialog(GameSrc.gI()));
                                return;
                            case 201:
                                try {
                                    // Case 201 needs rank 4 before it opens function 50.
                                    if(Char.gI().rank < 4) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "4"), -1);
                                        return;
                                    }

                                    GameSrc.gI().openFunc(50);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 202:
                                GameSrc.gI().openFunc(87);
                                return;
                            case 203:
                                GameSrc.gI().openFunc(90);
                                return;
                            case 204:
                                GameSrc.gI().openFunc(94);
                                return;
                            case 205:
                                GameSrc.gI().openFunc(95);
                                return;
                            case 206:
                                this.openAdvancedMenu();
                                return;
                            case 207:
                                try {
                                    // Case 207 refuses only a rank of 0 or lower, then opens the
                                    // EXTEND function.
                                    if(Char.gI().rank <= 0) {
                                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "2"), -1);
                                        return;
                                    }

                                    GameSrc.gI().openFunc(GameSrc.EXTEND);
                                } catch (Exception ex) {
                                    Utlis.println(ex);
                                }

                                return;
                            case 208:
                                GameSrc.gI().openFunc(Cmd.MAILBOX);
                                return;
                            // Cases 900 to 906 break out of the switch instead of returning, and
                            // update then ends the same way.
                            case 900:
                                this.screen.openDialog(new LangLa_SettingScreen(screen));
                                break;
                            case 901:
                                // Nothing exits here directly; the case only changes state: the
                                // tab's entries are cleared, CheckVersionScreen.returning is set,
                                // and AppListener's exitDelay becomes 50.
                                GameSrc.gI().findTab(Caption.tabTitle).entries.clear();
                                CheckVersionScreen.returning = true;
                                AppListener.gI().exitDelay = 50;
                                break;
                            case 902:
                                // This case only asks for confirmation; the answer goes to the
                                // current screen with the id GameSrc.LOGOUT.
                                DataCenter.gI().currentScreen.showConfirm(Caption.confirmText, GameSrc.LOGOUT, DataCenter.gI().currentScreen);
                                break;
                            case 903:
                                GameSrc.gI().openFunc(56);
                                break;
                            case 904:
                                this.screen.openDialog(new LangLa_AccountDialog(screen));
                                break;
                            case 905:
                                this.screen.openDialog(new LangLa_ServerScreen(DataCenter.gI().currentServer, this.screen, 0));
                                break;
                            case 906:
                                this.screen.openDialog(new LangLa_ToggleSetting(screen));
                                break;
                            default:
                                return;
                        }
                    } else {
                        // commandId -3 or -4 sends the index with message 53, like a server menu,
                        // but the dialog is not closed and no sub menu is opened.
                        mathuat = new Message((byte)53);
                        mathuat.writeShort(this.commandId);
                        mathuat.writeByte(this.optionList.pressedIndex);
                        mathuat.send();
                    }
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }

    /**
     * Adds the list's touch area with id 1001 to the parent's widgets, so that handleEvent
     * receives presses on options.
     */
    @Override
    public Vector getWidgets() {
        Vector commands = super.getWidgets();
        commands.addElement(this.optionList.createEvent(1001, this));
        return commands;
    }

    @Override
    public void handleEvent(LangLa_TouchArea event, int x, int y) {
        switch(event.id) {
        case 1000:
            this.close();
            break;
        case 1001:
            // Only arms the delay; the pick itself runs later in update. A second press before it
            // fires restarts the count at 3.
            if(event.scrollView.pressedIndex >= 0) {
                this.selectDelay = 3;
            }
            break;
        default:
            break;
        }

    }

    /**
     * Shared by cases 7 and 9; if opening the function throws, the exception is logged rather than
     * passed on.
     */
    private static void openSkillScreen() {
        try {
            GameSrc.gI().openFunc(50);
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }

    /**
     * Needs rank 5. The nine codes map to functions 81 to 85 and 87, 90, 94 and 95 in update, and
     * they must cover every non-empty entry of Caption.advancedOptions.
     */
    private void openAdvancedMenu() {
        try {
            if(Char.gI().rank < 5) {
                DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired, "5"), -1);
            } else {
                this.screen.openDialog(new LangLa_MenuDialog(this.screen, "", Caption.advancedOptions, new int[]{122, 123, 124, 125, 126, 202, 203, 204, 205}));
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }
}
