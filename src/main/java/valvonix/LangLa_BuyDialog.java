/*
 * Lets the player choose how many of one item to buy, shows the unit price, total and current
 * balance in one currency, and sends a buy request. Every tick, update recomputes the total, the
 * balance text and canAfford from the amount box, and paint only draws those values. handleEvent
 * changes the amount. On OK it either starts a blink of the "not enough" warning or sends Cmd.BUY
 * with the item's idBuy and the amount. The currency comes from the first positive price field,
 * checked in the order vangBuy, vangKhoaBuy, bacBuy, bacKhoaBuy, tinhThachBuy; kind 105 overrides
 * the balance source.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BuyDialog extends LangLa_Dialog {

    private LangLa_GridScroller selector;
    private mTextBox amountBox;
    /**
     * Mode supplied by the caller: 105 changes how currency is handled and 40 locks the quantity.
     */
    public byte kind;
    /**
     * True only when the item cell was tapped in the last handled event; it is passed to drawItem.
     */
    public boolean confirmed;
    private Item item;
    /**
     * Currency icon code for drawCurrency, fixed in the constructor.
     */
    private byte priceType;
    private long totalPrice;
    private boolean canAfford = true;
    private String balanceText = "";
    /**
     * Ticks left in the "not enough" blink; set to 50 when OK is refused.
     */
    private int blinkTimer = 0;

    public LangLa_BuyDialog(MainScreen p, Item item, byte kind) {
        this.kind = kind;
        dialogType = 2;
        this.screen = p;
        this.item = item;
        closable = false;

        // If no price field is positive, priceType keeps its default of 0.
        if (item.vangBuy > 0) {
            priceType = 2;
        } else if (item.vangKhoaBuy > 0) {
            priceType = 3;
        } else if (item.bacBuy > 0) {
            // Kind 105 with a bacBuy price uses icon 7 instead of 0.
            priceType = kind == 105 ? (byte) 7 : 0;
        } else if (item.bacKhoaBuy > 0) {
            priceType = 1;
        } else if (item.tinhThachBuy > 0) {
            priceType = 4;
        }

        setDialogSize(220, 155);

        // Numeric box limited to 1..9999 and starting at 1; buttons 1001 and 1002 below step it
        // down and up.
        amountBox = createTextBox(54, 43, 60, "", this, 2);
        amountBox.inputType = 4;
        amountBox.minValue = 1;
        amountBox.maxValue = 9999;
        amountBox.setText("1");
        addWidget(amountBox);
        LangLa_Button minus = createButton(119, 46, "", this, 1001, 58);
        LangLa_Button plus = createButton(140, 46, "", this, 1002, 57);
        LangLa_Button buyButton;
        (buyButton = addButton(Caption.ok, 1003)).setStyle(-8);
        buyButton.setXY(buyButton.cx - 26, buyButton.cy);
        (buyButton = addButton(Caption.cancel, -7)).setStyle(-8);
        buyButton.setXY(buyButton.cx + 40, buyButton.cy);
        selector = new LangLa_GridScroller((byte) 1, 9, 9, 30, 30, 30, 1, 1);

        // Kind 40 fixes the quantity at its starting value of 1: the step buttons are hidden and
        // the box is read-only.
        if (kind == 40) {
            minus.setHidden(true);
            plus.setHidden(true);
            amountBox.setReadOnly(true);
        }
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender) {
    }

    @Override
    public int getContentTop() {
        return 5;
    }

    @Override
    public void paint(Graphics g) {
        drawPanel(g, 0, 0, width, height, 80, 55, 56);
        drawItem(g, selector.cx, selector.cy, item, confirmed);
        mFont.drawBordered(mFont.regular, g, item.getItemTemplate().name, 44, 15, 0, -1, -16777216);
        mFont.drawBordered(mFont.regular, g, Caption.unitPrice, 44, 30, 0, -10831436, -16777216);
        mFont.drawBordered(mFont.regular, g, "" + item.getPrice(), 64, 30, 0, -1, -16777216);
        drawCurrency(g, 64, 30, "" + item.getPrice(), priceType);
        mFont.drawBordered(mFont.regular, g, Caption.quantity, 9, 55, 0, -10831436, -16777216);
        mFont.drawBordered(mFont.regular, g, Caption.totalPrice, 9, 75, 0, -10831436, -16777216);
        mFont.drawBordered(mFont.regular, g, "" + totalPrice, 54, 75, 0, -1, -16777216);
        drawCurrency(g, 54, 75, "" + totalPrice, priceType);
        mFont.drawBordered(mFont.regular, g, Caption.balance, 9, 95, 0, -10831436, -16777216);
        mFont.drawBordered(mFont.regular, g, balanceText, 54, 95, 0, -2560, -16777216);
        drawCurrency(g, 54, 95, balanceText, priceType);

        // The warning shows steadily when blinkTimer is 0. During a blink it shows only when
        // blinkTimer % 10 is 6 to 9, so at 50 it is hidden, at 46 shown and at 44 hidden.
        if (!canAfford && (blinkTimer == 0 || blinkTimer % 10 > 5)) {
            Item itemMu;
            mFont.drawBordered(mFont.regular, g, Caption.notEnough + " "
                    + (kind == 105 ? "Thẻ Lục Đạo" : ((itemMu = (Item) item).vangBuy > 0 ? Caption.currencyNames[0]
                            : itemMu.vangKhoaBuy > 0 ? Caption.currencyNames[1]
                                    : itemMu.bacBuy > 0 ? Caption.currencyNames[2]
                                            : itemMu.bacKhoaBuy > 0 ? Caption.currencyNames[3]
                                                    : itemMu.tinhThachBuy > 0 ? Caption.currencyNames[4] : "")),
                    9, 113, 0, -65536, -16777216);
        }
    }

    @Override
    public void update() {
        int use_craft = 0;
        canAfford = true;
        // The total is the amount times the unit price, e.g. 3 at 150 gives 450. It is recomputed
        // every tick, so typing updates it.
        totalPrice = amountBox.getValue() * item.getPrice();
        // Kind 105 always checks theLucDao, whichever price field is set.
        if (kind == 105) {
            balanceText = GameSrc.gI().theLucDao + "";
            if (GameSrc.gI().theLucDao < totalPrice) {
                canAfford = false;
            }
        } else if (item.vangBuy > 0) {
            balanceText = Char.gI().vang + "";
            if (Char.gI().vang < totalPrice) {
                canAfford = false;
            }
        } else if (item.vangKhoaBuy > 0) {
            balanceText = Char.gI().vangKhoa + "";
            if (Char.gI().vangKhoa < totalPrice) {
                canAfford = false;
            }
        } else if (item.bacBuy > 0) {
            balanceText = Char.gI().bac + "";
            if (Char.gI().bac < totalPrice) {
                canAfford = false;
            }
        } else if (item.bacKhoaBuy > 0) {
            balanceText = Char.gI().bacKhoa + "";
            if (Char.gI().bacKhoa < totalPrice) {
                canAfford = false;
            }
        } else if (item.tinhThachBuy > 0) {
            balanceText = GameSrc.gI().tinhThach + "";
            if (GameSrc.gI().tinhThach < totalPrice) {
                canAfford = false;
            }
        }

        if (blinkTimer > 0) {
            blinkTimer--;
        }

        // Tutorial step: the guide arrow points beside the quantity controls while the total is
        // below 3, then at a point lower in the dialog.
        if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) {
            if (totalPrice >= 3) {
                use_craft = cx + 75;
                DataCenter.gI().guideArrow.moveTo(use_craft, cy + 140);
            } else {
                use_craft = cx + 150;
                DataCenter.gI().guideArrow.moveTo(use_craft, cy + 48);
            }
            DataCenter.gI().guideArrow.visible = true;
        }
    }

    @Override
    public Vector getWidgets() {
        super.getWidgets();
        Vector events;
        (events = new Vector()).addElement(selector.createEvent(1000, this));
        events.addElement(new LangLa_TouchArea(0, 0, 0, width,
                height, touchArea, this));
        return events;
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
        // Reset on every event, so the item highlight lasts only until the next tap.
        confirmed = false;
        switch (e.id) {
            case 1000:
                confirmed = true;
                infoPopup = showItemInfo(this, 39, 10, 30, item);
                break;
            case 1001:
                amountBox.setValue(amountBox.getValue() - 1);
                // The decrement is clamped at minValue, so 1 stays 1.
                if (amountBox.getValue() < amountBox.minValue) {
                    amountBox.setValue(amountBox.minValue);
                }
                break;
            case 1002:
                amountBox.setValue(amountBox.getValue() + 1);
                break;
            case 1003:
                        // A total below 1 sends nothing.
                        if (totalPrice < 1) {
                            return;
                        }
                        if (!this.canAfford) {
                            // Not enough balance: the warning blinks for 50 ticks instead of a
                            // request being sent.
                            this.blinkTimer = 50;
                            return;
                        }
                        try {
                            Message message;
                            (message = new Message(Cmd.BUY)).writeShort(this.item.idBuy);
                            message.writeShort(this.amountBox.getValue());
                            message.send();
                        } catch (Exception ex) {
                            Utlis.println(ex);
                        }
                        return;
        }
    }



}
