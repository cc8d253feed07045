package life;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Правило поколения: клетка становится XOR четырёх диагональных соседей на свёрнутом поле */
class LifeModelTest {

    @Test
    void cycleCancelsPairsAndWrapsAtEdges() {
        LifeModel model = new LifeModel(120, 60);
        model.setValueAt(true, 0, 0);
        model.setValueAt(true, 0, 2);
        // Each live cell lights its four diagonal neighbours, which gives 8. (1,1) and (119,1) are
        // lit twice and cancel, leaving 8 − 2·2 = 4 live cells.
        model.cycle();
        // (1,1) и (119,1) видят обе живые клетки: две живые гасят друг друга
        assertEquals(false, model.getValueAt(1, 1));
        assertEquals(false, model.getValueAt(119, 1));
        // соседи (0,0) за краем поля: строка 119 и столбец 59
        assertEquals(true, model.getValueAt(119, 59));
        assertEquals(true, model.getValueAt(1, 59));
        assertEquals(true, model.getValueAt(119, 3));
        assertEquals(true, model.getValueAt(1, 3));
        int alive = 0;
        for (int row = 0; row < 120; row++) {
            for (int col = 0; col < 60; col++) {
                alive += (Boolean) model.getValueAt(row, col) ? 1 : 0;
            }
        }
        assertEquals(4, alive);
    }
}
