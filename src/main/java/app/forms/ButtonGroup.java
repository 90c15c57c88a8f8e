package app.forms;

import java.util.Vector;

/** Buttons of which one at a time is checked. */
public class ButtonGroup {
    private Vector buttons = new Vector();

    public void add(Button b) {
        b.group = this;
        buttons.addElement(b);
        if (b.isChecked()) select(b);
    }

    void select(Button checked) {
        for (int i = 0; i < buttons.size(); i++)
            if (buttons.elementAt(i) != checked) ((Button) buttons.elementAt(i)).setChecked(false);
    }
}
