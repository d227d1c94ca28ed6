package ti.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

// DockBoundary holds the toolbars docked on one edge of a DockLayout target and lays them out
// side by side along that edge, in rows that grow inwards.

class DockBoundary {

    //================================
    // Private Members

    // the edge: SwingConstants NORTH, SOUTH, EAST or WEST
    private int                  oEdge;

    // gap in pixels between neighbouring toolbars
    private int                  oSpacing;

    /**
     * The order along the edge. setPosition fills rows in this order, so earlier toolbars sit in
     * rows nearer the edge.
     */
    private ArrayList<JToolBar>  oToolBars;

    // the band left by the last setPosition
    private int                  oX;
    private int                  oY;
    /**
     * oLength is the room along the edge and oDepth the reach inwards. oDepth is 0 when the edge
     * holds no toolbar.
     */
    private int                  oLength;
    private int                  oDepth;

    // the depth an empty edge still takes, so that a toolbar can be dropped onto it
    private static final int     EMPTY_DEPTH       = 4;

    //================================
    // c'tor

    public DockBoundary(int edge, int spacing)
    {
        oEdge     = edge;
        oSpacing  = spacing;
        oToolBars = new ArrayList<JToolBar>();
    }

    //================================
    // Public Methods

    // addToolBar
    //
    // Purpose
    //  Turn the toolbar to this edge's orientation and insert it in the edge's order
    // Returns
    //  n/a
    // Arguments
    //  JToolBar tb - the toolbar
    //  int index - its place in the order; past the count means at the end
    // Notes
    //  n/a

    public void addToolBar(JToolBar tb, int index)
    {
        tb.setOrientation(isHorizontal() ? DockLayout.HORIZONTAL : DockLayout.VERTICAL);

        // An index past the count is clamped to the end. A negative index still makes ArrayList
        // throw.
        oToolBars.add(Math.min(index, oToolBars.size()), tb);
    }

    public void addToolBar(JToolBar tb)
    {
        addToolBar(tb, Integer.MAX_VALUE);
    }

    public void removeComponent(Component c)
    {
        // Only the first equal entry is removed. A component that is not on this edge leaves the
        // list unchanged.
        oToolBars.remove(c);
    }

    // setPosition
    //
    // Purpose
    //  Lay the toolbars out at their preferred sizes side by side along the edge
    // Returns
    //  n/a
    // Arguments
    //  int x, int y - where the edge starts: the top left corner for north and west, the
    //  bottom left for south, the top right for east
    //  int length - the room along the edge
    // Notes
    //  A new row starts further in when the next toolbar would pass the length.

    public void setPosition(int x, int y, int length)
    {
        oX      = x;
        oY      = y;
        oLength = length;
        oDepth  = 0;

        int along = 0;
        int row   = 0;

        for (int i = 0; i < oToolBars.size(); i++) {
            JToolBar tb = oToolBars.get(i);
            Dimension d = tb.getPreferredSize();

            int l = isHorizontal() ? d.width : d.height;
            int w = isHorizontal() ? d.height : d.width;

            // The along > 0 test keeps a toolbar longer than the room on the current row, so no
            // row is ever left empty. With spacing 2 and length 2w+2, two toolbars of length w fit
            // exactly, because the second ends at 2w+2, and a third wraps.
            if (along > 0 && along + l > length) {
                // The new row starts past the deepest toolbar placed so far, plus the spacing.
                row   = oDepth + oSpacing;
                along = 0;
            }

            // South and east count along and row back from y or x, because their edge lies at the
            // bottom or right.
            if (oEdge == SwingConstants.SOUTH) {
                tb.setBounds(x + along, y - row - w, l, w);
            } else if (oEdge == SwingConstants.EAST) {
                tb.setBounds(x - row - w, y + along, w, l);
            } else if (oEdge == SwingConstants.WEST) {
                tb.setBounds(x + row, y + along, w, l);
            } else {
                tb.setBounds(x + along, y + row, l, w);
            }

            oDepth = Math.max(oDepth, row + w);
            // The spacing is added after every toolbar but only matters if another follows on the
            // same row.
            along += l + oSpacing;
        }
    }

    // getDepth
    //
    // Purpose
    //  How far in from the edge the toolbars reach after the last setPosition
    // Returns
    //  int - 0 when the edge holds no toolbar
    // Arguments
    //  n/a
    // Notes
    //  n/a

    public int getDepth()
    {
        return oDepth;
    }

    // isDockablePoint
    //
    // Purpose
    //  Tell whether a toolbar dropped at p docks on this edge
    // Returns
    //  boolean - true when p lies in the band the last setPosition left
    // Arguments
    //  Point p - in the target container's coordinates
    // Notes
    //  An empty edge still takes a strip EMPTY_DEPTH deep.

    public boolean isDockablePoint(Point p)
    {
        // A point is taken as a 1 by 1 rectangle so that the pixel next to a south or east edge
        // maps to depth 0. For example, a south edge at y 400 and a point at y 399 give e.y 0.
        Rectangle e = toEdge(new Rectangle(p.x, p.y, 1, 1));

        // For an empty east edge at x 600, a point at x 598 lies at depth 1, inside the 4 pixel
        // strip; a point at x 580 lies at depth 19, outside it.
        return e.x >= 0 && e.x < oLength && e.y >= 0 && e.y < Math.max(oDepth, EMPTY_DEPTH);
    }

    // getDockIndex
    //
    // Purpose
    //  Find where a toolbar dropped at p goes in this edge's order
    // Returns
    //  int - the number of toolbars that stand before p: those of the rows nearer the edge, and
    //  those of p's row whose middle is before p
    // Arguments
    //  Point p - in the target container's coordinates
    // Notes
    //  The toolbars are read in order, so their rows come nearest the edge first.

    public int getDockIndex(Point p)
    {
        Rectangle e = toEdge(new Rectangle(p.x, p.y, 1, 1));

        int index = 0;
        int row   = 0;

        for (int i = 0; i < oToolBars.size(); i++) {
            Rectangle t = toEdge(oToolBars.get(i).getBounds());

            // a row further in than p ends the count
            if (t.y > e.y) {
                // Rows come in list order, so no later toolbar can be nearer the edge than this
                // one.
                break;
            }

            // a new row that p still reaches: every toolbar before it stands before p
            if (t.y > row) {
                row   = t.y;
                // p lies beyond every toolbar of the nearer rows, so all of them count.
                index = i;
            }

            if (t.x + t.width / 2 < e.x) {
                index = i + 1;
            }
        }

        return index;
    }

    //================================
    // Private Methods

    private boolean isHorizontal()
    {
        return oEdge == SwingConstants.NORTH || oEdge == SwingConstants.SOUTH;
    }

    // toEdge
    //
    // Purpose
    //  Turn a rectangle of the target container into this edge's terms
    // Returns
    //  Rectangle - x runs along the edge from where it starts and y in from the edge; width is
    //  the length along the edge and height the depth in from it
    // Arguments
    //  Rectangle r - in the target container's coordinates; a point is a rectangle of 1 by 1
    // Notes
    //  n/a

    private Rectangle toEdge(Rectangle r)
    {
        if (oEdge == SwingConstants.SOUTH) {
            return new Rectangle(r.x - oX, oY - r.y - r.height, r.width, r.height);
        } else if (oEdge == SwingConstants.EAST) {
            return new Rectangle(r.y - oY, oX - r.x - r.width, r.height, r.width);
        } else if (oEdge == SwingConstants.WEST) {
            return new Rectangle(r.y - oY, r.x - oX, r.height, r.width);
        }

        // North, and any edge value that is not one of the other three, only shifts by the start.
        return new Rectangle(r.x - oX, r.y - oY, r.width, r.height);
    }
}
