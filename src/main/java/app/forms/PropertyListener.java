package app.forms;

public interface PropertyListener {
    void onPropertyChanged(Object source, String property);
}
