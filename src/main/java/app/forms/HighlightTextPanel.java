/*
 * Shows a text in a TextView inside an ActionPanel, with back, send and optional font buttons.
 * Once the panel has a size, it scrolls to and highlights a given position. The start index and
 * word wait for the first layout with a non-zero size, then index becomes -1 so later layouts
 * leave the scroll alone. The send button and key '3' open a TransferFlow whose items share one
 * LinkHandler. Picking a text item builds a small HTML page of links, which is parsed and shown
 * through the controller's page view.
 */
package app.forms;

import ketabche.sayehichkas;

public class HighlightTextPanel extends ActionPanel {
    private Button sendButton;
    private Button fontButton;
    /**
     * Position to scroll to; -1 means nothing is pending.
     */
    private int index;
    /**
     * Only its length is used, as the highlight span starting at index.
     */
    private String highlightWord;

    public HighlightTextPanel(String text, boolean stickyHeader, int index, String highlightWord) {
        // Asks for a back button, spaced buttons and left-to-right packing.
        super(new TextView(text, stickyHeader), true, true, false);
        this.index = index;
        this.highlightWord = highlightWord;

        sendButton = new Button("3");
        sendButton.addActionListener(new ActionListener() {
            public void onAction(ActionEvent e) {
                showTransferMenu();
            }
        });
        addButton(sendButton);
        sendButton.style = "TOOLKIT-SEND";
        sendButton.pressedStyle = "TOOLKIT-SEND:CLICK";
        sendButton.applyStyles();

        // The font button appears unless the setting is exactly "false"; a missing setting shows
        // it.
        String fb = Settings.getInstance().get("font_button");

        if(!"false".equals(fb)) {
            fontButton = new Button("9");

            fontButton.style = "TOOLKIT-FONT";
            fontButton.pressedStyle = "TOOLKIT-FONT:CLICK";
            fontButton.applyStyles();
            fontButton.addActionListener(new ActionListener() {
                // switches the current bitmap font to its next size variant
                public void onAction(ActionEvent e) {
                    String s = Settings.getInstance().get("font");
                    s = (s == null || s.length() == 0 ? "medium" : s);
                    try {
                        if (s.endsWith("_small.bmf")) {
                            s = s.substring(0, s.length() - 10) + ".bmf";
                            sayehichkas.controller.runActions("c:font:" + s);
                        } else if (s.endsWith("_large.bmf")) {
                            s = s.substring(0, s.length() - 10) + "_small.bmf";
                            sayehichkas.controller.runActions("c:font:" + s);
                        } else if (s.endsWith(".bmf")) {
                            String fontsize = (String) sayehichkas.controller.runCommand("size");
                            if ("large".equals(fontsize)) {
                                s = s.substring(0, s.length() - 4) + "_large.bmf";
                                sayehichkas.controller.runActions("c:font:" + s);
                            } else {
                                s = s.substring(0, s.length() - 4) + "_small.bmf";
                                sayehichkas.controller.runActions("c:font:" + s);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    revalidate();
                }
            });
            addButton(fontButton);
        }
    }


    /**
     * The superclass runs first, so '0' and the soft keys still go back; key '9' does nothing
     * without a font button.
     */
    public void onKeyEvent(int type, int keyCode, int action, boolean flip) {
        super.onKeyEvent(type, keyCode, action, flip);
        if(type == 1) {
            if (keyCode == '3') {
                showTransferMenu();
            } else if (keyCode == '9') {
                if (fontButton != null) {
                    fontButton.click();
                }
            }
        }
    }

    /**
     * Drag-to-go-back is allowed only while the TextView is in layout mode 1.
     */
    public boolean isDragEnabled() {
        TextView tv = (TextView) getContent();
        return tv.getLayoutMode() == 1;
    }

    /**
     * Scrolls and highlights only once, on the first sized layout, because index is then cleared.
     */
    public void onLayout(int messageID, Object param) {
        super.onLayout(messageID, param);
        if (messageID == 8 && getWidth() > 0 && getHeight() > 0 && index > -1) {
            ((TextView) getContent()).scrollTo(index);
            if (highlightWord != null) {
                ((TextView) getContent()).highlight(index, highlightWord.length());
            }
            index = -1;
        }
    }

    /**
     * The "back" item runs the back command. Any other item builds a page of links to the text
     * chosen by textFor. An SMS link appears only when the controller has a "transfersms" command,
     * and it carries the text encoded by the controller.
     */
    private class LinkHandler implements ActionListener {
        public void onAction(ActionEvent e) {
            Settings settings = Settings.getInstance();

            Widget w = (Widget) e.getSource();
            Object action = w.getAction();
            if ("back".equals(action)) {
                sayehichkas.controller.runCommand("back");
            } else {
                String text = textFor(action);
                StringBuffer sb = new StringBuffer();
                sb.append("<html><body>");

                if (sayehichkas.controller.getCommands().containsKey("transfersms")) {
                    sb.append("<a class='sms' href='").append("w:")
                            .append("transfersms::")
                            .append(sayehichkas.controller.encode(text)).append("'>").append(settings.getString("transfer.sms")).append("</a>");
                }
                sb.append("<a class='back' href='").append("c:").append("back").append("'>").append(Settings.getInstance().getString("back")).append("</a>");
                sb.append("</body></html>");

                HtmlParser parser = new HtmlParser();
                sayehichkas.controller.getPageView().show(parser.parseReader(new LineReader(new StringInput(sb.toString())), new Object[0]));
            }
        }

    }

    /**
     * The page item is always offered. The whole-text item's action "total" makes textFor return
     * the full text; example: a 150-character text gets it, a 200-character one does not.
     */
    public void showTransferMenu() {
        Settings settings = Settings.getInstance();
        TransferFlow flow = new TransferFlow();

        LinkHandler handler = new LinkHandler();

        flow.getContent().add(new LabelWidget(settings.getString("transfer") + ":"));

        ActionItem page = flow.addActionItem(settings.getString("transfer.text.page"), "text");
        page.setAction("page");
        page.addActionListener(handler);

        // the whole text is only offered when it is short
        if (((TextView) getContent()).getText().length() < 200) {
            ActionItem total = flow.addActionItem(settings.getString("transfer.text.total"), "text");
            total.setAction("total");
            total.addActionListener(handler);
        }

        ActionItem back = flow.addActionItem(settings.getString("back"), "back");
        back.setAction("back");
        back.addActionListener(handler);

        sayehichkas.controller.getPageView().show(flow);
    }

    /**
     * "total" gives the whole text; any other mode, including "page", gives the current page's
     * text.
     */
    public String textFor(Object mode) {
        TextView tv = (TextView) getContent();
        return ("total".equals(mode)? tv.getText() : tv.getPageText());
    }
}
