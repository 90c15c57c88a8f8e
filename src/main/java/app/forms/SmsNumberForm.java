package app.forms;

/** An SMS page whose text is given: it asks only for the number. */
public class SmsNumberForm extends SmsWidget {
    public SmsNumberForm(String text) {
        super("", text, false);
    }
}
