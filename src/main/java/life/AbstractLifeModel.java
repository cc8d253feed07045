package life;

import javax.swing.table.AbstractTableModel;

/**
 * Holds two grids of the same size. Subclasses decide each cell's next state in live, which should
 * read the current generation through getValueAt.
 */
public abstract class AbstractLifeModel extends AbstractTableModel {
    /** Матрица текущих состояний */
    private boolean[][] stateCurr;
    /** Матрица следующих состояний (на t+1) */
    private boolean[][] stateNext;
    private int columns, rows;
    
    protected abstract boolean live(int row, int column);
    
    /**
     * Конструктор класса, инициализирует пустые таблицы с состояниями
     * @param rows количество строк в таблице (игровом поле)
     * @param columns количество столбцов в таблице (игровом поле)
     */
    public AbstractLifeModel(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        stateCurr = new boolean[rows][columns];
        stateNext = new boolean[rows][columns];
    }
    
    /** 
     * Производит оценку клеток и переводит результаты в таблицу stateCurr
     * таблица stateNext является рабочей, используется для подсчета клеток,
     * после занесения результатов она переводится в stateCurr 
     */
    public void cycle () {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < columns; j++) {
                // Results go into stateNext so that every live call still sees the unchanged
                // current generation. Writing into stateCurr here would mix old and new states
                // within one step.
                stateNext[i][j] = live(i, j);
            }
        }
        // Swapping instead of copying turns the old grid into the next working buffer, which the
        // next cycle fully overwrites.
        swapStates();
        fireTableDataChanged();
    }
    
    public int getColumnCount() {
        return columns;
    }

    public int getRowCount() {
        return rows;
    }
    
    public Object getValueAt(int rowIndex, int colIndex) {
        // Indices wrap around, so the field is a torus: row -1 reads the last row.
        return stateCurr[mod(rowIndex, rows)][mod(colIndex, columns)];
    }
    
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        stateCurr[mod(rowIndex, rows)][mod(colIndex, columns)] =
                                                          (Boolean)value;
        // The event carries the wrapped indices, so listeners get the cell that actually changed.
        fireTableCellUpdated(mod(rowIndex, rows), mod(colIndex, columns));
    }
    
    private void swapStates (){            
        boolean[][] temp = this.stateCurr;    
        stateCurr = stateNext;    
        stateNext = temp;    
    }
    
    /**
     * Gives a non-negative remainder: mod(-1, 60) is 59, while -1 % 60 is -1. n must be positive;
     * zero throws ArithmeticException.
     */
    private int mod(int x, int n) {
        int res = x % n;
        if (res < 0) {
            res += n;
        }
        return res;
    }  
}
