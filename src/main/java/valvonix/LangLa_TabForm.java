package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * A near full-screen dialog with a row of tabs. Each tab owns a group of components, and only the
 * selected tab's group is in widgets. When the last tab is the bag, it shows the bag's items in a
 * grid.
 */
public abstract class LangLa_TabForm extends LangLa_ScreenForm
{

    public LangLa_TabForm( MainScreen mainscreen )
    {
        rowPadding = 10;
        screen = mainscreen;
        // 20 px smaller than the screen on each axis.
        setDialogSize( DataCenter.gI().widthScreen - 20, DataCenter.gI().heightScreen - 20 );
    }

    /** A form with one tab a title; one title shows no tab row. */
    public LangLa_TabForm( MainScreen mainscreen, String[] titles )
    {
        this( mainscreen );
        // Tabs are 88 px wide for up to 3 titles and 66 px otherwise; every title stays visible.
        setData( new LangLa_ListModel( -1, titles ), 0, titles.length <= 3 ? 88 : 66, titles.length );
    }

    // The second argument is not used; the visible tab count comes from the titles, capped at maxVisibleTabs.
    public void setData( LangLa_ListModel tabData, int reserved, int tabWidth, int maxVisibleTabs )
    {
    	int count=tabData.labels.length;
    	if(count>maxVisibleTabs)count=maxVisibleTabs;
        
    	data = tabData;
        // The visible width holds count tabs while the scroller keeps every label. For example, 5
        // labels capped at 3 with 66 px tabs give 198 px.
        scroll = new LangLa_Scroller( (byte)0, 20, 3, tabWidth * count, 25, tabWidth, tabData.labels.length );
        // Calling this again drops earlier groups, marks and hidden flags.
        groups = new Vector[tabData.labels.length];
        marked = new boolean[tabData.labels.length];
        hidden = new boolean[tabData.labels.length];
        for( int i = 0; i < groups.length; i++ )
            groups[i] = new Vector();

    }

    public void initTabs( LangLa_ListModel tabData, int reserved, int tabWidth, int maxVisibleTabs )
    {
        setData( tabData, reserved, tabWidth, maxVisibleTabs );
    }

    public int lastIndex()
    {
        return data.labels.length - 1;
    }

    /**
     * tab must be below the number of labels.
     */
    public void addItem( LangLa_Component component, int tab )
    {
        groups[tab].addElement( component );
    }

    @Override
    public void update()
    {
        scroll.animate();
        // While the bag tab shows, the bag list is rebuilt on every update.
        if( hasBagTab() && getSelectedIndex() == lastIndex() )
        {
            loadBagItems();
            bagGrid().animate();
        }
    }

    private void drawRow( Graphics g, int x, int w, int imageId, String text, boolean pressed )
    {
    	
    	LangLa_ImageCache.drawImageRect(g, imageId, 0, x, 3, w-rowPadding,19);
        // A pressed tab's text sits 1 px lower and 1 px further right.
        if( pressed )
            mFont.drawString( Graphics.scaleSize( 23F ), g, text, x + ( w-rowPadding ) / 2 + 1, 12, 2, -2560, 0 );
        else
            mFont.drawString( Graphics.scaleSize( 23F ), g, text, x + ( w-rowPadding ) / 2, 11, 2, -2560, 0 );
        
    }

    @Override
    public void paint( Graphics g )
    {
        drawFrame( g, cx, cy, width, height, "", (byte)20, closable );
        drawContent( g, scroll );
        for( int j = 0; j < data.labels.length; j++ )
        {
            // A hidden tab leaves a gap, because positions still follow the index.
            if( hidden[j] )
                continue;
            // Image 78 draws the selected tab and 76 the others.
            if( j == data.selectedIndex )
                drawRow( g,j * scroll.itemSize, scroll.itemSize, 78, data.labels[j], j == scroll.candidateIndex );
            else
                drawRow( g, j * scroll.itemSize, scroll.itemSize, 76, data.labels[j], j == scroll.candidateIndex );
            // The mark sits at the right edge of its tab, inside the row padding.
            if( marked[j] )
                LangLa_ImageCache.drawImage( g, 713, 0, (j + 1) * scroll.itemSize - rowPadding -4 , 2, 0 );
        }

        drawWidget( g );
        paintBag( g );
    }

    @Override
    public Vector getWidgets()
    {
        Vector vector = new Vector();
        vector.addElement( scroll.createEvent( -9997, this ) );
        // The bag grid takes touches only while its tab shows.
        if( hasBagTab() && getSelectedIndex() == lastIndex() )
            vector.addElement( bagGrid().createEvent( BAG, this ) );
        // Only a closable form gets the touch area with id -7.
        if( closable )
            vector.addElement( new LangLa_TouchArea( -7, width - 20, 0, width, 20, null, this ) );
        super.addBaseWidgets( vector );
        return vector;
    }

    /** The touch id of the bag tab's grid. */
    static final int BAG = -9996;

    @Override
    public void handleEvent( LangLa_TouchArea event, int x, int y )
    {
        try
        {
            
            switch( event.id )
        {
        case -9997: 
            // A press outside the tabs (negative index) or on the tab already shown changes
            // nothing.
            if(event.scrollView.pressedIndex<0||data.selectedIndex == event.scrollView.pressedIndex){
            	return;
            }
            
        	if(this instanceof LangLa_SavedTabForm){
        		// Saved tab forms also remember the index, narrowed to a byte.
        		GameSrc.gI().savedTabIndex= (byte) event.scrollView.pressedIndex;
        	}
            onTabSwitch(event.scrollView.pressedIndex);
            return;
        case BAG:
            int i = event.scrollView.pressedIndex;
            // Touches on empty grid cells past the item list are ignored.
            if( i >= 0 && i < bagItems.length )
                infoPopup = showItemInfo( event, this, bagItems[i] );
            return;
        	
         default:
        	 super.handleEvent(event, x, y);
        	 return;
            
        }
        }catch(Exception e){ }

    }

    public int getSelectedIndex()
    {
        return data.selectedIndex;
    }

    public void setSelectedIndex( int i )
    {
        data.selectedIndex = i;
        // Every tab's components leave widgets before the chosen tab's are added, so no other
        // tab's components stay active.
        for( int j = 0; j < groups.length; j++ )
        {
            for( int k = 0; k < groups[j].size(); k++ )
                widgets.removeElement( groups[j].elementAt( k ) );

        }

        // i must be a valid tab index, or the group lookup throws.
        for( int l = 0; l < groups[data.selectedIndex].size(); l++ )
            widgets.addElement( groups[data.selectedIndex].elementAt( l ) );
        onTabChanged( i );

    }

    /** The other names the forms call getSelectedIndex and lastIndex by. */
    public int getCurrentTab()
    {
        return getSelectedIndex();
    }

    public int currentTab()
    {
        return getSelectedIndex();
    }

    public int getTab()
    {
        return getSelectedIndex();
    }

    public int getPage()
    {
        return getSelectedIndex();
    }

    public int getLastTab()
    {
        return lastIndex();
    }

    public int lastTab()
    {
        return lastIndex();
    }

    public int getLastTabIndex()
    {
        return lastIndex();
    }

    public int getTabCount()
    {
        return lastIndex();
    }

    public int getBagTab()
    {
        return lastIndex();
    }

    public Vector getGroupItems( int position )
    {
        return groups[position];
    }

    /** The bag as the bag tab (the last one, titled Caption.bagTitle) lists it, through the form's filter. */
    public Item[] bagItems = new Item[0];
    private LangLa_GridScroller bagGrid;
    /** Text shown on a tab the form draws nothing on (the character's numbers, say). */
    public String[] pageTexts;

    public boolean hasBagTab()
    {
        // True when the last title is Caption.bagTitle, or when LangLa_ItemMenu.slotsOf gives a
        // non-null result for this form.
        return data.labels[lastIndex()].equals( Caption.bagTitle ) || LangLa_ItemMenu.slotsOf( this ) != null;
    }

    /** Fills bagItems while the bag tab shows; forms filter by overriding this, refreshBag or refreshBagItems. */
    public void loadBagItems()
    {
        refreshBag();
    }

    public void refreshBag()
    {
        refreshBagItems();
    }

    /** Every item of the bag. */
    public void refreshBagItems()
    {
        // Empty slots are skipped, so a position in bagItems is not the bag slot number.
        Vector v = new Vector();
        for( int i = 0; i < Char.gI().arrItemBag.length; i++ )
            if( Char.gI().arrItemBag[i] != null )
                v.addElement( Char.gI().arrItemBag[i] );
        bagItems = (Item[]) v.toArray( new Item[0] );
    }

    /** The bag as it was when the form opened, to put back what the form took out of it. */
    private Item[] openedBag = Char.gI().arrItemBag.clone();

    /**
     * An upgrade answer brought a new bag: the form gives that one back when it closes, and the items it holds are
     * taken out of it again as the answer left them (null when used up).
     */
    public void answered( Item[]... held )
    {
        Item[] bag = Char.gI().arrItemBag;
        // The new bag becomes the one restored on close. The clone copies the array, not the items
        // in it.
        openedBag = bag.clone();
        for( Item[] slots : held )
            for( int i = 0; i < slots.length; i++ )
                if( slots[i] != null )
                {
                    // An item is matched to the new bag by its index. A held item with index 3
                    // becomes bag[3], and that slot is then emptied; an index past the bag, or an
                    // empty slot, gives null.
                    slots[i] = slots[i].index < bag.length ? bag[slots[i].index] : null;
                    if( slots[i] != null )
                        bag[slots[i].index] = null;
                }
    }

    /** Puts back the item the form took from bag slot i. */
    public void restoreBagItem( int i )
    {
        Item[] bag = Char.gI().arrItemBag;
        // Only an empty slot is filled, so an item now in that slot is never replaced.
        if( i >= 0 && i < bag.length && i < openedBag.length && bag[i] == null )
            bag[i] = openedBag[i];
    }

    /** Gives every item the form took out back to the bag; forms override one of these names and call super. */
    public void returnItemsToBag()
    {
        returnItems();
    }

    public void returnItems()
    {
        clearInput();
    }

    public void clearInput()
    {
        // Restores every slot the snapshot covers.
        for( int i = 0; i < openedBag.length; i++ )
            restoreBagItem( i );
    }

    public void releaseItems()
    {
        returnItemsToBag();
    }

    /** The held items go back when the form closes; forms override onHide and call super. */
    @Override
    public void onClose()
    {
        // The superclass close runs first, then the items go back through the onHide chain.
        super.onClose();
        onHide();
    }

    public void onHide()
    {
        releaseItems();
    }

    /** Shows tab (the last one at most). */
    public void onTabSwitch( int tab )
    {
        // Clamped to the last tab; a negative tab is not checked here.
        setSelectedIndex( Math.min( tab, lastIndex() ) );
    }

    public void switchTab( int tab )
    {
        onTabSwitch( tab );
    }

    public void setTab( int tab )
    {
        onTabSwitch( tab );
    }

    public void setMode( int tab )
    {
        onTabSwitch( tab );
    }

    /** The tab shown changed to tab; forms override one of these names and call super. */
    public void onTabChanged( int tab )
    {
        onFocusChange( tab );
    }

    public void onFocusChange( int tab )
    {
        onClose( tab );
    }

    /**
     * Runs on every tab change, not on close; closing the form calls onClose() without arguments.
     */
    public void onClose( int tab )
    {
    }

    /** Nothing is added for a widget the form has none of (SendMailDialog's owner and footer). */
    public void addToTab( LangLa_Component c, int tab )
    {
        if( c != null )
            addItem( c, tab );
    }

    public void addWidget( LangLa_Widget w, int tab )
    {
        addItem( w, tab );
    }

    public void addButton( LangLa_Button b, int tab )
    {
        addItem( b, tab );
    }

    /** What the item menu offers here: 1 the bag's items (into the form's slots when it has them), 2 the held ones. */
    public int getMenuType()
    {
        // The bag tab gives 1, any other tab 2.
        return getSelectedIndex() == lastIndex() ? 1 : 2;
    }

    /** The bag's grid on the bag tab, and a tab's text. */
    void paintBag( Graphics g )
    {
        if( hasBagTab() && getSelectedIndex() == lastIndex() )
        {
            drawContent( g, bagGrid() );
            // Walks rows times columns cells. Cells past bagItems draw empty, and rows out of view
            // are skipped.
            for( int i = 0; i < bagGrid.itemCount * bagGrid.columns; i++ )
                if( bagGrid.isIndexVisible( i / bagGrid.columns ) )
                    drawItem( g, i % bagGrid.columns * bagGrid.cellSize, i / bagGrid.columns * bagGrid.cellSize, i < bagItems.length ? bagItems[i] : null, i == bagGrid.pressedIndex );
            drawWidget( g );
        }
        else if( pageTexts != null && pageTexts[getSelectedIndex()] != null )
        {
            // pageTexts is indexed by tab, so it must be at least as long as the labels. Lines are
            // drawn 14 px apart, starting 10 px below the content top.
            String[] lines = Utlis.split( pageTexts[getSelectedIndex()], "\n" );
            for( int i = 0; i < lines.length; i++ )
                mFont.drawString( mFont.defaultFont, g, lines[i], 16, getContentTop() + 10 + i * 14, 0, -1, -16777216 );
        }
    }

    LangLa_GridScroller bagGrid()
    {
        // 32 px cells fit into the width less 24, so width 300 gives 8 columns. 17 items then need
        // 3 rows, and an empty bag still gets 1 row.
        int columns = ( width - 24 ) / 32;
        int rows = Math.max( 1, Utlis.ceilDiv( bagItems.length, columns ) );
        // Rebuilt only when the row count changes, so otherwise the scroll position is kept.
        if( bagGrid == null || bagGrid.itemCount != rows )
            bagGrid = new LangLa_GridScroller( (byte)1, 12, getContentTop() + 4, columns * 32, height - getContentTop() - 44, 32, rows, columns );
        return bagGrid;
    }

    public LangLa_ListModel data;
    private LangLa_Scroller scroll;
    private Vector groups[];
    public boolean marked[];
    public boolean hidden[];
    public int visibleTabCount;
	public int rowPadding;
}
