package app.forms;

public interface ActionListener {
    void onAction(ActionEvent e);
}
