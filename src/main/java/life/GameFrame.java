/*
 * Builds the game window: a scrollable grid of 120 by 60 square cells above a row holding a
 * start/stop button, a delay spinner, a reset button and a close button. The table shows a
 * LifeModel, and a custom renderer paints each cell black or white from its Boolean state. A click
 * on a cell flips that state through the model. The start button toggles the model's run flag and
 * starts a thread that advances generations. Every listener reads the shared lifeModel field, so
 * after a reset they all act on the new model.
 */
package life;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** Главное окно игры, там же расположено меню с кнопочками */
public class GameFrame extends JFrame{
    
    /** таблица с масивом клеток */
    private JTable table;
    /** окно для таблицы */
    private JScrollPane scroll;
    /** панэль для кнопочек */
    private JPanel buttonsPanel;
    /** кнопка с циклом */
    private JButton start;
    /** кнопка с принудительным падежом человечества */
    private JButton reset;
    /** кнопка выхода */
    private JButton close;
    /** модель таблицы */
    private LifeModel lifeModel;
    /** Модель спинера */
    private SpinnerNumberModel spinnerModel;
    /** спинер */
    private JSpinner spinner;
    
    /** количество строк в таблице */
    private static int INT_ROWS = 120;
    /** количество столбцов в таблице */
    private static int INT_COLUMNS = 60;
    /** размеры сторон ячейки */
    private static int INT_SIDE_SIZE = 15;
    /** "жить" надпись на кнопочке, при нажатии запускается цикл */
    private static String STRING_LIVE = "Жить!";
    /** "стоп" надпись на кнопочке, при нажатии прерывается цикл */
    private static String STRING_STOP = "Стоп!";
    /** надпись на кнопочке, сбрасывающей игровое поле */
    private static String STRING_RESET = "Сброс";
    /** надпись на кнопочке, закрывающей програмку */
    private static String STRING_CLOSE = "Закрыть";
    /** цвэт клетки */
    private static Color COLOR_SELECTED = Color.BLACK;
    /** цвэт пустой клетки */
    private static Color COLOR_UNSELECTED = Color.WHITE;
    /** Значение задержки между итерациями по умолчанию*/
    private static int TIME_DEFAULT = 1000;
    /** Минимальное значение задержки между итерациями*/
    private static int TIME_MIN = 100;
    /** Максимальное значение задержки между итерациями*/
    private static int TIME_MAX = 5000;
    /** Значение шага, с которым изменяется задержка между итерациями*/
    private static int TIME_STEPSIZE = 100;
    
    /** 
     * Конструктор окошка, где происходит все веселье 
     * и ,собственно, ради чего этот класс сделан
     */
    public GameFrame() {
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // Must run before the add calls below, because it creates the scroll pane, panel, buttons
        // and spinner that they add.
        initElem();
        add(scroll); 
        buttonsPanel.add(start);
        buttonsPanel.add(spinner);
        buttonsPanel.add(reset);
        buttonsPanel.add(close);
        add(buttonsPanel);
        pack();
    }
    
    /**
     * Builds the configured table only for the key "life"; any other key returns null. It also
     * stores the new model in lifeModel, which the listeners rely on.
     */
    private JTable tableMaker(String s){
        JTable table = null;     
        if (s.equals("life")){
            lifeModel = new LifeModel(INT_ROWS, INT_COLUMNS);
            table = new JTable (lifeModel);
            table.setTableHeader(null);
            // With auto-resize off, each column keeps its 15-pixel preferred width. The 60 columns
            // then span 900 pixels and are scrolled rather than squeezed into the viewport.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            Enumeration<TableColumn> e = table.getColumnModel().getColumns();
            while(e.hasMoreElements()) {
                TableColumn column = e.nextElement();
                column.setPreferredWidth(INT_SIDE_SIZE);
            }
            table.setRowHeight(INT_SIDE_SIZE);
            // AbstractTableModel reports Object.class for every column and LifeModel keeps that,
            // so this renderer paints every cell.
            table.setDefaultRenderer(Object.class, new ColorRenderer());
            table.setCellSelectionEnabled(false);
        }
        
        return table;
    }
    
    //Инициализация компонентов окна
    private void initElem(){
        // Delay between generations in milliseconds, from 100 to 5000 in steps of 100. The default
        // of 1000 equals LifeModel's starting sleepTime, so the two agree before the spinner is
        // first touched.
        spinnerModel = new SpinnerNumberModel(TIME_DEFAULT, TIME_MIN, 
                TIME_MAX, TIME_STEPSIZE);
        spinner = new JSpinner(spinnerModel);
        table = tableMaker("life");
        table.addMouseListener(new MouseAdapter() { 
            public void mousePressed(MouseEvent e) {
                // Flips the cell at the selected row and column. setValueAt fires a cell update,
                // so the renderer repaints that cell at once.
                int col = table.getSelectedColumn();
                int row = table.getSelectedRow();
                if (table.getModel().getValueAt(row, col) instanceof Boolean){
                    Boolean b = (Boolean)table.getModel().getValueAt(row, col);
                    table.getModel().setValueAt(!b, row, col);
                }
            }
        }); 
        scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        buttonsPanel = new JPanel();
        start = new JButton(STRING_LIVE);
        start.addMouseListener(new MouseAdapter() { 
            public void mousePressed(MouseEvent e) {
                if(!lifeModel.getRunFlag()){
                    lifeModel.setRunFlag(true);
                    start.setText(STRING_STOP);
                    // Each start makes a new thread. If an earlier thread is still asleep after a
                    // quick stop and start, LifeModel.run makes it leave its loop when it wakes,
                    // so only one thread keeps advancing generations.
                    Thread lifeThread = new Thread(lifeModel);
                    lifeThread.start();
                } else {
                    lifeModel.setRunFlag(false);
                    start.setText(STRING_LIVE);
                }
            }
        }); 
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                lifeModel.setSleepTime(spinnerModel.getNumber().longValue());
            }
        }); 
        reset = new JButton(STRING_RESET);
        reset.addMouseListener(new MouseAdapter() { 
            public void mousePressed(MouseEvent e) {
                //Новая пустая модель вместо текущей
                lifeModel.setRunFlag(false);
                start.setText(STRING_LIVE);
                // Clearing the flag lets the old thread leave its loop after its current sleep. At
                // most one more generation is then computed on the old model, which the table no
                // longer shows.
                lifeModel = new LifeModel(INT_ROWS, INT_COLUMNS);
                // A new model starts at a 1000 ms delay, so the spinner's current value is copied
                // over.
                lifeModel.setSleepTime(spinnerModel.getNumber().longValue());
                table.setModel(lifeModel);
                
                // setModel rebuilds the table's columns at their default width, so the 15-pixel
                // widths are set again. Row height and the renderer belong to the table and are
                // kept.
                Enumeration<TableColumn> e1 = table.getColumnModel().getColumns();
                while(e1.hasMoreElements())
                 {
                    TableColumn tc = e1.nextElement();
                    tc.setPreferredWidth(INT_SIDE_SIZE);
                }
            }
        }); 
        close = new JButton(STRING_CLOSE);
        close.addMouseListener(new MouseAdapter() { 
            public void mouseClicked(MouseEvent e) {
                System.exit(0);
            }
        }); 
    }
 
    //Закрашивает клетку цветом по её состоянию
    private class ColorRenderer extends JLabel implements TableCellRenderer {
         
         /**
          * A JLabel is transparent by default; without this call its background colour would not
          * be painted.
          */
         public ColorRenderer() { setOpaque(true); }
 
         public Component getTableCellRendererComponent(JTable table,
                 Object value, boolean isSelected, boolean hasFocus, int row, int column) {

             // Reads the state from the model instead of the value argument. A non-Boolean value
             // leaves the label with the colours of the cell painted before it.
             Object valueAt = table.getModel().getValueAt(row, column);
             if (valueAt instanceof Boolean) {
                 if ((Boolean)valueAt)
                 {
                     // Foreground and background share one colour and no text is set, so the cell
                     // shows as a solid square.
                     setForeground(COLOR_SELECTED);
                     setBackground(COLOR_SELECTED);
                 }
                 else
                     {setForeground(COLOR_UNSELECTED);
                     setBackground(COLOR_UNSELECTED);}
                     
             }
             return this;
         }
     }
}
