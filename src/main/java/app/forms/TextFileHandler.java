/*
 * Opens a dictionary item whose address ends in ".txt", in any case, as a HighlightTextPanel and
 * shows it. It then searches the panel's text for the item's pattern with this handler's mode,
 * scope and flags. A match is scrolled to and highlighted; a missing file or match is only
 * printed.
 */
package app.forms;

import ketabche.sayehichkas;

public class TextFileHandler extends FileHandler {

    public void search(DictionaryItem item) {
        System.out.println(sayehichkas.controller.escape(item.url));
        TextParser tp = new TextParser();
        HighlightTextPanel panel = (HighlightTextPanel) tp.parseUrl(sayehichkas.controller.escape(item.url), new Object[] {"true"});
        if (panel != null) {
            sayehichkas.controller.getPageView().show(panel);
            TextView tv = (TextView) panel.getContent();
            String s = tv.getText();

            TextSearch search = new TextSearch();
            TextPosition position = search.find(s, item.pattern, getSearchMode(), getSearchScope(), getSearchFlags());
            if (position != null) {
                // X serves as the start index and Y as the length passed to highlight.
                tv.scrollTo(position.getX());
                tv.highlight(position.getX(), position.getY());
            } else {
                System.out.println("character not found!");
            }
        } else {
            System.out.println("File not found!: " + item.url);
        }
    }

    public boolean canHandle(DictionaryItem item) {
        return item.url.toLowerCase().endsWith(".txt");
    }
}
