/*
 * Tests the Swing window the way a user would, by dispatching synthetic left-button mouse events
 * on the event dispatch thread and then checking the buttons, spinner, table and the LifeModel
 * behind the table. Each test gets a fresh GameFrame from build and disposes it afterwards.
 * Helpers find components by walking the container tree depth-first and pick buttons by their
 * exact text. One test starts a child JVM that runs main, so the Close button's exit code can be
 * checked without ending the test JVM.
 */
package life;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Работы окна: кнопки, спинер и таблица получают нажатия мышью, как от человека */
class GameFrameTest {
    private GameFrame frame;
    private JTable table;

    /**
     * Runs before each test, so every test starts from a new frame and an empty field; the table
     * is the first JTable found in the tree.
     */
    @BeforeEach
    void build() throws Exception {
        frame = newFrame();
        table = find(frame, JTable.class).get(0);
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void startShowsTitledFrameWithFieldAndControls() throws Exception {
        // The test finds the frame that run shows by its title and fails through orElseThrow if
        // none has the title "LifeGame".
        SwingUtilities.invokeAndWait(() -> new LifeGame().run());
        Frame shown = Arrays.stream(Frame.getFrames())
                .filter(f -> "LifeGame".equals(f.getTitle())).findFirst().orElseThrow();
        try {
            assertTrue(shown.isVisible());
            JTable field = find(shown, JTable.class).get(0);
            assertEquals(120, field.getRowCount());
            assertEquals(60, field.getColumnCount());
            assertEquals(1, find(shown, JSpinner.class).size());
            for (String label : List.of("Жить!", "Сброс", "Закрыть")) {
                // The result is ignored because button throws when no button has this label, so
                // the call itself is the check.
                button(shown, label);
            }
        } finally {
            // The dispose call sits in finally so the shown window is closed even when an
            // assertion fails.
            SwingUtilities.invokeAndWait(shown::dispose);
        }
    }

    @Test
    void pressOnCellTogglesIt() throws Exception {
        pressCell(5, 7);
        assertEquals(true, table.getModel().getValueAt(5, 7));
        pressCell(5, 7);
        assertEquals(false, table.getModel().getValueAt(5, 7));
    }

    @Test
    void liveRunsGenerationsUntilStop() throws Exception {
        LifeModel model = (LifeModel) table.getModel();
        setDelay(100);
        pressCell(10, 20);
        AtomicInteger generations = new AtomicInteger();
        CompletableFuture<Object[]> first = new CompletableFuture<>();
        // The first model change after the single live cell is the first generation. Under the XOR
        // rule its four diagonal neighbours each see exactly one live cell and become true, while
        // the centre sees none and becomes false. Later events cannot change the recorded values
        // because complete only takes the first value.
        model.addTableModelListener(e -> {
            generations.incrementAndGet();
            first.complete(new Object[] {model.getValueAt(9, 19), model.getValueAt(9, 21),
                    model.getValueAt(11, 19), model.getValueAt(11, 21), model.getValueAt(10, 20),
                    SwingUtilities.isEventDispatchThread()});
        });
        JButton start = button(frame, "Жить!");
        press(start, MouseEvent.MOUSE_PRESSED);
        assertEquals("Стоп!", start.getText());
        // The last element checks that the listener ran on the event dispatch thread. get throws
        // if no generation arrives within 5 seconds.
        assertArrayEquals(new Object[] {true, true, true, true, false, true}, first.get(5, TimeUnit.SECONDS));
        press(start, MouseEvent.MOUSE_PRESSED);
        assertEquals("Жить!", start.getText());
        // Waiting three 100 ms delays lets any generation already in progress finish, so the count
        // taken next must stay fixed if the worker really stopped.
        Thread.sleep(300);
        int stoppedAt = generations.get();
        Thread.sleep(300);
        assertEquals(stoppedAt, generations.get());
        // Стоп и снова Жить! за одну задержку: поколения считает один поток
        for (int i = 0; i < 3; i++) {
            // Three presses in a row (start, stop, start) leave the game running. A second worker
            // thread would appear if stopping did not end the first one before the restart.
            press(start, MouseEvent.MOUSE_PRESSED);
        }
        Thread.sleep(300);
        long workers = Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals("life.LifeModel")
                        && f.getMethodName().equals("run"))).count();
        assertEquals(1, workers);
        // This stops the remaining worker so it does not outlive the test.
        press(start, MouseEvent.MOUSE_PRESSED);
    }

    @Test
    void spinnerSetsModelDelay() throws Exception {
        setDelay(300);
        assertEquals(300, ((LifeModel) table.getModel()).getSleepTime());
    }

    @Test
    void resetDuringRunPutsEmptyStoppedFieldWithSpinnerDelay() throws Exception {
        // The reference is kept because Reset puts a new model into the table, and the old one
        // must report that it stopped running.
        LifeModel replaced = (LifeModel) table.getModel();
        setDelay(300);
        pressCell(3, 4);
        JButton start = button(frame, "Жить!");
        press(start, MouseEvent.MOUSE_PRESSED);
        press(button(frame, "Сброс"), MouseEvent.MOUSE_PRESSED);
        assertEquals("Жить!", start.getText());
        assertFalse(replaced.getRunFlag());
        assertEquals(300, ((LifeModel) table.getModel()).getSleepTime());
        for (int row = 0; row < 120; row++) {
            for (int col = 0; col < 60; col++) {
                assertEquals(false, table.getModel().getValueAt(row, col));
            }
        }
        List<TableColumn> columns = Collections.list(table.getColumnModel().getColumns());
        assertEquals(60, columns.size());
        for (TableColumn column : columns) {
            assertEquals(15, column.getPreferredWidth());
        }
    }

    @Test
    void closeEndsProgramWithZero() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                GameFrameTest.class.getName()).inheritIO().start();
        // waitFor returns false if the child has not ended within 60 seconds. An exit value of 0,
        // rather than 3, proves that Close ended the JVM before main reached its own exit call.
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
    }

    /** Программа в дочерней JVM: "Закрыть" должен завершить её с кодом 0 раньше, чем exit(3) */
    public static void main(String[] args) throws Exception {
        press(button(newFrame(), "Закрыть"), MouseEvent.MOUSE_CLICKED);
        System.exit(3);
    }

    private static GameFrame newFrame() throws Exception {
        // A one-element array lets the lambda hand back the frame it built on the event dispatch
        // thread.
        GameFrame[] made = new GameFrame[1];
        SwingUtilities.invokeAndWait(() -> made[0] = new GameFrame());
        return made[0];
    }

    /**
     * The search is pre-order and recursive, and a matching component that is also a Container is
     * searched as well, so nested panels are covered.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static JButton button(Container container, String label) {
        return find(container, JButton.class).stream()
                .filter(b -> label.equals(b.getText())).findFirst().orElseThrow();
    }

    private void setDelay(int millis) throws Exception {
        JSpinner spinner = find(frame, JSpinner.class).get(0);
        SwingUtilities.invokeAndWait(() -> spinner.setValue(millis));
    }

    private void pressCell(int row, int col) throws Exception {
        // Passing false leaves out the intercell spacing, and the one-pixel offset places the
        // press inside the cell rather than on its top-left border.
        Rectangle cell = table.getCellRect(row, col, false);
        mouse(table, MouseEvent.MOUSE_PRESSED, cell.x + 1, cell.y + 1);
    }

    private static void press(Component component, int id) throws Exception {
        mouse(component, id, 1, 1);
    }

    private static void mouse(Component component, int id, int x, int y) throws Exception {
        // dispatchEvent delivers the event synchronously, so every listener has run by the time
        // invokeAndWait returns and the caller can assert right away.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, id,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1)));
    }
}
