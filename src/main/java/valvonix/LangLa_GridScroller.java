/*
 * A scroller that also tracks which grid cell a touch hits. press records cellIndex from the touch
 * point, and release recomputes the cell where the finger lifts. A tap then reports pressedIndex
 * as that cell rather than the row. clampIndex adds a rule that pins vertical grids with no
 * columns to index 0.
 */
package valvonix;

public class LangLa_GridScroller extends LangLa_Scroller {
    public int cellIndex = -1;
    public int cellSize;
    public int columns;

    public LangLa_GridScroller(byte orientation, int x, int y, int width, int height, int cellSize, int itemCount, int columns) {
        super(orientation, x, y, width, height, cellSize, itemCount);
        this.cellSize = cellSize;
        this.columns = columns;
    }


    @Override
    public void press(int x, int y) {
        this.pressedIndex = -1;
        this.clampIndex();
        this.startIndex = this.index;
        if (this.orientation == 1 && this.itemSize != 0) {
            this.candidateIndex = (this.pos + y) / this.itemSize;
            // In a vertical grid, the cell is the column plus the row times the cells per row. For
            // example, with itemSize 40, width 200, pos 0 and a touch at (90, 130): column 2, row
            // 3, 5 per row, giving cell 17.
            this.cellIndex = x / this.itemSize + (y + this.pos) / this.itemSize * (this.width / this.itemSize);
        } else if (this.orientation == 0 && this.itemSize != 0) {
            this.candidateIndex = (this.pos + x) / this.itemSize;
            // In a horizontal grid, the cell is the touch row times itemCount plus the column
            // under the finger.
            this.cellIndex = y / this.itemSize * this.itemCount + this.candidateIndex;
        }
    }

    @Override
    public void release(int x, int y) {
        this.clampIndex();
        // Lifting outside the scroller's own bounds cancels the tap.
        if (!Utlis.inRange(0, 0, this.width, this.height, x, y)) {
            this.pressedIndex = -1;
            this.candidateIndex = -1;
        } else if (this.startIndex != this.index) {
            this.pressedIndex = -1;
        } else if (this.orientation == 1 && this.itemSize != 0 && this.candidateIndex < this.itemCount && this.candidateIndex == (this.pos + y) / this.itemSize || this.orientation == 0 && this.itemSize != 0 && this.candidateIndex < this.itemCount && this.candidateIndex == (this.pos + x) / this.itemSize) {
            this.pressedIndex = this.candidateIndex;
        }
        // A tap on a row is reported as the cell pressed.
        if (this.pressedIndex >= 0) {
            this.pressedIndex = this.cellIndex;
        }
        int cell = -1;
        if (this.orientation == 1 && this.itemSize != 0) {
            cell = x / this.itemSize + (y + this.pos) / this.itemSize * (this.width / this.itemSize);
        } else if (this.orientation == 0 && this.itemSize != 0) {
            cell = y / this.itemSize * this.itemCount + this.candidateIndex;
        }
        // Lifting on a different cell than the one pressed cancels both the cell and the tap.
        if (this.cellIndex != cell) {
            this.cellIndex = -1;
            this.pressedIndex = -1;
        }
        if (this.pressedIndex >= 0) {
            LangLa_Sound.getInstance().playClick();
        }
    }

    @Override
    public void clampIndex() {
        try {
            if (this.index < 0) {
                this.index = 0;
            }
            // With itemSize 0, the division throws, the exception is printed and index stays
            // unchanged.
            if (this.index > this.maxPos / this.itemSize - 1) {
                this.index = this.maxPos / this.itemSize - 1;
            }
            if (this.orientation == 1 && this.itemSize != 0 && (this.columns <= 0)) {
                this.index = 0;
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
}
