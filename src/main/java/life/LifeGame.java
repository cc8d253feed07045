/*
 * Posts run to the Swing event thread. There it builds the game window, titles it, makes closing
 * the window exit the program, and shows it.
 */
package life;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LifeGame implements Runnable {
    public static void main(String[] args) {
            SwingUtilities.invokeLater(new LifeGame());
    }

    public void run () {
            JFrame frame = new GameFrame();
            frame.setTitle("LifeGame");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
    }
}
