import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ti.swing.DockLayout;

// DockLayoutExample shows a frame whose content pane docks three toolbars around a text area.
// Drag a toolbar by its grip to another edge, or off every edge to float it in a dialog;
// close the dialog to dock the toolbar again. The Nimbus button changes the look and feel.

public class DockLayoutExample {

    public static void main(String[] args)
    {
        // Swing components are built and shown only on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("DockLayout example");
            Container contentPane = frame.getContentPane();

            contentPane.setLayout(new DockLayout(contentPane, true));

            JToolBar tools = toolBar("Tools", "Find");
            JButton nimbus = new JButton("Nimbus");
            nimbus.addActionListener(e -> useNimbus());
            tools.add(nimbus);

            contentPane.add(toolBar("File", "New", "Open", "Save"), DockLayout.NORTH);
            // A second NORTH toolbar docks after the first one on the same edge.
            contentPane.add(toolBar("Edit", "Cut", "Copy", "Paste"), DockLayout.NORTH);
            contentPane.add(tools, DockLayout.WEST);
            contentPane.add(new JScrollPane(new JTextArea()), DockLayout.CENTER);

            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    // useNimbus
    //
    // Purpose
    //  Change the look and feel of every window, floating toolbar dialogs included
    // Returns
    //  n/a
    // Arguments
    //  n/a
    // Notes
    //  Each toolbar gets a new UI; DockLayout keeps its drag handler on it.

    static void useNimbus()
    {
        // setLookAndFeel throws checked exceptions, and an action listener cannot pass those on.
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e) {
            // The failure goes out unchecked instead of leaving the look and feel half applied
            // without notice.
            throw new RuntimeException(e);
        }

        // getWindows also lists the dialogs that floating toolbars live in, so those toolbars get
        // the new UI as well.
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
    }

    // toolBar
    //
    // Purpose
    //  Make a toolbar with a button per label
    // Returns
    //  JToolBar
    // Arguments
    //  String name - titles the dialog the toolbar floats in
    //  String... labels - the buttons
    // Notes
    //  n/a

    static JToolBar toolBar(String name, String... labels)
    {
        JToolBar tb = new JToolBar(name);

        for (String label : labels) {
            tb.add(new JButton(label));
        }

        return tb;
    }
}
