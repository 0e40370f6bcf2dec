package valvonix;

import java.util.Vector;

public abstract class LangLa_TabForm extends LangLa_ScreenForm
{

    public LangLa_TabForm( MainScreen mainscreen )
    {
        rowPadding = 10;
        screen = mainscreen;
        setDialogSize( DataCenter.gI().widthScreen - 20, DataCenter.gI().heightScreen - 20 );
    }

    /** A form with one tab a title; one title shows no tab row. */
    public LangLa_TabForm( MainScreen mainscreen, String[] titles )
    {
        this( mainscreen );
        setData( new LangLa_ListModel( -1, titles ), 0, titles.length <= 3 ? 88 : 66, titles.length );
    }

    // The second argument is not used; the visible tab count comes from the titles, capped at maxVisibleTabs.
    public void setData( LangLa_ListModel tabData, int reserved, int tabWidth, int maxVisibleTabs )
    {
    	int count=tabData.labels.length;
    	if(count>maxVisibleTabs)count=maxVisibleTabs;
        
    	data = tabData;
        scroll = new LangLa_Scroller( (byte)0, 20, 3, tabWidth * count, 25, tabWidth, tabData.labels.length );
        groups = new Vector[tabData.labels.length];
        marked = new boolean[tabData.labels.length];
        hidden = new boolean[tabData.labels.length];
        for( int i = 0; i < groups.length; i++ )
            groups[i] = new Vector();

    }

    public int lastIndex()
    {
        return data.labels.length - 1;
    }

    public void addItem( LangLa_Component component, int tab )
    {
        groups[tab].addElement( component );
    }

    @Override
    public void update()
    {
        scroll.animate();
    }

    private void drawRow( Graphics g, int x, int w, int imageId, String text, boolean pressed )
    {
    	
    	LangLa_ImageCache.drawImageRect(g, imageId, 0, x, 3, w-rowPadding,19);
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
            if( hidden[j] )
                continue;
            if( j == data.selectedIndex )
                drawRow( g,j * scroll.itemSize, scroll.itemSize, 78, data.labels[j], j == scroll.candidateIndex );
            else
                drawRow( g, j * scroll.itemSize, scroll.itemSize, 76, data.labels[j], j == scroll.candidateIndex );
            if( marked[j] )
                LangLa_ImageCache.drawImage( g, 713, 0, (j + 1) * scroll.itemSize - rowPadding -4 , 2, 0 );
        }

        drawWidget( g );
    }

    @Override
    public Vector getWidgets()
    {
        Vector vector = new Vector();
        vector.addElement( scroll.createEvent( -9997, this ) );
        super.addBaseWidgets( vector );
        return vector;
    }

    @Override
    public void handleEvent( LangLa_TouchArea event, int x, int y )
    {
        try
        {
            
            switch( event.id )
        {
        case -9997: 
            if(event.scrollView.pressedIndex<0||data.selectedIndex == event.scrollView.pressedIndex){
            	return;
            }
            
        	if(this instanceof LangLa_SavedTabForm){
        		GameSrc.gI().savedTabIndex= (byte) event.scrollView.pressedIndex;
        	}
            setSelectedIndex(event.scrollView.pressedIndex);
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
        for( int j = 0; j < groups.length; j++ )
        {
            for( int k = 0; k < groups[j].size(); k++ )
                widgets.removeElement( groups[j].elementAt( k ) );

        }

        for( int l = 0; l < groups[data.selectedIndex].size(); l++ )
            widgets.addElement( groups[data.selectedIndex].elementAt( l ) );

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

    public int getLastPage()
    {
        return lastIndex();
    }

    public Vector getGroupItems( int position )
    {
        return groups[0];
    }

    public LangLa_ListModel data;
    private LangLa_Scroller scroll;
    private Vector groups[];
    public boolean marked[];
    public boolean hidden[];
    public int visibleTabCount;
	public int rowPadding;
}
