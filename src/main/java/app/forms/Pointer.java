package app.forms;

public class Pointer {
    /** One gesture: from a press to its release. */
    public static class Owner {
        /** The deepest widget under the press. */
        public Widget target;
        /** Where the gesture was pressed, on the screen. */
        public int x, y;
        Widget captured;

        public Owner(Widget target, int x, int y) {
            this.target = target;
            this.x = x;
            this.y = y;
        }

        /** The rest of the gesture goes to the widget. */
        public void capture(Widget widget, int x, int y) {
            captured = widget;
            this.x = x;
            this.y = y;
        }
    }
}
