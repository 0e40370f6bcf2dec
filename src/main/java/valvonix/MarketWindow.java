/*
 * Runs a paged, touch-driven market dialog with four views: sell listings, buy listings, the
 * player's own orders, and a searchable item catalog used to create an order. setData supplies the
 * listings and orders. The constructor and filterListings/filterCatalog/updateVisibility build the
 * list and input state. paint draws from that state, and getWidgets lays touch areas over the same
 * geometry. handleEvent maps touch ids back to tab, page, row or action changes. execute runs each
 * action in two steps: the first press only stores a confirmation key and shows a prompt, and a
 * matching second press calls MarketClient.
 */
package valvonix;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Vector;

final class MarketWindow extends LangLa_Dialog {
    /**
     * Horizontal margin of the content area; width - 28 used throughout is this inset taken from
     * both sides.
     */
    private static final int INSET = 14;
    private static final int TABS_Y = 44;
    private static final int TABS_H = 22;
    /**
     * Row pitch; rows are drawn 22 px tall, so adjacent rows keep a 2 px gap.
     */
    private static final int ROW_H = 24;

    private static final int[] HEADER_BANDS = {
            -11916253, -12310240, -12769762, -13163492
    };
    private static final int PAPER = -200228;
    private static final int GOLD = -9837;
    private static final int MUTED = -1980760;
    private static final int PANEL = -13556708;
    private static final int ACTIVE = -9945555;
    private static final int LINE = -4616871;

    /**
     * Both arrays start empty rather than null, so size(), the filters and paint work before
     * setData is first called.
     */
    private MarketClient.Listing[] listings = new MarketClient.Listing[0];
    private MarketClient.Request[] requests = new MarketClient.Request[0];
    /**
     * Listings filtered for tab 0 or 1; row and selection indices on those tabs index this list,
     * not listings.
     */
    private final ArrayList<MarketClient.Listing> visible = new ArrayList<MarketClient.Listing>();
    private final ArrayList<ItemTemplate> catalog = new ArrayList<ItemTemplate>();
    private final mTextBox qty;
    private final mTextBox price;
    private final mTextBox search;
    /**
     * 0 and 1 are the listing tabs, 2 is orders and 3 is the catalog, which is reachable only
     * through the create-order button on tab 2.
     */
    private int tab;
    private int page;
    /**
     * Absolute index into the current tab's list (page * pageRows() + row), or -1 when nothing is
     * selected.
     */
    private int selected;
    private String lastSearch;
    /**
     * Holds either a status or error message or, while confirming, the prompt text shown in the
     * confirmation overlay.
     */
    private String notice;
    /**
     * Key of the action awaiting confirmation; execute performs the action only when a newly
     * computed key equals this value.
     */
    private String confirmation;
    /**
     * Action code shown in the overlay, or -1 when no confirmation is open; paint and getWidgets
     * switch layout on it.
     */
    private int confirmAction;

    MarketWindow(MainScreen screen) {
        tab = 0;
        page = 0;
        selected = -1;
        lastSearch = "";
        notice = "";
        confirmation = "";
        confirmAction = -1;
        this.screen = screen;
        dialogType = 1;
        closable = false;
        // Width is screen width minus 20 clamped to [248, 412], and height is screen height minus
        // 16 clamped to [192, 268]; for a 320 px wide screen the width is 300. The fields below
        // are placed from these values, so the size must be set first.
        setDialogSize(Math.min(412, Math.max(248, DataCenter.gI().widthScreen - 20)),
                Math.min(268, Math.max(192, DataCenter.gI().heightScreen - 16)));
        qty = field(52, height - 47, 65, "", 2);
        qty.maxLength = 10;
        qty.minValue = 1;
        qty.maxValue = Integer.MAX_VALUE;
        qty.setText("1");
        // With width 300, x is 151 and the width is min(64, 75) = 64; on the narrowest dialog
        // (248) it shrinks to 49.
        price = field(width / 2 + 1, height - 47, Math.min(64, width / 2 - 75), "", 2);
        price.maxLength = 10;
        price.minValue = 1;
        price.maxValue = Integer.MAX_VALUE;
        price.setText("1000");
        search = field(16, 71, width - 28 - 4, "Tìm theo tên vật phẩm", 0);
        search.maxLength = 40;
        // Applies the tab-0 visibility to the new fields: quantity shown, price and search hidden.
        updateVisibility();
    }

    /**
     * Replaces both data sets and resets selection, page and any pending confirmation, because old
     * indices may not fit the new arrays.
     */
    void setData(MarketClient.Listing[] listingArray, MarketClient.Request[] requestArray) {
        listings = listingArray;
        requests = requestArray;
        selected = -1;
        page = 0;
        notice = "";
        confirmation = "";
        confirmAction = -1;
        // Only refilters listings; the catalog is built from item templates and does not depend on
        // this data.
        filterListings();
        updateVisibility();
    }

    /**
     * Also cancels any open confirmation, so an error is never shown inside the confirmation
     * overlay.
     */
    void showError(String error) {
        notice = error;
        confirmation = "";
        confirmAction = -1;
        updateVisibility();
    }

    private void updateVisibility() {
        boolean isCatalog = tab == 3;
        boolean isOrders = tab == 2;
        // Quantity is used on every tab except orders; price and search are used only when
        // creating an order from the catalog.
        this.qty.hidden = isOrders;
        qty.disabled = isOrders;
        this.price.hidden = this.price.disabled = !isCatalog;
        this.search.hidden = this.search.disabled = !isCatalog;
    }

    private void filterListings() {
        visible.clear();
        // On tabs 2 and 3 no listing matches, so visible is left empty there.
        for (MarketClient.Listing listing : listings) {
            if (tab == 0 && "sell".equals(listing.direction)
                    || tab == 1 && "buy".equals(listing.direction)) {
                visible.add(listing);
            }
        }
    }

    private void filterCatalog() {
        catalog.clear();
        // An empty or whitespace-only query keeps every valid template.
        final String q = searchable(search.getText().trim());
        final ItemTemplate[] all = DataCenter.gI().ItemTemplate;
        if (all == null) return;
        for (final ItemTemplate t : all) {
            // Skips null templates, negative ids and blank names, so every catalog entry can be
            // drawn and sent as an order target.
            if (t == null || t.id < 0 || t.name == null || t.name.trim().isEmpty()) {
                continue;
            }
            if (q.isEmpty() || searchable(t.name).contains(q)) {
                catalog.add(t);
            }
        }
    }

    // Lower-cases and strips diacritics so the search ignores accents.
    private static String searchable(String name) {
        String value = Normalizer.normalize(name.toLowerCase(java.util.Locale.ROOT),
                Normalizer.Form.NFD);
        // NFD splits accented letters into a base letter plus combining marks, which \p{M}
        // removes; 'đ' has no decomposition, so it is mapped by hand. For example "Kiếm Đỏ"
        // becomes "kiem do".
        return value.replaceAll("\\p{M}+", "").replace('đ', 'd');
    }

    private int rowsY() {
        // Catalog rows start lower to leave room for the search field placed at y 71.
        return tab == 3 ? 97 : 91;
    }

    private int footerY() {
        return height - 63;
    }

    private int pageRows() {
        // Fits as many rows as the space between the list top and the pager allows; at height 268
        // on a listing tab that is (205 - 91 - 7) / 24 = 4 rows. Clamped so a tiny dialog gives 0
        // rather than a negative count.
        return Math.max(0, (footerY() - rowsY() - 7) / ROW_H);
    }

    private int tabWidth() {
        // Three equal tab slots across the inner width plus a 4 px allowance; with width 300 each
        // slot is 92 px, and buttons are drawn 2 px narrower to leave a gap.
        return (width - 28 + 4) / 3;
    }

    private int size() {
        return tab < 2 ? visible.size() : tab == 2 ? requests.length : catalog.size();
    }

    /**
     * Drops characters from the end until the prefix plus "..." fits; if nothing fits, end reaches
     * 0 and only "..." is returned.
     */
    private String fit(String s, int width) {
        if (s == null) return "";
        if (mFont.getWidth(mFont.defaultFont, s) <= width) return s;
        int end;
        for (end = s.length(); end > 0 && mFont.getWidth(mFont.defaultFont,
                s.substring(0, end) + "...") > width; end--) {
        }
        return s.substring(0, end).trim() + "...";
    }

    private String number(long n) {
        // Groups thousands with dots: 1234567 becomes "1.234.567".
        return String.format(java.util.Locale.US, "%,d", n).replace(',', '.');
    }

    private void text(Graphics g, String s, int x, int y, int color) {
        label(g, s, x, y, 0, color);
    }

    /**
     * The callers pass align 0 for left-aligned text, 1 for text anchored at its right edge and 2
     * for text centred on x.
     */
    private void label(Graphics g, String s, int x, int y, int align, int color) {
        mFont.drawString(mFont.defaultFont, g, s, x, y, align, color, -16777216);
    }

    private void box(Graphics g, int x, int y, int w, int h, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
    }

    /**
     * The two overlapping edge rectangles leave each corner pixel unpainted; the two fill
     * rectangles sit one pixel inside them, giving a one-pixel border with clipped corners. Sizes
     * below 4 px make the inner widths negative.
     */
    private void bevel(Graphics g, int x, int y, int w, int h, int edge, int fill) {
        box(g, x + 1, y, w - 2, h, edge);
        box(g, x, y + 1, w, h - 2, edge);
        box(g, x + 2, y + 1, w - 4, h - 2, fill);
        box(g, x + 1, y + 2, w - 2, h - 4, fill);
    }

    private void button(Graphics g, String name, int x, int y, int w, int h, boolean active) {
        bevel(g, x, y, w, h, active ? LINE : -10071744,
                active ? ACTIVE : PANEL);
        if (active) {
            box(g, x + 2, y + 2, w - 4, 1, -7973312);
        }
        // Centres the label vertically assuming 9 px text height.
        label(g, name, x + w / 2, y + (h - 9) / 2, 2,
                active ? GOLD : MUTED);
    }

    private void frame(Graphics g) {
        bevel(g, 0, 0, width, height, -15528179, -14674414);
        bevel(g, 3, 3, width - 6, height - 6, LINE, PANEL);
        bevel(g, 7, 7, width - 14, height - 14, -10269898, -13819622);
        // Four 7 px bands cover the header from y 9 to 37, where the separator line is drawn.
        for (int i = 0; i < HEADER_BANDS.length; i++) {
            box(g, 9, 9 + i * 7, width - 18, 7, HEADER_BANDS[i]);
        }
        box(g, 9, 37, width - 18, 1, LINE);
        box(g, 9, height - 54, width - 18, 1, -10071744);
        // The footer panel spans height - 53 to height - 9 and holds the fields, action buttons
        // and hint line.
        box(g, 9, height - 53, width - 18, 44, -13228514);
        for (int x : new int[]{11, width - 12}) {
            box(g, x - 2, 11, 5, 1, LINE);
            box(g, x - 2, height - 12, 5, 1, LINE);
        }
    }

    private mTextBox field(int x, int y, int w, String placeholder, int mode) {
        // Registering with addWidget lets the dialog route input to the field and include it in
        // super.getWidgets().
        mTextBox input = new MarketInput(x, y, w, placeholder, mode);
        addWidget(input);
        return input;
    }

    /**
     * Inner class so paint can reuse the dialog's bevel, text and box helpers.
     */
    private final class MarketInput extends mTextBox {
        MarketInput(int x, int y, int w, String placeholder, int mode) {
            super(x, y, w, placeholder, MarketWindow.this, -11, mode);
        }

        @Override
        public void paint(Graphics g) {
            if (hidden) {
                return;
            }
            bevel(g, 0, 0, width, 20, focused ? LINE : -9153471, -14674157);
            drawContent(g, scroll);
            String value = getText();
            // The hint is shown only when the field is empty and not focused, so focusing an empty
            // field shows the caret instead.
            boolean placeholder = value.isEmpty() && !focused;
            String display = placeholder ? hint : value;
            int cursor = Math.min(cursorCol, value.length());
            // Scroll the visible text so the caret stays inside the box.
            int start;
            for (start = 0; start < cursor
                    && mFont.getWidth(mFont.defaultFont, value.substring(start, cursor)) > width - 12; start++) {
            }
            int end;
            // Trims the shown text from the right to the box width. For a placeholder, cursor is
            // 0, so start stays 0 and only this loop applies.
            for (end = display.length(); end > start && mFont.getWidth(mFont.defaultFont,
                    display.substring(start, end)) > width - 10; end--) {
            }
            text(g, display.substring(start, end), 5, 6,
                    placeholder ? MUTED : PAPER);
            // Blinks the caret: visible on ticks 11 to 19 of every 20.
            if (focused && DataCenter.gI().tick % 20 > 10) {
                int caret = mFont.getWidth(mFont.defaultFont, value.substring(start, cursor));
                box(g, 5 + caret, 4, 1, 13, GOLD);
            }
            drawWidget(g);
        }
    }

    private void icon(Graphics g, int id, int y, int zoom) {
        final mImage image = id < 0 ? null : LangLa_IconCache.getIcon(id);
        // Missing icons and 1-pixel images are skipped, leaving the row without an icon.
        if (image != null && image.width > 1 && image.height > 1) {
            g.drawRegion(image, 0, 0, image.width, image.height, 0,
                    26, y + 11, 16 * zoom, 16 * zoom, 3);
        }
    }

    @Override
    public void paint(Graphics g) {
        final int z = DataCenter.gI().zoomLevel;
        frame(g);
        label(g, width < 294 ? "CHỢ ĐEN" : "THƯƠNG HỘI HẮC THỊ",
                width / 2, 15, 2, GOLD);
        button(g, "Tải lại", 15, 12, 44, 21, false);
        button(g, "X", width - INSET - 24, 12, 23, 21, false);
        String[] tabs = {"Bán ra", "Thu mua", "Tìm hàng"};
        for (int i = 0; i < tabs.length; i++) {
            // The third tab stays highlighted on the catalog view, since the catalog is entered
            // from the orders tab.
            button(g, tabs[i], INSET + i * tabWidth(), TABS_Y,
                    tabWidth() - 2, TABS_H,
                    tab == i || tab == 3 && i == 2);
        }
        int right = width - INSET - 5;
        if (tab < 2) {
            text(g, tab == 0 ? "Vật phẩm bán ra" : "Vật phẩm thu mua",
                    18, 73, MUTED);
            label(g, "Số lượng / Giá lô", right, 73, 1, MUTED);
        } else if (tab == 2) {
            text(g, "Đơn tìm hàng của bạn", 18, 73, MUTED);
            label(g, "Trạng thái", right, 73, 1, MUTED);
        }
        int top = rowsY();
        int rows = pageRows();
        // page is not clamped here; an index past the list end stops the loop, leaving a blank
        // page.
        int start = page * rows;
        for (int j = 0; j < rows; j++) {
            int index = start + j;
            if (index >= size()) break;
            int y = top + j * ROW_H;
            bevel(g, INSET, y, width - 28, 22,
                    index == selected ? LINE : -11452367,
                    index == selected ? ACTIVE : -13030880);
            if (tab < 2) {
                MarketClient.Listing item = visible.get(index);
                icon(g, item.icon, y, z);
                String price = number(item.lot) + " / " + number(item.price) + " vàng";
                label(g, price, right, y + 8, 1, GOLD);
                // The name gets whatever width remains between x 39 and the right-aligned price
                // text.
                text(g, fit(item.name, right - INSET - 35 - mFont.getWidth(mFont.defaultFont, price)),
                        39, y + 8, PAPER);
            } else if (tab == 2) {
                MarketClient.Request order = requests[index];
                String status = status(order);
                label(g, status, right, y + 8, 1,
                        order.refund > 0 ? GOLD : MUTED);
                text(g, fit(order.name, right - INSET - 16 - mFont.getWidth(mFont.defaultFont, status)),
                        19, y + 8, PAPER);
            } else {
                final ItemTemplate item = catalog.get(index);
                icon(g, item.idIcon, y, z);
                text(g, fit(item.name, width - 28 - 32), 39, y + 8, PAPER);
            }
        }
        if (size() == 0) {
            label(g, tab == 3 ? "Không tìm thấy vật phẩm"
                    : tab == 2 ? "Chưa có đơn" : "Chưa có mặt hàng",
                    width / 2, top + 5, 2, MUTED);
        }
        int footer = footerY();
        // Ceiling division: 9 items at 4 rows gives 3 pages. Math.max(1, rows) avoids dividing by
        // zero when pageRows() is 0.
        int totalPages = Math.max(1, (size() + rows - 1) / Math.max(1, rows));
        if (totalPages > 1) {
            if (page > 0) text(g, "< Trước", 18, footer - 2, MUTED);
            label(g, (page + 1) + " / " + totalPages, width / 2, footer - 2,
                    2, MUTED);
            if (page + 1 < totalPages) {
                label(g, "Sau >", right, footer - 2, 1, MUTED);
            }
        }
        if (tab != 2) text(g, "Số lượng", 16, height - 41, MUTED);
        if (tab == 3) text(g, "Vàng", width / 2 - 20, height - 43, MUTED);
        if (tab == 2) button(g, "Tạo đơn", INSET, height - 47, 74, 21, true);
        // The action button only looks active with a selection; it still responds without one, and
        // execute then asks for a selection.
        button(g, actionLabel(), width - INSET - 88, height - 47, 88, 21, selected >= 0);
        String hint = notice.isEmpty() ? selectionHint() : notice;
        // The hint line is hidden during confirmation because the overlay shows notice itself.
        if (confirmAction < 0) {
            text(g, fit(hint, width - 28 - 6), INSET + 3, height - 22, MUTED);
        }
        if (confirmAction >= 0) {
            int x = INSET + 1, y = height / 2 - 48, w = width - 30;
            bevel(g, x, y, w, 96, LINE, PANEL);
            label(g, "XÁC NHẬN GIAO DỊCH", width / 2, y + 7, 2, GOLD);
            // notice holds the prompt set by execute; at most three wrapped lines fit above the
            // buttons.
            String[] lines = mFont.splitLines(mFont.defaultFont, notice, w - 20);
            for (int i = 0; i < Math.min(3, lines.length); i++) {
                text(g, lines[i], x + 10, y + 26 + i * 13, PAPER);
            }
            button(g, "Hủy", x + 12, y + 70, 80, 20, false);
            button(g, "Xác nhận", x + w - 92, y + 70, 80, 20, true);
        }
    }

    private String selectionHint() {
        // Guards against a selection left over from a longer list.
        if (selected < 0 || selected >= size()) return "";
        if (tab < 2) {
            return (tab == 0 ? "Còn " : "Chỉ tiêu còn ") + number(visible.get(selected).remaining);
        }
        if (tab == 3) return catalog.get(selected).name;
        MarketClient.Request request = requests[selected];
        if (request.refund > 0) {
            return ("cancelled".equals(request.status) ? "Đơn đã hủy"
                    : "Không tìm được hàng") + " · Hoàn " + number(request.refund) + " vàng";
        }
        if ("offered".equals(request.status)) {
            return "Chào " + number(request.offerQuantity) + " món · "
                    + number(request.offerPrice) + " vàng";
        }
        return request.name + " · Cọc " + number(request.deposit) + " vàng";
    }

    private String actionLabel() {
        if (tab == 0) return "Mua hàng";
        if (tab == 1) return "Bán hàng";
        if (tab == 3) return "Gửi đơn";
        // On the orders tab the label follows the selected order, matching the branches in
        // execute.
        if (selected < 0 || selected >= requests.length) return "Chọn đơn";
        MarketClient.Request request = requests[selected];
        if (request.refund > 0) return "Nhận hoàn";
        if ("pending".equals(request.status)) return "Hủy đơn";
        if ("offered".equals(request.status)) return "Mua theo giá";
        return "Chọn đơn";
    }

    private String status(MarketClient.Request request) {
        if (request.refund > 0) return "Có tiền hoàn: " + request.refund;
        if ("pending".equals(request.status)) return "Đang tìm";
        if ("offered".equals(request.status)) {
            // An offer is shown as expired once MarketClient.now() reaches its expiry, even if the
            // status is still "offered".
            return MarketClient.now() >= request.expires ? "Hết hạn" : "Đã báo giá";
        }
        if ("completed".equals(request.status)) return "Đã mua";
        // Any status not matched above, other than "cancelled", falls through to the not-found
        // text.
        return "cancelled".equals(request.status) ? "Đã hủy" : "Không tìm được";
    }

    @Override
    public Vector getWidgets() {
        Vector hit = super.getWidgets();
        if (confirmAction >= 0) {
            // While confirming, only the dialog's two buttons respond.
            int x = INSET + 1, y = height / 2 - 48, w = width - 30;
            // These areas match the cancel and confirm buttons painted at x + 12 and x + w - 92,
            // 80 by 20 px, at y + 70.
            hit.addElement(new LangLa_TouchArea(304, x + 12, y + 70,
                    x + 92, y + 90, null, this));
            // Reuses id 303, so confirming goes through execute again, which then finds a matching
            // key.
            hit.addElement(new LangLa_TouchArea(303, x + w - 92, y + 70,
                    x + w - 12, y + 90, null, this));
            return hit;
        }
        hit.addElement(new LangLa_TouchArea(305, INSET + 1, 12, INSET + 45,
                33, null, this));
        hit.addElement(new LangLa_TouchArea(306, width - INSET - 24, 12, width - INSET - 1,
                33, null, this));
        int tw = tabWidth();
        for (int i = 0; i < 3; i++) {
            // Ids 100 to 102 select tabs 0 to 2; each area is 2 px narrower than its slot, like
            // the drawn button.
            hit.addElement(new LangLa_TouchArea(100 + i, INSET + i * tw, TABS_Y,
                    INSET + (i + 1) * tw - 2, TABS_Y + TABS_H, null, this));
        }
        int top = rowsY();
        int rows = pageRows();
        // Touch areas are added only for rows that exist on the current page; id 200 + j refers to
        // row j of the page.
        for (int j = 0; j < rows && page * rows + j < size(); j++) {
            hit.addElement(new LangLa_TouchArea(200 + j, INSET, top + j * ROW_H,
                    width - INSET, top + (j + 1) * ROW_H - 2, null, this));
        }
        int f = footerY();
        if (page > 0) {
            hit.addElement(new LangLa_TouchArea(300, INSET, f - 3, INSET + 66, f + 9,
                    null, this));
        }
        // Next-page area appears only when a later page holds at least one item.
        if ((page + 1) * rows < size()) {
            hit.addElement(new LangLa_TouchArea(301, width - INSET - 66, f - 3,
                    width - INSET, f + 9, null, this));
        }
        if (tab == 2) {
            hit.addElement(new LangLa_TouchArea(302, INSET, height - 47,
                    INSET + 74, height - 26, null, this));
        }
        hit.addElement(new LangLa_TouchArea(303, width - INSET - 88, height - 47,
                width - INSET, height - 26, null, this));
        return hit;
    }

    @Override
    public void handleEvent(LangLa_TouchArea hit, int x, int y) {
        int id = hit.id;
        if (id == 306) {
            close();
        } else if (id == 305) {
            // notice is set to the loading text only after refresh() returns normally; an
            // exception shows the connection message instead.
            try { MarketClient.refresh(); notice = "Đang tải..."; }
            catch (Exception e) { notice = "Chưa kết nối được."; }
        } else if (id >= 100 && id <= 102) {
            // Tab touches only produce 0 to 2; tab 3 is reached through id 302.
            tab = id - 100;
            page = 0;
            selected = -1;
            notice = "";
            confirmation = "";
            confirmAction = -1;
            filterListings();
            updateVisibility();
        } else if (id >= 200 && id < 200 + pageRows()) {
            selected = page * pageRows() + id - 200;
            notice = "";
            confirmation = "";
            confirmAction = -1;
            if (tab < 2 && selected < visible.size()) {
                long n = visible.get(selected).lot;
                // On listing tabs the quantity is prefilled with one lot, clamped to int, so the
                // default trade converts to a whole amount of gold.
                qty.setValue((int) Math.min(Integer.MAX_VALUE, n));
            }
        } else if (id == 300) {
            page = Math.max(0, page - 1);
            selected = -1;
            confirmation = "";
            confirmAction = -1;
        } else if (id == 301) {
            if ((page + 1) * pageRows() < size()) page++;
            selected = -1;
            confirmation = "";
            confirmAction = -1;
        } else if (id == 302 && tab == 2) {
            tab = 3;
            page = 0;
            selected = -1;
            notice = "";
            search.setText("");
            // Set to a value the cleared search text cannot equal, so the next update() refilters
            // once more and records the real text.
            lastSearch = "\0";
            filterCatalog();
            updateVisibility();
        } else if (id == 304) {
            confirmation = "";
            confirmAction = -1;
            notice = "Đã hủy thao tác.";
            updateVisibility();
        } else if (id == 303) execute();
    }

    private void execute() {
        try {
            // Both fields are read on every tab and both values go into the confirmation key, even
            // where the action ignores one of them.
            int amount = qty.getValue();
            int value = price.getValue();
            if (selected < 0 || selected >= size()) {
                notice = "Hãy chọn một mục.";
                return;
            }
            int action;
            long target;
            String prompt;
            if (tab < 2) {
                MarketClient.Listing listing = visible.get(selected);
                if (amount <= 0 || listing.lot <= 0 || listing.price <= 0) {
                    notice = "Số lượng không hợp lệ.";
                    return;
                }
                // The total is amount * price / lot, computed with BigInteger so large products
                // cannot overflow. With lot 10 and price 25, amount 4 costs 10 gold; amount 3
                // gives a remainder of 5 and is rejected.
                java.math.BigInteger[] calc = java.math.BigInteger.valueOf(amount)
                        .multiply(java.math.BigInteger.valueOf(listing.price))
                        .divideAndRemainder(java.math.BigInteger.valueOf(listing.lot));
                if (calc[1].signum() != 0) {
                    notice = "Số lượng phải đổi ra vàng nguyên.";
                    return;
                }
                if (calc[0].compareTo(java.math.BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
                    notice = "Giá vượt giới hạn vàng.";
                    return;
                }
                if (amount > listing.remaining) {
                    notice = tab == 0 ? "Không đủ hàng." : "Vượt chỉ tiêu thu mua.";
                    return;
                }
                action = 1;
                target = listing.id;
                prompt = "Giá: " + calc[0] + " vàng. "
                        + (tab == 0 ? "Mua " : "Bán ") + amount + " " + listing.name + "?";
            } else if (tab == 2) {
                MarketClient.Request request = requests[selected];
                target = request.id;
                if (request.refund > 0) {
                    action = 5;
                    prompt = "Nhận " + request.refund + " vàng hoàn cho đơn " + request.name + "?";
                } else if ("pending".equals(request.status)) {
                    action = 3;
                    // The fee is desired / 20 rounded up, so desired 100 gives (100 + 19) / 20 =
                    // 5, and the shown refund is the deposit minus that fee.
                    prompt = "Hủy đơn; phí " + ((request.desired + 19L) / 20L)
                            + " vàng. Hoàn chờ nhận " + (request.deposit
                            - (request.desired + 19L) / 20L) + " vàng. " + request.name + "?";
                } else if ("offered".equals(request.status)
                        && MarketClient.now() < request.expires) {
                    action = 4;
                    prompt = "Trả thêm " + request.offerPrice + " vàng; cọc "
                            + request.deposit + " đã thu. Mua " + request.offerQuantity
                            + " " + request.name + "?";
                } else {
                    notice = "Đơn này không có thao tác.";
                    return;
                }
            } else {
                ItemTemplate t = catalog.get(selected);
                if (amount <= 0 || value <= 0) {
                    notice = "Nhập số lượng và giá hợp lệ.";
                    return;
                }
                action = 2;
                target = t.id;
                // The deposit shown is value / 5 rounded up: 1000 gives 200 and 1001 gives 201.
                prompt = "Trừ cọc " + ((value + 4L) / 5L) + " vàng. Đề nghị "
                        + value + " vàng cho " + amount + " " + t.name + "?";
            }
            // The first press shows the prompt; pressing again with the same inputs performs the action.
            String key = action + ":" + target + ":" + amount + ":" + value;
            if (!key.equals(confirmation)) {
                confirmation = key;
                confirmAction = action;
                notice = prompt;
                // The fields are hidden and disabled while the overlay is open, so the quantity
                // and price cannot change between the prompt and the confirmation.
                qty.hidden = qty.disabled = true;
                price.hidden = price.disabled = true;
                search.hidden = search.disabled = true;
                return;
            }
            if (action == 1) {
                MarketClient.trade(visible.get(selected), amount);
            } else if (action == 2) {
                MarketClient.create(catalog.get(selected).id, amount, value);
                // After creating an order the view switches to the orders tab, where tab 2
                // visibility hides price and search.
                tab = 2;
                updateVisibility();
            } else if (action == 3) MarketClient.cancel(requests[selected]);
            else if (action == 4) MarketClient.buy(requests[selected]);
            else MarketClient.claim(requests[selected]);
            // Clears the key so the next press prompts again instead of repeating the action.
            confirmation = "";
            confirmAction = -1;
            notice = "Đang xử lý...";
            updateVisibility();
        } catch (Exception e) {
            confirmation = "";
            confirmAction = -1;
            notice = "Chưa gửi được giao dịch.";
            updateVisibility();
            Utlis.println(e);
        }
    }

    @Override
    public void update() {
        // Polls the search text on each update and refilters only when it changed since the last
        // filter, resetting page, selection and any confirmation.
        if (tab == 3 && !search.getText().equals(lastSearch)) {
            lastSearch = search.getText();
            filterCatalog();
            page = 0;
            selected = -1;
            confirmation = "";
            confirmAction = -1;
        }
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender) {
    }
}
