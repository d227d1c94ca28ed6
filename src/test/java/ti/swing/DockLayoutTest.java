/*
 * Drives DockLayout end to end on a shown frame: setup docks two toolbars on north and one on each
 * other edge around a center panel, and each test reads the bounds, sizes, orientations, windows
 * and listeners that follow. Every body runs through edt, so Swing is touched on the event thread
 * and an assertion failure still fails the test. Teardown disposes every window, float dialogs and
 * drag previews included, so each test starts from a fresh frame. The expected bounds put toolbars
 * on one edge 2 pixels apart, while 5 separates north and south from the rest and 3 separates west
 * and east from the center.
 */
package ti.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Lays toolbars out through DockLayout on the content pane of a shown JFrame, the way a host
// program joins it. Needs a display: run under xvfb-run where there is none.

public class DockLayoutTest {

    private JFrame      frame;
    private Container   pane;
    private DockLayout  layout;
    private JToolBar    north1;
    private JToolBar    north2;
    private JToolBar    south;
    private JToolBar    east;
    private JToolBar    west;
    private JPanel      center;

    // runs the body on the event thread and hands its failure on
    static void edt(Runnable body) throws Throwable
    {
        // invokeAndWait wraps whatever the body throws in an InvocationTargetException; rethrowing
        // the cause lets JUnit report the AssertionError itself.
        try {
            SwingUtilities.invokeAndWait(body);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * All toolbars made here hold the same two buttons, so they share one preferred size, which
     * the DockBoundary test relies on.
     */
    static JToolBar toolBar(String name)
    {
        JToolBar tb = new JToolBar(name);
        tb.add(new JButton("One"));
        tb.add(new JButton("Two"));
        return tb;
    }

    @Before
    public void showFrame() throws Throwable
    {
        edt(() -> {
            frame  = new JFrame();
            pane   = frame.getContentPane();
            layout = new DockLayout(pane, true);
            pane.setLayout(layout);
            layout.setVerticalSpacing(5);
            layout.setHorizontalSpacing(3);

            north1 = toolBar("North1");
            north2 = toolBar("North2");
            south  = toolBar("South");
            east   = toolBar("East");
            west   = toolBar("West");
            center = new JPanel();

            pane.add(north1, DockLayout.NORTH);
            pane.add(north2, DockLayout.NORTH);
            pane.add(south, DockLayout.SOUTH);
            pane.add(east, DockLayout.EAST);
            pane.add(west, DockLayout.WEST);
            pane.add(center, DockLayout.CENTER);

            frame.setSize(600, 400);
            frame.setVisible(true);
            // Validating lays the pane out now, so each test reads final bounds without waiting
            // for a later layout pass.
            pane.validate();
        });
    }

    @After
    public void disposeWindows() throws Throwable
    {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Docked toolbars are expected at their preferred size, so expected bounds are built from a
     * position and that size.
     */
    static Rectangle at(int x, int y, Dimension d)
    {
        return new Rectangle(x, y, d.width, d.height);
    }

    @Test
    public void laysOutTheFourEdgesAndTheCenterWithTheSpacings() throws Throwable
    {
        edt(() -> {
            int width  = pane.getWidth();
            int height = pane.getHeight();
            // Both north toolbars fit in one row of a 600 pixel frame, so west and east start one
            // north row plus the vertical spacing of 5 below the top.
            int top    = north1.getHeight() + 5;

            assertEquals(at(0, 0, north1.getPreferredSize()), north1.getBounds());
            assertEquals(at(north1.getWidth() + 2, 0, north2.getPreferredSize()), north2.getBounds());
            assertEquals(at(0, height - south.getHeight(), south.getPreferredSize()), south.getBounds());
            assertEquals(at(0, top, west.getPreferredSize()), west.getBounds());
            assertEquals(at(width - east.getWidth(), top, east.getPreferredSize()), east.getBounds());

            assertEquals(DockLayout.HORIZONTAL, north1.getOrientation());
            assertEquals(DockLayout.HORIZONTAL, south.getOrientation());
            assertEquals(DockLayout.VERTICAL, east.getOrientation());
            assertEquals(DockLayout.VERTICAL, west.getOrientation());

            // With a west 30 wide and a pane 600 wide, the center starts at 33 and is 600 minus
            // both side toolbars minus two spacings of 3 wide; its height likewise loses the north
            // row, the south toolbar and two spacings of 5.
            assertEquals(new Rectangle(west.getWidth() + 3, top,
                                       width - west.getWidth() - 3 - east.getWidth() - 3,
                                       height - top - south.getHeight() - 5),
                         center.getBounds());
        });
    }

    @Test
    public void preferredAndMinimumSizeAddTheEdgesAndInsetsToTheCenter() throws Throwable
    {
        edt(() -> {
            ((JComponent) pane).setBorder(new EmptyBorder(1, 2, 3, 4));
            center.setPreferredSize(new Dimension(50, 40));

            // The border adds 2 + 4 = 6 across and 1 + 3 = 4 down; the other 6 and 10 are two
            // horizontal spacings of 3 and two vertical spacings of 5, and the minimum size is
            // expected to match the preferred size.
            Dimension expected = new Dimension(50 + west.getWidth() + east.getWidth() + 6 + 6,
                                               40 + north1.getHeight() + south.getHeight() + 10 + 4);

            assertEquals(expected, layout.preferredLayoutSize(pane));
            assertEquals(expected, layout.minimumLayoutSize(pane));
        });
    }

    @Test
    public void removingAToolBarOrTheCenterGivesItsRoomBack() throws Throwable
    {
        edt(() -> {
            pane.remove(west);
            pane.validate();
            // With no west toolbar, the center starts at x 0, with no spacing before it.
            assertEquals(0, center.getX());

            int depths = north1.getHeight() + south.getHeight() + 10;
            pane.remove(center);
            // With no center, the preferred height still counts both spacings of 5 between the
            // north and south depths.
            assertEquals(depths, layout.preferredLayoutSize(pane).height);
        });
    }

    @Test
    public void constraintsThatNameNoEdge() throws Throwable
    {
        edt(() -> {
            pane.removeAll();

            // a string other than the four edge names puts the toolbar on no edge
            JToolBar nowhere = toolBar("Nowhere");
            pane.add(nowhere, "Middle");

            // a null constraint puts it on north
            JToolBar unnamed = toolBar("Unnamed");
            // This is called on the layout alone, so pane does not hold unnamed, yet the layout
            // still sets its bounds.
            layout.addLayoutComponent(unnamed, null);

            pane.validate();
            assertEquals(new Rectangle(), nowhere.getBounds());
            assertEquals(at(0, 0, unnamed.getPreferredSize()), unnamed.getBounds());
            assertEquals(DockLayout.HORIZONTAL, unnamed.getOrientation());
        });
    }

    @Test
    public void boundaryRowsDockIndexAndEmptyStrip() throws Throwable
    {
        edt(() -> {
            // south rows grow up from its bottom edge at y 400, and wrap past the length
            DockBoundary boundary = new DockBoundary(SwingConstants.SOUTH, 2);
            JToolBar a = toolBar("A");
            JToolBar b = toolBar("B");
            JToolBar c = toolBar("C");
            boundary.addToolBar(a);
            boundary.addToolBar(c);
            // a and c are appended, then b is inserted at index 1, giving the order a, b, c.
            boundary.addToolBar(b, 1);

            Dimension d = a.getPreferredSize();
            // The length fits a and b with the gap of 2 exactly; after b the run is at 2w + 4, so
            // c would pass 2w + 2 and opens a row h + 2 further in, making the depth 2h + 2.
            boundary.setPosition(0, 400, 2 * d.width + 2);

            assertEquals(at(0, 400 - d.height, d), a.getBounds());
            assertEquals(at(d.width + 2, 400 - d.height, d), b.getBounds());
            assertEquals(at(0, 400 - 2 * d.height - 2, d), c.getBounds());
            assertEquals(2 * d.height + 2, boundary.getDepth());

            // between a and b, and after c's middle in the row further in
            assertEquals(1, boundary.getDockIndex(new Point(d.width + 1, 399)));
            // Here the point is 2h in from the edge, so c's row counts: reaching it sets the index
            // to 2, and c's middle w/2 lies before w - 1, giving 3.
            assertEquals(3, boundary.getDockIndex(new Point(d.width - 1, c.getY() + 1)));
            assertEquals(2, boundary.getDockIndex(new Point(1, c.getY() + 1)));

            // an empty edge still takes a thin strip within its length
            DockBoundary empty = new DockBoundary(SwingConstants.EAST, 2);
            // The east edge starts at its top right corner (600, 30); a point's distance in is 600
            // - x - 1 and its place along is y - 30.
            empty.setPosition(600, 30, 300);
            assertEquals(0, empty.getDepth());
            // (598, 100) is 1 in and 70 along, inside the strip of 4 by 300; (580, 100) is 19 in,
            // and (598, 331) is 301 along, past the length.
            assertTrue(empty.isDockablePoint(new Point(598, 100)));
            assertFalse(empty.isDockablePoint(new Point(580, 100)));
            assertFalse(empty.isDockablePoint(new Point(598, 331)));
        });
    }

    // feeds the toolbar's own listeners a mouse event at a point of the content pane
    void mouse(JToolBar tb, int id, int x, int y)
    {
        // Tests give points in pane coordinates; converting them to the toolbar's coordinates
        // makes the event look as if the mouse were over the toolbar, even when it floats in its
        // dialog.
        Point p = SwingUtilities.convertPoint(pane, x, y, tb);
        tb.dispatchEvent(new MouseEvent(tb, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false,
                                        MouseEvent.BUTTON1));
    }

    void drop(JToolBar tb, int x, int y)
    {
        // A drag comes first because a release alone moves nothing, as the press and release test
        // expects.
        mouse(tb, MouseEvent.MOUSE_DRAGGED, x, y);
        mouse(tb, MouseEvent.MOUSE_RELEASED, x, y);
    }

    /**
     * Any visible JWindow is taken to be the drag preview.
     */
    static boolean previewShows()
    {
        for (Window w : Window.getWindows()) {
            if (w instanceof JWindow && w.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dragAndDropOntoAnotherEdge() throws Throwable
    {
        edt(() -> {
            // between the two north toolbars
            mouse(west, MouseEvent.MOUSE_DRAGGED, north1.getWidth() + 1, 2);
            assertTrue(previewShows());
            mouse(west, MouseEvent.MOUSE_RELEASED, north1.getWidth() + 1, 2);
            assertFalse(previewShows());

            assertSame(pane, west.getParent());
            assertEquals(DockLayout.HORIZONTAL, west.getOrientation());
            assertEquals(at(north1.getWidth() + 2, 0, west.getPreferredSize()), west.getBounds());
            assertEquals(west.getX() + west.getWidth() + 2, north2.getX());
        });
    }

    @Test
    public void aPressAndReleaseWithNoDragLeavesTheToolBar() throws Throwable
    {
        edt(() -> {
            Rectangle before = west.getBounds();
            mouse(west, MouseEvent.MOUSE_PRESSED, 2, before.y + 2);
            mouse(west, MouseEvent.MOUSE_RELEASED, 300, 200);

            assertSame(pane, west.getParent());
            assertEquals(before, west.getBounds());
        });
    }

    @Test
    public void floatsInADialogAndDocksAgain() throws Throwable
    {
        edt(() -> {
            int top = east.getY();

            // dropped on east before its toolbar, then floated over the center
            drop(west, pane.getWidth() - 2, top + 1);
            assertEquals(top + west.getHeight() + 2, east.getY());
            // The center lies on no edge band, so the drop floats west in a dialog titled with its
            // name and east moves back to the top.
            drop(west, 300, 200);

            JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(west);
            assertTrue(dialog.isVisible());
            assertEquals("West", dialog.getTitle());
            assertEquals(DockLayout.HORIZONTAL, west.getOrientation());
            assertEquals(top, east.getY());

            // closing the dialog docks it where it was last dropped
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            assertFalse(dialog.isVisible());
            assertEquals(at(pane.getWidth() - east.getWidth(), top, west.getPreferredSize()), west.getBounds());
            assertEquals(top + west.getHeight() + 2, east.getY());

            // dragged out of its dialog onto the end of north
            drop(west, 300, 200);
            drop(west, pane.getWidth() - 2, 2);
            assertFalse(dialog.isVisible());
            assertSame(pane, west.getParent());
            assertEquals(north2.getX() + north2.getWidth() + 2, west.getX());
        });
    }

    @Test
    public void aLookAndFeelChangeKeepsTheHandlerInPlace() throws Throwable
    {
        edt(() -> {
            Object handler = west.getClientProperty("DockLayout.dragHandler");
            west.updateUI();

            // After updateUI the handler is expected to stay the one mouse and motion listener,
            // neither duplicated nor lost nor joined by others.
            assertArrayEquals(new Object[] { handler }, west.getMouseListeners());
            assertArrayEquals(new Object[] { handler }, west.getMouseMotionListeners());
        });
    }
}
