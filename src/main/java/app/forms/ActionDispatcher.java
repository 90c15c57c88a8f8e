/*
 * Turns widget events into command strings for sayehichkas.controller.runActions. onAction runs a
 * widget's action text as is, while onPropertyChanged handles Button State and ComboBox Value
 * changes, filling placeholders in the action text with the checked flag or the selected item's
 * value first.
 */
package app.forms;

import ketabche.sayehichkas;

public class ActionDispatcher implements PropertyListener, ActionListener {
    public void onAction(ActionEvent e) {
        try {
            // ComboBox sources are skipped because their commands run from onPropertyChanged on a
            // Value change, where the placeholder can be filled.
            if (!(e.getSource() instanceof ComboBox) && e.getSource() instanceof Widget) {
                Widget w = (Widget) e.getSource();
                if (w.getAction() != null) {
                    sayehichkas.controller.runActions(w.getAction().toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onPropertyChanged(Object source, String property) {
        if (source instanceof Button && "State".equals(property)) {
            Button b = (Button) source;
            // Type 1 buttons run their command on every State change, with the flag written as
            // "true" or "false".
            if (b.getType() == 1 && b.getAction() != null) {
                String command = b.getAction().toString();
                // Both placeholder spellings are replaced, so action text written in either form
                // receives the flag.
                command = StringUtils.replace(command, "{#CHECKED}", b.isChecked() ? "true" : "false");
                command = StringUtils.replace(command, "@@checked@@", b.isChecked() ? "true" : "false");
                System.out.println(command);
                try {
                    // Failures here are dropped without output, unlike onAction, which prints the
                    // stack trace.
                    sayehichkas.controller.runActions(command);
                } catch (Exception ex) {
                }
            } else if (b.getType() == 2 && b.getAction() != null && b.isChecked()) {
                // Reached only for type 2 buttons that are now checked, so both placeholders
                // become "true".
                String command = b.getAction().toString();
                command = StringUtils.replace(command, "{#CHECKED}", b.isChecked() ? "true" : "false");
                command = StringUtils.replace(command, "@@checked@@", b.isChecked() ? "true" : "false");
                System.out.println(command);
                try {
                    sayehichkas.controller.runActions(command);
                } catch (Exception ex) {
                }
            }
        } else if (source instanceof ComboBox && "Value".equals(property)) {
            ComboBox w = (ComboBox) source;
            if (w.getAction() != null) {
                // The current value is cast to ComboItem, and its value field fills both
                // placeholder spellings.
                ComboItem item = (ComboItem) w.getValue();
                String command = w.getAction().toString();
                command = StringUtils.replace(command, "{#combo_value}", item.value);
                command = StringUtils.replace(command, "@@combo_value@@", item.value);

                try {
                    sayehichkas.controller.runActions(command);
                } catch (Exception ex) {
                }
            }
        }
    }
}
