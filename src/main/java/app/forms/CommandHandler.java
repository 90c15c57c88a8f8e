package app.forms;

/** Runs the commands of the script language that the MIDlet itself does not know. */
public interface CommandHandler {
    /** The command's result, or null where it gives none or does not know the command. */
    Object execute(String command, String[] args);
}
