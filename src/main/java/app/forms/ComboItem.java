package app.forms;

public class ComboItem {
    public String text, value;

    public ComboItem(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
