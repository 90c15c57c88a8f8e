/*
 * Lays out a content widget above a bottom strip of square buttons. The strip can hold an optional
 * back button, an optional keyboard toggle and a side widget. Keys, drags and pointer presses can
 * navigate back through sayehichkas.controller. The keyboard button opens a LanguagePanel docked
 * at the bottom, and the strip buttons stay hidden until that panel fires "close". On message 8,
 * onLayout derives one icon size from the font height and places everything with it. The buttons
 * Vector is shared by layout, soft-key handling and the panel toggle. Pointer presses are captured
 * by this panel, so a horizontal drag can go back instead of reaching the pressed child.
 */
package app.forms;

import java.util.Enumeration;
import java.util.Vector;

import ketabche.sayehichkas;

public class ActionPanel extends Widget {
    private boolean enabled = true;

    private Widget content;
    /**
     * Stays null unless a back button was requested and the page history is non-empty.
     */
    private Button backButton;
    /**
     * When true and no language panel is shown, the content loses one icon size of height, leaving
     * a free strip for the buttons.
     */
    private boolean spaceButtons;
    /**
     * Chooses the layout branch: true packs the buttons list from the right edge and also puts the
     * back button into that list.
     */
    private boolean buttonOnLeft;
    private boolean keyboardEnabled = false;
    /**
     * Created lazily by the first added button, so code that reads it must allow null.
     */
    private Vector buttons;
    private Widget sideWidget;

    public ActionPanel(Widget content, boolean useBackButton, boolean spaceButtons, boolean buttonOnLeft) {
        this(content, useBackButton, spaceButtons, buttonOnLeft, false);
    }

    /**
     * The back button shows a text arrow only when the stylesheet has no TOOLKIT-BACK style. With
     * the style it gets empty text and styled looks, and onLayout relies on that empty text to
     * leave it unlabelled.
     */
    public ActionPanel(Widget content, boolean useBackButton, boolean spaceButtons, boolean buttonOnLeft, boolean enableKeyboard) {
        this.content = content;
        add(content);

        if (useBackButton && sayehichkas.controller.getPageView().getHistorySize() > 0) {
            Style style = getStyleSheet().getStyle("TOOLKIT-BACK", false);
            this.backButton = new Button(style == null ? getBackLabel() : "");
            if (style != null) {
                this.backButton.style = "TOOLKIT-BACK";
                this.backButton.pressedStyle = "TOOLKIT-BACK:CLICK";
                this.backButton.applyStyles();
            }
            this.backButton.addActionListener(new ActionListener() {
                public void onAction(ActionEvent e) {
                    sayehichkas.controller.goBack();
                }
            });
            add(this.backButton);
        }

        // Runs before the flag below is assigned, because enableKeyboard only acts while
        // keyboardEnabled is still false.
        if(enableKeyboard) enableKeyboard();

        this.keyboardEnabled = enableKeyboard;

        this.spaceButtons = spaceButtons;
        this.buttonOnLeft = buttonOnLeft;

        // In this mode the back button is laid out with the other buttons and counts toward the
        // single-button soft-key check. Otherwise it is placed on its own in the bottom-right
        // corner.
        if (buttonOnLeft && backButton != null) {
            if (buttons == null) buttons = new Vector();
            buttons.addElement(backButton);
        }
    }

    /**
     * Takes effect at the next layout pass.
     */
    public void setSpaceButtons(boolean enable) {
        this.spaceButtons = enable;
    }

    /**
     * Non-null only while the panel is shown; hideLanguagePanel resets it.
     */
    private LanguagePanel languagePanel = null;

    /**
     * Acts only when the keyboard is enabled and no panel is open. It adds the panel and hides the
     * strip buttons, and the "close" event undoes both. The revalidate makes onLayout dock the
     * panel at the bottom.
     */
    public void showLanguagePanel() {
        if (keyboardEnabled && languagePanel == null) {
            languagePanel = new LanguagePanel();
            languagePanel.setVisible(true);
            languagePanel.addPropertyListener(new PropertyListener() {
                public void onPropertyChanged(Object source, String property) {
                    if ("close".equals(property)) {
                        hideLanguagePanel();
                    }
                }
            });
            add(languagePanel);
            if (backButton != null) backButton.setVisible(false);
            Enumeration e = buttons.elements();
            while(e.hasMoreElements()) {
                ((Widget)e.nextElement()).setVisible(false);
            }
            revalidate();
        }
    }

    /**
     * Does nothing when no panel is shown, so a repeated close is harmless.
     */
    public void hideLanguagePanel() {
        if (languagePanel != null) {
            remove(languagePanel);
            languagePanel = null;
            if (backButton != null) backButton.setVisible(true);
            Enumeration e = buttons.elements();
            while(e.hasMoreElements()) {
                ((Widget)e.nextElement()).setVisible(true);
            }
            revalidate();
        }
    }

    /**
     * Returns true only when it actually adds a keyboard button. That needs the keyboard not yet
     * enabled, a touch screen and at least one layout from the controller.
     */
    public boolean enableKeyboard() {
        // no keyboard where no language has a layout
        if (!keyboardEnabled && DeviceInfo.getInstance().isTouchScreen() && sayehichkas.controller.getLayouts().length > 0) {
            keyboardEnabled = true;
            Button keyboardButton = new Button();
            keyboardButton.addActionListener(new ActionListener() {
                public void onAction(ActionEvent e) {
                    showLanguagePanel();
                }
            });
            addButton(keyboardButton);
            keyboardButton.style = "TOOLKIT-KEYBOARD:SELECT";
            keyboardButton.pressedStyle = "TOOLKIT-KEYBOARD:CLICK";
            keyboardButton.applyStyles();
            return true;
        }
        return false;
    }

    public LanguagePanel getLanguagePanel() {
        return languagePanel;
    }

    /**
     * Insertion order decides strip position, and the first entry is the one a soft key clicks
     * when it is alone.
     */
    public void addButton(Widget button) {
        if (buttons == null) buttons = new Vector();
        buttons.addElement(button);
        add(button);
    }

    public Widget getContent() {
        return content;
    }

    /**
     * The arrow direction follows the page's right-to-left setting. Without soft keys the label
     * also shows 0, the key onKeyEvent maps to back.
     */
    public String getBackLabel() {
        if (DeviceInfo.getInstance().hasSoftKeys()) {
            return (sayehichkas.controller.getPageView().isRtl() ? ">" : "<");
        } else {
            return (sayehichkas.controller.getPageView().isRtl() ? "0>" : "<0");
        }
    }

    public void onLayout(int messageId, Object param) {
        if (messageId == 8) {
            int iconSize = getFont().getHeight();

            // The icon is 1.5 font heights, at most a fifth of the width and at most 50. Example:
            // font 20 and width 300 give min(30, 60) = 30; width 100 gives 20.
            iconSize = Math.min((int)(iconSize * 1.5), getWidth() / 5);
            iconSize = Math.min(iconSize, 50);
            int contentHeight = 0;

            if (languagePanel != null && languagePanel.getParent() != null) {
                int w = getWidth();
                int h = languagePanel.getHeightForWidth(w);
                // A panel wanting more than half the height is set to three fifths of it. Example:
                // height 400 and wanted 250 give h = 240, leaving 160 for the content.
                if (h > (getHeight() >> 1)) h = getHeight() * 3 / 5;
                contentHeight = getHeight() - h;

                // w is the full width here, so x is 0.
                int x = (getWidth() - w) >> 1;
                languagePanel.setBounds(x, getHeight() - h, w, h);
            } else {
                // With spaceButtons false the content takes the full height and the buttons lie
                // over its bottom edge.
                contentHeight = getHeight() - (spaceButtons ? iconSize : 0);
            }

           content.setBounds(0, 0, getWidth(), contentHeight);

            // Only a text label is refreshed, so it follows a change of direction; a styled back
            // button keeps its empty text.
            if (backButton != null && backButton.getText().length() > 0) {
               backButton.setText(getBackLabel());
            }

            // Buttons are packed leftward from the right edge at their preferred widths. Example:
            // width 240 and widths 40 then 30 put the first at x 200 and the second at 170.
            if (buttonOnLeft) {
                if (buttons != null) {
                    int x = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        Widget b = (Widget)buttons.elementAt(i);
                        Dimension size = b.getPreferredSize();
                        x += size.getWidth();
                        b.setBounds(getWidth() - x, getHeight() - iconSize, size.getWidth(), iconSize);
                    }
                }
            } else {
                // Buttons are packed from the left, each at least iconSize wide, and the back
                // button takes the square in the bottom-right corner. Example: iconSize 30 and
                // preferred widths 20 and 45 give widths 30 and 45 at x 0 and 30.
                int right = 0;
                int width = getWidth();
                if (backButton != null) {
                    backButton.setBounds(getWidth() - iconSize, getHeight() - iconSize, iconSize, iconSize);
                    width -= iconSize;
                }

                if (buttons != null) {
                    int x = 0;
                    for (int i = 0; i < buttons.size(); i++) {
                        Widget b = (Widget)buttons.elementAt(i);
                        Dimension size = b.getPreferredSize();
                        int w = Math.max(size.getWidth(), iconSize);
                        b.setBounds(x, getHeight() - iconSize, w, iconSize);
                        x += w;
                    }
                    right += x;
                    width -= x;
                }

                // The side widget fills the gap between the last button and the back button.
                if (sideWidget != null) {
                    sideWidget.setBounds(right, getHeight() - iconSize, width, iconSize);
                }
            }
        } else if (messageId == 11) {
            getContent().revalidate();
        }
    }

    /**
     * The focused widget in the content gets the key first. Only if it declines does '0' go back
     * and get marked consumed, so the superclass never sees it.
     */
    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        boolean consumed = false;

        Widget fc = content.getFocusedWidget();
        if (fc == null || !fc.handleKey(keyCode, action)) {
            if (type == 1) {
                if (keyCode == '0') {
                    sayehichkas.controller.goBack();
                    consumed = true;
                }
            }
        }

        // These checks run whether or not the focused widget handled the key, and they still pass
        // the key to the superclass.
        if (type == 1) {
            if (keyCode == -11) {
                sayehichkas.controller.goBack();
            }

            // In left-to-right pages the right soft key goes back and the left one clicks the only
            // strip button; right-to-left swaps the keys. Nothing is clicked when there are
            // several buttons.
            if (DeviceInfo.getInstance().hasSoftKeys()) {
                if (isRtl()) {
                    if (keyCode == -6) { //LSK
                        sayehichkas.controller.goBack();
                    } else if (keyCode == -7) { //RSK
                        if (buttons != null && buttons.size() == 1) {
                            ((Widget) buttons.elementAt(0)).click();
                        }
                    }
                } else {
                    if (keyCode == -7) { //RSK
                        sayehichkas.controller.goBack();
                    } else if (keyCode == -6) { //LSK
                        if (buttons != null && buttons.size() == 1) {
                            ((Widget) buttons.elementAt(0)).click();
                        }
                    }
                }
            }
        }

        if(!consumed) {
            super.onKeyEvent(type, keyCode, action, flip);
        }
    }

    /**
     * Reset after each back so that a further back needs another quarter-width of movement.
     */
    private int dragStartX;
    /**
     * Set once a gesture has gone back; this blocks repeated backs and forwarding to the pressed
     * child.
     */
    private boolean dragBack = false;

    public void onDrag(int type, int x, int y, int clickCount) {
        switch(type) {
            case 7:
                // a horizontal drag over a quarter of the width goes back
                if(isDragEnabled()) {
                    // The sign flip makes the drag count in the opposite direction on a
                    // right-to-left canvas. Example: width 240 gives a threshold of 60, so a start
                    // at 10 fires at x 75, because 65 > 60.
                    if(!dragBack && (((x - dragStartX) * (sayehichkas.controller.getCanvas().isRightToLeft()?-1:1)) > (getWidth() / 4))) {
                        sayehichkas.controller.runCommand("back");
                        dragBack = true;
                        dragStartX = x;
                    }
                }
                break;
            default:
        }
    }

    /**
     * Subclasses override this to turn drag-to-go-back off.
     */
    public boolean isDragEnabled() {
        return true;
    }

    /**
     * The child that received the press; the rest of the gesture is forwarded to it.
     */
    private Widget pointerTarget = null;

    /**
     * On event 4 aimed at a child, the panel remembers the child and the start x, clears dragBack
     * and captures the pointer, so later events arrive here. A press on the panel itself clears
     * the target, so nothing is forwarded.
     */
    public void onPointerEvent(int type, int x, int y, long time, Pointer.Owner owner) {
        super.onPointerEvent(type, x, y, time, owner);
        if(type == 4) {
            if(equals(owner.target)) {
                pointerTarget = null;
            } else {
                pointerTarget = owner.target;
                dragStartX = owner.x;
                dragBack = false;
                owner.capture(this, owner.x, owner.y);
            }
        } else if(pointerTarget != null && !dragBack) {
            // a press that became a drag back clicks nothing
            pointerTarget.onPointerEvent(type, x, y, time, owner);
        }
    }
}
