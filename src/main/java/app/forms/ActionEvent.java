package app.forms;

public class ActionEvent {
    private Object source, command;
    private String label;

    public ActionEvent(Object source, String label, Object command) {
        this.source = source;
        this.label = label;
        this.command = command;
    }

    public Object getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    /** The source's action. */
    public Object getCommand() {
        return command;
    }
}
