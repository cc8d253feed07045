/*
 * Supplies the cell rule and a background loop for the grid model. Each cell's next state is the
 * parity of its four diagonal neighbours, read with wraparound. The loop sleeps, then posts cycle
 * to the Swing event thread, so generations are computed on the same thread that handles cell
 * clicks. It stops when the run flag is cleared or a newer thread takes over.
 */
package life;

import javax.swing.SwingUtilities;

public class LifeModel extends AbstractLifeModel implements Runnable{
    
    private boolean runFlag = false;
    private long sleepTime = 1000;
    /** поток, который считает поколения сейчас; прежний, проснувшись, выходит */
    private volatile Thread worker;
    
    public LifeModel(int rows, int columns) {
        super(rows, columns);        
    }
    
    public synchronized void setRunFlag (boolean b) {
        runFlag = b;
    }
    
    public synchronized boolean getRunFlag () {
        return runFlag;
    }
    
    public synchronized void setSleepTime (long t) {
        sleepTime = t;
    }
    
    public synchronized long getSleepTime () {
        return sleepTime;
    }

    /**
     * Example: with three live diagonal neighbours, modsum flips its result three times and
     * returns true; with two it returns false. Indices past an edge wrap, so row -1 reads the last
     * row.
     */
    protected boolean live(int rowIndex, int colIndex) {
        return modsum((Boolean)getValueAt(rowIndex +1, colIndex +1), 
                (Boolean)getValueAt(rowIndex +1, colIndex -1), 
                (Boolean)getValueAt(rowIndex -1, colIndex +1), 
                (Boolean)getValueAt(rowIndex -1, colIndex -1));
    }
    
    private boolean modsum(boolean... vars) {
        boolean res = false;
        for(boolean cur:vars) {
            if(cur) {
                res = !res;
            }
        }
        return res;
    }

    public void run() {
        // Claiming worker makes any older thread on this model fail the loop test once its sleep
        // ends.
        worker = Thread.currentThread();
        while(getRunFlag() && worker == Thread.currentThread()) {
            try {
                Thread.sleep(sleepTime);
            } catch(InterruptedException e) {
                System.err.println("Interrupted");
            }
            SwingUtilities.invokeLater(this::cycle);
        }
    }
}
