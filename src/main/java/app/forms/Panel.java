package app.forms;

import ketabche.sayehichkas;

/** On-screen keys of one language, typing into the focused field of the current page. */
public class Panel extends Widget implements ActionListener {
    private int columns;

    public Panel(KeyboardLayout layout, int columns) {
        this.columns = columns;
        StringBuffer chars = new StringBuffer();
        for (int k = 1; k <= 10; k++) chars.append(layout.getChars(k % 10));
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (c != ' ' && c != '\n' && (c < '0' || c > '9')) addKey(String.valueOf(c));
        }
        addKey(" ");
        addKey("\b");
    }

    private void addKey(String text) {
        Button key = new Button("\b".equals(text) ? "\u2190" : text);
        key.setAction(text);
        key.setFocusable(false);
        key.addActionListener(this);
        add(key);
    }

    public void onAction(ActionEvent e) {
        Widget focused = sayehichkas.controller.getPageView().getCurrentPage().getFocusedWidget();
        if (focused instanceof TextInput) ((TextInput) focused).insert(e.getCommand().toString());
    }

    private int keyHeight() {
        return getFont().getHeight() + 10;
    }

    private int rows(int perRow) {
        return (getChildCount() + perRow - 1) / perRow;
    }

    public int getHeightForWidth(int width) {
        return rows(columns) * keyHeight();
    }

    public void onLayout(int id, Object param) {
        if (id == 8) {
            // more keys a row while the rows overflow the height given (a key no narrower than the font is high), then lower rows
            int cols = columns;
            while (rows(cols) * keyHeight() > getHeight() && getWidth() / (cols + 1) >= getFont().getHeight()) cols++;
            int w = getWidth() / cols, h = Math.min(keyHeight(), getHeight() / rows(cols));
            for (int i = 0; i < getChildCount(); i++) {
                int col = i % cols;
                getChild(i).setBounds(isRtl() ? getWidth() - (col + 1) * w : col * w, i / cols * h, w, h);
            }
        }
    }
}
