/*
 * Shows one keyboard panel per language, with a row of language toggles and a close button along
 * the bottom. The panels are built once by KeyboardFactory, and checking a toggle swaps which
 * panel is attached as a child. Closing hides the widget and fires "close", which an owning
 * ActionPanel uses to remove it.
 */
package app.forms;

import ketabche.sayehichkas;

public class LanguagePanel extends Widget {
    private String[] languages;
    private Panel[] panels;
    private Panel currentPanel;

    private Button[] languageButtons;
    private Button closeButton;

    public LanguagePanel() {
        this(sayehichkas.controller.getLanguages());
    }

    public LanguagePanel(String[] languages) {
        this.languages = languages;
        panels = KeyboardFactory.createPanels(sayehichkas.controller.getCanvas(), languages);

        buildButtons(languages);
    }

    /**
     * The toggles share a ButtonGroup, so one is checked at a time, and their checked look equals
     * the unchecked look. The loop walks panels while indexing languages, so both arrays must line
     * up. Checking the first toggle fires its "State" listener and shows the first panel, which
     * needs at least one language.
     */
    public void buildButtons(String[] languages) {
        removeAll();

        ButtonGroup bs = new ButtonGroup();

        languageButtons = new Button[languages.length];

        for(int i = 0; i < panels.length; i++) {
            Button langButton = new Button(languages[i], 2);
            langButton.checkedPressedStyle = langButton.pressedStyle;
            langButton.checkedStyle = langButton.style;
            langButton.setAlignment(66);
            langButton.applyStyles();
            add(langButton);
            bs.add(langButton);
            langButton.setFocusable(false);
            languageButtons[i] = langButton;
            langButton.addPropertyListener(new PropertyListener() {
                public void onPropertyChanged(Object source, String property) {
                    if("State".equals(property)) {
                        selectLanguage(((Button)source).getText());
                    }
                }
            });
        }
        closeButton = new Button("X");
        add(closeButton);
        closeButton.addActionListener(new ActionListener() {
            public void onAction(ActionEvent actionEvent) {
                close();
            }
        });

        languageButtons[0].setChecked(true);

        revalidate();
    }

    /**
     * Finds the panel by the toggle's text, so it needs a language name equal to that text.
     */
    private void selectLanguage(String language) {
        if(currentPanel != null) {
            remove(currentPanel);
        }
        for(int i = 0; i < languages.length; i++) {
            if(languages[i].equals(language)) {
                currentPanel = panels[i];
                currentPanel.setVisible(true);
                add(currentPanel);
                revalidate();
            }
        }
    }

    private void close() {
        setVisible(false);
        firePropertyChange("close");
    }

    /**
     * Only touch screens enlarge the icon, to at most a sixth of the width and 45. Example: font
     * 20 and width 240 give 30. The keyboard sits above the strip, close goes at the bottom left,
     * and language toggles fill from the right: the first at w - 30, the next at w - 60.
     */
    public void onLayout(int messageId, Object param) {
        if(messageId == 8) {
            int w = getWidth();
            int h = getHeight();
            if(w > 0 && h > 0) {
                int iconSize = getFont().getHeight();
                if (DeviceInfo.getInstance().isTouchScreen()) {
                    iconSize = Math.min((int) (iconSize * 1.5), getWidth() / 6);
                    iconSize = Math.min(iconSize, 45);
                }

                if(currentPanel != null) currentPanel.setBounds(0, 0, w, h - iconSize);

                closeButton.setBounds(0, h - iconSize, iconSize, iconSize);
                for(int i = 0; i < languageButtons.length; i++) {
                    languageButtons[i].setBounds(w - (i + 1) * iconSize, h - iconSize, iconSize, iconSize);
                }
            }

        }
       
    }

    /**
     * Adds 1.5 font heights for the button strip; relies on currentPanel, which the constructor
     * sets by checking the first toggle.
     */
    public int getHeightForWidth(int width) {
         return currentPanel.getHeightForWidth(width) + getFont().getHeight() * 3 / 2;
    }

}
