/*
 * Two-axis scroll view: the base scroller keeps the column (index, pos, itemSize), and this class
 * adds paged rows (pageIndex, pageSize, currentScroll). press records where both axes start and
 * which cell was touched, and dragTo shifts both axes by whole cells. release reports a tap in
 * pressedIndex and pressedIndex2 only if neither axis moved. animate eases currentScroll toward
 * pageIndex * pageSize.
 */
package valvonix;

public class LangLa_GridScrollView extends LangLa_Scroller {

	private int delta;

	private int accum;

	private int targetScroll;

	private int minScroll;

	private int maxScroll;

	public int pageSize;

	public int pageIndex;

	public int pressedIndex2 = -1;

	public int dragIndex = -1;

	public int currentScroll;

	public int pressedPage = -1;

	public int pageCount;

	public LangLa_GridScrollView(byte type, int width, int height, int x, int y, int orientation, int overscroll) {
		super(type, width, height, x, y, orientation, overscroll);
		setLayout(0, orientation, overscroll);
	}

	/**
	 * Orientation 1 pages rows of height 1, and orientation 0 sets pageSize 0 so the touch methods
	 * skip the vertical axis. Orientation 2 uses both axes.
	 */
	@Override
	public void setLayout(int overscroll, int hspace, int vspace) {
		this.overscroll = overscroll;
		if (orientation == 1) {
			setHorizontalLayout(0, 0);
			setPages(1, vspace);
		} else if (orientation == 0) {
			setHorizontalLayout(1, hspace);
			setPages(0, 0);
		} else if (orientation == 2) {
			setHorizontalLayout(1, hspace);
			setPages(1, vspace);
		}
	}

	@Override
	public void animate() {
		try {
			super.animate();
			if (pageIndex < minScroll / pageSize) {
				pageIndex = minScroll / pageSize;
			}
			if (pageIndex > maxScroll / pageSize) {
				pageIndex = maxScroll / pageSize;
			}
			targetScroll = pageIndex * pageSize;
			if (targetScroll < minScroll) {
				targetScroll = minScroll;
			}
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
			// eases toward the target; the low 4 bits of accum carry the fraction
			if (currentScroll != targetScroll) {
				// Precedence makes this (target - current) * 4, so each call moves a quarter of
				// the gap. From 0 toward 100, accum 400 moves 25 and keeps 0; next, gap 75 gives
				// accum 300, which moves 18 and keeps 12.
				delta = targetScroll - currentScroll << 2;
				accum += delta;
				currentScroll += accum >> 4;
				accum &= 0xf;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void press(int x, int y) {
		pressedIndex2 = -1;
		pressedIndex = -1;
		clampIndex();
		startIndex = index;
		pressedPage = pageIndex;
		if (itemSize != 0) {
			candidateIndex = (pos + x) / itemSize;
		}
		if (pageSize != 0) {
			dragIndex = (currentScroll + y) / pageSize;
		}
	}

	@Override
	public void dragTo(int dx, int dy) {
		if (itemSize != 0) {
			// Integer division moves by whole cells: with itemSize 40, a 90-pixel drag shifts
			// index by 2, and a positive dx lowers it.
			index = startIndex - dx / itemSize;
		}
		if (pageSize != 0) {
			pageIndex = pressedPage - dy / pageSize;
		}
	}

	@Override
	public void release(int x, int y) {
		clampIndex();
		if (!Utlis.inRange(0, 0, width, height, x, y)) {
			candidateIndex = -1;
			pressedIndex = -1;
			dragIndex = -1;
			pressedIndex2 = -1;
		} else if (startIndex == index && pressedPage == pageIndex) {
			if (itemSize != 0 && candidateIndex < itemCount && candidateIndex == (pos + x) / itemSize
					|| pageSize != 0 && dragIndex < pageCount && dragIndex == (currentScroll + y) / pageSize) {
				pressedIndex = candidateIndex;
				pressedIndex2 = dragIndex;
			}
		} else {
			pressedIndex2 = -1;
			pressedIndex = -1;
		}
		if (pressedIndex >= 0 && pressedIndex2 >= 0) {
			LangLa_Sound.getInstance().playClick();
		}
	}

	@Override
	public boolean endDrag() {
		// Returns false when the gesture ended where it began and true after a real drag; either
		// way the press state goes back to -1.
		if (startIndex == index && pressedPage == pageIndex) {
			candidateIndex = -1;
			startIndex = -1;
			dragIndex = -1;
			pressedPage = -1;
			return false;
		}
		candidateIndex = -1;
		startIndex = -1;
		dragIndex = -1;
		pressedPage = -1;
		return true;
	}

	@Override
	public void clampIndex() {
		try {
			super.clampIndex();
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			if (pageIndex > maxScroll / pageSize - 1) {
				pageIndex = maxScroll / pageSize - 1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * pageSize is the row height and pageCount the row count. When content is taller than the
	 * view, the range gains overscroll rows at each end and maxScroll is rounded up to a whole
	 * row. For example, size 40, 10 rows, height 150 and overscroll 1 give 250, rounded to 280,
	 * then 320, with minScroll -40.
	 */
	private void setPages(int size, int perRow) {
		pageSize = size;
		pageCount = perRow;
		if (height < perRow * size) {
			minScroll = -(size * overscroll);
			maxScroll = perRow * size - height;
			if (maxScroll % size != 0) {
				maxScroll = maxScroll / size * size + size;
			}
			maxScroll += size * overscroll;
		} else {
			minScroll = 0;
			maxScroll = perRow * size - height;
		}
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}

	@Override
	public void drawClipped(Graphics g, int x, int xMax, int yMax, int shiftPath) {
		super.drawClipped(g, x, xMax, yMax, shiftPath);
		if (orientation == 2) {
			g.translate(-pos, -currentScroll);
		}
	}
}
