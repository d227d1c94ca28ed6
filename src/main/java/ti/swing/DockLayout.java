package ti.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

// DockLayout implements a layout that may be used in dockable toolbar layouts.
// This manager doesn't create the toolbars; they must be created outside the
// layout manager and added to the target container.

public class DockLayout implements LayoutManager {

    //================================
    // Private Members

    private boolean          dragOutEnabled;

    private DockBoundary     oNorth;
    private DockBoundary     oSouth;
    private DockBoundary     oEast;
    private DockBoundary     oWest;
    private Component        oCenter;

    /**
     * These values equal SwingConstants VERTICAL and HORIZONTAL because they are passed to
     * JToolBar.setOrientation.
     */
    public static final int  VERTICAL          = 1;
    public static final int  HORIZONTAL        = 0;

    public static final String NORTH           = "North";
    public static final String SOUTH           = "South";
    public static final String EAST            = "East";
    public static final String WEST            = "West";
    public static final String CENTER          = "Center";

    /**
     * Handlers use this for coordinate conversion and for removing and re-adding dragged toolbars.
     */
    private Container        oTargetContainer;

    private int              oVerticalSpacing;
    private int              oHorizontalSpacing;

    // used when a toolbar is being dragged
    private DraggingWindow   oDraggingWindow;

    //================================
    // c'tor

    public DockLayout(Container target, boolean enableDragOut)
    {
        oNorth  = null;
        oSouth  = null;
        oEast   = null;
        oWest   = null;
        oCenter = null;

        oTargetContainer    = null;
        oVerticalSpacing    = 0;
        oHorizontalSpacing  = 0;
        oDraggingWindow     = null;

        oTargetContainer = target;
        dragOutEnabled = enableDragOut;

        oNorth = new DockBoundary( SwingConstants.NORTH, 2);

        oSouth = new DockBoundary( SwingConstants.SOUTH, 2);

        oEast  = new DockBoundary( SwingConstants.EAST, 2);

        oWest  = new DockBoundary( SwingConstants.WEST, 2);
    }

    //================================
    // Public Methods

    // setHorizontalSpacing
    // setVerticalSpacing
    //
    // Purpose
    //  Set the spacing on the appropriate boundaries
    // Returns
    //  n/a
    // Arguments
    //  int spacing
    // Notes
    //  n/a
    public void setHorizontalSpacing(int spacing)
    {
        oHorizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing)
    {
        oVerticalSpacing = spacing;
    }

    public int getHorizontalSpacing()
    {
        return oHorizontalSpacing;
    }

    public int getVerticalSpacing()
    {
        return oVerticalSpacing;
    }

    // ---------------------- PUBLIC LAYOUT MANAGER INTERFACE ----------------------

    public void addLayoutComponent(String name, Component comp)
    {
        addLayoutComponent(comp, name);
    }

    // addLayoutComponent
    //
    // Purpose
    //  Adds a layout component with an Object constraint. The constraint may be NORTH, SOUTH, EAST 
    //  WEST or null. A toolbar with a null constraint goes to the north boundary; any component
    //  that is not a toolbar is assumed to be the center component.
    // Returns
    //  n/a
    // Arguments
    //  Component comp - the component, may be JToolbar subclass
    //  Object constraints - expected to be null, North, South, East, West
    // Notes
    //  n/a

    public void addLayoutComponent(Component comp, Object constraints)
    {
        synchronized (comp.getTreeLock())
        {
            //  if it is not a JToolBar, just assume it is in the center..
            if (comp instanceof JToolBar) {

                JToolBar toolbar = (JToolBar)comp;

                int dock_index = Integer.MAX_VALUE;

                // The handler lives in a client property so that re-adding the same toolbar after
                // a drop reuses it, keeping its dock index and edge.
                ToolBarHandler handler = (ToolBarHandler) toolbar.getClientProperty(DRAG_HANDLER_KEY);

                //  if there is no handler yet, create one - the handler is just a simple class to track drops and set the 
                //  docking boundaries appropriately
                if (null == handler) {
                    handler = new ToolBarHandler(this,toolbar);

                    toolbar.putClientProperty(DRAG_HANDLER_KEY,handler);
                } 

                //  get the boundary, taking into account the handler data
                dock_index = handler.getDockIndex();

                // The constraint is matched by its string form. A string other than the four edge
                // names adds the toolbar to no boundary at all.
                if (null != constraints) {
                    String s = constraints.toString();

                    if (s.equals(NORTH)) {
                        oNorth.addToolBar(toolbar,dock_index);
                    } else if (s.equals(SOUTH)) {
                        oSouth.addToolBar(toolbar,dock_index);
                    } else if (s.equals(EAST)) {
                        oEast.addToolBar(toolbar,dock_index);
                    } else if (s.equals(WEST)) {
                        oWest.addToolBar(toolbar,dock_index);
                    }

                } else {
                    // else assume NORTH
                    oNorth.addToolBar(toolbar);
                }

            } else {
                // Only one center is tracked; a later non-toolbar replaces the earlier one.
                oCenter = comp;
            }
        }
    }

    // removeLayoutComponent
    //
    // Purpose
    //  Remove the indicated component 
    // Returns
    //  n/a
    // Arguments
    //  Component comp - component to remove
    // Notes
    //  n/a

    public void removeLayoutComponent(Component comp)
    {
        // The component may sit on any boundary, so it is removed from all four.
        oNorth.removeComponent(comp);
        oSouth.removeComponent(comp);
        oEast.removeComponent(comp);
        oWest.removeComponent(comp);

        if (comp == oCenter) {
            oCenter = null;
        }
    }

    // layoutContainer
    //
    // Purpose
    //  Layout the components in the container.
    // Returns
    //  n/a
    // Arguments
    //  Container target - container to layout
    // Notes
    //  n/a

    public void layoutContainer(Container target)
    {
        synchronized (target.getTreeLock())
        {
            int width  = target.getWidth();
            int height = target.getHeight();

            int top    = 0;
            int bottom = 0;
            int left   = 0;
            int right  = 0;

            Insets insets = target.getInsets();

            top     = insets.top;
            bottom  = height - insets.bottom;
            left    = insets.left;
            right   = width - insets.right;

            // set the north and south boundary locations
            oNorth.setPosition(left,top,width);
            oSouth.setPosition(left,bottom,width);

            // get boundary depths, add spacing as needed
            int nd = oNorth.getDepth();
            int sd = oSouth.getDepth();

            if (nd > 0) {
                nd += oVerticalSpacing;
            }

            if (sd > 0) {
                sd += oVerticalSpacing;
            }

            // subtract the north and south boundary depths from the total remaining height
            height = bottom - top - nd - sd;

            // adjust the top to start under the north boundary
            top += nd;

            // set the west and east boundary locations
            oWest.setPosition(left,top,height);
            // East is positioned at the right inner edge, with the same top and height as west.
            oEast.setPosition(right,top,height);

            // get boundary depths
            int ed = oEast.getDepth();
            int wd = oWest.getDepth();

            if (ed > 0) {
                ed += oHorizontalSpacing;
            }

            if (wd > 0) {
                wd += oHorizontalSpacing;
            }

            // subtract east and west boundary depths from available width
            width = right - left - ed - wd;

            // adjust the left edge of the center panel
            left += wd;

            // set the center bounds
            if (null != oCenter) {
                oCenter.setBounds(left,top,width,height);
            }
        }
    }

    // preferredLayoutSize
    //
    // Purpose
    //  Compute the required size of the container.
    // Returns
    //  Dimension
    // Arguments
    //  Container target
    // Notes
    //  n/a

    public Dimension preferredLayoutSize(Container target)
    {
        // An approach
        // 1. Call LayoutContainer 

        layoutContainer(target);

        // 2. Compute the area required based on boundary edges
        
        int width = 0;
        int height = 0;

        int nd = oNorth.getDepth();
        int sd = oSouth.getDepth();

        if (nd > 0) {
            nd += oVerticalSpacing;
        }

        if (sd > 0) {
            sd += oVerticalSpacing;
        }

        height += nd;
        height += sd;

        int ed = oEast.getDepth();
        int wd = oWest.getDepth();

        if (ed > 0) {
            ed += oHorizontalSpacing;
        }

        if (wd > 0) {
            wd += oHorizontalSpacing;
        }

        width += ed;
        width += wd;

        //  add the target's insets and the preferred size of the center component
        Insets insets = target.getInsets();

        width += insets.left + insets.right;
        height += insets.top + insets.bottom;

        if (null != oCenter) {
            Dimension cd = oCenter.getPreferredSize();

            width += cd.width;
            height += cd.height;
        }

        return new Dimension(width,height);
    }

    // minimumLayoutSize
    //
    // Purpose
    //  Compute the minimum size required for the container.
    // Returns
    //  Dimension
    // Arguments
    //  Container target
    // Notes
    //  Same as the preferred size.

    public Dimension minimumLayoutSize(Container target)
    {
        return preferredLayoutSize(target);
    } 

    //================================
    // ToolBarHandler - a Window adapter that handles frame exit and
    //  panel floating.

    //  Generally speaking, when the layout manager lays out the toolbars, it calls
    //  addLayoutComponent. This passes in the toolbar to layout and a layout hint - the layout code
    //  then calls handler.getDockIndex to determine where a dragged toolbar should be dropped in the 
    //  list of dock boundary toolbars. 

    //  The handler also removes the toolbar's existing mouse and mouse motion listeners.

    private static class ToolBarHandler extends WindowAdapter implements MouseInputListener, PropertyChangeListener {
        //===========================
        // Private members

        private int nDockIndex;
        private int nDockEdge;
        private JToolBar nToolBar;
        private JDialog nFloatFrame;

        private final DockLayout layout;

        //===========================
        // c'tor

        public ToolBarHandler(DockLayout l, JToolBar tb) {
            layout = l;
            // This is handed to addToolBar as the dock index until the first drop sets a real one.
            nDockIndex = Integer.MAX_VALUE;
            // A toolbar floated before any drop re-docks north.
            nDockEdge = SwingConstants.NORTH;
            nToolBar = null;
            nFloatFrame = null;

            nToolBar = tb;

            //  remove any mouse listeners and mouse motion listeners from this toolbar
            MouseListener[] ml = nToolBar.getMouseListeners();
            for (int i = 0; i < ml.length; i++) {
                 nToolBar.removeMouseListener(ml[i]);
            }

            MouseMotionListener[] mml = nToolBar.getMouseMotionListeners();
            for (int i = 0; i < mml.length; i++) {
                nToolBar.removeMouseMotionListener(mml[i]);
            }

            if (layout.dragOutEnabled) {

                // add out own motion/mouse listeners to the toolbar
                nToolBar.addMouseListener(this);
                nToolBar.addMouseMotionListener(this);

                // A new UI installs its own listeners, so propertyChange strips them again
                // whenever the "UI" property changes.
                nToolBar.addPropertyChangeListener("UI",this);

                Window w = SwingUtilities.getWindowAncestor(layout.oTargetContainer);

                Frame fr = null;
                
                if (w instanceof Frame) {
                    fr = (Frame)w;
                }

                // When the target has no Frame ancestor yet, fr stays null and the dialog gets
                // Swing's shared hidden owner frame.
                nFloatFrame = new JDialog(fr);

                // Closing must not dispose the dialog. windowClosing re-docks the toolbar, and the
                // same dialog is reused for every later float.
                nFloatFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

                nFloatFrame.addWindowListener(this);

                nFloatFrame.getContentPane().setLayout(new BorderLayout());
                nFloatFrame.setTitle( nToolBar.getName());
                nFloatFrame.setResizable(false);
            }
        }

        //===========================
        //  Public methods

        public int getDockIndex() {
            return nDockIndex;
        }

        //===========================
        //  MouseInputListener methods

        public void mouseClicked(MouseEvent me) {
        }

        public void mouseEntered(MouseEvent me) {
        }

        public void mouseExited(MouseEvent me) {
        }

        public void mouseMoved(MouseEvent me) {
        }

        public void mousePressed(MouseEvent me) {
        }

        public void mouseDragged(MouseEvent me) {
            // One dragging window is shared on the layout and created lazily on the first drag
            // event. It is dropped again on release.
            if (layout.oDraggingWindow == null) {
               Window ancestorWindow = SwingUtilities.getWindowAncestor(nToolBar);

               layout.oDraggingWindow = new DraggingWindow(layout,ancestorWindow);
            }

            Point p = me.getPoint();
    
            p = SwingUtilities.convertPoint(nToolBar,p,layout.oTargetContainer);

            int orient = HORIZONTAL;
            boolean dockable = false;

            if (layout.oNorth.isDockablePoint(p)) {
                dockable = true;
            } else if (layout.oSouth.isDockablePoint(p)) {
                dockable = true;
            } else if (layout.oEast.isDockablePoint(p)) {
                dockable = true;
                orient = VERTICAL;
            } else if (layout.oWest.isDockablePoint(p)) {
                dockable = true;
                orient = VERTICAL;
            }

            // This converts p in place to screen coordinates, which the JWindow location needs.
            SwingUtilities.convertPointToScreen(p,layout.oTargetContainer);

            layout.oDraggingWindow.presentWindow(p,nToolBar,orient,dockable);
        }

        public void mouseReleased(MouseEvent me) {
            // A press and release with no drag between them never created the dragging window, so
            // a plain click leaves the toolbar where it is.
            if (layout.oDraggingWindow == null) {
                return;
            }

            layout.oDraggingWindow.hideWindow();
            layout.oDraggingWindow = null;

            Point p = me.getPoint();
            
            p = SwingUtilities.convertPoint(nToolBar,p,layout.oTargetContainer);

            // The add calls below read nDockIndex back through this handler's client property, so
            // the index and edge must be set before the toolbar is re-added. A drop that misses
            // every boundary keeps the previous index and edge.
            if (layout.oNorth.isDockablePoint(p)) {
                nDockIndex = layout.oNorth.getDockIndex(p);
                nDockEdge = SwingConstants.NORTH;
            } else if (layout.oSouth.isDockablePoint(p)) {
                nDockIndex = layout.oSouth.getDockIndex(p);
                nDockEdge = SwingConstants.SOUTH;
            } else if (layout.oEast.isDockablePoint(p)) {
                nDockIndex = layout.oEast.getDockIndex(p);
                nDockEdge = SwingConstants.EAST;
            } else if (layout.oWest.isDockablePoint(p)) {
                nDockIndex = layout.oWest.getDockIndex(p);
                nDockEdge = SwingConstants.WEST;
            }

            // The dockable tests below run again after the removal, against the boundaries as they
            // stand without this toolbar.
            layout.oTargetContainer.remove(nToolBar);

            if (layout.oNorth.isDockablePoint(p)) {
                layout.oTargetContainer.add( nToolBar, NORTH);
            } else if (layout.oSouth.isDockablePoint(p)) {
                layout.oTargetContainer.add( nToolBar, SOUTH);
            } else if (layout.oEast.isDockablePoint(p)) {
                layout.oTargetContainer.add( nToolBar, EAST);
            } else if (layout.oWest.isDockablePoint(p)) {
                layout.oTargetContainer.add( nToolBar, WEST);
            } else {

                //  only drag out if the flag is set
                if (layout.dragOutEnabled) {
                    //  make sure the panel is in screen location
                    SwingUtilities.convertPointToScreen(p,layout.oTargetContainer);

                    // HORIZONTAL equals SwingConstants.HORIZONTAL (0), so it is a valid JToolBar
                    // orientation. A floated toolbar always shows horizontally.
                    nToolBar.setOrientation(HORIZONTAL);

                    nFloatFrame.getContentPane().add(nToolBar,CENTER);

                    nFloatFrame.pack();

                    //  move frame so cursor is in center
                    p.x -= (nFloatFrame.getWidth() / 2);
                    p.y -= (nFloatFrame.getHeight() / 2);

                    nFloatFrame.setLocation(p);

                    nFloatFrame.setVisible(true);
                }
            }

            // A toolbar that docked from its float dialog leaves the dialog empty, so it is hidden.
            if (nToolBar.getParent() == layout.oTargetContainer) {
                nFloatFrame.setVisible(false);
            }

            layout.oTargetContainer.validate();
            layout.oTargetContainer.repaint();
        }

        //===========================
        //  WindowAdapter methods

        public void windowClosing(WindowEvent we) {
            // The toolbar returns to the last edge it was dropped on, at the stored dock index.
            nFloatFrame.setVisible(false);
            nFloatFrame.getContentPane().remove(nToolBar);
    
            String edge = NORTH;

            if (nDockEdge == SwingConstants.SOUTH) {
                edge = SOUTH;
            } else if (nDockEdge == SwingConstants.EAST) {
                edge = EAST;
            } else if (nDockEdge == SwingConstants.WEST) {
                edge = WEST;
            }

            layout.oTargetContainer.add( nToolBar, edge);
            layout.oTargetContainer.validate();
            layout.oTargetContainer.repaint();
        }

        //===========================
        //  PropertyChangeListener methods

        public void propertyChange(PropertyChangeEvent pce) {
            //  if the UI changes, then re-attach this handler
            
            //  remove any mouse listeners and mouse motion listeners from this toolbar
            MouseListener[] ml = nToolBar.getMouseListeners();
            for (int i = 0; i < ml.length; i++) {
                 nToolBar.removeMouseListener(ml[i]);
            }

            MouseMotionListener[] mml = nToolBar.getMouseMotionListeners();
            for (int i = 0; i < mml.length; i++) {
                nToolBar.removeMouseMotionListener(mml[i]);
            }

            // add out own motion/mouse listeners to the toolbar
            if (layout.dragOutEnabled) {
                nToolBar.addMouseListener(this);
                nToolBar.addMouseMotionListener(this);
            }
        }
    }

    /**
     * This is a borderless preview window that follows the cursor during a drag. It is drawn in
     * dock colors over a boundary and in float colors elsewhere.
     */
    private static class DraggingWindow extends JWindow {
        private Border floatBorder;
        private Border dockBorder;
        private Color floatColor;
        private Color dockColor;
        private JPanel bgPanel;

        private final DockLayout layout;

        public DraggingWindow(DockLayout l, Window ancestor) {
            super(ancestor);

            layout = l;

            floatBorder = null;
            dockBorder = null;
            floatColor = null;
            dockColor = null;
            bgPanel = null;


            // These locals shadow the fields. They first hold the border colors, are then reused
            // for the background colors, and only the latter are stored in the fields.
            Color floatColor = UIManager.getColor("ToolBar.floatingForeground");
            Color dockColor = UIManager.getColor("ToolBar.dockingForeground");

            if (floatColor == null) {
                floatColor = Color.darkGray;
            }

            if (dockColor == null) {
                dockColor = Color.yellow;
            }

            floatBorder = BorderFactory.createLineBorder(floatColor,3);
            dockBorder  = BorderFactory.createLineBorder(dockColor,3);

            bgPanel = new JPanel();
            bgPanel.setOpaque(true);

            floatColor = UIManager.getColor("ToolBar.floatingBackground");
            dockColor = UIManager.getColor("ToolBar.dockingBackground");

            if (floatColor == null) {
                floatColor = bgPanel.getBackground();
            }

            if (dockColor == null) {
                dockColor = bgPanel.getBackground();
            }

            this.floatColor = floatColor;
            this.dockColor = dockColor;

            getContentPane().setLayout(new BorderLayout());

            getContentPane().add( bgPanel, CENTER);
        }

        public void presentWindow( Point screenPoint, JToolBar toolbar, int orientation, boolean docking) {
            int tbOrientation = toolbar.getOrientation();

            // When the target orientation differs, the current width and height are swapped. A
            // 300x30 horizontal toolbar dragged over east previews as 30x300.
            if (orientation == tbOrientation) {
                Dimension d = toolbar.getPreferredSize();
                setSize(d.width,d.height);
            } else {
                setSize(toolbar.getHeight(),toolbar.getWidth());
            }

            bgPanel.setBorder(docking ? dockBorder : floatBorder);

            bgPanel.setBackground(docking ? dockColor : floatColor);

            // The window is centered on the cursor, and made visible only on the first call.
            setLocation(screenPoint.x - (getWidth() / 2),screenPoint.y - (getHeight() / 2));
            validate();
            if (!isVisible()) {
                setVisible(true);
            }
        }

        public void hideWindow() {
            // The window is made again on the next drag, so this one is disposed, not only hidden.
            dispose();
        }
    }

    /**
     * This is the client property key under which each toolbar keeps its ToolBarHandler.
     */
    private static final String DRAG_HANDLER_KEY = "DockLayout.dragHandler";
}
