package app.forms;

public class ScriptException extends RuntimeException {
    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(Throwable cause) {
        super(cause.toString());
    }
}
